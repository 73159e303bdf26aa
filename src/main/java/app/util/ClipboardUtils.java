/*
 * Copies text to the system clipboard through the older setText call and shows a success toast. If
 * anything throws, including a missing clipboard service, it prints the error and shows a failure
 * toast.
 */
package app.util;

import android.content.ClipboardManager;
import android.content.Context;

import com.obnero.apkmanager.R;

public abstract class ClipboardUtils {
    @SuppressWarnings("deprecation")
    public static void copyText(Context context, String text) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
            ToastUtils.show(context, R.string.copy_success);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, R.string.copy_failed);
        }
    }
}
