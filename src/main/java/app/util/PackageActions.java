package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obnero.apkmanager.R;

/**
 * Starts an installed app, or its page in the app store.
 */
public abstract class PackageActions {

    /**
     * A package without a launcher activity only gets a toast.
     */
    public static void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null for a package with no launcher activity or one that
        // is not installed.
        if (intent != null) {
            // NEW_TASK lets a non-activity context start the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ToastUtils.showFormat(context, R.string.can_not_launch_msg, packageName);
        }
    }

    /**
     * Opens the store app's page of the package.
     */
    public static void openStorePage(Context context, String packageName) {
        // The market: scheme with details?id= opens the package's page in the store app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
