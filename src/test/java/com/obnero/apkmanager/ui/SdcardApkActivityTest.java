/*
 * Tests the sdcard screen and holds the static helpers that the backup test also uses. setUp waits
 * for startup work on the serial executor, clears the static maps and the database instance, and
 * sets the static root that apk() builds under, so it must run before any helper. A test builds
 * APKs, starts the screen and waits for its ScanApkTask, then drives the tool grid by position and
 * dialogs by index. Rows are compared as strings of first letters.
 */
package com.obnero.apkmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.TestApks;
import com.obnero.apkmanager.struct.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import app.database.AppInfoDatabase;
import app.manager.list.AppListAdapter;
import app.task3.ScanApkTask;
import tool.ToolItem;

@RunWith(RobolectricTestRunner.class)
public class SdcardApkActivityTest {
    /**
     * External storage root set in setUp; every path given to apk() is relative to it.
     */
    public static File root;

    @Before
    public void setUp() throws Exception {
        // The start's LoadSettingsTask fills the static maps from the database: let it end, then start clean.
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so the latch opens only after
        // every task queued before it, such as the startup one, has run.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        // Dropping the instance lets the next getInstance build a new database object.
        AppInfoDatabase.instance = null;
        AppShareApplication.appInfoMap.clear();
        AppShareApplication.backupInfoMap.clear();
        AppShareApplication.versionInfoMap.clear();
        root = Environment.getExternalStorageDirectory();
    }

    public static File apk(String path, String pkg, int code, String label, long time) throws Exception {
        // versionName is the code plus ".0", e.g. code 3 gives 3.0; time becomes lastModified in
        // milliseconds, which feeds the date column and the date sorts.
        File f = TestApks.build(new File(root, path), pkg, code, code + ".0", label);
        f.setLastModified(time);
        return f;
    }

    /** Alpha: largest, middle date; Bravo: smallest, newest; Charlie: middle size, oldest. */
    public static void threeApks() throws Exception {
        apk("Download/a.apk", "com.example.a", 3, "Alpha with a much longer label text", 2_000_000_000_000L);
        // The upper-case extension still counts as an APK.
        apk("b.APK", "com.example.b", 4, "Bravo", 3_000_000_000_000L);
        apk("x/y/z/w/c.apk", "com.example.c", 2, "Charlie longer", 1_000_000_000_000L);
    }

    public static SdcardApkActivity start() throws Exception {
        SdcardApkActivity a = Robolectric.buildActivity(SdcardApkActivity.class).setup().get();
        waitScan(() -> a.scanTask);
        return a;
    }

    public static void waitScan(Supplier<ScanApkTask> task) throws InterruptedException {
        // Reads the supplier each round, since the activity may replace its scan task; it returns
        // after 200 rounds of 25 ms, about five seconds, even if the task has not finished.
        for (int i = 0; i < 200; i++, Thread.sleep(25)) {
            idle();
            if (task.get().getStatus() == AsyncTask.Status.FINISHED) return;
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows' first letters, or only the selected rows'. */
    public static String names(AppListAdapter adapter, boolean selectedOnly) {
        StringBuilder s = new StringBuilder();
        // Follows the adapter's current order, so Alpha listed before Bravo gives "AB".
        for (Object o : adapter.getAppInfos()) if (!selectedOnly || ((AppInfo) o).checked) s.append(((AppInfo) o).appName.charAt(0));
        return s.toString();
    }

    public static void tool(GridView grid, int position) {
        // Position and id are both the grid index.
        grid.performItemClick(null, position, position);
        idle();
    }

    public static void choose(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
        idle();
    }

    public static void button(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    public static void tap(ListView list, int position) {
        // Passes a row view built by the adapter as the clicked view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void scanListsApkFilesWithTheirDetails() throws Exception {
        threeApks();
        // Five folders down is too deep to be listed, while x/y/z/w/c.apk at four folders down is
        // listed.
        apk("1/2/3/4/5/deep.apk", "com.example.deep", 1, "Deep", 1L);
        // APKs under these folder names are skipped by the scan.
        for (String dir : new String[]{"Android", "RECYCLER", "$RECYCLE.BIN", "System Volume Information", ".hidden"}) {
            apk(dir + "/s.apk", "com.example.skip", 1, "Skipped", 1L);
        }
        // A file in the backup folder is written to the database but not listed on this screen.
        apk("ApkShare/backup/k.apk", "com.example.k", 1, "Kept backup", 1L);
        apk("Music/rock.apk", "com.example.r", 1, "Rock'n Roll", 1L);
        apk("Tom's Files/tune.apk", "com.example.t", 1, "Tune", 1L);
        AppInfo installed = new AppInfo();
        installed.versionCode = 1;
        installed.locationType = 1;
        // Alpha's package counts as installed with version code 1 against the file's 3, and its
        // row is expected to show the update and data badges but not the system badge.
        AppShareApplication.appInfoMap.put("com.example.a", installed);
        // A second storage is scanned as well, and its files join the list.
        File second = new File(root.getParentFile(), "sd2");
        TestApks.build(new File(second, "z.apk"), "com.example.z", 1, "1.0", "Zed");
        // sdCardMode and secondaryDir make the scan also cover sd2, whose Zed joins the list.
        AppShareApplication.sdCardMode = true;
        AppShareApplication.secondaryDir = second.getPath();

        SdcardApkActivity a = start();

        // A, B and C from threeApks plus Rock'n Roll, Tune and Zed are listed; Deep, Kept backup
        // and the skipped folders are missing.
        assertEquals("ABCRTZ", names(a.apkAdapter, false));
        // appInfos is in name order, so Rock'n Roll is fourth.
        assertEquals("Rock'n Roll", ((AppInfo) a.appInfos.get(3)).appName);
        assertEquals(View.GONE, a.tipText.getVisibility());
        assertTrue(AppInfoDatabase.getInstance(a).hasAppPath(new File(root, "Download/a.apk").getPath()));
        assertTrue(AppInfoDatabase.getInstance(a).hasAppPath(new File(root, "ApkShare/backup/k.apk").getPath()));
        View r = a.apkAdapter.getView(0, null, a.appListView);
        assertEquals("Alpha with a much longer label text", text(r, R.id.name));
        assertEquals("V3.0", text(r, R.id.version));
        // The path column shows the containing folder, not the file.
        assertEquals(new File(root, "Download").getPath(), text(r, R.id.path));
        assertEquals(Formatter.formatFileSize(a, new File(root, "Download/a.apk").length()), text(r, R.id.size));
        // The date column is lastModified formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(2_000_000_000_000L)), text(r, R.id.date));
        assertEquals(View.VISIBLE, r.findViewById(R.id.ic_badge_update).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.ic_badge_data).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.ic_badge_system).getVisibility());
        // Bravo is not installed, so its row has no update badge.
        assertEquals(View.GONE, a.apkAdapter.getView(1, null, a.appListView).findViewById(R.id.ic_badge_update).getVisibility());
    }

    @Test
    public void emptyStorageShowsTip() throws Exception {
        ActivityController<SdcardApkActivity> c = Robolectric.buildActivity(SdcardApkActivity.class).setup();
        SdcardApkActivity a = c.get();
        waitScan(() -> a.scanTask);
        assertEquals(View.VISIBLE, a.tipText.getVisibility());
        // A resume with the list still empty starts no second scan.
        ScanApkTask scan = a.scanTask;
        c.pause().resume();
        assertSame(scan, a.scanTask);
    }

    @Test
    public void selectFilterHasSevenChoices() throws Exception {
        threeApks();
        SdcardApkActivity a = start();
        AppInfo older = new AppInfo();
        older.versionCode = 1;
        AppInfo newer = new AppInfo();
        newer.versionCode = 5;
        newer.appPath = "/elsewhere/c.apk";
        // Alpha's file has code 3 over the installed 1, and Charlie's has 2 under the installed 5,
        // so both count as installed but only A has a higher version.
        AppShareApplication.appInfoMap.put("com.example.a", older);
        AppShareApplication.appInfoMap.put("com.example.c", newer);
        // The backed-up key is the package, an underscore and the versionCode, so com.example.b_4
        // matches Bravo's code 4.
        AppShareApplication.backupInfoMap.put("com.example.b_4", new AppInfo());
        // The versionInfoMap entry for Charlie is what makes the repeated choice select C.
        AppShareApplication.versionInfoMap.put("com.example.c", newer);
        // all, invert (of all), installed, backed up, repeated, higher version, clear
        String[] expected = {"ABC", "", "AC", "B", "C", "A", ""};
        for (int which = 0; which < 7; which++) {
            tool(a.toolGrid, 0);
            choose(which);
            assertEquals("choice " + which, expected[which], names(a.apkAdapter, true));
            // The select tool's badge counts the checked rows.
            assertEquals(expected[which].length(), ((ToolItem) a.toolAdapter.getItems().get(0)).badgeCount);
        }
    }

    @Test
    public void sortHasSevenOrders() throws Exception {
        threeApks();
        SdcardApkActivity a = start();
        // name A-Z, Z-A, size up, size down, date old-new, new-old, default (newest first)
        String[] expected = {"ABC", "CBA", "BCA", "ACB", "CAB", "BAC", "BAC"};
        // With threeApks' sizes, size up gives BCA; with its times Charlie, Alpha, Bravo, old-new
        // gives CAB, and new-old and the default give BAC.
        for (int which = 0; which < 7; which++) {
            tool(a.toolGrid, 1);
            choose(which);
            assertEquals("order " + which, expected[which], names(a.apkAdapter, false));
        }
    }

    @Test
    public void installShareAndDeleteSelected() throws Exception {
        threeApks();
        SdcardApkActivity a = start();
        // Tool 2 with nothing checked shows only a toast.
        tool(a.toolGrid, 2);
        assertEquals(a.getString(R.string.delete_fail_info), ShadowToast.getTextOfLatestToast());
        ((AppInfo) a.appInfos.get(0)).checked = true;
        tool(a.toolGrid, 2);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), install.getComponent().getClassName());
        // chooseList carries the one checked AppInfo.
        assertEquals(1, ((List<?>) install.getSerializableExtra("chooseList")).size());

        // Tool 5 shares: choice 0 sends the files with ACTION_SEND_MULTIPLE, and choice 1 sends
        // links through a chooser.
        tool(a.toolGrid, 5);
        choose(0);
        Intent files = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, files.getAction());
        assertEquals(1, files.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        tool(a.toolGrid, 5);
        choose(1);
        Intent links = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(links.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.example.a"));

        // Tool 4 deletes the checked Alpha file and its row.
        tool(a.toolGrid, 4);
        assertFalse(new File(root, "Download/a.apk").exists());
        assertEquals("BC", names(a.apkAdapter, false));
    }

    @Test
    public void rowMenuLongPressAndMissingFile() throws Exception {
        threeApks();
        SdcardApkActivity a = start();
        tap(a.appListView, 0);
        // The sdcard row menu has six entries: 0 installs, 1 deletes, 4 shares a link, and 5
        // toasts the package.
        assertEquals(6, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        choose(0);
        assertEquals(InstallActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(a.appListView, 0);
        choose(4);
        Intent link = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.example.a"));
        tap(a.appListView, 0);
        choose(5);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("com.example.a"));
        // Delete: the file and its database row go, the "refushListview" broadcast drops the row.
        tap(a.appListView, 0);
        choose(1);
        assertFalse(new File(root, "Download/a.apk").exists());
        assertFalse(AppInfoDatabase.getInstance(a).hasAppPath(new File(root, "Download/a.apk").getPath()));
        assertEquals("BC", names(a.apkAdapter, false));

        // After the delete the rows are B and C; the first long press on position 1 checks Charlie
        // and the second unchecks it.
        a.appListView.getOnItemLongClickListener().onItemLongClick(a.appListView, null, 1, 1);
        assertEquals("C", names(a.apkAdapter, true));
        a.appListView.getOnItemLongClickListener().onItemLongClick(a.appListView, null, 1, 1);
        assertEquals("", names(a.apkAdapter, true));

        // With the file gone, a tap opens a dialog: positive drops only that row, while negative
        // starts a rescan that ends with an empty list and the tip shown.
        new File(root, "b.APK").delete();
        tap(a.appListView, 0);
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("C", names(a.apkAdapter, false));
        new File(root, "x/y/z/w/c.apk").delete();
        tap(a.appListView, 0);
        button(AlertDialog.BUTTON_NEGATIVE);
        waitScan(() -> a.scanTask);
        assertEquals("", names(a.apkAdapter, false));
        assertEquals(View.VISIBLE, a.tipText.getVisibility());
    }
}
