/*
 * Removes stored APK files, either for every checked entry of a list or for one AppInfo. Both
 * paths first drop the item's key from AppShareApplication.apkDirFiles when the file lies under
 * apkDir, then delete the file through FileUtils. Each delete raises a counter kept both in the
 * static AppShareApplication.deleteCount and in the default SharedPreferences. The single-file
 * path also removes the database row by path and broadcasts the deleted path.
 */
package apkmanager.actions;

import app.util.ApkSizeUtils;
import app.util.FileUtils;
import app.util.ToastUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

import java.util.ArrayList;

import app.database.AppInfoDatabase;

/**
 * 删除操作辅助类
 * 负责处理删除相关的业务逻辑
 */
public abstract class DeleteHelper {

    /**
     * 删除选中的应用
     *
     * @param ctx  上下文
     * @param list 应用列表
     * @return 删除是否成功
     */
    public static boolean deleteSelected(Context ctx, ArrayList<AppInfo> list) {
        // A zero total from ApkSizeUtils.totalSize stops everything: nothing is deleted and the
        // failure toast is shown.
        long size = ApkSizeUtils.totalSize(ctx, list);
        if (size != 0L) {
            for (int i = 0; i < list.size(); i++) {
                final AppInfo app = list.get(i);
                if (app.checked) {
                    if (app.appPath.startsWith(AppShareApplication.apkDir)) {
                        AppShareApplication.apkDirFiles.remove(app.getKey());
                    }

                    FileUtils.deleteFile(app.appPath);
                    // The counter rises once per checked entry; the result of deleteFile is not
                    // checked first.
                    saveDeleteCount(ctx);
                    list.remove(app);
                    // Removing from the list being walked moves the next item into slot i, so i
                    // steps back. Example: A and B are checked at 0 and 1. A is removed, i returns
                    // to 0 and B is found there next. The caller's list loses every checked entry.
                    i--;
                }
            }
            // The success toast and true follow any nonzero total, including a pass in which no
            // entry was checked.
            ToastUtils.show(ctx, R.string.delete_success_info);
            return true;
        } else {
            ToastUtils.show(ctx, R.string.delete_fail_info);
            return false;
        }
    }

    /**
     * 保存删除计数
     */
    public static void saveDeleteCount(Context ctx) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = settings.edit();
        // Raises the shared static and stores it, so every delete counts once.
        editor.putInt(AppShareApplication.deleteCountKey, ++AppShareApplication.deleteCount).apply();
    }

    /**
     * 删除单个应用
     *
     * @param ctx       上下文
     * @param database  数据库实例
     * @param appInfo   应用信息
     */
    public static void deleteSingle(Context ctx, AppInfoDatabase database, AppInfo appInfo) {
        if (appInfo.appPath.startsWith(AppShareApplication.apkDir)) {
            AppShareApplication.apkDirFiles.remove(appInfo.getKey());
        }
        FileUtils.deleteFile(appInfo.appPath);
        // The toast tells whether the file is gone.
        ToastUtils.show(ctx, FileUtils.fileExists(appInfo.appPath) ? R.string.delete_fail_info : R.string.delete_success_info);
        // Runs before the database step, whether the toast above reported success or failure.
        saveDeleteCount(ctx);
        database.deleteByPath(appInfo.appPath);
        BroadcastHelper.sendStringBroadcast(ctx, "singleApkDeletePath", appInfo.appPath);
    }
}
