/*
 * Shows the APK files found under AppShareApplication.backupDir as a selectable list, with a
 * sliding tool drawer for filter, sort, install, delete and share. Startup depends on storage
 * permission: once it is held, setupAndLoad binds views, builds the tool grid, starts a background
 * ScanApkTask and registers a receiver that inserts or removes single rows. appList, appAdapter,
 * toolAdapter and statusView stay unset until then, so most methods check them for null. Selection
 * changes flow from the list adapter through selectionListener into updateGridItemStates, which
 * drives the drawer and the filter badge. Ads are set up after a post to the decor view and hidden
 * whenever billingHelper reports the "goods_no_ads" purchase.
 */
package com.obnero.apkmanager.ui;

import app.util.DisplayUtils;
import app.util.FileUtils;
import app.util.StoragePermissions;
import app.util.ToastUtils;

import ads.AdManager;

import app.util.Logger;

import androidx.core.content.ContextCompat;

import status.StatusView;

import app.database.AppInfoDatabase;

import app.manager.list.AppListAdapter;
import app.manager.list.SelectionListener;

import app.task3.OnResultListener;
import app.task3.ScanApkTask;

import apkmanager.actions.AppActionMenus;
import apkmanager.actions.BroadcastHelper;
import apkmanager.actions.DeleteHelper;
import apkmanager.actions.InstallLauncher;
import apkmanager.actions.PermissionHelper;
import apkmanager.actions.SelectionDialogs;
import apkmanager.actions.ShareHelper;
import apkmanager.actions.SortHelper;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.BaseActivity;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import tool.ToolAdapter;
import tool.ToolItem;
import tool.ToolProvider;

/**
 * Apk 备份 Activity
 *
 */
public class BackupActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    // UI 组件
    public ListView listView;
    public GridView toolGrid;
    public SlidingDrawer drawer;
    /**
     * Container whose bottom margin setAdBottomMargin changes as the drawer opens and closes.
     */
    public RelativeLayout gridContainer;
    /**
     * Ad banner container; controlAds needs it non-null to create an AdManager, and it is hidden
     * when the no-ads purchase is reported.
     */
    public LinearLayout adLayout;
    public TextView backButton = null;
    public ImageView settingsButton = null;
    public ImageView searchButton = null;
    public TextView noAdsText = null;

    // 核心对象
    public Context context;
    /**
     * Created on the first loadApps and reused; later loads only notify it.
     */
    public AppListAdapter appAdapter;
    /**
     * Raw list whose elements are cast to AppInfo everywhere. loadApps clears and refills this
     * same instance, and it is the list passed to the AppListAdapter constructor.
     */
    public ArrayList appList;
    public ToolAdapter toolAdapter;
    /**
     * Obtained from AppInfoDatabase.getInstance, passed to the per-row action menu and closed in
     * onDestroy.
     */
    public AppInfoDatabase database;
    /**
     * Created lazily by controlAds, and only when the purchase check fails and adLayout exists;
     * lifecycle callbacks forward to it only once it exists.
     */
    public AdManager adManager;
    /**
     * Built over listView for the empty, unmounted and permission-denied messages; null until
     * initViews or loadApps runs.
     */
    public StatusView statusView = null;
    /**
     * Latest scan; loadApps replaces it, cancelling the previous one only while it is RUNNING.
     */
    public ScanApkTask scanTask;

    // 权限处理
    public androidx.activity.result.ActivityResultLauncher permissionLauncher;

    // 广播接收
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Handles the "refushListview" broadcasts registered in registerRefreshReceiver. The
            // delete path is checked before the backup extra, so an intent carrying both with a
            // path under backupDir only deletes. When the path is under backupDir but no row
            // matches, nothing changes. Any exception, including a failed cast of the extra, is
            // printed and swallowed.
            try {
                String singleApkDeletePath = intent.getStringExtra("singleApkDeletePath");
                AppInfo singleApkBackup = (AppInfo) intent.getSerializableExtra("backupApp");
                if (appList == null) appList = new ArrayList();

                // A delete is applied only for paths under AppShareApplication.backupDir. Only the first
                // matching row is removed, then the method returns. If the path is outside that
                // prefix, the backupApp extra is checked instead.
                if (singleApkDeletePath != null && singleApkDeletePath.startsWith(AppShareApplication.backupDir)) {
                    for (int i = 0; i < appList.size(); i++) {
                        if (((AppInfo) appList.get(i)).appPath.equals(singleApkDeletePath)) {
                            appList.remove(i);
                            refreshEmptyStateOnRemove();
                            return;
                        }
                    }
                } else if (singleApkBackup != null) {
                    // A new backup is inserted at index 0, so it appears first whatever the
                    // current sort order; refreshEmptyState then redraws the list or shows the
                    // empty state based on the adapter's own list.
                    appList.add(0, singleApkBackup);
                    refreshEmptyState();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    };

    /**
     * 初始化 Activity
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the database and the permission launcher are set up here; views, lists and the
        // receiver wait for setupAndLoad. registerForActivityResult must be called before the
        // activity starts, which is why the launcher is created in onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_activity);
        context = this;
        database = AppInfoDatabase.getInstance(this);
        // 注册权限请求回调
        permissionLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
            new androidx.activity.result.ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean granted) {
                    if (granted) {
                        ToastUtils.show(context, getString(R.string.permission_granted));
                        setupAndLoad();
                        scheduleRefresh();
                    } else {
                        ToastUtils.show(context, getString(R.string.permission_denied) + " " + getString(R.string.permission_settings_hint));
                        // On a first denial statusView is still null, because no view setup has
                        // run yet, so the activity finishes. After an earlier setup, the denial
                        // message is shown in the list area instead.
                        if (statusView != null) {
                            statusView.setMessage(getString(R.string.permission_denied) + "\n" + getString(R.string.permission_settings_hint));
                            statusView.show();
                        } else {
                            finish();
                        }
                    }
                }
            }
        );
        requestStoragePermission();
    }

    /**
     * 该方法负责绑定视图与设置基础事件，便于后续扩展。
     */
    public void initViews() {
        // 绑定自定义标题栏按钮
        bindTitleViews();
        // initViews can run more than once, from setupAndLoad and from loadApps when listView is
        // missing. Each run rebinds the listeners and replaces statusView with a new one.
        gridContainer = findViewById(R.id.tool_grid_container);
        listView = findViewById(R.id.app_listview);
        if (listView != null) {
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            if (context != null) {
                statusView = new StatusView(context, listView);
            }
        }

        toolGrid = findViewById(R.id.tool_gridview);
        drawer = findViewById(R.id.tool_drawer);
        adLayout = findViewById(R.id.rl_ad_banner_container);
        noAdsText = findViewById(R.id.ad_banner_hide_ads);

        if (drawer != null) {
            RelativeLayout handlerLayout = findViewById(R.id.drawer_handler);
            if (handlerLayout != null && handlerLayout.getChildCount() > 0) {
                View child = handlerLayout.getChildAt(0);
                if (child instanceof ImageView) {
                    final ImageView drawerIcon = (ImageView) child;

                    // Listeners are attached only when the drawer handle's first child is an
                    // ImageView, since that icon swaps between arrow01 when closed and arrow02
                    // when open.
                    drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                        @Override
                        public void onDrawerClosed() {
                            drawerIcon.setBackgroundResource(R.drawable.arrow01);
                            // Closing sets the grid container's bottom margin to 25 dp; opening
                            // raises it to 200 dp.
                            setAdBottomMargin(25);
                        }
                    });

                    drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                        @Override
                        public void onDrawerOpened() {
                            drawerIcon.setBackgroundResource(R.drawable.arrow02);
                            setAdBottomMargin(200);
                        }
                    });
                }
            }
        }
    }

    /**
     * 绑定自定义标题栏按钮
     */
    public final void bindTitleViews() {
        // Each title button registers the activity as its click listener, and onClick tells them
        // apart by view id.
        backButton = findViewById(R.id.tv_title_back);
        if (backButton != null) {
            backButton.setText(R.string.apkbackup);
            backButton.setOnClickListener(this);
        }
        settingsButton = findViewById(R.id.id_btn_setting);
        if (settingsButton != null) {
            settingsButton.setOnClickListener(this);
        }
        searchButton = findViewById(R.id.id_btn_search);
        if (searchButton != null) {
            searchButton.setOnClickListener(this);
        }
    }

    /**
     * 调度延迟刷新：单一 post
     */
    public final void scheduleRefresh() {
        // Posting to the decor view queues controlAds on the main thread, so it runs after the
        // current callback, such as onCreate or a permission result, has returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                controlAds();
            }
        });
    }

    /**
     * 请求存储权限（根据系统版本选择合适的方式）
     */
    public final void requestStoragePermission() {
        // Both branches load at once when PermissionHelper.checkStoragePermission already passes.
        // Below API 30 a failed check goes through permissionLauncher, whose callback loads the
        // list. From API 30 up the helper's callback only shows a toast, and the list is loaded by
        // onResume or onActivityResult once the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Android 10 及以下，使用 StoragePermissions 统一权限
            if (!PermissionHelper.checkStoragePermission(this)) {
                StoragePermissions.requestPermission(this, permissionLauncher);
            } else {
                setupAndLoad();
                scheduleRefresh();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+，使用 PermissionHelper 处理 MANAGE_EXTERNAL_STORAGE
            if (!PermissionHelper.checkStoragePermission(this)) {
                PermissionHelper.getInstance(this).requestStoragePermissionWithCallback(new StoragePermissions.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        ToastUtils.show(context, "MANAGE_EXTERNAL_STORAGE granted (listener)");
                    }
                });
            } else {
                setupAndLoad();
                scheduleRefresh();
            }
        } else {
            setupAndLoad();
        }
    }

    public final void setupAndLoad() {
        // The order matters: initViews creates listView and the drawer that initToolGrid and
        // loadApps need, and the receiver is registered last, after appList exists. Each call
        // builds a new ToolAdapter and registers the receiver again, so callers only invoke it
        // behind null or empty checks on appList, toolAdapter and appAdapter.
        initViews();
        initToolGrid();
        loadApps();
        registerRefreshReceiver();
    }

    /**
     * 控制广告显示逻辑
     */
    private void controlAds() {
        // billingHelper comes from BaseActivity; "goods_no_ads" is the purchase id checked here
        // and in onResume.
        Logger.debug("BackupActivity controlAds: adLayout=" + (adLayout != null ? "not null" : "NULL") + ", isPurchased=" + billingHelper.isPurchased("goods_no_ads"));

        if (!billingHelper.isPurchased("goods_no_ads")) {
            // Three cases. With no manager and a layout to hold one, a manager is created and
            // loaded. An existing manager just reloads. With neither a layout nor a manager, no ad
            // is shown and an error is logged.
            if (adLayout != null && adManager == null) {
                Logger.debug("BackupActivity controlAds: Creating new AdManager and initializing ads");
                adManager = new AdManager(this);
                adManager.onAdInit(adLayout, 8, null);
                adManager.loadAd();
                Logger.debug("BackupActivity controlAds: AdManager.onAdLoad() called");
            } else if (adManager != null) {
                Logger.debug("BackupActivity controlAds: AdManager exists, calling onAdLoad()");
                adManager.loadAd();
            } else {
                Logger.error("BackupActivity controlAds: WARNING - adLayout is NULL, cannot initialize ads", null);
            }
        } else {
            Logger.debug("BackupActivity controlAds: User purchased, hiding ads");
            // The purchase path hides the banner and reuses the no-ads label to show the purchase
            // dialog title at 10 sp.
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
            if (noAdsText != null) {
                noAdsText.setText(R.string.purchase_dialog_title);
                noAdsText.setTextSize(10);
            }
        }
    }

    /**
     * 更新工具网格 Actionable Item 的状态
     */
    public final void updateGridItemStates(int selectedCount) {
        if (toolAdapter != null) {
            // A state of 0 means nothing is selected, so the drawer closes. Only items marked
            // showBadge get the new value, and in buildTools that is only the filter item.
            if (selectedCount == 0 && drawer != null && drawer.isOpened()) {
                drawer.animateClose();
            }
            // For example, a count of 3 sets the filter item's badgeCount to 3 and leaves the
            // other four items untouched; notifyDataSetChanged then redraws the grid.
            ArrayList items = toolAdapter.getItems();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    ToolItem item = (ToolItem) items.get(i);
                    if ((item != null) && (item.showBadge)) {
                        item.badgeCount = selectedCount;
                    }
                }
                toolAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 加载应用数据
     */
    public final void loadApps() {
        // If views were not bound yet, initViews is retried once; without a listView or a
        // StatusView nothing is loaded.
        if (listView == null) {
            // 延迟初始化视图
            initViews();
            if (listView == null) return;
        }

        if (statusView == null && listView != null) {
            statusView = new StatusView(context, listView);
        }

        if (statusView == null) return;

        // When external storage is unmounted, the old list and scan are left as they are and only
        // the unmounted message is shown.
        if (FileUtils.isExternalStorageMounted()) {
            // The same list instance is kept and cleared rather than replaced, so the reference
            // handed to the adapter on the first load stays current.
            if (appList == null) {
                appList = new ArrayList();
            } else {
                appList.clear();
            }

            // 初始化适配器和监听器
            if (appAdapter == null) {
                appAdapter = new AppListAdapter(this, appList);
                appAdapter.setListener(selectionListener);
                if (listView != null) {
                    listView.setAdapter(appAdapter);
                }
            } else {
                appAdapter.notifyDataSetChanged();
            }

            // 取消正在运行的旧扫描任务
            if (scanTask != null && scanTask.getStatus() == AsyncTask.Status.RUNNING) {
                // cancel(true) also asks AsyncTask to interrupt the worker thread running the old
                // scan.
                scanTask.cancel(true);
            }

            // 创建新的扫描任务
            scanTask = new ScanApkTask(this, appAdapter, new String[]{AppShareApplication.backupDir}, AppShareApplication.sortType);
                scanTask.setListener(new OnResultListener() {
                @Override
                public void onResult(Object result) {
                    refreshEmptyState();
                }
            });
            // THREAD_POOL_EXECUTOR lets this scan run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            statusView.setMessage(getResources().getString(R.string.sdcard_unmounted));
            statusView.show();
        }
    }

    /**
     * 刷新空状态
     */
    public final void refreshEmptyState() {
        // Without a statusView there is nowhere to show the empty state, so nothing is done.
        // Emptiness is judged by the adapter's getAppInfos, not by appList, and a non-empty
        // adapter list only triggers a redraw.
        if (statusView == null) {
            return;
        }
        if (appAdapter != null && appAdapter.getAppInfos() != null && !appAdapter.getAppInfos().isEmpty()) {
            appAdapter.notifyDataSetChanged();
            return;
        }

        // 共享路径：显示空状态 + 清除选择状态
        statusView.show();
        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
        }
        if (toolAdapter != null) {
            updateGridItemStates(0);
        }
    }

    /**
     * 删除后刷新空状态
     */
    public final void refreshEmptyStateOnRemove() {
        // Follows the same steps as refreshEmptyState; the receiver and the missing-file dialog
        // call this one after removing a row.
        if (statusView == null) {
            return;
        }
        if (appAdapter != null && appAdapter.getAppInfos() != null && !appAdapter.getAppInfos().isEmpty()) {
            appAdapter.notifyDataSetChanged();
            return;
        }
        statusView.show();
        if (appAdapter != null) {
            appAdapter.notifyDataSetChanged();
        }
        if (toolAdapter != null) {
            updateGridItemStates(0);
        }
    }

    /**
     * 注册刷新广播接收器
     */
    public final void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        // The action string must match the one broadcast by the screens that report backups and
        // deletes. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. If registration
        // fails, the error is printed and the list gets no live updates.
        filter.addAction("refushListview");
        try {
            ContextCompat.registerReceiver(this, refreshReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置列表容器底部边距
     */
    public final void setAdBottomMargin(int dp) {
        if (gridContainer != null && context != null) {
            // A new MATCH_PARENT by MATCH_PARENT FrameLayout.LayoutParams replaces the container's
            // params. The container's parent must therefore be a FrameLayout, and any other margin
            // it had resets to 0.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.bottomMargin = DisplayUtils.dpToPx(context, dp);
            gridContainer.setLayoutParams(lp);
        }
    }

    /**
     * 初始化工具网格
     */
    public void initToolGrid() {
        // The grid is built only when toolGrid, drawer and context are all present; otherwise
        // toolAdapter stays null, and updateGridItemStates and refreshEmptyState skip the grid.
        if (toolGrid != null && drawer != null && context != null) {
            ToolbarActions actions = new ToolbarActions(context, drawer);
            toolAdapter = new ToolAdapter(context, actions);
            toolGrid.setAdapter(toolAdapter);
            // Five columns fit the five items built in buildTools in a single row.
            toolGrid.setNumColumns(5);
            // The adapter is also the grid's item click listener, so taps on grid cells go to
            // ToolAdapter rather than to this activity.
            toolGrid.setOnItemClickListener(toolAdapter);
        }
    }

    /**
     * 将操作栏各按钮的行为集中管理，GridView 仅负责转发点击。
     */
    public class ToolbarActions implements ToolProvider {
        /**
         * These fields are set from the constructor and shadow the outer activity's context and
         * drawer inside this class.
         */
        public Context context;
        public SlidingDrawer drawer;

        public ToolbarActions(Context context, SlidingDrawer drawer) {
            this.context = context;
            this.drawer = drawer;
        }

        @Override
        public void toggleDrawer(View view, ToolItem item) {
            if (drawer != null) {
                // animateToggle opens a closed drawer and closes an open one, with animation.
                drawer.animateToggle();
            }
        }

        @Override
        public ArrayList buildTools(Context context) {
            // The order of the items sets the grid order: filter, sort, install, delete, share.
            // Only the filter item has showBadge set, so it alone shows the selection count.
            ArrayList items = new ArrayList();
            ToolItem filter = new ToolItem();
            filter.iconRes = R.drawable.qx1;
            filter.titleRes = R.string.popdialog_menu_filter;
            filter.id = R.id.gv_btn_all_selected;
            filter.showBadge = true;
            filter.badgeCount = 0;
            items.add(filter);

            ToolItem sort = new ToolItem();
            sort.iconRes = R.drawable.qx3;
            sort.titleRes = R.string.sort;
            sort.id = R.id.gv_btn_sort;
            items.add(sort);

            ToolItem install = new ToolItem();
            install.iconRes = R.drawable.qx_anzhuang;
            install.titleRes = R.string.btn_menu_action_install;
            install.id = R.id.gv_btn_install;
            items.add(install);

            ToolItem delete = new ToolItem();
            delete.iconRes = R.drawable.qx_shanchu;
            delete.titleRes = R.string.action_delete;
            delete.id = R.id.gv_btn_delete;
            items.add(delete);

            ToolItem share = new ToolItem();
            share.iconRes = R.drawable.qx_fenxiang;
            share.titleRes = R.string.action_share;
            share.id = R.id.gv_btn_share;
            items.add(share);

            return items;
        }

        @Override
        public void handleToolClick(View view, ToolItem item) {
            // Nothing runs until the list adapter exists, which is after the first loadApps.
            if (appAdapter == null || context == null) {
                return;
            }
            switch (item.id) {
                case R.id.gv_btn_all_selected:
                    SelectionDialogs.showFilterDialog(context, appAdapter);
                    break;
                case R.id.gv_btn_sort:
                    // The sort dialog gets the current global sortType, the same value passed to
                    // each new ScanApkTask.
                    SortHelper.showSortDialog(context, appAdapter, AppShareApplication.sortType);
                    break;
                case R.id.gv_btn_install:
                    if (appList == null) {
                        break;
                    }
                    // Install acts on appList, then sends two title-bar broadcasts so the storage
                    // size and app count refresh.
                    InstallLauncher.installSelected(context, appList);
                    BroadcastHelper.sendTitleBarBroadcast(context, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                    BroadcastHelper.sendTitleBarBroadcast(context, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_APP_COUNT", null);
                    break;
                case R.id.gv_btn_delete:
                    if (appList == null) {
                        break;
                    }
                    // Delete refreshes the empty state only when DeleteHelper.deleteSelected
                    // returns true, but it sends the storage-size broadcast either way.
                    if (DeleteHelper.deleteSelected(context, appList)) {
                        refreshEmptyState();
                    }
                    BroadcastHelper.sendTitleBarBroadcast(context, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                    break;
                case R.id.gv_btn_share:
                    ShareHelper.showShareDialog(context, appAdapter);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理 Activity 结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PermissionHelper sees every result first; this activity then reacts only to request code
        // 1028, and only on API 30 and above.
        super.onActivityResult(requestCode, resultCode, data);
        // 处理权限请求结果
        PermissionHelper.getInstance(this).onActivityResult(requestCode);
        
        // 检查权限状态并加载数据
        if (requestCode == 1028) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (PermissionHelper.checkStoragePermission(this)) {
                    // 权限已授予，加载数据
                    if (appList == null || appList.isEmpty() || toolAdapter == null || appAdapter == null) {
                        setupAndLoad();
                        scheduleRefresh();
                    }
                } else {
                    // 权限仍未授权，显示状态
                    if (statusView != null) {
                        statusView.setMessage(getString(R.string.permission_denied) + "\n" + getString(R.string.permission_settings_hint));
                        statusView.show();
                    }
                }
            }
        }
    }

    /**
     * 处理运行时权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the activity-result path, this runs for any request code and does not call
        // scheduleRefresh. The denial message is shown only below API 30.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance(this).onRequestPermissionsResult(requestCode);
        if (PermissionHelper.checkStoragePermission(this)) {
            // 权限已授予，加载数据
            if (appList == null || appList.isEmpty() || toolAdapter == null || appAdapter == null) {
                setupAndLoad();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // 权限未授予，显示状态
            if (statusView != null) {
                statusView.setMessage(getString(R.string.permission_denied) + "\n" + getString(R.string.permission_settings_hint));
                statusView.show();
            }
        }
    }

    /**
     * 选中状态监听器
     */
    public SelectionListener selectionListener = new SelectionListener() {

        // A selection only ever opens the drawer; closing it at count 0 is left to
        // updateGridItemStates.
        @Override
        public void onSelectionChanged(boolean isSelected, int selectedCount) {
            // 当选中状态变化时，自动打开抽屉以显示工具栏
            if (drawer != null && isSelected && !drawer.isOpened()) {
                drawer.animateOpen();
            }
            
            // 更新工具栏状态
            updateGridItemStates(selectedCount);
        }

        @Override
        public void onSelectedCountChanged(int selectedCount) {
            // A change in count alone updates the badge and leaves the drawer as it is unless the
            // count reaches 0.
            updateGridItemStates(selectedCount);
        }
    };

    /**
     * 行点击事件
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // The position is checked against appList, so list positions are taken as appList
            // indices.
            if (appList != null && position >= 0 && position < appList.size()) {
                final AppInfo info = (AppInfo) appList.get(position);
                if (info == null) return;
                
                // For a file that still exists, the per-app action menu opens. Otherwise a dialog
                // offers a rescan through loadApps or the removal of the stale row.
                if (FileUtils.fileExists(info.appPath)) {
                    AppActionMenus.showAppActionsMenu(this, info, database);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.dep_dialog_title))
                            .setMessage(getResources().getString(R.string.dep_dialog_msg))
                            .setNegativeButton(getResources().getString(R.string.dep_dialog_btn1),
                                new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    loadApps();
                                }
                            }).setPositiveButton(getResources().getString(R.string.dep_dialog_btn2),
                                new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // info is final, so the handler acts on the row captured when
                                    // the dialog opened. The row is removed from the adapter's
                                    // list, and the empty state is refreshed only if that removal
                                    // succeeded.
                                    if (appList == null || !appList.contains(info)) return;
                                    if (appAdapter.getAppInfos().remove(info)) {
                                        refreshEmptyStateOnRemove();
                                    }
                                }
                            }).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 行长按事件
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        try {
            // Returning true on every path marks the long press as consumed, so no item click
            // follows it.
            if (appList == null || position < 0 || position >= appList.size()) return true;
            AppInfo info = (AppInfo) appList.get(position);
            if (info == null) return true;

            // 取反选中标志位
            info.checked = !info.checked;
            
            // 直接把属性变更同步给 Adapter，触发重绘
            if (appAdapter != null) {
                // Only a redraw follows the toggle; selectionListener is not called from here.
                appAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the three title-bar ids are handled; other views do nothing.
        final int id = v.getId();
        if (id == R.id.tv_title_back) {
            finish();
        } else if (id == R.id.id_btn_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.id_btn_search) {
            startActivity(new Intent(this, SearchActivity.class));
        }
    }

    /**
     * 销毁 Activity
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only by setupAndLoad, and unregistering one that was never
        // registered throws IllegalArgumentException, which is caught here.
        try {
            if (refreshReceiver != null) {
                unregisterReceiver(refreshReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (scanTask != null) {
            // The scan is cancelled whatever its status, so it does not keep running for a
            // destroyed activity.
            scanTask.cancel(true);
        }

        // 关闭数据库连接
        if (database != null) {
            database.closeDatabase();
        }
        
        // 销毁广告
        if (adManager != null) {
            adManager.onDestroy();
        }
    }

    /**
     * 返回键处理
     */
    @Override
    public void onBackPressed() {
        // 如果Drawer打开，先关闭Drawer
        if (drawer != null && drawer.isOpened()) {
            // Back first closes an open drawer and consumes the press; the next press leaves the
            // activity.
            drawer.animateClose();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        // The image memory cache is cleared on pause only when AppShareApplication.clearCacheOnPause is set.
        if (AppShareApplication.clearCacheOnPause) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        
        // 调用广告的onPause方法
        if (adManager != null) {
            // Ad pausing happens only once controlAds has created a manager.
            adManager.onPause();
        }
    }

    /**
     * 恢复
     */
    @Override
    public void onResume() {
        super.onResume();
        
        // Android 11+ 权限检查和设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above every resume rechecks the permission, which is how the list
            // loads once access has been granted while the activity was in the background.
            if (PermissionHelper.checkStoragePermission(this)) {
                // 权限已授予，继续正常流程
                if (appList == null || toolAdapter == null || appAdapter == null) {
                    setupAndLoad();
                    scheduleRefresh();
                }
            } else {
                // 权限未授予，显示状态
                if (statusView != null) {
                    statusView.setMessage(getString(R.string.permission_denied) + "\n" + getString(R.string.permission_settings_hint));
                    statusView.show();
                }
            }
        }
        
        // 刷新适配器UI
        if (appAdapter != null) {
            // With a list adapter present only a redraw happens; the badge reset to 0 is used only
            // while that adapter does not exist yet.
            appAdapter.notifyDataSetChanged();
        } else if (toolAdapter != null) {
            updateGridItemStates(0);
        }
        
        // 如果列表数据已更新且当前未在扫描，重新加载
        if (AppShareApplication.needRefresh) {
            // needRefresh is cleared only when a new load actually starts. While a scan is running
            // it stays set, and the reload is tried again on the next resume.
            if (scanTask == null || scanTask.getStatus() != AsyncTask.Status.RUNNING) {
                loadApps();
                AppShareApplication.needRefresh = false;
            }
        }
        
        // 调用广告的onResume方法
        if (adManager != null) {
            adManager.onResume();
        }
        
        // 检查内购状态，更新广告显示
        if (billingHelper.isPurchased("goods_no_ads")) {
            Logger.debug("BackupActivity onResume: User purchased, hiding ads");
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
            if (noAdsText != null) {
                noAdsText.setText(R.string.purchase_dialog_title);
                noAdsText.setTextSize(10);
            }
        } else {
            Logger.debug("BackupActivity onResume: User not purchased, ensuring ads are visible");
            // 确保广告是可见的
            if (adLayout != null) {
                adLayout.setVisibility(View.VISIBLE);
            } else {
                Logger.error("BackupActivity onResume: WARNING - adLayout is NULL", null);
            }
        }
    }
}
