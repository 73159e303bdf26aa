package status;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnero.apkmanager.R;

/**
 * The list's empty-state text: a TextView set as the ListView's empty view, shown with the
 * latest message while the list has no rows.
 */
public class StatusView {
    public ListView listView;
    public TextView textView;
    public String message;

    public StatusView(Context context, ListView listView) {
        this.listView = listView;
        // A StatusView made again for the same list takes over the empty view already there.
        View empty = listView.getEmptyView();
        if (empty instanceof TextView) {
            textView = (TextView) empty;
        } else {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(20, 20, 20, 20);
            // Hidden until the ListView's empty-view handling shows it for an empty adapter.
            textView.setVisibility(View.GONE);
        }
        message = context.getString(R.string.status_empty);
    }

    public void setMessage(String message) {
        // Only stored; the text on screen changes at the next show().
        this.message = message;
    }

    public void show() {
        textView.setText(message);
        ViewGroup parent = (ViewGroup) listView.getParent();
        // Added at most once, since addView throws for a view that already has a parent; a list
        // not yet attached gets only the empty-view link.
        if (textView.getParent() == null && parent != null) {
            // Takes the list's place: the list hides itself while its empty view shows.
            parent.addView(textView, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
        }
        listView.setEmptyView(textView);
    }
}
