/*
 * Bulk-sets the checked flag on the entries of an AppListAdapter. Three dialogs offer different
 * sets of filters. Each maps the tapped position to a type string and passes it to applySelection,
 * which walks adapter.getAppInfos() once, rewrites each item's flag by that rule and then calls
 * notifyDataSetChanged. The type strings, including the spelling cancal, must match exactly
 * between the dialogs and applySelection.
 */
package apkmanager.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

import java.util.ArrayList;

import app.manager.list.AppListAdapter;

/**
 * 选择过滤辅助类
 * 负责处理各种选择过滤对话框的显示和应用
 */
public abstract class SelectionDialogs {

    /**
     * 应用选择过滤
     *
     * @param adapter 应用列表适配器
     * @param type    过滤类型
     */
    public static void applySelection(AppListAdapter adapter, String type) {
        // Flags are written on the AppInfo objects themselves and nothing is added or removed, so
        // the indexed loop stays stable.
        ArrayList<AppInfo> appList = adapter.getAppInfos();
        for (int i = 0; i < appList.size(); i++) {
            AppInfo appInfo = appList.get(i);
            // Each test puts the literal first, so a null type matches nothing and leaves every
            // flag unchanged instead of throwing; the adapter is still notified.
            if ("all".equals(type)) {
                appInfo.checked = true;
            } else if ("relative".equals(type)) {
                // relative inverts the current selection. For example, flags true, false, true
                // become false, true, false.
                appInfo.checked = !appInfo.checked;
            } else if ("cancal".equals(type)) {
                appInfo.checked = false;
            } else if ("backuped".equals(type)) {
                // The filter types replace the flag outright, so items that fail the test become
                // unchecked rather than keeping their old state.
                appInfo.checked = appInfo.isBackuped();
            } else if ("highversion".equals(type)) {
                appInfo.checked = appInfo.isHighVersion();
            } else if ("installed".equals(type)) {
                appInfo.checked = appInfo.isInstalled();
            } else if ("repeated".equals(type)) {
                appInfo.checked = appInfo.isRepeated();
            }
        }
        // Called once after the loop, even when no flag changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示选择过滤菜单
     *
     * @param ctx     上下文
     * @param adapter 应用列表适配器
     */
    public static void showFilterDialog(Context ctx, final AppListAdapter adapter) {
        // The select label is joined to the installed-app and high-version labels to form the
        // middle entries, and cancel comes last at position 4.
        String[] menuItems = {ctx.getString(R.string.all), ctx.getString(R.string.relative),
                ctx.getString(R.string.select) + ctx.getString(R.string.installed_app),
                ctx.getString(R.string.select) + ctx.getString(R.string.highversion), ctx.getString(R.string.cancel)};
        // Passing -1 preselects nothing, so any tap fires the listener. The dialog is dismissed by
        // hand because a single-choice list does not close itself on tap.
        new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.selection)).setSingleChoiceItems(menuItems, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A position outside the cases leaves type null, which applySelection treats as no
                // change.
                String type = null;
                switch (which) {
                    case 0:
                        type = "all";
                        break;
                    case 1:
                        type = "relative";
                        break;
                    case 2:
                        type = "installed";
                        break;
                    case 3:
                        type = "highversion";
                        break;
                    case 4:
                        type = "cancal";
                        break;
                }
                applySelection(adapter, type);
            }
        }).show();
    }

    /**
     * 显示备份页面选择过滤菜单
     *
     * @param ctx     上下文
     * @param adapter 应用列表适配器
     */
    public static void showBackupFilterDialog(Context ctx, final AppListAdapter adapter) {
        // Backup variant: the installed, high-version and repeated filters are absent, so cancel
        // sits at position 3 and maps to cancal there.
        String[] menuItems = {ctx.getString(R.string.all), ctx.getString(R.string.relative),
                ctx.getString(R.string.select) + ctx.getString(R.string.backuped_app),
                ctx.getString(R.string.cancel)};
        new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.selection)).setSingleChoiceItems(menuItems, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String type = null;
                switch (which) {
                    case 0:
                        type = "all";
                        break;
                    case 1:
                        type = "relative";
                        break;
                    case 2:
                        type = "backuped";
                        break;
                    case 3:
                        type = "cancal";
                        break;
                }
                applySelection(adapter, type);
            }
        }).show();
    }

    /**
     * 显示完整选择过滤菜单（包含重复的）
     *
     * @param ctx     上下文
     * @param adapter 应用列表适配器
     */
    public static void showFullFilterDialog(Context ctx, final AppListAdapter adapter) {
        // Seven entries; this is the only dialog offering repeated, and cancel sits at position 6.
        final String[] menuItems = {ctx.getString(R.string.all), ctx.getString(R.string.relative),
                ctx.getString(R.string.select) + ctx.getString(R.string.installed_app),
                ctx.getString(R.string.select) + ctx.getString(R.string.backuped_app),
                ctx.getString(R.string.select) + ctx.getString(R.string.repeat_app),
                ctx.getString(R.string.select) + ctx.getString(R.string.highversion), ctx.getString(R.string.cancel)};
        new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.selection)).setSingleChoiceItems(menuItems, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String type = null;
                switch (which) {
                    case 0:
                        type = "all";
                        break;
                    case 1:
                        type = "relative";
                        break;
                    case 2:
                        type = "installed";
                        break;
                    case 3:
                        type = "backuped";
                        break;
                    case 4:
                        type = "repeated";
                        break;
                    case 5:
                        type = "highversion";
                        break;
                    case 6:
                        type = "cancal";
                        break;
                }
                applySelection(adapter, type);
            }
        }).show();
    }
}
