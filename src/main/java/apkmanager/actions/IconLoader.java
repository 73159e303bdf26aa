/*
 * Resolves a Drawable for an AppInfo, trying caches before the slower sources. Every cache entry
 * is named from packageName, an underscore and versionName, so each version gets its own entry.
 * loadCachedIcon reads a PNG from the app's files directory through Universal Image Loader. The
 * other methods fall back to BitmapCache, then to the installed package's icon or the APK file's
 * icon, and save what they find into BitmapCache. Two of them end with the bundled default icon.
 */
package apkmanager.actions;

import app.util.BitmapCache;
import app.util.FileUtils;
import app.util.Logger;
import app.util.PackageIcons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 图标加载辅助类
 * 负责处理应用图标的各种加载逻辑
 */
public abstract class IconLoader {

    /**
     * 从ImageLoader缓存加载图标
     */
    public static Drawable loadCachedIcon(Context ctx, AppInfo info, ImageLoader imageLoader, DisplayImageOptions options) {
        String uri = "file://" + ctx.getFilesDir() + File.separator + info.packageName + "_" + info.versionName + ".png";
        try {
            Bitmap bitmap = imageLoader.loadImageSync(uri, options);
            if (bitmap != null) {
                return new BitmapDrawable(ctx.getResources(), bitmap);
            }
        } catch (Exception e) {
            // A missing or unreadable file is logged at debug level and treated as a cache miss by
            // returning null.
            Logger.debug("Failed to load cached icon: " + uri + ". Reason: " + e.getMessage());
        }
        return null;
    }

    /**
     * 从BitmapCache或PackageIcons加载图标
     */
    public static Drawable loadIconOrDefault(Context ctx, AppInfo info) {
        Drawable icon = BitmapCache.loadDrawable(ctx, info.packageName + "_" + info.versionName);
        if (icon != null) {
            return icon;
        }

        icon = PackageIcons.loadInstalledIcon(ctx, info.packageName);
        if (icon != null) {
            BitmapCache.saveDrawable(ctx, info.packageName + "_" + info.versionName, icon);
            // Reloads from the cache after saving, so the returned drawable is the cached copy
            // when that read succeeds.
            Drawable cached = BitmapCache.loadDrawable(ctx, info.packageName + "_" + info.versionName);
            return cached != null ? cached : icon;
        }

        // 默认图标
        return ctx.getResources().getDrawable(R.drawable.default_apk_icon);
    }

    /**
     * 从多个来源加载图标（优先级顺序）
     * 1. ImageLoader缓存
     * 2. BitmapCache
     * 3. PackageIcons
     * 4. Default Icon
     */
    public static Drawable loadIconWithFallback(Context ctx, AppInfo info, ImageLoader imageLoader, DisplayImageOptions options) {
        Drawable icon = loadCachedIcon(ctx, info, imageLoader, options);
        if (icon != null) {
            return icon;
        }

        icon = BitmapCache.loadDrawable(ctx, info.packageName + "_" + info.versionName);
        if (icon != null) {
            return icon;
        }

        icon = PackageIcons.loadInstalledIcon(ctx, info.packageName);
        if (icon != null) {
            BitmapCache.saveDrawable(ctx, info.packageName + "_" + info.versionName, icon);
            // After saving, the icon is read back through the image loader; if that load fails,
            // the icon already found is returned.
            Drawable cached = loadCachedIcon(ctx, info, imageLoader, options);
            return cached != null ? cached : icon;
        }

        // 默认图标
        return ctx.getResources().getDrawable(R.drawable.default_apk_icon);
    }

    /**
     * 尝试从APK文件加载图标
     */
    public static Drawable loadIconFromApk(Context ctx, AppInfo info, PackageManager pm, ImageLoader imageLoader, DisplayImageOptions options) {
        Drawable icon = loadCachedIcon(ctx, info, imageLoader, options);
        if (icon != null) {
            return icon;
        }

        icon = BitmapCache.loadDrawable(ctx, info.packageName + "_" + info.versionName);
        if (icon != null) {
            return icon;
        }

        try {
            // When the APK file is absent, icon is still null here, so this method returns null
            // rather than the default icon.
            if (FileUtils.fileExists(info.appPath)) {
                File file = new File(info.appPath);
                icon = PackageIcons.loadApkIcon(ctx, PackageIcons.getArchiveInfo(pm, info.appPath), file);
                if (icon != null) {
                    BitmapCache.saveDrawable(ctx, info.packageName + "_" + info.versionName, icon);
                    Drawable cached = loadCachedIcon(ctx, info, imageLoader, options);
                    return cached != null ? cached : icon;
                }
                // The APK yielded no icon, so the installed package and then the default icon are
                // tried; this repeats the two cache lookups that already missed.
                return loadIconWithFallback(ctx, info, imageLoader, options);
            }
            return icon;
        } catch (Throwable e) {
            // Any Throwable, errors included, is printed, and the icon found so far is returned.
            // That is null unless the failure came after loadApkIcon succeeded.
            e.printStackTrace();
            return icon;
        }
    }
}
