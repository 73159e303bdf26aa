package com.obnero.apkmanager;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obnero.apkmanager.ad.AppAdConfig;
import com.obnero.apkmanager.struct.AppInfo;

import java.io.File;
import java.util.HashMap;

import ads.AdManager;
import app.task3.LoadSettingsTask;
import app.task3.RenameApkTask;
import app.util.FileTestUtils;
import app.util.FileUtils;
import storage.StorageDirs;

/**
 * The program's start: reads the saved settings into the statics below, sets the folders and
 * starts the loading tasks.
 */
public class AppShareApplication extends Application {

    // Folders; backupDir, apkDir and packageDir end with a separator.
    public static String backupDir;
    /**
     * The second card's root when sdCardMode is on, otherwise the same as StorageDirs.rootDir.
     */
    public static String secondaryDir;
    /**
     * Downloads folder plus a separator.
     */
    public static String apkDir;
    public static String packageDir;
    public static String appDirPath;

    // User choices, saved by SettingActivity under the keys below.
    public static boolean showAppIcons;
    public static boolean showNotification;
    public static boolean showUpdatedOnly;
    public static boolean deleteAfterBackup;
    public static boolean RENAME_APK_EXTENSION;
    public static boolean clearCacheOnPause;
    public static boolean appDirEnabled;
    public static boolean rootEnabled;

    /**
     * SettingActivity saves under these keys and onCreate reads them back; renaming one leaves
     * earlier saved values unread.
     */
    public static final String showAppIconsKey = "showAppIcons";
    public static final String showNotificationKey = "showNotification";
    public static final String showUpdatedOnlyKey = "showUpdatedOnly";
    public static final String deleteAfterBackupKey = "deleteAfterBackup";
    public static final String renameApkExtensionKey = "renameApkExtension";
    public static final String clearCacheOnPauseKey = "clearCacheOnPause";
    public static final String appDirEnabledKey = "appDirEnabled";
    public static final String rootEnabledKey = "rootEnabled";

    public static boolean showRemoveAdsButton = true;
    public static boolean sdCardMode = false;
    public static boolean rootAvailable = false;
    public static boolean needRefresh = false;
    public static boolean needRescan = false;
    public static boolean isPurchased = false;

    // The licence check always runs; licenseValid holds its answer.
    public static final boolean licenseRequired = true;
    public static boolean licenseValid = false;

    public static int currentTab;
    public static final String currentTabKey = "currentTab";

    /**
     * The application-wide sort key: SortHelper maps it to a SORT_MODE and saves the chosen dialog
     * row under it.
     */
    public static String sortType;
    public static final String SORT_KEY_NAME = "sort_name";
    public static final String SORT_KEY_SIZE = "sort_size";
    public static final String SORT_KEY_INSTALL_TIME = "sort_install_time";
    public static final String SORT_KEY_ORDER_ASC = "sort_order_asc";
    public static final String SORT_KEY_ORDER_DESC = "sort_order_desc";
    // Rows of SortHelper.showSortDialog: 0 name, 2 size (ascending), 3 size descending, 4 install time.
    public static final int SORT_MODE_NAME = 0;
    public static final int SORT_MODE_SIZE = 2;
    /**
     * Equals SORT_MODE_SIZE, since size ascending is one dialog row; change both together.
     */
    public static final int SORT_MODE_ORDER_ASC = 2;
    public static final int SORT_MODE_ORDER_DESC = 3;
    public static final int SORT_MODE_INSTALL_TIME = 4;

    public static int backupCount = 0;
    public static final String backupCountKey = "backupCount";
    public static int deleteCount = 0;
    public static final String deleteCountKey = "deleteCount";
    /**
     * Saved under "installedCount" by StoragePermissions.saveInstalledCount and read back in
     * onCreate.
     */
    public static int installedCount = 0;
    /**
     * Not read from preferences; these start at 0 in each process.
     */
    public static int upgradeCount = 0;
    public static int uninstallCount = 0;

    // Installed apps by package, backups by AppInfo.getKey(), APK files by package.
    public static HashMap<String, AppInfo> appInfoMap = new HashMap<String, AppInfo>();
    public static HashMap<String, AppInfo> backupInfoMap = new HashMap<String, AppInfo>();
    public static HashMap<String, AppInfo> versionInfoMap = new HashMap<String, AppInfo>();
    public static HashMap<String, AppInfo> apkDirFiles = new HashMap<String, AppInfo>();

    @Override
    public void onCreate() {
        super.onCreate();

        // Folders are set before the preferences are read, because the backup_path default is
        // built from StorageDirs.appDir.
        StorageDirs.rootDir = Environment.getExternalStorageDirectory().getPath();
        // e.g. a root of /storage/emulated/0 gives /storage/emulated/0/ApkShare/.
        StorageDirs.appDir = StorageDirs.rootDir + "/ApkShare/";
        StorageDirs.pendingDir = StorageDirs.rootDir + "/bluetooth/";

        String secondPath = FileUtils.getExternalStoragePath(this);
        // Needs both a second path and a readable one; otherwise secondaryDir falls back to the
        // primary root.
        sdCardMode = secondPath != null && FileTestUtils.isReadable(new File(secondPath));
        secondaryDir = sdCardMode ? secondPath : StorageDirs.rootDir;
        apkDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator;
        packageDir = StorageDirs.pendingDir;
        appDirPath = StorageDirs.appDir;
        // Only looks for an su binary in the two usual folders; root is not asked for.
        rootAvailable = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        // Sorting starts by name on every launch; sortType is not read from preferences.
        sortType = SORT_KEY_NAME;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The default is e.g. <root>/ApkShare/backup/ when no backup_path was saved.
        backupDir = prefs.getString("backup_path", StorageDirs.appDir + "backup" + File.separator);
        showAppIcons = prefs.getBoolean(showAppIconsKey, true);
        showNotification = prefs.getBoolean(showNotificationKey, false);
        showUpdatedOnly = prefs.getBoolean(showUpdatedOnlyKey, false);
        deleteAfterBackup = prefs.getBoolean(deleteAfterBackupKey, false);
        RENAME_APK_EXTENSION = prefs.getBoolean(renameApkExtensionKey, false);
        clearCacheOnPause = prefs.getBoolean(clearCacheOnPauseKey, false);
        // Defaults when nothing is saved: showAppIcons and appDirEnabled true, the other switches
        // false.
        appDirEnabled = prefs.getBoolean(appDirEnabledKey, true);
        rootEnabled = prefs.getBoolean(rootEnabledKey, false);
        // Tab index 2 when no tab was saved.
        currentTab = prefs.getInt(currentTabKey, 2);
        backupCount = prefs.getInt(backupCountKey, 0);
        deleteCount = prefs.getInt(deleteCountKey, 0);
        installedCount = prefs.getInt("installedCount", 0);

        // ImageLoader must be initialised before any screen loads images through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Set here so the config is in place before any screen uses AdManager.
        AdManager.setConfig(new AppAdConfig());

        // Started last, after every static above has its value.
        new LoadSettingsTask(this).execute();
        new RenameApkTask().execute();
    }
}
