package com.obnero.apkmanager.uiextend;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that colours every occurrence of a keyword in its text, ignoring case.
 */
public class HighlightTextView extends TextView {

    public static final int HIGHLIGHT_COLOR = Color.rgb(255, 136, 0);

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighlightedText(String text, String keyword) {
        // An empty keyword would match at every position without advancing and loop forever, so it
        // gets plain text.
        if (text == null || TextUtils.isEmpty(keyword)) {
            setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        int length = keyword.length();
        int start = 0;
        while (start + length <= text.length()) {
            // ignoreCase true compares char by char without case.
            if (text.regionMatches(true, start, keyword, 0, length)) {
                spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Jumping past the match keeps spans from overlapping, e.g. "aa" in "aaa" marks
                // only 0 to 2.
                start += length;
            } else {
                start++;
            }
        }
        setText(spannable);
    }
}
