/*
 * Lists APK files found on external storage, with a sliding drawer of tool buttons that act on the
 * checked entries. onCreate registers a permission launcher and calls checkStoragePermission,
 * which either requests storage access or runs setupContent and initAdBanner. setupContent binds
 * the views, builds the tool grid, starts an asynchronous ScanApkTask that fills the adapter, and
 * registers a receiver that drops deleted entries. The adapter reports selection changes through
 * drawerListener, which opens the drawer and updates the select-all badge. onResume and
 * onActivityResult build the content when access arrives after the first check, and onResume
 * rescans when app-wide refresh flags are set.
 */
package com.obnero.apkmanager.ui;

import app.util.DisplayUtils;
import app.util.FileUtils;
import app.util.StoragePermissions;
import app.util.ToastUtils;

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

import androidx.activity.result.ActivityResultLauncher;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.BaseActivity;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ads.AdManager;
import app.manager.list.AppListAdapter;
import app.manager.list.SelectionListener;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import storage.StorageDirs;
import app.database.AppInfoDatabase;
import app.task3.OnResultListener;
import app.task3.ScanApkTask;
import tool.ToolAdapter;
import tool.ToolItem;
import tool.ToolProvider;

import apkmanager.actions.AppActionMenus;
import apkmanager.actions.AppRemover;
import apkmanager.actions.BroadcastHelper;
import apkmanager.actions.DeleteHelper;
import apkmanager.actions.InstallLauncher;
import apkmanager.actions.PermissionHelper;
import apkmanager.actions.SelectionDialogs;
import apkmanager.actions.ShareHelper;
import apkmanager.actions.SortHelper;

/**
 * The activity is its own item click and long-click listener for appListView; initViews wires
 * both.
 */
public class SdcardApkActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Set to this in onCreate and used by inner classes and callbacks that need a Context.
     */
    public Context hostContext;

    /**
     * Holds AppInfo entries and is replaced by each loadApkList call. It is null until the first
     * setupContent, which is how onResume tells that the content was never built.
     */
    public ArrayList appInfos;
    public TextView emptyText;
    public TextView tipText;
    /**
     * A row shown at the end of the list while a scan runs; the scan's result listener removes it.
     */
    public View footerView = null;
    public TextView vipText = null;
    public GridView toolGrid;
    public ListView appListView;
    public AppInfoDatabase database;
    public SlidingDrawer drawer;
    /**
     * The scan most recently started by loadApkList. finish cancels it, and onResume starts a new
     * scan only when this one exists and is not running.
     */
    public ScanApkTask scanTask;
    public ToolAdapter toolAdapter;
    public AppListAdapter apkAdapter;

    public LinearLayout adContainer;
    public RelativeLayout bottomLayout;
    /**
     * Created in onCreate because registerForActivityResult must be called before the activity is
     * started.
     */
    public ActivityResultLauncher permissionLauncher;

    /**
     * Supplies the drawer's tool buttons and routes their clicks. It reads apkAdapter and appInfos
     * from the enclosing activity at click time, so it acts on the list built by the latest scan.
     */
    public class ToolMenuCallback implements ToolProvider {
        public Context context;
        public SlidingDrawer drawer;

        public ToolMenuCallback(Context context, SlidingDrawer drawer) {
            this.context = context;
            this.drawer = drawer;
        }

        /**
         * List order sets grid order: select all, sort, install, backup, delete, share.
         */
        @Override
        public ArrayList buildTools(Context ctx) {
            ArrayList list = new ArrayList<>();
            // Select all
            ToolItem selectAll = new ToolItem();
            selectAll.iconRes = R.drawable.tool_button_selectall_background;
            selectAll.titleRes = R.string.tool_button_selectall_3;
            selectAll.id = R.id.tool_button_selectall_id;
            // The only tool with showBadge, so updateToolBadges shows the selection count on this
            // button alone.
            selectAll.showBadge = true;
            selectAll.badgeCount = 0;
            list.add(selectAll);
            // Sort
            ToolItem sort = new ToolItem();
            sort.iconRes = R.drawable.tool_button_sort_background;
            sort.titleRes = R.string.tool_button_sort_2;
            sort.id = R.id.tool_button_sort_id;
            list.add(sort);
            // Install
            ToolItem install = new ToolItem();
            install.iconRes = R.drawable.tool_button_install_background;
            install.titleRes = R.string.tool_button_install_3;
            install.id = R.id.tool_button_install_id;
            list.add(install);
            // Backup
            ToolItem backup = new ToolItem();
            backup.iconRes = R.drawable.tool_button_backup_background;
            backup.titleRes = R.string.tool_button_backup_2;
            backup.id = R.id.tool_button_backup_id;
            list.add(backup);
            // Delete
            ToolItem delete = new ToolItem();
            delete.iconRes = R.drawable.tool_button_delete_background;
            delete.titleRes = R.string.tool_button_delete_3;
            delete.id = R.id.tool_button_delete_id;
            list.add(delete);
            // Share
            ToolItem share = new ToolItem();
            share.iconRes = R.drawable.tool_button_share_background;
            share.titleRes = R.string.tool_button_share_3;
            share.id = R.id.tool_button_share_id;
            list.add(share);
            return list;
        }

        @Override
        public void handleToolClick(View v, ToolItem item) {
            // Dispatches on the ids assigned in buildTools; any other id does nothing.
            switch (item.id) {
                case R.id.tool_button_selectall_id:
                    // Show full filter dialog with multiple categories
                    SelectionDialogs.showFullFilterDialog(context, apkAdapter);
                    break;
                case R.id.tool_button_backup_id:
                    // Backup runs only with storage access; afterwards the title bar is told to
                    // recompute storage size.
                    if (PermissionHelper.checkStoragePermission(context)) {
                        AppRemover.checkAndBackup(context, apkAdapter, null);
                        BroadcastHelper.sendTitleBarBroadcast(context, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                    } else {
                        ToastUtils.show(context, R.string.please_authorize_storage_access);
                    }
                    break;
                case R.id.tool_button_delete_id:
                    // The tip view is refreshed only when deleteSelected returns true, but the
                    // storage-size broadcast is sent either way.
                    if (DeleteHelper.deleteSelected(context, appInfos)) {
                        refreshEmptyView();
                    }
                    BroadcastHelper.sendTitleBarBroadcast(context, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                    break;
                case R.id.tool_button_install_id:
                    // Both the storage-size and the app-count broadcasts follow an install
                    // request.
                    InstallLauncher.installSelected(context, appInfos);
                    BroadcastHelper.sendTitleBarBroadcast(context, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE", null);
                    BroadcastHelper.sendTitleBarBroadcast(context, "com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_APP_COUNT", null);
                    break;
                case R.id.tool_button_share_id:
                    ShareHelper.showShareDialog(context, apkAdapter);
                    break;
                case R.id.tool_button_sort_id:
                    // Passes the app-wide sortType, the same value loadApkList gives each new
                    // scan.
                    SortHelper.showSortDialog(context, apkAdapter, AppShareApplication.sortType);
                    break;
            }
        }

        @Override
        public void toggleDrawer(View anchor, ToolItem item) {
            // A toggle is ignored when no drawer was passed to the constructor.
            if (drawer != null) {
                drawer.animateToggle();
            }
        }
    }

    /**
     * A count of zero closes an open drawer. The count is written only into items with showBadge
     * set, then the grid is redrawn.
     */
    private void updateToolBadges(int selectedCount) {
        if (selectedCount == 0 && drawer.isOpened()) {
            drawer.animateClose();
        }
        // Runs on every selection change, so with three entries checked the select-all button
        // shows 3.
        ArrayList list = toolAdapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            if (((ToolItem) list.get(i)).showBadge) {
                ((ToolItem) list.get(i)).badgeCount = selectedCount;
            }
        }
        toolAdapter.notifyDataSetChanged();
    }

    /**
     * Attached to each new adapter in loadApkList, which reports whether the drawer should open
     * and the new checked count.
     */
    public SelectionListener drawerListener = new SelectionListener() {
        @Override
        public void onSelectionChanged(boolean open, int selectedCount) {
            // Only opens the drawer; closing on a zero count is left to updateToolBadges.
            if (drawer != null && open && !drawer.isOpened()) {
                drawer.animateOpen();
            }
            updateToolBadges(selectedCount);
        }
        @Override
        public void onSelectedCountChanged(int selectedCount) {
            // A count-only change updates the badges without trying to open the drawer.
            updateToolBadges(selectedCount);
        }
    };

    /**
     * Handles the "refushListview" broadcast by dropping the entry whose appPath equals the
     * singleApkDeletePath extra; any failure is swallowed so a malformed broadcast cannot crash
     * the activity.
     */
    public BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String deletePath = intent.getStringExtra("singleApkDeletePath");
                // Paths under the backup directory are ignored, so deleting a backup copy leaves
                // the scanned list unchanged.
                if (deletePath != null && !deletePath.startsWith(AppShareApplication.backupDir)) {
                    apkAdapter.notifyDataSetChanged();
                    // Stops at the first match, so if two entries share a path only the first is
                    // removed.
                    for (int i = 0; i < appInfos.size(); i++) {
                        AppInfo info = (AppInfo) appInfos.get(i);
                        if (info.appPath.equals(deletePath)) {
                            appInfos.remove(i);
                            break;
                        }
                    }
                    apkAdapter.notifyDataSetChanged();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * On each branch the content is built at once when access is already held. Otherwise a request
     * starts, and the content is built later by the launcher callback below Android 11, or by
     * onResume or onActivityResult on Android 11 and above.
     */
    private void checkStoragePermission() {
        // Below Android 11 the runtime permission goes through permissionLauncher, whose callback
        // in onCreate builds the content when access is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (!PermissionHelper.checkStoragePermission(this)) {
                StoragePermissions.requestPermission(this, permissionLauncher);
            } else {
                setupContent();
                // Load banner ad after content initialized
                this.initAdBanner();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 只有在 Android 11+ 上且没有权限时才触发 MANAGE_EXTERNAL_STORAGE
            if (!PermissionHelper.checkStoragePermission(this)) {
                // 使用 PermissionHelper 来触发系统授权界面
                PermissionHelper.getInstance(this).requestStoragePermissionWithCallback(new StoragePermissions.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Only shows a toast; the list itself is built when onResume sees the
                        // permission with no list yet, or onActivityResult with an empty one.
                        ToastUtils.show(hostContext, "MANAGE_EXTERNAL_STORAGE granted (listener)");
                    }
                });
            } else {
                setupContent();
                // Load banner ad after content initialized
                this.initAdBanner();
            }
        } else {
            setupContent();
            // Load banner ad after content initialized
            this.initAdBanner();
        }
    }

    public AdManager adManager;
    /**
     * Both branches keep adContainer hidden. The branch without the purchase replaces any existing
     * AdManager, destroying the old one first, because setupContent and this method can run more
     * than once. The purchased branch relabels vipText instead.
     */
    public final void initAdBanner() {
        // The same purchase id is checked again in onResume.
        if (!billingHelper.isPurchased("goods_no_ads")) { // is NOT ad-free: create the ad manager, keep container hidden
            if (adManager != null) adManager.onDestroy();
            adManager = new AdManager(this);
            if (adContainer != null) adContainer.setVisibility(android.view.View.GONE);
        } else { // ad-free: hide container
            if (adContainer != null) adContainer.setVisibility(android.view.View.GONE);
            // update top text
            if (vipText != null) {
                vipText.setText(R.string.no_ads_title);
                vipText.setTextSize(10);
            }
        }
    }

    /**
     * initViews must run first, because initToolGrid and loadApkList use the toolGrid, drawer and
     * appListView it looks up.
     */
    public final void setupContent() {
        initViews();
        initToolGrid();
        loadApkList();
        registerRefreshReceiver();
    }

    /**
     * Each call replaces appInfos and apkAdapter and starts a new scan. The result listener
     * updates the tip and removes the footer once the scan finishes.
     */
    private void loadApkList() {
        if (FileUtils.isExternalStorageMounted()) {
            if (emptyText != null) emptyText.setVisibility(View.GONE);
            appInfos = new ArrayList();
            apkAdapter = new AppListAdapter(this, appInfos);
            apkAdapter.setListener(drawerListener);
            footerView = View.inflate(this, R.layout.list_footer, null);
            appListView.addFooterView(footerView);
            appListView.setAdapter(apkAdapter);
            // With sdCardMode set, both the root dir and secondaryDir are scanned; otherwise only
            // the root dir is.
            String[] storageDirs = AppShareApplication.sdCardMode ? new String[]{StorageDirs.rootDir, AppShareApplication.secondaryDir} : new String[]{StorageDirs.rootDir};
            scanTask = new ScanApkTask(this, apkAdapter, storageDirs, AppShareApplication.sortType);
            scanTask.setListener(new OnResultListener() {
                @Override
                public void onResult(Object result) {
                    refreshEmptyView();
                    if (footerView != null && appListView != null) {
                        appListView.removeFooterView(footerView);
                    }
                }
            });
            // Uses the thread pool so this scan does not wait behind other AsyncTasks on the
            // default serial executor.
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else if (emptyText != null) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.sdcard_unavailable));
        }
    }

    // Shows the tip text when the list has no entries
    private void refreshEmptyView() {
        // A null adapter counts as empty, so the tip shows before any scan has produced an
        // adapter.
        if (apkAdapter != null && apkAdapter.getAppInfos().size() != 0) {
            if (tipText != null) tipText.setVisibility(View.GONE);
            apkAdapter.notifyDataSetChanged();
        } else if (tipText != null) {
            tipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button sits inside sortLayout, so it is looked up there; clicking it opens
     * BackupActivity.
     */
    public final void bindBackupButton() {
        View sortLayout = findViewById(R.id.sortLayout);
        View backupButton = sortLayout.findViewById(R.id.backupButton);
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hostContext, BackupActivity.class);
                hostContext.startActivity(intent);
            }
        });

    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout.
     */
    public void initViews() {
        bottomLayout = findViewById(R.id.bottomLayout);
        emptyText = findViewById(R.id.emptyText);
        tipText = findViewById(R.id.topTip);
        appListView = findViewById(R.id.appListView);
        appListView.setOnItemClickListener(this);
        appListView.setOnItemLongClickListener(this);

        adContainer = findViewById(R.id.banner_ad_container);
        vipText = findViewById(R.id.vipAd);
        bindBackupButton();

        toolGrid = findViewById(R.id.toolGrid);
        drawer = findViewById(R.id.drawer);
        // The first child of the handle is the arrow icon, which the close and open listeners
        // below swap.
        ImageView icon = (ImageView) ((RelativeLayout) findViewById(R.id.actionHandle)).getChildAt(0);
        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                icon.setBackgroundResource(R.drawable.list_operate_expand_normal);
                // A closed drawer leaves a 25 dp bottom margin on bottomLayout, and an open one
                // leaves 110 dp.
                setBottomMargin(25);
            }
        });
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                icon.setBackgroundResource(R.drawable.list_operate_collapse_normal);
                setBottomMargin(110);
            }
        });
    }

    /**
     * Replaces the params of bottomLayout with new match-parent ones each time, so the margin
     * argument, given in dp and converted by DisplayUtils.dpToPx, is the only setting that
     * changes.
     */
    private void setBottomMargin(int margin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.bottomMargin = DisplayUtils.dpToPx(hostContext, margin);
        if (bottomLayout != null) {
            bottomLayout.setLayoutParams(params);
        }
    }

    public final void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        // This is the action that deleteReceiver handles.
        filter.addAction("refushListview");
        try {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Registration
            // errors are printed and otherwise ignored.
            ContextCompat.registerReceiver(this, deleteReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initToolGrid() {
        ToolProvider toolMenuCallback = new ToolMenuCallback(this, drawer);
        toolAdapter = new ToolAdapter(hostContext, toolMenuCallback);
        toolGrid.setAdapter(toolAdapter);
        // Six columns match the six tools that buildTools returns, so they fit in one row.
        toolGrid.setNumColumns(6);
        toolGrid.setOnItemClickListener(toolAdapter);
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels with interruption when the activity is leaving, so the scan stops feeding an
        // adapter that is no longer shown.
        if (scanTask != null && !scanTask.isCancelled()) {
            scanTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handle results from system permission screens with the helper
        PermissionHelper.getInstance(this).onActivityResult(requestCode);
        
        // Android 11+ 系统权限设置返回后，检查权限并刷新界面
        if (requestCode == 1028 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // After the system screen for request 1028 returns with access held, the content is
            // built only if the list is null or empty, so a populated list is not rebuilt.
            if (PermissionHelper.checkStoragePermission(this)) {
                // 检查当前列表是否为空，如果为空则刷新
                if (appInfos == null || appInfos.isEmpty()) {
                    setupContent();
                    this.initAdBanner();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isOpened()) {
            drawer.animateClose();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdcard_apk_list_activity);
        hostContext = this;
        database = AppInfoDatabase.getInstance(this);

        // Initialize permission launcher
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            // Granted builds the content now. Denied shows only the unavailable message; emptyText
            // is looked up here because initViews has not run yet.
            if (granted) {
                ToastUtils.show(hostContext, getString(R.string.storage_permission_granted));
                setupContent();
                this.initAdBanner();
            } else {
                ToastUtils.show(hostContext, getString(R.string.storage_permission_denied) + " " + getString(R.string.sdcard_unavailable));
                emptyText = findViewById(R.id.emptyText);
                if (emptyText != null) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getResources().getString(R.string.sdcard_unavailable));
                }
            }
        });

        // Must follow the launcher registration above, because checkStoragePermission may launch
        // it.
        checkStoragePermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver was never registered, as when access was
            // denied; the exception is printed and ignored.
            if (deleteReceiver != null) {
                unregisterReceiver(deleteReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closes the database instance obtained in onCreate.
        if (database != null) {
            database.closeDatabase();
        }
        if (adManager != null) adManager.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // The entry comes from the tag on the row's name view, not from position. If its file
            // is gone, the negative button rescans everything and the positive one removes just
            // this entry.
            AppInfo appInfo = (AppInfo) view.findViewById(R.id.name).getTag();
            if (FileUtils.fileExists(appInfo.appPath)) {
                AppActionMenus.showDeleteActionsMenu(this, apkAdapter, appInfo, database);
            } else {
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.no_original_apk_title)).setMessage(getResources().getString(R.string.no_original_apk_show_message)).setNegativeButton(getResources().getString(R.string.no_original_apk_cannel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadApkList();
                    }
                }).setPositiveButton(getResources().getString(R.string.no_original_apk_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the entry by object equality, then redraws the list.
                        appInfos.remove(appInfo);
                        apkAdapter.notifyDataSetChanged();
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        try {
            ((AppInfo) appInfos.get(position)).checked = !((AppInfo) appInfos.get(position)).checked;
            // The long press flips checked on the entry at that position in appInfos. Returning
            // true consumes the event, so a plain click does not follow it.
            apkAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The image loader's memory cache is cleared only when the app-wide clearCacheOnPause flag
        // is set.
        if (AppShareApplication.clearCacheOnPause) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        if (adManager != null) adManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the request code to the shared PermissionHelper, as onActivityResult does.
        PermissionHelper.getInstance(this).onRequestPermissionsResult(requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Android 11+ 权限检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Checked on each resume because access can be granted or revoked in system settings
            // while the activity is away; a null appInfos means setupContent never ran.
            if (PermissionHelper.checkStoragePermission(this)) {
                // 如果权限已授予，确保界面已初始化
                if (appInfos == null) {
                    setupContent();
                    this.initAdBanner();
                }
            } else {
                // 如果权限未授予，显示提示
                emptyText = findViewById(R.id.emptyText);
                if (emptyText != null) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getResources().getString(R.string.sdcard_unavailable));
                }
            }
        }
        
        // Redraws on each resume so changes made elsewhere show up.
        if (apkAdapter != null) {
            apkAdapter.notifyDataSetChanged();
        }
        // needRefresh and needRescan are each cleared only when a rescan actually starts. If
        // scanTask is null or still running, the flag stays set for the next resume.
        if (AppShareApplication.needRefresh) {
            if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.RUNNING) {
                loadApkList();
                AppShareApplication.needRefresh = false;
            }
        }
        if (AppShareApplication.needRescan) {
            if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.RUNNING) {
                loadApkList();
                AppShareApplication.needRescan = false;
            }
        }
        // Passes the resume on to the ad manager, matching onPause and onDestroy.
        if (adManager != null) adManager.onResume();
        // re-evaluate ad-free state on resume
        if (billingHelper.isPurchased("goods_no_ads")) {
            // A purchase may complete while the activity is away, so the ad-free look is applied
            // again here.
            if (adContainer != null) adContainer.setVisibility(android.view.View.GONE);
            if (vipText != null) {
                vipText.setText(R.string.no_ads_title);
                vipText.setTextSize(10);
            }
        }
    }
}
