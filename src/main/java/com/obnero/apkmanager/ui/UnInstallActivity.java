package com.obnero.apkmanager.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obnero.apkmanager.BaseActivity;
import com.obnero.apkmanager.struct.AppInfo;

import java.util.ArrayList;

/**
 * Asks the system to uninstall each package of the "chooseList" extra, then finishes.
 */
public class UnInstallActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<AppInfo> chooseList = (ArrayList<AppInfo>) getIntent().getSerializableExtra("chooseList");
        if (chooseList != null) {
            for (AppInfo appInfo : chooseList) {
                // One system uninstall prompt per package; a null packageName gives
                // "package:null".
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appInfo.packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        // Finishes at once; the prompts run in their own tasks because of NEW_TASK.
        finish();
    }
}
