package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.os.Environment;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.struct.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppInfoDatabaseTest {
    AppInfoDatabase db;

    /** Waits until the AsyncTasks queued so far (the start's LoadSettingsTask and RenameApkTask) have run. */
    public static void drainTasks() throws InterruptedException {
        // A task queued on SERIAL_EXECUTOR runs after every task queued before it, so its
        // countdown marks them done; 20 s bounds the wait.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** A fresh database for this test's application (the singleton outlives a test). */
    public static AppInfoDatabase freshDatabase() throws InterruptedException {
        drainTasks();
        AppInfoDatabase.instance = null;
        return AppInfoDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A row as the tasks build it; a relative path is made an existing file under external storage. */
    public static AppInfo row(String pkg, int versionCode, int type, String path) throws Exception {
        AppInfo info = new AppInfo();
        // Drops a four-character prefix: "com.alpha" gives "alpha"; a shorter name throws.
        info.appName = pkg.substring(4);
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionCode + ".0";
        info.locationType = type;
        info.lastModified = 1000;
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Absolute paths, like installed apps under /data or /system, stay as given and no file is
        // made.
        if (!path.startsWith("/")) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        info.appPath = path.startsWith("/") ? path : file.getPath();
        return info;
    }

    @Before
    public void setUp() throws Exception {
        db = freshDatabase();
    }

    @Test
    public void insertReadBackAndDropMissingFiles() throws Exception {
        AppInfo a = row("com.alpha", 3, 4, "Download/a.apk");
        a.size = 123;
        a.launchable = 0;
        a.lastModified = 2000;
        AppInfo b = row("com.beta", 1, 4, "Download/b.apk");
        AppInfo gone = row("com.gone", 1, 4, "Download/gone.apk");
        gone.lastModified = 3000;
        new File(gone.appPath).delete();
        // Inserted out of order so the sort clause, not insertion order, decides the result.
        for (AppInfo info : new AppInfo[] {b, gone, a}) db.insertAppInfo(info);

        // Before the read, the missing file's row still exists.
        assertTrue(db.hasAppPath(gone.appPath));
        assertFalse(db.hasAppPath(a.appPath + "x"));
        // Under the storage root, newest time first, then higher versionCode.
        ArrayList list = db.getAppInfoList("appPath like ?",
                new String[] {Environment.getExternalStorageDirectory() + "%"}, "time desc , versionCode desc");
        assertEquals(2, list.size());
        assertEquals(a.toString(), list.get(0).toString());
        assertEquals(b.toString(), list.get(1).toString());
        // Reading dropped gone from the result and also deleted its row.
        assertFalse(db.hasAppPath(gone.appPath));
        assertEquals(2, db.getAppPaths().size());

        // The IN clause the tasks add for paths not seen before.
        assertNull(AppInfoDatabase.buildPlaceholders(0));
        // n placeholders take exactly n path arguments; no paths gives null, not an empty IN
        // clause.
        assertEquals(1, db.getFilteredAppInfoList(AppInfoDatabase.buildPlaceholders(1), new String[] {b.appPath}, null).size());
        assertEquals(2, db.getFilteredAppInfoList(AppInfoDatabase.buildPlaceholders(2), new String[] {a.appPath, b.appPath}, null).size());
    }

    @Test
    public void countsInstalledRowsAndDeletes() throws Exception {
        db.insertAppInfo(row("com.x", 1, 1, "/data/app/x/base.apk"));
        db.insertAppInfo(row("com.y", 1, 3, "/system/app/y/y.apk"));
        db.insertAppInfo(row("com.x", 1, 4, "Download/x.apk"));
        db.insertAppInfo(row("com.x", 1, 5, "ApkShare/backup/x.apk"));
        // Only rows outside the storage root are installed apps.
        assertEquals(2, db.countApps());

        // deleteByPackage (uninstall) drops the installed row only, not the package's APK file or backup.
        db.deleteByPackage("com.x");
        assertEquals(1, db.countApps());
        db.deleteByPath("/system/app/y/y.apk");
        assertEquals(0, db.countApps());
        // The two storage rows remain.
        assertEquals(2, db.getAppPaths().size());

        // With a second storage, rows under either root are APK files, not installed apps.
        AppShareApplication.sdCardMode = true;
        // Once sdCardMode and secondaryDir are set, /storage/sd counts as storage, so z is no
        // installed app.
        AppShareApplication.secondaryDir = "/storage/sd";
        db.insertAppInfo(row("com.z", 1, 4, "/storage/sd/z.apk"));
        assertEquals(0, db.countApps());
    }
}
