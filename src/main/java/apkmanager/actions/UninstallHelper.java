/*
 * Starts uninstalls of user or system apps by handing UnInstallActivity a Serializable
 * "chooseList" of AppInfo plus an IS_SYSTEM_APP flag. A non-null selectedApp is used alone; when
 * it is null, every checked entry in the list is used, and an empty result starts nothing.
 * confirmUninstall and checkRootUninstall show confirmation dialogs. Their listeners run the
 * optional backup, ask the title bar to refresh its storage size, and then call the matching
 * uninstall method. The system path is offered only when both root flags on AppShareApplication
 * are true.
 */
package apkmanager.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.util.ToastUtils;
import app.util.Logger;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;
import com.obnero.apkmanager.ui.UnInstallActivity;

import java.util.ArrayList;

import app.manager.list.AppListAdapter;

public abstract class UninstallHelper {

    public static void uninstallUser(Context context, ArrayList<AppInfo> appList, AppInfo selectedApp) {
        startUserUninstall(context, appList, selectedApp);
    }

    public static void uninstallSystem(ArrayList<AppInfo> appList, Context context, AppInfo selectedApp) {
        startSystemUninstall(appList, context, selectedApp);
    }

    /**
     * A non-null selectedApp wins and the checked flags are ignored. For example, with three apps
     * of which two are checked and selectedApp null, chooseList holds the two checked ones in list
     * order.
     */
    public static void startUserUninstall(Context context, ArrayList<AppInfo> appList, AppInfo selectedApp){
        Bundle extras = new Bundle();
        ArrayList<AppInfo> chooseList = new ArrayList<AppInfo>();
        if(selectedApp == null){
            for (int i = 0; i < appList.size(); i++) {
                if (appList.get(i).checked) {
                    chooseList.add(appList.get(i));
                }
            }
        }
        else{
            chooseList.add(selectedApp);
        }
        // With nothing chosen the activity is not started, so a request with no selection does
        // nothing.
        if (chooseList.size() != 0) {
            Logger.debug("uninstall 22222, help");
            extras.putSerializable("chooseList", chooseList);
            extras.putBoolean("IS_SYSTEM_APP", false);
            Intent intent = new Intent(context, UnInstallActivity.class);
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }

    /**
     * Follows the same selection rules as startUserUninstall; only IS_SYSTEM_APP, set to true,
     * differs.
     */
    public static void startSystemUninstall(ArrayList<AppInfo> appList, Context context, AppInfo selectedApp){
        Bundle extras = new Bundle();
        ArrayList<AppInfo> chooseSystemList = new ArrayList<AppInfo>();
        if(selectedApp == null){
            for (int i = 0; i < appList.size(); i++) {
                if (appList.get(i).checked) {
                    chooseSystemList.add(appList.get(i));
                }
            }
        }
        else{
            chooseSystemList.add(selectedApp);
        }
        if (chooseSystemList.size() != 0) {
            extras.putSerializable("chooseList", chooseSystemList);
            extras.putBoolean("IS_SYSTEM_APP", true);
            Intent intent = new Intent(context, UnInstallActivity.class);
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }

    /**
     * The neutral button is built with backupFirst true, so it backs up the APK before
     * uninstalling; the positive button uninstalls without a backup, and cancel does nothing.
     */
    public static void confirmUninstall(final AppListAdapter adapter, final AppInfo appInfo, final Context context){
        new AlertDialog.Builder(context).setTitle(R.string.dialog_uninstall_title)
                .setMessage(R.string.dialog_uninstall_message)
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(R.string.backup_and_uninstall, new UninstallListener(context, adapter, appInfo, true))
                .setPositiveButton(context.getResources().getString(R.string.dialog_uninstall_title), new UninstallListener(context, adapter, appInfo, false))
                .show();
    }

    /**
     * Takes the context first and forwards to confirmUninstall in that method's argument order.
     */
    public static void confirmUninstallWrapper(Context context, AppListAdapter adapter, AppInfo appInfo) {
        UninstallHelper.confirmUninstall(adapter, appInfo, context);
    }

    public static void checkRootUninstallWrapper(Context context, AppListAdapter adapter, AppInfo appInfo) {
        UninstallHelper.checkRootUninstall(adapter, appInfo, context);
    }

    /**
     * Needs both rootEnabled and rootAvailable; otherwise it shows DialogHelper's info dialog and
     * no uninstall starts. The dialog's only action button backs up before uninstalling.
     */
    public static void checkRootUninstall(final AppListAdapter adapter, final AppInfo appInfo, final Context context){
        if(AppShareApplication.rootEnabled && AppShareApplication.rootAvailable){
            new AlertDialog.Builder(context).setTitle(R.string.dialog_root_uninstall_title)
                    .setMessage(R.string.dialog_root_uninstall_message)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.backup_and_uninstall, new RootUninstallListener(context, adapter, appInfo, true))
                    .show();
        }
        else{
            DialogHelper.showInfoDialog(context);
        }
    }

    /**
     * Runs the user uninstall, first backing up the APK and refreshing the storage size when
     * backupFirst is set.
     */
    public static class UninstallListener implements DialogInterface.OnClickListener {

        public Context context;
        public boolean backupFirst;
        public AppListAdapter adapter;
        public AppInfo appInfo;

        public UninstallListener(Context context, AppListAdapter adapter, final AppInfo appInfo, boolean backupFirst) {
            this.context = context;
            this.backupFirst = backupFirst;
            this.adapter = adapter;
            this.appInfo = appInfo;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Checks storage permission before the backup. Without it a toast is shown and nothing
            // is uninstalled, so this button does not remove an app without first calling the
            // backup.
            if (backupFirst) {
                if (PermissionHelper.checkStoragePermission(context)) {
                    // The order matters: the backup call runs first, then the title bar is told to
                    // refresh its storage size, and the uninstall starts last.
                    AppRemover.checkAndBackup(context, adapter, appInfo);
                    BroadcastHelper.sendTitleBarBroadcast(context, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                    // Passes appInfo as selectedApp, so only this app is uninstalled, whatever
                    // else is checked.
                    UninstallHelper.uninstallUser(context, adapter.getAppInfos(), appInfo);
                } else {
                    ToastUtils.show(context, R.string.app_cannot_operate_without_permission);
                }
            } else {
                UninstallHelper.uninstallUser(context, adapter.getAppInfos(), appInfo);
            }
        }
    }

    /**
     * Follows the same flow as UninstallListener but ends in uninstallSystem, so UnInstallActivity
     * receives IS_SYSTEM_APP true.
     */
    public static class RootUninstallListener implements DialogInterface.OnClickListener {

        public Context context;
        public boolean backupFirst;
        public AppListAdapter adapter;
        public AppInfo appInfo;

        public RootUninstallListener(Context context, AppListAdapter adapter, final AppInfo appInfo, boolean backupFirst) {
            this.context = context;
            this.backupFirst = backupFirst;
            this.adapter = adapter;
            this.appInfo = appInfo;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // checkRootUninstall always builds this listener with backupFirst true, so a tap from
            // that dialog runs the permission check and the backup first.
            if (backupFirst) {
                if (PermissionHelper.checkStoragePermission(context)) {
                    AppRemover.checkAndBackup(context, adapter, appInfo);
                    BroadcastHelper.sendTitleBarBroadcast(context, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                    UninstallHelper.uninstallSystem(adapter.getAppInfos(), context, appInfo);
                } else {
                    ToastUtils.show(context, R.string.app_cannot_operate_without_permission);
                }
            } else {
                UninstallHelper.uninstallSystem(adapter.getAppInfos(), context, appInfo);
            }
        }
    }

}
