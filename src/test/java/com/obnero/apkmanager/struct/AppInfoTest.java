/*
 * Fills a fresh AppInfoDatabase with installed-app rows and APK-file rows, runs LoadSettingsTask
 * to completion and checks the selection flags it sets on the file rows. flags folds the seven
 * checks into a string of letters or dashes, so one comparison covers each row.
 */
package com.obnero.apkmanager.struct;

import static app.database.AppInfoDatabaseTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Looper;

import com.obnero.apkmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.database.AppInfoDatabase;
import app.database.AppInfoDatabaseTest;
import app.task3.LoadSettingsTask;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    /** Installed, High version, Backuped, Repeated, System, On SD, has Data. */
    static String flags(AppInfo i) {
        // Each position holds its letter when the check is true and a dash otherwise; IHB---D
        // means installed, higher version, backed up and has data.
        return (i.isInstalled() ? "I" : "-") + (i.isHighVersion() ? "H" : "-") + (i.isBackuped() ? "B" : "-")
                + (i.isRepeated() ? "R" : "-") + (i.isSystem() ? "S" : "-") + (i.isOnSd() ? "O" : "-")
                + (i.hasData() ? "D" : "-");
    }

    @Test
    public void selectionTestsFromTheMapsLoadSettingsTaskFills() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppInfoDatabase db = AppInfoDatabaseTest.freshDatabase();
        // Installed copies (all with the same file time, as system images have) and one whose file is gone.
        db.insertAppInfo(row("com.a", 2, 1, "data/a.apk"));
        db.insertAppInfo(row("com.b", 5, 2, "asec/b.apk"));
        db.insertAppInfo(row("com.c", 1, 3, "system/c.apk"));
        db.insertAppInfo(row("com.d", 1, 18, "apex/d.apk"));
        db.insertAppInfo(row("com.g", 1, 1, "/data/app/g.apk"));
        db.insertAppInfo(row("com.a", 3, 5, "ApkShare/backup/a_3.apk"));
        // APK files on storage: two of com.a, one each of the others.
        AppInfo a3 = row("com.a", 3, 4, "Download/a3.apk"), a1 = row("com.a", 1, 4, "Download/a1.apk"),
                b5 = row("com.b", 5, 4, "Download/b.apk"), c1 = row("com.c", 1, 4, "Download/c.apk"),
                d1 = row("com.d", 1, 4, "Download/d.apk"), e1 = row("com.e", 1, 4, "Download/e.apk"),
                g1 = row("com.g", 1, 4, "Download/g.apk");
        for (AppInfo info : new AppInfo[] {a3, a1, b5, c1, d1, e1, g1}) db.insertAppInfo(info);

        // Idles first and resets toasts, so only the task's own toast is seen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        new LoadSettingsTask(app).execute();
        // Background work is drained, then the main looper is idled, so the task's main-thread
        // results and toast arrive.
        AppInfoDatabaseTest.drainTasks();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The licence stand-in refuses, so the task reports it.
        assertEquals(app.getString(R.string.app_name_toast), ShadowToast.getTextOfLatestToast());
        // The key is the package, an underscore and the versionCode.
        assertEquals("com.a_3", a3.getKey());
        // a3 is version 3 while the installed com.a is 2, so it is higher, and the backup row of
        // com.a version 3 matches it.
        assertEquals("IHB---D", flags(a3));
        // a1 is version 1, below the installed 2; of the two com.a files, the repeated flag marks
        // a1 and not a3.
        assertEquals("I--R--D", flags(a1));
        // The asec path row gives b5 the on-SD flag; the system and apex rows give c1 and d1 the
        // system flag.
        assertEquals("I----O-", flags(b5));
        assertEquals("I---S--", flags(c1));
        assertEquals("I---S--", flags(d1));
        // com.e has no installed row, so none of its flags are set; com.g's installed row points
        // to a file that does not exist, so that row is removed, as hasAppPath shows, and g1 gets
        // no flags.
        assertEquals("-------", flags(e1));
        assertEquals("-------", flags(g1));
        assertFalse(db.hasAppPath("/data/app/g.apk"));
    }
}
