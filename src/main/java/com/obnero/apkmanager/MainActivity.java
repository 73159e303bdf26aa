/*
 * Hosts the app's main screen: a three-tab host whose tab contents are child activities, a title
 * bar that shows free storage and the installed-app count, and an ad banner controlled by the
 * purchase state. onCreate inflates the layout, binds the action and title bar views, builds the
 * tabs and registers a receiver, so other parts of the app can send broadcasts that refresh the
 * title bar. Storage figures appear only while the storage permission is held; otherwise each
 * label shows a permission placeholder. The selected tab index lives in
 * AppShareApplication.currentTab and is saved to preferences in onPause. Closing the activity
 * always goes through a confirmation dialog.
 */
package com.obnero.apkmanager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.FileUtils;
import app.util.PackageActions;
import app.util.Logger;
import app.util.ToastUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import ads.AdManager;

import com.obnero.apkmanager.ad.AdShowActivityInApp;
import com.obnero.apkmanager.ui.DataApkActivity;
import com.obnero.apkmanager.ui.SdcardApkActivity;
import com.obnero.apkmanager.ui.SearchActivity;
import com.obnero.apkmanager.ui.SettingActivity;
import com.obnero.apkmanager.ui.ThanksActivity;

import java.util.List;

import apkmanager.actions.BillingHelper;
import apkmanager.actions.NotificationHelper;
import apkmanager.actions.PermissionHelper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class MainActivity extends BaseTabActivity implements TabHost.OnTabChangeListener, View.OnClickListener {

    /**
     * Obtained from getTabHost() in initTabs; highlightTab switches it, so it must be set before
     * any tab highlighting.
     */
    public TabHost tabHost;
    public int tabCount;
    /**
     * Drawn on the selected tab's icon; unselected tabs get a transparent color resource, so only
     * the active tab shows an icon.
     */
    public int selectedTabIcon = R.drawable.ic_grid_on_orange_24dp;
    public int unselectedTabIcon = android.R.color.transparent;
    /**
     * The index into this array is the tab index: it must stay aligned with tabTitleIds and with
     * the cases in createTabSpec.
     */
    public final int[] tabLayoutIds = {
            R.id.lay_function_tab, R.id.lay_data_tab, R.id.lay_sdcard_tab};

    public int[] tabTitleIds = {R.string.function, R.string.data, R.string.sdcard};
    public TextView internalStorageView;
    public TextView appStorageView;
    public TextView externalStorageView;
    public TextView appCountView;

    public ImageView settingsButton = null;
    public ImageView searchButton = null;
    public ImageView removeAdsButton = null; // 移除广告按钮
    public LinearLayout adContainer;
    public AdManager adBanner;
    public Context activityContext;
    /**
     * Used only in onPause to persist the current tab under AppShareApplication.currentTabKey.
     */
    public SharedPreferences prefs;

    /**
     * Refreshes title bar parts on request. Registered as not exported, so it only receives
     * broadcasts sent from within this app.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("receive \uFF0C mBroadcastReceiver:" + action);
            // Each action refreshes its own part, so a sender can update the app count without
            // recomputing storage sizes.
            if (action.equals("com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_APP_COUNT")) {
                fillAppCount();
            }

            if (action.equals("com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE")) {
                fillStorageInfo(context);
            }

        }
    };


    /**
     * Only delegates to super; the persistent-state overload is used only when the activity is
     * declared to persist across reboots, and all setup happens in the single-argument onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Any close request, including the exit menu item, opens the confirmation dialog instead of
     * closing; only its positive button calls the real super.finish().
     */
    @Override
    public void finish() {
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and the no-title window feature are applied before setContentView below, since
        // window features cannot be requested after content is set.
        setTheme(R.style.BaseAppTheme);
        activityContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // 1. 首先设置内容视图
        setContentView(R.layout.activity_main);

        // 2. 初始化操作栏
        initActionBar();

        // 3. 初始化标题栏
        initTitleBar(); // Call first time
        // initTitleBar must run before this check, because both branches write into the views it
        // binds; a missing view is skipped, not filled.
        if (PermissionHelper.checkStoragePermission(MainActivity.this)) {
            fillStorageInfo(activityContext);
        } else {
            // 权限未授予，显示默认提示
            if (internalStorageView != null) {
                internalStorageView.setText(R.string.permission_required);
            }
            if (externalStorageView != null) {
                externalStorageView.setText(R.string.permission_required);
            }
            if (appStorageView != null) {
                appStorageView.setText(R.string.permission_required);
            }
        }

        // 5. 初始化标签页
        initTabs(AppShareApplication.currentTab);

        // Step 6: the notification is shown only when the application-wide flag is on.
        if (AppShareApplication.showNotification) {
            // 显示通知
            NotificationHelper.showAppNotification(this);
        }

        // 7. 初始化广播接收器（在所有视图初始化后）
        registerUpdateReceiver();

        // 8. 检查存储权限（如果需要）
        checkStoragePermission();

        // Check Google Play services
        GoogleApiAvailability googlePlayServices = GoogleApiAvailability.getInstance();
        // Only reports the result to the log and a toast; the screen continues to load even when
        // services are unavailable.
        int result = googlePlayServices.isGooglePlayServicesAvailable(this);
        
        if (result != ConnectionResult.SUCCESS) {
            Log.e("MainActivity", "Google Play 服务不可用，错误码: " + result);
            Toast.makeText(this, "Google Play 服务不可用，请检查设备设置", Toast.LENGTH_LONG).show();
        } else {
            Log.d("MainActivity", "Google Play 服务可用");
        }
        
        // Check BillingClient status
        BillingHelper billingHelper = this.billingHelper;
        // billingHelper is inherited; a null helper or an unfinished setup only produces a toast
        // here, and the remove-ads button repeats the same checks before buying.
        if (billingHelper != null) {
            boolean isSetupComplete = billingHelper.isSetupComplete();
            Log.d("MainActivity", "BillingClient 初始化状态: " + isSetupComplete);
            if (!isSetupComplete) {
                Log.w("MainActivity", "BillingClient 仍在初始化中");
                ToastUtils.show(MainActivity.this, "正在初始化支付服务，请稍后重试");
            }
        } else {
            Log.e("MainActivity", "BillingHelper 未初始化");
            ToastUtils.show(MainActivity.this, "支付服务初始化失败");
        }
        
        // 更新广告显示状态
        applyPurchaseState();
    }

    /**
     * 初始化标题栏
     */
    public final void initTitleBar() {
        // Views are looked up under the content root, so this must run after setContentView;
        // called again lazily by fillAppCount and fillStorageInfo when their views are still null.
        View decorView = getWindow().getDecorView();
        View rootView = decorView.findViewById(android.R.id.content);

        if (rootView == null) {
            Logger.debug("initTitleBar: rootView is null.");
            return;
        }

        // 初始化存储空间显示
        internalStorageView = rootView.findViewById(R.id.free_space);
        externalStorageView = rootView.findViewById(R.id.free_space_sdcard);
        appStorageView = rootView.findViewById(R.id.free_space_appdir);

        // 初始化应用数量显示
        View titleBar = findViewById(R.id.title_bar);
        // The app count view is searched only inside the title bar; if that container is missing,
        // appCountView stays null and fillAppCount returns without drawing.
        if (titleBar != null) {
            appCountView = titleBar.findViewById(R.id.tv_app_total);
        } else {
            Logger.debug("initTitleBar: title_bar view not found.");
        }
    }

    /**
     * 初始化操作栏
     */
    public final void initActionBar() {
        // 获取根视图（content区域）
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (rootView == null) {
            Logger.debug("initActionBar: rootView is null.");
            return;
        }
        // 初始化设置按钮
        settingsButton = rootView.findViewById(R.id.main_setting_button);
        if (settingsButton != null) {
            settingsButton.setOnClickListener(this);
        }

        // 初始化搜索按钮
        searchButton = rootView.findViewById(R.id.btn_search);
        if (searchButton != null) {
            searchButton.setOnClickListener(this);
        }

        // 初始化移除广告按钮
        removeAdsButton = rootView.findViewById(R.id.btn_remove_ads);
        // All three buttons route to this activity's onClick, which distinguishes them by view id.
        if (removeAdsButton != null) {
            removeAdsButton.setOnClickListener(this);
        }

        // 根据配置控制移除广告按钮的显示
        if (removeAdsButton != null && !AppShareApplication.showRemoveAdsButton) {
            removeAdsButton.setVisibility(View.GONE);
        }

    }

    /**
     * 注册广播接收器
     */
    public void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_APP_COUNT");
        filter.addAction("com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE");

        // Must be matched by an unregister; both the exit dialog and onDestroy unregister it.
        ContextCompat.registerReceiver(this, updateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * 初始化标签页
     *
     * @param currentTab 当前选中的标签页
     */
    public final void initTabs(int currentTab) {
        // Tab count follows the layout id array, so adding a tab means extending tabLayoutIds,
        // tabTitleIds and createTabSpec together.
        tabCount = tabLayoutIds.length;
        @SuppressWarnings("Convert2Diamond") RelativeLayout[] tabLayouts = new RelativeLayout[tabCount];

        tabHost = getTabHost();
        tabHost.setOnTabChangedListener(this);

        for (int i = 0; i < tabCount; i++) {
            tabLayouts[i] = findViewById(tabLayoutIds[i]);
            // A missing layout also skips addTab for that index, so the host then holds fewer tabs
            // and later tabs sit at lower host indices than their array position.
            if (tabLayouts[i] == null) {
                Logger.debug("initializeTab: Could not find RelativeLayout with ID: " + getResources().getResourceEntryName(tabLayoutIds[i]));
                continue;
            }
            tabLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Maps the clicked layout back to its array index by matching ids; an id that
                    // matches none leaves index 0, so the first tab is chosen.
                    int selectedId = view.getId();
                    int tabIndex = 0;
                    for (int i = 0; i < tabCount; i++) {
                        if (selectedId == tabLayoutIds[i]) {
                            tabIndex = i;
                        }
                    }

                    // Clicking the tab already shown does nothing, avoiding a redundant restyle
                    // and setCurrentTab.
                    if (tabIndex == tabHost.getCurrentTab()) {
                        return;
                    }
                    highlightTab(tabIndex);
                }
            });
            tabHost.addTab(createTabSpec(i));
        }
        // Restores the tab stored in AppShareApplication.currentTab; it must be a valid index of
        // the added tabs.
        highlightTab(currentTab);
    }

    /**
     * The localized title doubles as the tab tag, so tags change with the device language.
     */
    public final TabHost.TabSpec createTabSpec(int index) {
        String title = getResources().getString(tabTitleIds[index]);
        Intent intent = new Intent();
        // Index 0 opens AdShowActivityInApp, 1 DataApkActivity and 2 SdcardApkActivity; any other
        // index leaves the intent without a target class.
        switch (index) {
            case 0:
                intent.setClass(this, AdShowActivityInApp.class);
                break;
            case 1:
                intent.setClass(this, DataApkActivity.class);
                break;
            case 2:
                intent.setClass(this, SdcardApkActivity.class);
                break;
        }

        TabHost.TabSpec tabSpec = tabHost.newTabSpec(title);
        tabSpec.setIndicator(title, getResources().getDrawable(unselectedTabIcon));
        tabSpec.setContent(intent);
        return tabSpec;
    }

    /**
     * Left empty: selection is driven by the layout click listeners through highlightTab, not by
     * the host's callback.
     */
    @Override
    public void onTabChanged(String tabId) {
    }

    /**
     * 高亮选中的标签页，恢复其余标签页的颜色
     *
     * @param tabIndex 要高亮的标签页索引
     */
    public final void highlightTab(int tabIndex) {
        // Restyles every tab layout on each call, so exactly one shows the selected icon and text
        // color. Example: tabIndex 1 gives the data tab the orange icon and title bar text color,
        // and the function and sdcard tabs a transparent icon and tab text color.
        for (int i = 0; i < tabCount; i++) {
            // 获取RelativeLayout
            RelativeLayout relativeLayout = findViewById(tabLayoutIds[i]);

            if (relativeLayout == null) {
                // 可能原因：tabLayoutIds数组中的ID错误，或者布局文件中没有这个ID的RelativeLayout
                continue;
            }

            // Relies on the layout order: child 0 is the icon and child 1 the title; any other
            // arrangement is logged and left unstyled.
            View childIcon = relativeLayout.getChildAt(0);
            View childTitle = relativeLayout.getChildAt(1);

            // 确保子视图是预期的类型
            if (childIcon instanceof ImageView && childTitle instanceof TextView) {
                ImageView imageView = (ImageView) childIcon; // 获取第一个子视图并强转为ImageView
                TextView textView = (TextView) childTitle;   // 获取第二个子视图并强转为TextView

                if (tabIndex == i) {
                    // 选中状态
                    imageView.setImageResource(selectedTabIcon); // 设置ImageView的图片
                    textView.setTextColor(getResources().getColor(R.color.title_bar_text_color)); // 设置TextView的文字颜色
                } else {
                    // 未选中状态
                    imageView.setImageResource(unselectedTabIcon); // 恢复ImageView的图片
                    textView.setTextColor(getResources().getColor(R.color.tab_text_color)); // 恢复TextView的文字颜色
                }
            } else {
                // 如果子视图不是预期的类型，记录日志

                Logger.debug("setTab: Children of RelativeLayout are not ImageView and TextView as expected for ID: " + getResources().getResourceEntryName(tabLayoutIds[i]));
            }
        }
        // Stores the index application-wide before switching so onPause can save it and the next
        // initTabs can restore it.
        AppShareApplication.currentTab = tabIndex;
        tabHost.setCurrentTab(tabIndex); // 设置当前选中的标签页
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    public final void showExitDialog() {
        // Built on every call from a fresh layout; the dialog has three outcomes: cancel keeps the
        // activity, sure closes it, love_it opens the store page and keeps the dialog flow open.
        View view = View.inflate(MainActivity.this, R.layout.dialog_exit, null);
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(MainActivity.this);
        exitDialog.setTitle(getResources().getString(R.string.exit));
        exitDialog.setView(view);
        exitDialog.setNegativeButton(getResources().getString(R.string.dialog_cancel), null);
        exitDialog.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The receiver is unregistered here because super.finish() leads to onDestroy,
                // which unregisters again; the second attempt fails and its catch absorbs the
                // error.
                try {
                    // 先注销广播接收器
                    if (updateReceiver != null) {
                        unregisterReceiver(updateReceiver);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Calls the framework finish directly; calling this.finish() would only show the
                // dialog again.
                MainActivity.super.finish();
            }
        });
        exitDialog.setNeutralButton(R.string.love_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 使用统一的Toast工具类
                ToastUtils.show(MainActivity.this, R.string.hint_support);
                // 使用统一的应用商店跳转工具类
                PackageActions.openStorePage(MainActivity.this, getPackageName());
            }
        });
        exitDialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 处理BaseTabActivity中的基础菜单项
        super.onOptionsItemSelected(item);
        
        // 处理MainActivity特有的菜单项
        int itemId = item.getItemId();
        if (itemId == R.id.action_setting) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.action_thanks) {
            Intent intent = new Intent(this, ThanksActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.action_exit) {
            // Goes through the overridden finish, so the exit menu item also asks for
            // confirmation.
            this.finish();
        } else if (itemId == R.id.action_rating) {
            // 使用统一的Toast工具类
            ToastUtils.show(MainActivity.this, R.string.hint_support);
            // 使用统一的应用商店跳转工具类
            PackageActions.openStorePage(MainActivity.this, this.getPackageName());
        }
        // Reports every item as handled, including ids neither class recognizes.
        return true;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.main_setting_button) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (viewId == R.id.btn_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (viewId == R.id.btn_remove_ads) {
            // The remove-ads flow checks in a fixed order: already purchased, helper present,
            // product purchasable, client set up; the first failing check shows its own toast and
            // stops.
            Logger.debug("billing isPurchased:" + AppShareApplication.isPurchased);
            // isPurchased is refreshed by applyPurchaseState on create and resume, so a purchase
            // made elsewhere is reflected here.
            if(AppShareApplication.isPurchased){
                ToastUtils.show(this, R.string.ad_free);
                if (removeAdsButton != null) {
                    removeAdsButton.setImageResource(R.drawable.ic_block_24dp);
                    removeAdsButton.setVisibility(View.GONE);
                }
                return;
            }
            // 获取BillingHelper实例
            BillingHelper currentBillingHelper = billingHelper;
            if (currentBillingHelper == null) {
                Logger.debug("billingHelper is null");
                ToastUtils.show(this, R.string.unsupported_in_country);
                return;
            }
            
            // 检查商品是否可购买
            boolean canPurchase = currentBillingHelper.canPurchase("goods_no_ads");
            Logger.debug("billing canPurchase:" + canPurchase);
            if (!canPurchase) {
                ToastUtils.show(this, R.string.billing_unavailable);
                return;
            }
            
            // 检查BillingClient是否已初始化
            if (!currentBillingHelper.isSetupComplete()) {
                Logger.debug("billing BillingSetupComplete:false");
                ToastUtils.show(this, R.string.billing_service_unavailable);
                return;
            }
            
            // 所有检查都通过，启动购买流程
            Logger.debug("billing BillingSetupComplete:true");
            currentBillingHelper.launchPurchaseFlow(this, "goods_no_ads");
            return;
            
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 处理应用设置页面返回的权限结果
        PermissionHelper.getInstance(this).onActivityResult(requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 再次检查购买状态
        applyPurchaseState();

        // 重新检查权限并更新应用列表（如果权限已授予）
        fillStorageInfo(activityContext);
        fillAppCount();
    }

    /**
     * 填充应用统计数量
     */
    public final void fillAppCount() {
        if (appCountView == null) {
            Logger.debug("fillAppCount: appCountTv is null. Attempting re-initialization.");
            initTitleBar(); // Attempt to re-initialize views
            if (appCountView == null) {
                Logger.debug("fillAppCount: Re-initialization failed. appCountTv still null.");
                return;
            }
        }
        // The count covers every installed package visible to this app, system packages included;
        // the text is the label followed directly by the number, e.g. the label then 57.
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
        appCountView.setText(getString(R.string.total_app) + packages.size());
    }

    /**
     * 填充存储空间信息（内部存储、应用目录和外部存储）
     *
     * @param context 上下文
     */
    public final void fillStorageInfo(Context context) {
        // All three views are required together: if any one is still missing after rebinding,
        // nothing is updated.
        if (internalStorageView == null || externalStorageView == null || appStorageView == null) {
            Logger.debug("fillStorageInfo: Title bar views are null. Attempting re-initialization.");
            initTitleBar();
            if (internalStorageView == null || externalStorageView == null || appStorageView == null) {
                Logger.debug("fillStorageInfo: Re-initialization failed. Views still null.");
                return;
            }
        }

        // 检查权限
        if (PermissionHelper.checkStoragePermission(context)) {
            // 内部存储显示
            long freeSpace = FileUtils.getAvailableMemory(context);
            internalStorageView.setText(Formatter.formatFileSize(context, freeSpace));

            // 外部存储显示
            if (FileUtils.isExternalStorageMounted()) {
                long sdcardFreeSpace = FileUtils.getExternalAvailableSize();
                externalStorageView.setText(Formatter.formatFileSize(context, sdcardFreeSpace));
                externalStorageView.setVisibility(View.VISIBLE);
            } else {
                externalStorageView.setVisibility(View.GONE);
            }

            // 应用目录存储显示
            if (AppShareApplication.appDirEnabled) {
                // The custom app directory is shown only when enabled, its path is non-empty and
                // its available size is non-zero; a zero size is treated the same as an unusable
                // path and hides the label.
                if (!TextUtils.isEmpty(AppShareApplication.appDirPath) && FileUtils.getAvailableSize(MainActivity.this, AppShareApplication.appDirPath) != 0) {
                    long appdirFreeSpace = FileUtils.getAvailableSize(this, AppShareApplication.appDirPath);
                    appStorageView.setText(Formatter.formatFileSize(context, appdirFreeSpace));
                    appStorageView.setVisibility(View.VISIBLE);
                } else {
                    appStorageView.setVisibility(View.GONE);
                }
            } else {
                appStorageView.setVisibility(View.GONE);
            }
        } else {
            // 权限未授予
            internalStorageView.setText(R.string.permission_required);
            externalStorageView.setText(R.string.permission_required);
            appStorageView.setText(R.string.permission_required);
            Logger.debug("fillStorageInfo: Storage permission not granted.");
        }
    }

    /**
     * 检查并请求存储权限
     */
    public final void checkStoragePermission() {
        // Before Android 11 the legacy write permission is requested at runtime with request code
        // 1001, the same code onRequestPermissionsResult checks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (!PermissionHelper.checkStoragePermission(MainActivity.this)) {
                // 检查是否需要显示权限说明
                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 显示权限说明对话框
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(R.string.permission_rational)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                // 请求权限
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        1001);
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                } else {
                    // 直接请求权限
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1001);
                }
            } else {
                // 权限已授予，填充存储信息
                fillStorageInfo(activityContext);
            }
        } else {
            // Android 11及以上版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android 11 the request goes through PermissionHelper, whose result comes
                // back through onActivityResult or onRequestPermissionsResult.
                if (!PermissionHelper.checkStoragePermission(MainActivity.this)) {
                    // 请求所有文件访问权限
                    PermissionHelper.getInstance(MainActivity.this).requestStoragePermission();
                } else {
                    // 权限已授予，直接填充存储信息
                    fillStorageInfo(activityContext);
                }
            } else {
                // 低于Android 11的版本直接填充存储信息
                fillStorageInfo(activityContext);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 1001, sent by checkStoragePermission, is handled here; every code is still
        // passed on to PermissionHelper below.
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予
                ToastUtils.show(activityContext, getString(R.string.permission_granted));
                fillStorageInfo(activityContext);
            } else {
                // 权限被拒绝
                ToastUtils.show(activityContext, getString(R.string.permission_denied));
                // 引导用户去设置页开启
                if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage(R.string.permission_go_to_settings)
                            .setPositiveButton(R.string.go_to_settings, (dialog, which) -> {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
            }
        }

        // 处理应用设置页面请求的权限结果
        PermissionHelper.getInstance(this).onRequestPermissionsResult(requestCode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 保存当前tab状态
        prefs.edit().putInt(AppShareApplication.currentTabKey, AppShareApplication.currentTab).apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is paused when the activity is destroyed; hideBannerAd only hides its
        // container and leaves this reference in place.
        if (adBanner != null) {
            adBanner.onPause();
        }
        // 注销广播接收器，忽略注销时的异常
        if (updateReceiver != null) {
            try {
                unregisterReceiver(updateReceiver);
            } catch (Exception e) {
                Logger.debug("MainActivity: Error unregistering receiver: " + e.getMessage());
            }
        }
    }

    /**
     * 根据购买状态控制广告显示
     */
    public final void applyPurchaseState() {
        // billingHelper must be set before this runs, since it is called from onCreate and every
        // onResume without a null check.
        boolean isPurchased = billingHelper.isPurchased("goods_no_ads");
        AppShareApplication.isPurchased = isPurchased;
        if (!isPurchased) {
            // 显示广告
            showBannerAd();
        } else {
            // 隐藏广告
            hideBannerAd();
            // 隐藏移除广告按钮，因为已经购买
            if (removeAdsButton != null) {
                removeAdsButton.setImageResource(R.drawable.ic_block_24dp);
                removeAdsButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 显示Banner广告
     */
    public final void showBannerAd() {
        // Each call builds a new AdManager in the same container; because onResume reaches this
        // through applyPurchaseState, it runs on every resume while the product is not purchased.
        adContainer = findViewById(R.id.adsView);
        if (adContainer != null) {
            adBanner = new AdManager(MainActivity.this);
            adBanner.onAdInit(adContainer, 6, null);
            // 明确调用加载广告
            if (adBanner != null) {
                adBanner.loadAd();
            }
        }
    }
    
    /**
     * 隐藏Banner广告
     */
    public final void hideBannerAd() {
        // Only hides the container; any banner already loaded into it is neither removed nor
        // released here.
        adContainer = findViewById(R.id.adsView);
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
    }

}
