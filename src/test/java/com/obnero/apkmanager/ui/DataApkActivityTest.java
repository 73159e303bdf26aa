/*
 * Registers two packages with Robolectric's package manager, each backed by an APK built in a
 * temporary folder under /data, then starts the data screen and waits until both rows are listed.
 * Tests tap a row and a menu entry by index and check the started intent, toasts, clipboard,
 * broadcasts and files. The storage permission is switched through the AppOpsManager mode for
 * all-files access. Only com.example.z gets a launcher activity, so the two rows behave
 * differently when launched.
 */
package com.obnero.apkmanager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.TestApks;
import com.obnero.apkmanager.struct.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import storage.StorageDirs;

/** Data tab, its row menu's actions and the uninstall it starts. */
@RunWith(RobolectricTestRunner.class)
public class DataApkActivityTest {
    // Installed apps live under /data on a device; the tab lists only paths under /data/.
    static final File DATA_ROOT = new File("/data");
    /**
     * True only when setUp created /data itself, so tearDown removes /data only in that case.
     */
    boolean madeRoot;
    File data;
    final Application app = RuntimeEnvironment.getApplication();
    DataApkActivity a;
    File zeta;

    File install(String pkg, String label) throws Exception {
        // The APK goes to <pkg>-1/base.apk with version code 5 and name 2.0; the PackageInfo's
        // source dirs point at that file, and nonLocalizedLabel gives the listed name.
        File apk = TestApks.build(new File(data, pkg + "-1/base.apk"), pkg, 5, "2.0", label);
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = 5;
        pi.versionName = "2.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(pi);
        return apk;
    }

    static void idle() throws InterruptedException {
        // Ten rounds of a 30 ms sleep and a main-looper run, about 300 ms, give background work
        // time to post its results.
        for (int i = 0; i < 10; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
    }

    /** All-files access, which counts as the storage permission from Android 11 on. */
    void storage(boolean granted) {
        // A denial sets MODE_ERRORED rather than leaving the default mode.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Taps a row, then an item of its menu; returns the activity started, if any. */
    Intent choose(int row, int which) throws Exception {
        // Position and id are both the row index.
        a.appListView.performItemClick(null, row, row);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
        idle();
        // Null means no activity was started by the chosen entry.
        return shadowOf(app).getNextStartedActivity();
    }

    static void button(int which) throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    @Before
    public void setUp() throws Exception {
        // mkdir returns false when /data already exists, which leaves madeRoot false.
        madeRoot = DATA_ROOT.mkdir();
        data = Files.createTempDirectory(DATA_ROOT.toPath(), "apks").toFile();
        install("com.example.a", "Ann's Notes");
        zeta = install("com.example.z", "Zeta");
        // Only Zeta gets a MAIN activity with the LAUNCHER category, so launching Ann's Notes ends
        // in a toast while Zeta's main activity starts.
        ComponentName main = new ComponentName("com.example.z", "com.example.z.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The start's settings task has closed the shared database (its licence toast is shown).
        for (int i = 0; i < 30 && ShadowToast.shownToastCount() == 0; i++) idle();
        a = Robolectric.buildActivity(DataApkActivity.class).setup().get();
        // Waits up to 50 rounds, about 15 seconds, until both apps are listed.
        for (int i = 0; i < 50 && a.appAdapter.getCount() < 2; i++) idle();
    }

    @After
    public void tearDown() {
        // Files are removed before their folders, because File.delete removes only empty
        // directories.
        for (String pkg : new String[]{"com.example.a", "com.example.z"}) {
            new File(data, pkg + "-1/base.apk").delete();
            new File(data, pkg + "-1").delete();
        }
        data.delete();
        if (madeRoot) DATA_ROOT.delete();
    }

    @Test
    public void listsInstalledAppsAndRunsRowMenu() throws Exception {
        // Listed from the package manager, sorted by name.
        assertEquals(2, a.appInfos.size());
        assertEquals("Ann's Notes", ((AppInfo) a.appInfos.get(0)).appName);
        assertEquals(zeta.getPath(), ((AppInfo) a.appInfos.get(1)).appPath);

        // Entry 0 on a row without a launcher activity starts nothing; entry 6 on Zeta starts its
        // main activity.
        assertNull(choose(0, 0));
        assertEquals("com.example.a cannot be launched", ShadowToast.getTextOfLatestToast());
        assertEquals(new ComponentName("com.example.z", "com.example.z.Main"), choose(1, 6).getComponent());

        String link = " Zeta :https://play.google.com/store/apps/details?id=com.example.z";
        // Entries 4 and 5 must give the same link text, carrying the label and the package id; 4
        // wraps it in a chooser and 5 puts it on the clipboard.
        Intent shareTo = choose(1, 4).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, shareTo.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(choose(1, 5));
        assertEquals(link, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());

        // Entry 7 starts no activity but broadcasts an INSTALL_SHORTCUT intent named after the
        // label, whose inner intent targets the package.
        assertNull(choose(1, 7));
        Intent shortcut = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
        assertEquals("Zeta", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals("com.example.z", ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getPackage());
        assertEquals("Shortcut created", ShadowToast.getTextOfLatestToast());

        // Entry 8 opens a market URI for the package, and entry 9 opens a package: URI.
        assertEquals(Uri.parse("market://details?id=com.example.z"), choose(1, 8).getData());
        assertEquals(Uri.parse("package:com.example.z"), choose(1, 9).getData());

        // Share: a copy named after label, version and size, handed over through the FileProvider.
        Intent send = choose(1, 3).getParcelableExtra(Intent.EXTRA_INTENT);
        // The copy sits in StorageDirs.appDir as label, -v, versionName, _SIZE and byte length,
        // e.g. Zeta-v2.0_SIZE followed by the byte count, and it must be as long as the original.
        File copy = new File(StorageDirs.appDir + "Zeta-v2.0_SIZE" + zeta.length() + ".apk");
        assertEquals(zeta.length(), copy.length());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obnero.apkmanager.fileProvider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(copy.getName()));

        // Delete file: refused without the storage permission, done with it.
        storage(false);
        choose(1, 2);
        assertEquals("No storage permission: the file cannot be deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(zeta.exists());
        storage(true);
        choose(1, 2);
        assertFalse(zeta.exists());
        // After the delete, a broadcast carries the removed path in its singleApkDeletePath extra.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> zeta.getPath().equals(i.getStringExtra("singleApkDeletePath"))));
    }

    @Test
    public void uninstallAsksFirstAndCanBackUp() throws Exception {
        // Entry 1 asks first, so nothing starts until the positive button; that button starts
        // UnInstallActivity, which fires ACTION_DELETE for the package and finishes.
        assertNull(choose(1, 1));
        button(AlertDialog.BUTTON_POSITIVE);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UnInstallActivity.class.getName(), started.getComponent().getClassName());
        UnInstallActivity u = Robolectric.buildActivity(UnInstallActivity.class, started).setup().get();
        Intent delete = shadowOf(u).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.example.z"), delete.getData());
        assertTrue(u.isFinishing());

        // The third button backs the APK up first, which needs the storage permission.
        storage(false);
        choose(1, 1);
        // Without the permission the neutral button only shows a toast.
        button(AlertDialog.BUTTON_NEUTRAL);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("This cannot be done without the permission", ShadowToast.getTextOfLatestToast());
        storage(true);
        // Registers 1000 free blocks for external storage, so StatFs reports space before the
        // backup.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // The backup is named label_versionName.apk inside backupDir.
        File backup = new File(AppShareApplication.backupDir + "Zeta_2.0.apk");
        choose(1, 1);
        // The negative button cancels, so nothing starts and no backup file appears.
        button(AlertDialog.BUTTON_NEGATIVE);
        assertNull("cancel starts nothing", shadowOf(app).getNextStartedActivity());
        assertFalse(backup.exists());
        choose(1, 1);
        button(AlertDialog.BUTTON_NEUTRAL);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // The copy may still be growing, so the test polls up to 30 idle rounds until it reaches
        // the source length.
        for (int i = 0; i < 30 && backup.length() < zeta.length(); i++) idle();
        assertEquals(zeta.length(), backup.length());
    }
}
