/*
 * Tells whether a package is installed by asking the PackageManager for its info.
 */
package util;

import android.app.Activity;
import android.content.pm.PackageManager;

public abstract class ArchiveHelper {

    public static boolean isPackageInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
