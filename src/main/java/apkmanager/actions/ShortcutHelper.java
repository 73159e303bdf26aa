/*
 * Asks the launcher to add a home-screen shortcut for an installed app through the
 * INSTALL_SHORTCUT broadcast, then reports the outcome in a toast.
 */
package apkmanager.actions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;

import app.util.ToastUtils;

import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

public abstract class ShortcutHelper {

    public static void createShortcut(Context context, AppInfo appInfo){
        if (addShortcut(context, appInfo)) {
            ToastUtils.show(context, R.string.shortcut_create_success);
        }else{
            ToastUtils.show(context, R.string.shortcut_create_failed);
        }
    }

    /**
     * Returns true once the broadcast is sent, which does not show that the launcher accepted it.
     * Any exception returns false.
     */
    public static boolean addShortcut(Context context, AppInfo appInfo) {
        Intent shortcutIntent = new Intent();
        try {
            PackageManager pm = context.getPackageManager();
            // getLaunchIntentForPackage returns null for a package with no launcher activity. The
            // next line then throws, and the method returns false.
            shortcutIntent = pm.getLaunchIntentForPackage(appInfo.packageName);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent addShortcutIntent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appInfo.appName);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
            // The cast throws for an icon that is not a BitmapDrawable, which also ends in false.
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,((BitmapDrawable)IconLoader.loadIconOrDefault(context, appInfo)).getBitmap());
            context.sendBroadcast(addShortcutIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
