/*
 * Checks and requests broad storage access for an Activity. On API 30+ this means all-files
 * access, checked with Environment.isExternalStorageManager and granted on the system settings
 * screen; below that it means the READ and WRITE_EXTERNAL_STORAGE runtime permissions. Request
 * code 1028 links openManageStorageSettings and requestLegacyPermissions to onActivityResult and
 * onRequestPermissionsResult, which the hosting Activity must forward, and each reports the
 * outcome with a toast. getInstance keeps one shared instance and points it at the latest Activity
 * on every call.
 */
package apkmanager.actions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.Logger;
import app.util.StoragePermissions;
import app.util.ToastUtils;

import com.obnero.apkmanager.R;

public class PermissionHelper {
    public volatile static PermissionHelper instance;
    public Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Double-checked locking on the volatile field creates the instance only once; the activity is
     * reassigned outside the lock on every call, so later dialogs and toasts use the Activity of
     * the most recent caller.
     */
    public static PermissionHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized ( PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper(activity);
                }
            }
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * On API 30+ only all-files access counts and the runtime permissions are ignored; below that,
     * both permissions must be granted. The result is logged before it is returned.
     */
    public static boolean checkStoragePermission(Context context) {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            granted = Environment.isExternalStorageManager();
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        }
        Logger.debug(new StringBuilder().append("PermissionHelper checkStoragePermission : ").append(granted ? "权限已具备，无需再申请." : "权限不具备，请尝试申请.").toString());

        return granted;
    }

    /**
     * Meant to be called from the Activity's permission callback; request codes other than 1028
     * are ignored, and the granted toast needs both permissions.
     */
    public void onRequestPermissionsResult(int requestCode) {
        if (requestCode == 1028) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showGrantedMessage();
            } else {
                showPermissionDeniedMessage();
            }
        }
    }

    /**
     * Acts only on API 30+, matching openManageStorageSettings, which is reached only there; below
     * API 30 nothing happens, even for request code 1028.
     */
    public void onActivityResult(int requestCode) {
        if (requestCode == 1028 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                showGrantedMessage();
            } else {
                showPermissionDeniedMessage();
            }
        }
    }

    public void requestStoragePermission() {
        requestStoragePermissionWithCallback(null);
    }

    public void requestStoragePermissionWithCallback(StoragePermissions.PermissionCallback callback) {
        // When permission is already held the callback is invoked at once.
        if (checkStoragePermission(activity)) {
            if (callback != null) callback.onGranted();
            return;
        }
        // On API 30+ the check above already failed, so isExternalStorageManager is false here and
        // the dialog is shown; in that path the callback is not invoked, and the outcome arrives
        // later through onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showPermissionDialog();
            } else if (callback != null) {
                callback.onGranted();
            } else {
                showGrantedMessage();
            }
        } else {
            // Below API 30 nothing is requested and the callback is not called; the calling
            // Activity has to start the permission request itself.
            Logger.debug("PermissionHelper: WRITE_EXTERNAL_STORAGE (M-Q) 需由调用方 Activity 使用 ActivityResultLauncher 主动请求。");
        }
    }

    public final void requestLegacyPermissions() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1028);
    }

    public final void openManageStorageSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse(new StringBuilder().append("package:").append(activity.getPackageName()).toString()));
        // The settings screen's result comes back through onActivityResult with request code 1028.
        activity.startActivityForResult(intent, 1028);
    }

    public final void showPermissionDialog() {
        View view = View.inflate(activity, R.layout.dlg_permission_launch, null);

        // The negative button only dismisses the dialog; the neutral button starts the request
        // path that matches the API level.
        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.permission_dlg_btn_title)).setView(view).setNegativeButton(activity.getString(R.string.cancel), null).setNeutralButton(R.string.permission_dlg_btn_detail, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    openManageStorageSettings();
                } else {
                    requestLegacyPermissions();
                }
            }
        }).show();
    }

    public final void showGrantedMessage() {
        ToastUtils.show(activity, R.string.permission_granted);
    }

    public final void showPermissionDeniedMessage() {
        ToastUtils.show(activity, R.string.permission_denied);
    }
}
