package com.obnero.apkmanager.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.BaseActivity;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

import java.util.ArrayList;

import apkmanager.actions.AppActionMenus;
import app.manager.list.AppListAdapter;
import app.task3.LoadInstalledApkTask;

/**
 * Data tab: the installed apps under /data/ (and /mnt/asec/), loaded by LoadInstalledApkTask.
 * A tap opens the full action menu; a long press toggles the row's selection.
 */
public class DataApkActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public ListView appListView;
    public ArrayList appInfos = new ArrayList();
    public AppListAdapter appAdapter;
    public LoadInstalledApkTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_apk_activity);
        appListView = findViewById(R.id.dataListView);
        appAdapter = new AppListAdapter(this, appInfos);
        appListView.setAdapter(appAdapter);
        appListView.setOnItemClickListener(this);
        appListView.setOnItemLongClickListener(this);
        loadApps();
    }

    public final void loadApps() {
        // Emptied and redrawn before the new load, so rows from a previous load do not stay on
        // screen.
        appInfos.clear();
        appAdapter.notifyDataSetChanged();
        // Uses the sort key current at this call; a later sort change needs another loadApps.
        loadTask = new LoadInstalledApkTask(this, appAdapter, "/data/", AppShareApplication.sortType);
        // THREAD_POOL_EXECUTOR lets this run beside other AsyncTasks instead of queueing on the
        // default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes appInfos directly, which holds while the list has no header rows.
        AppInfo appInfo = (AppInfo) appInfos.get(position);
        AppActionMenus.showFullActionsMenu(this, appAdapter, appInfo);
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        AppInfo appInfo = (AppInfo) appInfos.get(position);
        appInfo.checked = !appInfo.checked;
        appAdapter.notifyDataSetChanged();
        // Returning true consumes the long press, so no click follows.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding applies a changed showAppIcons setting.
        appAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppShareApplication.clearCacheOnPause) {
            // Only the memory cache is cleared; the disk cache stays.
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
