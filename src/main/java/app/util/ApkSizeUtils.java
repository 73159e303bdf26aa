package app.util;

import android.content.Context;

import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

import java.io.File;
import java.util.ArrayList;

import apkmanager.actions.BroadcastHelper;

public abstract class ApkSizeUtils {

    /**
     * Sums sizes only for entries whose checked flag is set. A missing file adds 0, broadcasts its path
     * for removal and shows a toast for each missing file. A null list gives 0.
     */
    public static long totalSize(Context context, ArrayList<AppInfo> appInfos) {
        if (appInfos == null) return 0;
        long length = 0;
        for (int i = 0; i < appInfos.size(); i++) {
            if (appInfos.get(i).checked) {
                if (FileUtils.fileExists(appInfos.get(i).appPath)) {
                    length += new File(appInfos.get(i).appPath).length();
                } else {
                    BroadcastHelper.sendStringBroadcast(context, "singleApkDeletePath", appInfos.get(i).appPath);
                    ToastUtils.show(context, R.string.can_not_read_apk_for_selected);
                }
            }
        }
        return length;
    }

    public static long fileSize(AppInfo appInfo) {
        if (appInfo != null) {
            return new File(appInfo.appPath).length();
        }
        return 0;
    }

    /**
     * A null appInfo means the total of the list. Otherwise only that single file is measured.
     */
    public static long sizeOf(Context context, ArrayList<AppInfo> appInfos, AppInfo appInfo) {
        if (appInfo == null) {
            return totalSize(context,appInfos);
        } else {
            return fileSize(appInfo);
        }
    }
}
