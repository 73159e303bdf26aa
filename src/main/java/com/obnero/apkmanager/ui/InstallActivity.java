package com.obnero.apkmanager.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.obnero.apkmanager.BaseActivity;
import com.obnero.apkmanager.struct.AppInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Asks the system installer to install each APK of the "chooseList" extra, then finishes.
 */
public class InstallActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra skips the loop and the screen just finishes.
        ArrayList<AppInfo> chooseList = (ArrayList<AppInfo>) getIntent().getSerializableExtra("chooseList");
        if (chooseList != null) {
            for (AppInfo appInfo : chooseList) {
                install(appInfo);
            }
        }
        // Finishes at once; the installer screens run in their own tasks because of NEW_TASK.
        finish();
    }

    public final void install(AppInfo appInfo) {
        // A FileProvider content URI is needed; the authority must match the manifest's provider,
        // and appPath must lie in a folder it shares.
        Uri uri = FileProvider.getUriForFile(this, "com.obnero.apkmanager.fileProvider", new File(appInfo.appPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
