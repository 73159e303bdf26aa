package com.obnero.apkmanager.struct;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnero.apkmanager.AppShareApplication;

import java.io.Serializable;

/**
 * One installed app or APK file, stored as a row of the apk_info table.
 */
public class AppInfo implements Serializable {
    public String appName;
    public String packageName;
    public String appPath;
    public String versionName;
    public int versionCode;
    public long size;
    /**
     * 1 /data, 2 /mnt/asec, 3 /system, 4 APK file on storage, 5 backup copy, 7 /product, 8 /vendor,
     * 9 /hw_product, 16 /version, 17 /system_ext, 18 /apex.
     */
    public int locationType;
    /**
     * Defaults to 1; stored in the isCanLaunch column.
     */
    public int launchable = 1;
    public long lastModified;
    /**
     * checked and appType have no column, so they are not stored in the table.
     */
    public boolean checked = false;
    public int appType;

    public AppInfo() {
    }

    /**
     * Column names differ from the fields (appPackage, appVersionName, memory, type, isCanLaunch,
     * time); a cursor lacking one gives index -1 and the read fails.
     */
    public AppInfo(Cursor cursor) {
        appName = cursor.getString(cursor.getColumnIndex("appName"));
        packageName = cursor.getString(cursor.getColumnIndex("appPackage"));
        appPath = cursor.getString(cursor.getColumnIndex("appPath"));
        versionName = cursor.getString(cursor.getColumnIndex("appVersionName"));
        versionCode = cursor.getInt(cursor.getColumnIndex("versionCode"));
        size = cursor.getLong(cursor.getColumnIndex("memory"));
        locationType = cursor.getInt(cursor.getColumnIndex("type"));
        launchable = cursor.getInt(cursor.getColumnIndex("isCanLaunch"));
        lastModified = cursor.getLong(cursor.getColumnIndex("time"));
    }

    /**
     * Column names must stay in step with the Cursor constructor.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists apk_info ( _id integer primary key autoincrement, appName text,"
                + " appPath text, appPackage text, appVersionName text, versionCode integer, memory integer,"
                + " type integer, isCanLaunch integer, time integer )");
    }

    public static void initTable(SQLiteDatabase db) {
        // "if not exists" lets this run on every open without error.
        db.execSQL("create index if not exists apk_info_appPath on apk_info ( appPath )");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("drop table if exists apk_info");
    }

    /**
     * The key of backupInfoMap, e.g. "pkg_12".
     */
    public String getKey() {
        // e.g. package com.example.app at versionCode 12 gives "com.example.app_12"; a null
        // package gives "null_12".
        return packageName + "_" + versionCode;
    }

    private AppInfo installedCopy() {
        // A null packageName counts as not installed instead of looking up the null key.
        return packageName == null ? null : AppShareApplication.appInfoMap.get(packageName);
    }

    public boolean isInstalled() {
        return installedCopy() != null;
    }

    public boolean isHighVersion() {
        AppInfo installed = installedCopy();
        // True only when this entry is newer, e.g. a file at 12 over an installed 10; equal codes
        // give false.
        return installed != null && installed.versionCode < versionCode;
    }

    public boolean isBackuped() {
        return AppShareApplication.backupInfoMap.containsKey(getKey());
    }

    public boolean isRepeated() {
        AppInfo known = packageName == null ? null : AppShareApplication.versionInfoMap.get(packageName);
        // Another entry for the same package at a different path; a known entry with a null path
        // never counts.
        return known != null && known.appPath != null && !known.appPath.equals(appPath);
    }

    public boolean isSystem() {
        AppInfo installed = installedCopy();
        if (installed == null) {
            return false;
        }
        // Uses the installed copy's location, not this entry's, so an APK file of a system app
        // counts as system too.
        switch (installed.locationType) {
            case 3:
            case 7:
            case 8:
            case 9:
            case 16:
            case 17:
            case 18:
                return true;
            default:
                return false;
        }
    }

    public boolean isOnSd() {
        AppInfo installed = installedCopy();
        // Type 2 is /mnt/asec.
        return installed != null && installed.locationType == 2;
    }

    public boolean hasData() {
        AppInfo installed = installedCopy();
        // Type 1 is /data.
        return installed != null && installed.locationType == 1;
    }

    @Override
    public String toString() {
        return "AppInfo [appName=" + appName + ", packageName=" + packageName + ", appPath=" + appPath
                + ", versionName=" + versionName + ", versionCode=" + versionCode + ", size=" + size
                + ", locationType=" + locationType + ", launchable=" + launchable + ", lastModified=" + lastModified
                + ", checked=" + checked + ", appType=" + appType + "]";
    }
}
