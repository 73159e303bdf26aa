package app.util;

import android.content.Context;

public abstract class DisplayUtils {

    /**
     * Converts density-independent pixels to pixels for the context's screen, rounded to the
     * nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // Example: 16 dp at density 2.75 is 44 px; 10.5 dp at density 1.0 rounds to 11.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
