/*
 * Builds the per-app action dialogs for one AppInfo, in four variants that differ in which entries
 * they list. Each method fills a string array from resources and shows it with
 * AlertDialog.setItems. A switch in the click listener maps the tapped position to a helper call
 * for install, delete, uninstall, share, launch, shortcut or details. Calls that change installed
 * apps or stored files are followed by BroadcastHelper broadcasts carrying the title-bar update
 * actions for app count and storage size. Array order and case numbers must stay in step, so
 * adding, removing or reordering a label means renumbering the switch.
 */
package apkmanager.actions;

import app.util.AppDetailsLauncher;
import app.util.ClipboardUtils;
import app.util.PackageActions;
import app.util.ToastUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

import app.manager.list.AppListAdapter;

import app.database.AppInfoDatabase;

/**
 * 应用操作菜单辅助类
 * 负责显示各种页面的应用操作菜单
 */
public abstract class AppActionMenus {

    /**
     * 显示点击操作菜单
     * 选项：安装、删除、分享、分享至、打开
     *
     * @param ctx         上下文
     * @param appInfo     应用信息
     * @param database    数据库实例
     */
    public static void showAppActionsMenu(final Context ctx, final AppInfo appInfo, final AppInfoDatabase database) {
        // The position of a label in this array is the which value the listener gets, so inserting
        // a label here shifts the meaning of every later case.
        String[] menuItems = {ctx.getResources().getString(R.string.install), ctx.getResources().getString(R.string.delete), ctx.getResources().getString(R.string.share), ctx.getResources().getString(R.string.share_to), ctx.getResources().getString(R.string.open)};

        // A list dialog built with setItems closes itself when an entry is tapped, so the listener
        // never dismisses it.
        new AlertDialog.Builder(ctx)
                .setTitle(ctx.getResources().getString(R.string.choose_work))
                .setItems(menuItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Any exception from an action is printed and dropped. The dialog is
                        // already closed, and in cases that broadcast, a throw skips the
                        // broadcasts after the failing call.
                        try {
                            switch (which) {
                                case 0:
                                    // installSingle only starts InstallActivity, and startActivity
                                    // returns at once, so both broadcasts go out before the
                                    // install screen has done anything.
                                    InstallLauncher.installSingle(ctx, appInfo);
                                    BroadcastHelper.sendTitleBarBroadcast(ctx, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_APP_COUNT", null);
                                    BroadcastHelper.sendTitleBarBroadcast(ctx, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                                    break;
                                case 1:
                                    // Deletes using the database the caller passed in, with no
                                    // storage-permission check. Only the storage-size broadcast
                                    // follows.
                                    DeleteHelper.deleteSingle(ctx, database, appInfo);
                                    BroadcastHelper.sendTitleBarBroadcast(ctx, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                                    break;
                                case 2:
                                    // shareSingleApk takes appInfo first and ctx second, the
                                    // reverse of the argument order used by the other helpers
                                    // here.
                                    ShareHelper.shareSingleApk(appInfo, ctx);
                                    break;
                                case 3:
                                    // ShareHelper.marketLinkFormat gets packageName as its first
                                    // format argument and appName as its second. The result goes
                                    // to shareText with the share_to label, while case 2 hands the
                                    // AppInfo itself to shareSingleApk.
                                    String link = String.format(ShareHelper.marketLinkFormat, appInfo.packageName, appInfo.appName);
                                    ShareHelper.shareText(ctx, ctx.getResources().getString(R.string.share_to), link);
                                    break;
                                case 4:
                                    PackageActions.launch(ctx, appInfo.packageName);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * 显示点击操作菜单（完整版）
     * 选项：启动、卸载、删除、分享、分享至、复制链接、打开、创建快捷方式、在应用市场中搜索此应用、应用详情页
     *
     * @param ctx         上下文
     * @param adapter     应用列表适配器
     * @param appInfo     应用信息
     */
    public static void showFullActionsMenu(final Context ctx, final AppListAdapter adapter, final AppInfo appInfo) {
        // Ten labels. The trailing comma inside the braces is legal Java and adds no element.
        // Index 0 and index 6 both call PackageActions.launch, so the launch and open entries
        // behave the same.
        String[] menuItems = {ctx.getResources().getString(R.string.launch), ctx.getResources().getString(R.string.uninstall), ctx.getResources().getString(R.string.delete_file), ctx.getResources().getString(R.string.share), ctx.getResources().getString(R.string.share_to), ctx.getResources().getString(R.string.copy_google_playlink), ctx.getResources().getString(R.string.open), ctx.getResources().getString(R.string.create_shortcut), ctx.getResources().getString(R.string.search_in_marketproduct), ctx.getResources().getString(R.string.app_detail),};


        new AlertDialog.Builder(ctx)
                .setTitle(ctx.getResources().getString(R.string.choose_work))
                .setItems(menuItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            switch (which) {
                                case 0:
                                    PackageActions.launch(ctx, appInfo.packageName);
                                    break;
                                case 1:
                                    //卸载
                                    UninstallHelper.confirmUninstallWrapper(ctx, adapter, appInfo);
                                    // These broadcasts are sent as soon as confirmUninstallWrapper
                                    // returns, whether or not an uninstall has finished by then.
                                    BroadcastHelper.sendTitleBarBroadcast(ctx, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_APP_COUNT", null);
                                    BroadcastHelper.sendTitleBarBroadcast(ctx, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                                    break;
                                case 2:
                                    //删除
                                    if (PermissionHelper.checkStoragePermission(ctx)) {
                                        // Runs only when PermissionHelper.checkStoragePermission
                                        // returns true. This method has no database parameter, so
                                        // the database comes from AppInfoDatabase.getInstance.
                                        DeleteHelper.deleteSingle(ctx, AppInfoDatabase.getInstance(ctx), appInfo);
                                        BroadcastHelper.sendTitleBarBroadcast(ctx, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                                    } else {
                                        // Without permission nothing is deleted and no broadcast
                                        // is sent; the toast is the only feedback.
                                        ToastUtils.show(ctx, R.string.permission_reject_tip);
                                    }
                                    break;
                                case 3:
                                    //分享
                                    ShareHelper.shareSingleApk(appInfo, ctx);
                                    break;
                                case 4:
                                    //分享至
                                    String link = String.format(ShareHelper.marketLinkFormat, appInfo.packageName, appInfo.appName);
                                    ShareHelper.shareText(ctx, ctx.getResources().getString(R.string.share_to), link);
                                    break;
                                case 5:
                                    //复制链接
                                    String marketLink = String.format(ShareHelper.marketLinkFormat, appInfo.packageName, appInfo.appName);
                                    // Builds the same link as case 4 but puts it on the clipboard
                                    // instead of passing it to shareText.
                                    ClipboardUtils.copyText(ctx, marketLink);
                                    break;
                                case 6:
                                    //打开
                                    PackageActions.launch(ctx, appInfo.packageName);
                                    break;
                                case 7:
                                    //创建快捷方式
                                    ShortcutHelper.createShortcut(ctx, appInfo);
                                    break;
                                case 8:
                                    //应用市场搜索
                                    PackageActions.openStorePage(ctx, appInfo.packageName);
                                    break;
                                case 9:
                                    //应用详情页
                                    AppDetailsLauncher.show(ctx, appInfo.packageName);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * 显示操作菜单
     * 选项：安装、删除、删除文件、分享、分享至、打开
     *
     * @param ctx         上下文
     * @param adapter     应用列表适配器
     * @param appInfo     应用信息
     * @param database    数据库实例
     */
    public static void showDeleteActionsMenu(final Context ctx, final AppListAdapter adapter, final AppInfo appInfo, final AppInfoDatabase database) {
        // Two delete entries: index 1 deletes the file and its database row, index 2 does the same
        // after a permission check.
        String[] menuItems = {ctx.getResources().getString(R.string.install), ctx.getResources().getString(R.string.delete), ctx.getResources().getString(R.string.delete_file), ctx.getResources().getString(R.string.share), ctx.getResources().getString(R.string.share_to), ctx.getResources().getString(R.string.open),};


        new AlertDialog.Builder(ctx)
                .setTitle(ctx.getResources().getString(R.string.choose_work))
                .setItems(menuItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            switch (which) {
                                case 0:
                                    //安装
                                    InstallLauncher.installSingle(ctx, appInfo);
                                    // As in showAppActionsMenu, both broadcasts follow the start
                                    // of InstallActivity, not the end of an install.
                                    BroadcastHelper.sendTitleBarBroadcast(ctx, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_APP_COUNT", null);
                                    BroadcastHelper.sendTitleBarBroadcast(ctx, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                                    break;
                                case 1:
                                    //删除
                                    DeleteHelper.deleteSingle(ctx, database, appInfo);
                                    BroadcastHelper.sendTitleBarBroadcast(ctx, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                                    break;
                                case 2:
                                    //删除（需要权限）
                                    if (PermissionHelper.checkStoragePermission(ctx)) {
                                        // Here the database comes from
                                        // AppInfoDatabase.getInstance, while case 1 uses the
                                        // database argument.
                                        DeleteHelper.deleteSingle(ctx, AppInfoDatabase.getInstance(ctx), appInfo);
                                        BroadcastHelper.sendTitleBarBroadcast(ctx, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                                    } else {
                                        ToastUtils.show(ctx, R.string.permission_reject_tip);
                                    }
                                    break;
                                case 3:
                                    //分享
                                    ShareHelper.shareSingleApk(appInfo, ctx);
                                    break;
                                case 4:
                                    //分享至
                                    String link = String.format(ShareHelper.marketLinkFormat, appInfo.packageName, appInfo.appName);
                                    ShareHelper.shareText(ctx, ctx.getResources().getString(R.string.share_to), link);
                                    break;
                                case 5:
                                    //打开
                                    PackageActions.launch(ctx, appInfo.packageName);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    /**
     * 显示操作菜单
     * 根据设置显示不同选项
     * 选项：启动、删除、分享、分享至、复制链接、打开、创建快捷方式、在应用市场中搜索此应用、应用详情页、(可选)最后一项
     *
     * @param ctx         上下文
     * @param adapter     应用列表适配器
     * @param appInfo     应用信息
     */
    public static void showAdvancedMenu(final Context ctx, final AppListAdapter adapter, final AppInfo appInfo) {
        String[] menuItems;
        // Both flags must be true for the root uninstall entry to appear. It is appended last, so
        // positions 0 to 8 mean the same in both arrays.
        if (AppShareApplication.rootAvailable && AppShareApplication.rootEnabled) {
            menuItems = new String[]{ctx.getResources().getString(R.string.launch),
                    ctx.getResources().getString(R.string.delete_file),
                    ctx.getResources().getString(R.string.share),
                    ctx.getResources().getString(R.string.share_to),
                    ctx.getResources().getString(R.string.copy_google_playlink),
                    ctx.getResources().getString(R.string.open),
                    ctx.getResources().getString(R.string.create_shortcut),
                    ctx.getResources().getString(R.string.search_in_marketproduct),
                    ctx.getResources().getString(R.string.app_detail),
                    ctx.getResources().getString(R.string.dialog_root_uninstall_title)};
        } else {
            // Nine labels. Without root, positions stop at 8, so case 9 of the switch cannot be
            // reached.
            menuItems = new String[]{ctx.getResources().getString(R.string.launch),
                    ctx.getResources().getString(R.string.delete_file),
                    ctx.getResources().getString(R.string.share),
                    ctx.getResources().getString(R.string.share_to),
                    ctx.getResources().getString(R.string.copy_google_playlink),
                    ctx.getResources().getString(R.string.open),
                    ctx.getResources().getString(R.string.create_shortcut),
                    ctx.getResources().getString(R.string.search_in_marketproduct),
                    ctx.getResources().getString(R.string.app_detail)};
        }

        new AlertDialog.Builder(ctx)
                .setTitle(ctx.getResources().getString(R.string.choose_work))
                .setItems(menuItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            switch (which) {
                                case 0:
                                    PackageActions.launch(ctx, appInfo.packageName);
                                    break;
                                // This menu has no plain uninstall entry; position 1 is the
                                // permission-checked file delete, using the singleton database.
                                case 1:
                                    //删除
                                    if (PermissionHelper.checkStoragePermission(ctx)) {
                                        DeleteHelper.deleteSingle(ctx, AppInfoDatabase.getInstance(ctx), appInfo);
                                        BroadcastHelper.sendTitleBarBroadcast(ctx, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                                    } else {
                                        ToastUtils.show(ctx, R.string.permission_reject_tip);
                                    }
                                    break;
                                case 2:
                                    //分享
                                    ShareHelper.shareSingleApk(appInfo, ctx);
                                    break;
                                case 3:
                                    //分享至
                                    String link = String.format(ShareHelper.marketLinkFormat, appInfo.packageName, appInfo.appName);
                                    ShareHelper.shareText(ctx, ctx.getResources().getString(R.string.share_to), link);
                                    break;
                                case 4:
                                    //复制链接
                                    String marketLink = String.format(ShareHelper.marketLinkFormat, appInfo.packageName, appInfo.appName);
                                    ClipboardUtils.copyText(ctx, marketLink);
                                    break;
                                case 5:
                                    //打开
                                    PackageActions.launch(ctx, appInfo.packageName);
                                    break;
                                case 6:
                                    //创建快捷方式
                                    ShortcutHelper.createShortcut(ctx, appInfo);
                                    break;
                                case 7:
                                    //应用市场搜索
                                    PackageActions.openStorePage(ctx, appInfo.packageName);
                                    break;
                                case 8:
                                    //应用详情页
                                    AppDetailsLauncher.show(ctx, appInfo.packageName);
                                    break;
                                case 9:
                                    // Reachable only from the ten-item root array. The adapter is
                                    // handed to checkRootUninstallWrapper, and both broadcasts go
                                    // out as soon as it returns.
                                    UninstallHelper.checkRootUninstallWrapper(ctx, adapter, appInfo);
                                    BroadcastHelper.sendTitleBarBroadcast(ctx, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_APP_COUNT", null);
                                    BroadcastHelper.sendTitleBarBroadcast(ctx, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                                    break;
                            }
                        } catch (Exception e) {
                            // As in the other menus, a failure is only printed, and the user sees
                            // no message.
                            e.printStackTrace();
                        }
                    }
                }).show();
    }
}
