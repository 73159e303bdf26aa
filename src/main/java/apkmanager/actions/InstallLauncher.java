/*
 * Opens InstallActivity with the APKs to install, passed as an ArrayList of AppInfo under the
 * extra key chooseList. The list holds either every checked entry of a list or a single AppInfo
 * wrapped in a one-element list, so the activity reads the same shape in both cases.
 */
package apkmanager.actions;

import app.util.ApkSizeUtils;
import app.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;
import com.obnero.apkmanager.ui.InstallActivity;

import java.util.ArrayList;

/**
 * 安装操作辅助类
 * 负责处理安装相关的业务逻辑
 */
public abstract class InstallLauncher {

    /**
     * 安装选中的应用
     *
     * @param ctx  上下文
     * @param list 应用列表
     */
    public static void installSelected(Context ctx, ArrayList<AppInfo> list) {
        // A zero total from ApkSizeUtils.totalSize shows a toast and starts nothing.
        long size = ApkSizeUtils.totalSize(ctx, list);
        if (size != 0L) {
            Bundle appsBundle = new Bundle();
            ArrayList<AppInfo> chooseList = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).checked) {
                    chooseList.add(list.get(i));
                }
            }

            appsBundle.putSerializable("chooseList", chooseList);

            // If the total is nonzero but no entry is checked, the list stays empty, no activity
            // starts and no message is shown.
            if (chooseList.size() != 0) {
                Intent intent = new Intent(ctx, InstallActivity.class);
                intent.putExtras(appsBundle);
                ctx.startActivity(intent);
            }
        } else {
            ToastUtils.show(ctx, R.string.delete_fail_info);
        }
    }

    /**
     * 安装单个应用
     *
     * @param ctx     上下文
     * @param appInfo 应用信息
     */
    public static void installSingle(Context ctx, AppInfo appInfo) {
        Intent intent = new Intent(ctx, InstallActivity.class);
        Bundle appsBundle = new Bundle();
        ArrayList<AppInfo> chooseList = new ArrayList<>();
        // A one-element list keeps the extra identical in form to the one installSelected builds.
        chooseList.add(appInfo);
        appsBundle.putSerializable("chooseList", chooseList);
        intent.putExtras(appsBundle);
        ctx.startActivity(intent);
    }
}
