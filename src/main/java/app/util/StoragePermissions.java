package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.activity.result.ActivityResultLauncher;

import com.obnero.apkmanager.AppShareApplication;

public abstract class StoragePermissions {

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * Asks for the runtime storage permission (below Android 11) through the activity's
     * RequestPermission launcher, whose callback gets the answer.
     */
    public static void requestPermission(Activity activity, ActivityResultLauncher<String> launcher) {
        // The answer arrives in the callback given when the launcher was registered, not here.
        launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Keeps the number of installed packages in the shared static and in the default preferences.
     */
    public static void saveInstalledCount(Context context, int count) {
        // The static serves the running process; the "installedCount" key must match the one
        // AppShareApplication.onCreate reads back.
        AppShareApplication.installedCount = count;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("installedCount", count).apply();
    }
}
