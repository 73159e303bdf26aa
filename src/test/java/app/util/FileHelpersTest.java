/*
 * Exercises the file, storage-size, selection-size, icon-cache and installed-app helpers against
 * Robolectric's emulated external storage and package manager. Each test writes real files under
 * ext or installs packages through the shadow PackageManager, calls the helper, then checks bytes,
 * sizes, broadcasts, toasts or bitmaps. The apk and install helpers build the AppInfo rows and
 * installed packages the tests feed in. Native graphics mode gives bitmaps real pixels, which
 * getPixel and sameAs need.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import apkmanager.actions.AppInfoLoader;
import apkmanager.actions.IconLoader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileHelpersTest {
    /**
     * The Robolectric application, passed as the Context to every helper.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root of the emulated external storage; every test file goes below it, and freeSpace
     * registers its block counts for this path.
     */
    final File ext = Environment.getExternalStorageDirectory();

    /**
     * Builds a minimal row with only a file path and the checked flag, the two fields the
     * selection helpers read.
     */
    static AppInfo apk(File file, boolean checked) {
        AppInfo info = new AppInfo();
        info.appPath = file.getPath();
        info.checked = checked;
        return info;
    }

    /** As BackupTask and ShareHelper copy an APK: make the folder, copy over any old file. */
    @Test
    public void copyIntoNewFolderReplacesOldCopy() throws Exception {
        // Five MiB plus seven bytes, so the size is not a round multiple of a copy buffer; the
        // seeded Random gives the same content on every run.
        byte[] data = new byte[5 * 1024 * 1024 + 7];
        new Random(1).nextBytes(data);
        File src = new File(ext, "Download/big.apk");
        src.getParentFile().mkdirs();
        Files.write(src.toPath(), data);
        File dest = new File(ext, "ApkShare/backup/x/big.apk");
        assertTrue(FileUtils.ensureDirectory(dest.getParent()));
        // The old copy (6 MiB) is larger than the source, so the byte comparison below passes only
        // if copyFile truncates rather than writing over the start of the old file.
        Files.write(dest.toPath(), new byte[6 * 1024 * 1024]);
        FileUtils.copyFile(src, dest);
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
        // ensureDirectory returns false when the path already exists as a plain file.
        assertFalse(FileUtils.ensureDirectory(src.getPath()));
        FileUtils.deleteFile(dest.getPath());
        assertFalse(FileUtils.fileExists(dest.getPath()));
        // A missing source fails the copy, and no file is left.
        assertThrows(IOException.class, () -> FileUtils.copyFile(new File(ext, "Download/none.apk"), dest));
        assertFalse(dest.exists());
    }

    /** The title bar's free sizes: block counts are multiplied in long, and nothing when unmounted. */
    @Test
    public void freeSpace() {
        // Registers 2,000,000 total, 1,500,000 free and 1<<20 available blocks of
        // ShadowStatFs.BLOCK_SIZE (4096) bytes.
        ShadowStatFs.registerStats(ext, 2_000_000, 1_500_000, 1 << 20);
        // Available size is 1,048,576 blocks × 4096 bytes = 2^32 bytes = 4 GiB; an int product
        // would wrap to 0, which is why the count must be multiplied in long.
        assertEquals(4L << 30, FileUtils.getExternalAvailableSize());
        assertEquals(4L << 30, FileUtils.getAvailableSize(app, ext.getPath()));
        // The usable space is expected to be exactly four blocks less than the available size.
        assertEquals((4L << 30) - 4 * ShadowStatFs.BLOCK_SIZE, FileUtils.getExternalUsableSpace());
        // An empty path gives 0 rather than an exception.
        assertEquals(0, FileUtils.getAvailableSize(app, ""));
        // Once the state is unmounted, both the external helper and the path-based one return 0
        // whatever stats are registered.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(0, FileUtils.getExternalAvailableSize());
        assertEquals(0, FileUtils.getAvailableSize(app, ext.getPath()));
    }

    @Test
    public void readableWritableAndDeleteTree() throws Exception {
        // Builds t/sub/deep/f, so the tree has nested folders and a file at the bottom.
        File top = new File(ext, "t");
        new File(top, "sub/deep").mkdirs();
        new File(top, "sub/deep/f").createNewFile();
        assertTrue(FileTestUtils.isReadable(top));
        assertTrue(FileTestUtils.isReadable(new File(top, "sub/deep/f")));
        assertFalse(FileTestUtils.isReadable(new File(ext, "none")));
        // A leftover probe file under the name isWritable uses for its own trial file; after each
        // check it must be gone, and a second call must still succeed.
        File probe = new File(top, "canWriteTestDeleteOnExit.temp");
        probe.createNewFile();
        assertTrue(FileTestUtils.isWritable(top));
        assertFalse(probe.exists());
        assertTrue(FileTestUtils.isWritable(top));
        assertFalse(probe.exists());
        // With false, the tree's contents are removed but the top folder itself is kept, as the
        // next two assertions check.
        assertTrue(FileTestUtils.deleteTree(top, false));
        assertTrue(top.exists());
        assertEquals(0, top.list().length);
    }

    /** Install and delete sum the checked files; a missing one is reported and its row dropped. */
    @Test
    public void sizeOfSelection() throws Exception {
        // a is 1000 bytes and checked; b is 500 bytes and unchecked; gone is checked but has no
        // file.
        File a = new File(ext, "Download/a.apk"), b = new File(ext, "Download/b.apk");
        a.getParentFile().mkdirs();
        Files.write(a.toPath(), new byte[1000]);
        Files.write(b.toPath(), new byte[500]);
        AppInfo unchecked = apk(b, false), gone = apk(new File(ext, "Download/gone.apk"), true);
        ArrayList<AppInfo> list = new ArrayList<>(List.of(apk(a, true), unchecked, gone));
        // Only checked rows with a readable file count, so the total is 1000: b is skipped as
        // unchecked and gone adds nothing.
        assertEquals(1000, ApkSizeUtils.totalSize(app, list));
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // The missing file is announced by a broadcast whose singleApkDeletePath extra holds its
        // path, and a toast tells the user.
        assertEquals(gone.appPath, sent.get(sent.size() - 1).getStringExtra("singleApkDeletePath"));
        assertEquals(app.getString(R.string.can_not_read_apk_for_selected), ShadowToast.getTextOfLatestToast());
        // Given a row, the size of that row alone is returned (500 for b) even though it is
        // unchecked; given null, the checked total of 1000 is returned.
        assertEquals(500, ApkSizeUtils.sizeOf(app, list, unchecked));
        assertEquals(1000, ApkSizeUtils.sizeOf(app, list, null));
    }

    /** IconLoader finds the icon BitmapCache stored at 48dp under package_versionName; no icon at all gives the default. */
    @Test
    public void iconsCachedUnderPackageAndVersion() {
        // A 96×96 red shape, so the stored icon must be scaled down to 48dp, and a sampled pixel
        // proves it is the cached image.
        ShapeDrawable shape = new ShapeDrawable();
        shape.setIntrinsicWidth(96);
        shape.setIntrinsicHeight(96);
        shape.getPaint().setColor(Color.RED);
        // Stored under the key package_versionName, here com.icon joined to 2.0.
        BitmapCache.saveDrawable(app, "com.icon_2.0", shape);
        // The APK file does not exist, so the icon can only come from the cache.
        AppInfo info = apk(new File(ext, "Download/gone.apk"), false);
        info.packageName = "com.icon";
        info.versionName = "2.0";
        Bitmap icon = ((BitmapDrawable) IconLoader.loadIconFromApk(app, info, app.getPackageManager(),
                ImageLoader.getInstance(), null)).getBitmap();
        assertEquals(DisplayUtils.dpToPx(app, 48), icon.getWidth());
        assertEquals(Color.RED, icon.getPixel(10, 10));

        // There is no cache entry for com.none and no APK file, so the default icon comes back;
        // sameAs compares pixels, not object identity.
        info.packageName = "com.none";
        Bitmap fallback = ((BitmapDrawable) IconLoader.loadIconOrDefault(app, info)).getBitmap();
        assertTrue(fallback.sameAs(((BitmapDrawable) app.getDrawable(R.drawable.default_apk_icon)).getBitmap()));
    }

    /**
     * Installs a package with versionCode 7 and versionName 7.0, with both source paths set to
     * path, reads it back through AppInfoLoader and flattens the row into one space-separated
     * string, so a single assertEquals checks every field.
     */
    static String install(PackageManager pm, String pkg, String path) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = 7;
        pi.versionName = "7.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = path;
        Shadows.shadowOf(pm).installPackage(pi);
        AppInfo ai = AppInfoLoader.readAppInfo(pm, pkg);
        return ai.packageName + " " + ai.versionCode + " " + ai.versionName + " " + ai.appPath + " " + ai.locationType + " " + ai.launchable;
    }

    /** LoadInstalledApkTask's row for an installed app: location from the path, launchable from the launch intent. */
    @Test
    public void installedAppInfo() {
        PackageManager pm = app.getPackageManager();
        // Registers a launcher activity for com.usr only, so only that package resolves a launch
        // intent.
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.usr";
        main.activityInfo.name = "com.usr.Main";
        Shadows.shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.usr"), main);
        // A /data/app path gives locationType 1 and launchable 1; a /system/app path gives 3 and,
        // with no launcher activity, launchable 0.
        assertEquals("com.usr 7 7.0 /data/app/usr/base.apk 1 1", install(pm, "com.usr", "/data/app/usr/base.apk"));
        assertEquals("com.sys 7 7.0 /system/app/Sys/Sys.apk 3 0", install(pm, "com.sys", "/system/app/Sys/Sys.apk"));
        // For an unknown package readAppInfo still returns a row, with its packageName left null.
        assertNull(AppInfoLoader.readAppInfo(pm, "com.missing").packageName);
    }
}
