/*
 * Builds an AppInfo snapshot of one installed package from PackageManager. The snapshot holds the
 * label, package name, APK path, version code and name, a launcher flag, a numeric location type
 * chosen by the APK path prefix, and the size and modification time read from the APK file.
 * getAppInfo only takes the PackageManager from a Context and hands the work to readAppInfo.
 */
package apkmanager.actions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.util.Logger;

import com.obnero.apkmanager.struct.AppInfo;

import java.io.File;

public abstract class AppInfoLoader {

    public static AppInfo getAppInfo(Context context, String packageName) {
        return readAppInfo(context.getPackageManager(), packageName);
    }

    /**
     * Fields are set one by one inside the try, so if a lookup throws (for example
     * NameNotFoundException for a package that is not installed), the stack trace is printed and
     * the partly filled AppInfo is returned instead of null.
     */
    public static AppInfo readAppInfo(PackageManager pm, String packageName) {
        AppInfo appInfo = new AppInfo();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appInfo.appName = String.valueOf(applicationInfo.loadLabel(pm));
            appInfo.packageName = applicationInfo.packageName;
            appInfo.appPath = applicationInfo.publicSourceDir;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            appInfo.versionCode = packageInfo.versionCode;
            appInfo.versionName = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName;
            // launchable is written only when the package has no launcher intent; otherwise it
            // keeps the value AppInfo starts with.
            if (pm.getLaunchIntentForPackage(packageName) == null) {
                appInfo.launchable = 0;
            }

            File apkFile = new File(applicationInfo.publicSourceDir);
            File dexFile = null;

            Logger.debug(new StringBuilder().append("XXX AppInfo publicSourceDir = ").append(applicationInfo.publicSourceDir).toString());

            // Only the legacy install locations have a known dalvik-cache dex file to add to the size
            if (applicationInfo.publicSourceDir.startsWith("/data/")) {
                dexFile = new File("/data/dalvik-cache/data@app@" + applicationInfo.packageName + ".apk@classes.dex");
                appInfo.locationType = 1;
            } else if (applicationInfo.publicSourceDir.startsWith("/mnt/asec/")) {
                dexFile = new File("/data/dalvik-cache/mnt@asec@" + apkFile.getName() + "@pkg.apk@classes.dex");
                appInfo.locationType = 2;
            } else if (applicationInfo.publicSourceDir.startsWith("/system/")) {
                dexFile = new File("/data/dalvik-cache/system@app@" + apkFile.getName() + "@classes.dex");
                appInfo.locationType = 3;
            } else if (applicationInfo.publicSourceDir.startsWith("/product/")) {
                // The remaining prefixes only set a location type and leave dexFile null; a path
                // that matches no prefix keeps the default locationType.
                appInfo.locationType = 7;
            } else if (applicationInfo.publicSourceDir.startsWith("/hw_product/")) {
                appInfo.locationType = 9;
            } else if (applicationInfo.publicSourceDir.startsWith("/version/")) {
                appInfo.locationType = 16;
            } else if (applicationInfo.publicSourceDir.startsWith("/vendor/")) {
                appInfo.locationType = 8;
            } else if (applicationInfo.publicSourceDir.startsWith("/system_ext/")) {
                appInfo.locationType = 17;
            } else if (applicationInfo.publicSourceDir.startsWith("/apex/")) {
                appInfo.locationType = 18;
            }

            // File.length returns 0 for a missing or unreadable file, so an absent dex file adds
            // nothing to the size below.
            appInfo.size = apkFile.length();

            if (dexFile != null) {
                appInfo.size += dexFile.length();
            }

            // lastModified is taken from the APK alone, in milliseconds since the epoch, and is 0
            // if the file cannot be read.
            appInfo.lastModified = apkFile.lastModified();
            return appInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }
}
