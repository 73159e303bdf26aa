/*
 * Drives the backup screen under Robolectric with SdcardApkActivityTest's setup and static
 * helpers, so test APKs are built beneath the shared root of emulated external storage, with
 * backups in ApkShare/backup. start builds the activity and waits for its scan task, because the
 * rows arrive from that task. One test runs the sdcard screen beside it: a backup made there must
 * join this list, and a backup deleted here must leave the other list. Rows are compared as
 * strings of first letters.
 */
package com.obnero.apkmanager.ui;

import static com.obnero.apkmanager.ui.SdcardApkActivityTest.apk;
import static com.obnero.apkmanager.ui.SdcardApkActivityTest.button;
import static com.obnero.apkmanager.ui.SdcardApkActivityTest.choose;
import static com.obnero.apkmanager.ui.SdcardApkActivityTest.idle;
import static com.obnero.apkmanager.ui.SdcardApkActivityTest.names;
import static com.obnero.apkmanager.ui.SdcardApkActivityTest.root;
import static com.obnero.apkmanager.ui.SdcardApkActivityTest.tap;
import static com.obnero.apkmanager.ui.SdcardApkActivityTest.tool;
import static com.obnero.apkmanager.ui.SdcardApkActivityTest.waitScan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import apkmanager.actions.BroadcastHelper;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {

    @Before
    public void setUp() throws Exception {
        // The sdcard setUp waits out the startup settings task, clears the static maps and the
        // database instance, and sets the root that apk() builds under.
        new SdcardApkActivityTest().setUp();
    }

    /**
     * Alpha has version code 3 and Bravo has 4; Bravo also gets the later modification time, so it
     * is the newer backup.
     */
    static void twoBackups() throws Exception {
        apk("ApkShare/backup/a.apk", "com.example.a", 3, "Alpha", 2_000_000_000_000L);
        apk("ApkShare/backup/b.apk", "com.example.b", 4, "Bravo", 3_000_000_000_000L);
    }

    static BackupActivity start() throws Exception {
        BackupActivity a = Robolectric.buildActivity(BackupActivity.class).setup().get();
        waitScan(() -> a.scanTask);
        return a;
    }

    static String emptyText(BackupActivity a) {
        return ((TextView) a.listView.getEmptyView()).getText().toString();
    }

    @Test
    public void listsBackupFolderWithNewBackupsOnTopAndDeletedOnesGone() throws Exception {
        twoBackups();
        apk("Download/c.apk", "com.example.c", 2, "Charlie", 1_000_000_000_000L);
        SdcardApkActivity s = Robolectric.buildActivity(SdcardApkActivity.class).setup().get();
        // The intent started by the sort layout's backup button is reused to build the backup
        // screen, so the test follows the path of a real tap.
        s.findViewById(R.id.sortLayout).findViewById(R.id.backupButton).performClick();
        Intent open = shadowOf(s).getNextStartedActivity();
        assertEquals(BackupActivity.class.getName(), open.getComponent().getClassName());
        BackupActivity b = Robolectric.buildActivity(BackupActivity.class, open).setup().get();
        waitScan(() -> b.scanTask);
        waitScan(() -> s.scanTask);
        // Download/c.apk is not in the backup folder, so only A and B appear.
        assertEquals("AB", names(b.appAdapter, false));

        // StatFs on root now reports 100000 blocks, 90000 of them free and available, for the
        // backup run below.
        ShadowStatFs.registerStats(root, 100000, 90000, 90000);
        ((AppInfo) s.appInfos.get(0)).checked = true;
        // Tool 3 of the sdcard grid backs up the checked entry; the loop polls up to 200 times at
        // 25 ms, about five seconds, for a third row in the backup list.
        tool(s.toolGrid, 3);
        for (int i = 0; i < 200 && b.appAdapter.getCount() < 3; i++, Thread.sleep(25)) idle();
        idle();
        // The new Charlie backup sits on top of the scanned Alpha and Bravo.
        assertEquals("CAB", names(b.appAdapter, false));

        tap(b.listView, 1);
        // The backup row menu has five entries, and choice 1 deletes the file.
        assertEquals(5, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        choose(1);
        assertFalse(new File(root, "ApkShare/backup/a.apk").exists());
        assertEquals("CB", names(b.appAdapter, false));
        assertEquals("C", names(s.apkAdapter, false));
    }

    @Test
    public void emptyFolderShowsOneRowPerNewBackupAfterResume() throws Exception {
        ActivityController<BackupActivity> c = Robolectric.buildActivity(BackupActivity.class).setup();
        BackupActivity b = c.get();
        waitScan(() -> b.scanTask);
        // The second waitScan covers a scan the resume may start while the list is empty.
        c.pause().resume();
        waitScan(() -> b.scanTask);
        assertEquals(b.getString(R.string.status_empty), emptyText(b));
        AppInfo backup = new AppInfo();
        backup.appName = "New";
        backup.appPath = AppShareApplication.backupDir + "New.apk";
        // A "backupApp" broadcast whose AppInfo has only a name and a path under backupDir is
        // enough to add the row N.
        BroadcastHelper.sendAppInfoBroadcast(b, "backupApp", backup);
        idle();
        assertEquals("N", names(b.appAdapter, false));
    }

    @Test
    public void backupScreenOpenedWhileTheCardIsScannedListsEachBackupOnce() throws Exception {
        // k.apk lies in the backup folder from the start; each round adds six copies there and six
        // at the card's root, which the backup list must leave out.
        File one = apk("ApkShare/backup/k.apk", "com.example.k", 1, "K", 1L);
        for (int round = 1; round <= 5; round++) {
            for (int i = 0; i < 6; i++) {
                Files.copy(one.toPath(), new File(one.getParent(), round + "-" + i + ".apk").toPath());
                Files.copy(one.toPath(), new File(root, round + "-" + i + ".apk").toPath());
            }
            SdcardApkActivity s = Robolectric.buildActivity(SdcardApkActivity.class).setup().get();
            BackupActivity b = start();
            waitScan(() -> s.scanTask);
            // After round r the folder holds 1 + 6r files, e.g. 19 after round three, and each
            // must be listed once.
            assertEquals(1 + 6 * round, b.appAdapter.getCount());
        }
    }

    @Test
    public void toolsFilterSortInstallShareDelete() throws Exception {
        twoBackups();
        BackupActivity a = start();
        AppInfo older = new AppInfo();
        older.versionCode = 1;
        // Only com.example.a counts as installed, with version code 1 against the backup's 3, so
        // the installed and higher-version choices both pick A.
        AppShareApplication.appInfoMap.clear();
        AppShareApplication.appInfoMap.put("com.example.a", older);
        // all, invert (of all), installed, higher version, clear
        String[] expected = {"AB", "", "A", "A", ""};
        for (int which = 0; which < 5; which++) {
            tool(a.toolGrid, 0);
            choose(which);
            assertEquals("choice " + which, expected[which], names(a.appAdapter, true));
        }
        tool(a.toolGrid, 1);
        choose(1);
        assertEquals("BA", names(a.appAdapter, false));

        ((AppInfo) a.appList.get(0)).checked = true;
        // Bravo, checked as the first entry after the sort, is handed to InstallActivity by tool 2
        // and shared as a link by tool 4, choice 1, through a chooser.
        tool(a.toolGrid, 2);
        assertEquals(InstallActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tool(a.toolGrid, 4);
        choose(1);
        Intent links = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(links.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.example.b"));

        ((AppInfo) a.appList.get(1)).checked = true;
        // With both rows checked, tool 3 deletes both files and the list falls back to its empty
        // view.
        tool(a.toolGrid, 3);
        assertFalse(new File(root, "ApkShare/backup/a.apk").exists());
        assertFalse(new File(root, "ApkShare/backup/b.apk").exists());
        assertEquals("", names(a.appAdapter, false));
        assertEquals(a.getString(R.string.status_empty), emptyText(a));
    }

    @Test
    public void rowMenuLongPressMissingFileAndTitleButtons() throws Exception {
        twoBackups();
        BackupActivity a = start();
        // Row menu entries: 0 installs, 2 shares the file, 3 shares a link, and 4 toasts the
        // package name.
        tap(a.listView, 0);
        choose(0);
        assertEquals(InstallActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(a.listView, 0);
        choose(2);
        Intent chooser = null;
        // The file share's chooser may come only after later looper runs, so the test polls for
        // it.
        for (int i = 0; i < 200 && chooser == null; i++, Thread.sleep(25)) {
            idle();
            chooser = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The copy goes to ApkShare as label, -v, versionName, _SIZE and byte length, e.g.
        // Alpha-v3.0_SIZE12345.apk for a 12345-byte file.
        assertTrue(new File(root, "ApkShare/Alpha-v3.0_SIZE" + new File(root, "ApkShare/backup/a.apk").length() + ".apk").exists());
        tap(a.listView, 0);
        choose(3);
        Intent link = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.example.a"));
        tap(a.listView, 0);
        choose(4);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("com.example.a"));

        // A long press on position 1 checks Bravo without opening a menu.
        a.listView.getOnItemLongClickListener().onItemLongClick(a.listView, null, 1, 1);
        assertEquals("B", names(a.appAdapter, true));

        // With a file gone, a tap opens a dialog: the positive button drops only that row, while
        // the negative one starts a rescan, which the test awaits before expecting an empty list.
        new File(root, "ApkShare/backup/a.apk").delete();
        tap(a.listView, 0);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("B", names(a.appAdapter, false));
        new File(root, "ApkShare/backup/b.apk").delete();
        tap(a.listView, 0);
        button(AlertDialog.BUTTON_NEGATIVE);
        waitScan(() -> a.scanTask);
        assertEquals("", names(a.appAdapter, false));

        // The title bar's settings and search buttons open their screens, and back finishes this
        // one.
        a.settingsButton.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.searchButton.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.backButton.performClick();
        assertTrue(a.isFinishing());
    }
}
