package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a string resource, a text, or a formatted string resource.
 */
public abstract class ToastUtils {

    /**
     * Toasts need a thread with a Looper, normally the main thread.
     */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * args fill the format placeholders of the string resource through getString(resId, args).
     */
    public static void showFormat(Context context, int resId, Object... args) {
        show(context, context.getString(resId, args));
    }
}
