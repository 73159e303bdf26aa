package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Reads labels and icons of APK files on storage and of installed packages.
 */
public abstract class PackageIcons {

    /**
     * Parses an APK file; returns null when it cannot be parsed. The source dirs point at the
     * file, so its label and icon can be loaded from it.
     */
    public static PackageInfo getArchiveInfo(PackageManager pm, String archiveFilePath) {
        // Flags 0: only the basic package fields are read.
        PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, 0);
        if (info != null && info.applicationInfo != null) {
            // getPackageArchiveInfo leaves these unset, so loadLabel and loadIcon would not read
            // resources from the file without them.
            info.applicationInfo.sourceDir = archiveFilePath;
            info.applicationInfo.publicSourceDir = archiveFilePath;
        }
        return info;
    }

    /**
     * info and its applicationInfo must be non-null here; unlike loadApkIcon there is no check.
     */
    public static String getAppLabel(Context context, PackageInfo info, File file) {
        // Points resource loading at the file, as getArchiveInfo does.
        info.applicationInfo.sourceDir = file.getPath();
        info.applicationInfo.publicSourceDir = file.getPath();
        return String.valueOf(info.applicationInfo.loadLabel(context.getPackageManager()));
    }

    /**
     * Returns null when the file could not be parsed.
     */
    public static Drawable loadApkIcon(Context context, PackageInfo info, File file) {
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        info.applicationInfo.sourceDir = file.getPath();
        info.applicationInfo.publicSourceDir = file.getPath();
        return info.applicationInfo.loadIcon(context.getPackageManager());
    }

    /**
     * Returns null when the package is not installed.
     */
    public static Drawable loadInstalledIcon(Context context, String packageName) {
        try {
            // getApplicationIcon throws NameNotFoundException for an unknown package; that becomes
            // null.
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
