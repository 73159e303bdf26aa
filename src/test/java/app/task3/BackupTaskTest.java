/*
 * A Robolectric test of BackupTask, driven through the SdcardApkActivity tool grid and reusing the
 * setup, fixtures and helpers of SdcardApkActivityTest. backup checks rows by first letter, taps
 * tool 3, and polls until the expected toast shows and the AsyncTask pool has no active thread.
 * count reads the stored backup counter. The test walks through low space, a good copy, an
 * existing copy, a failure, delete-after-backup and a cancelled run; these steps share files and
 * the counter, so their order matters.
 */
package app.task3;

import static com.obnero.apkmanager.ui.SdcardApkActivityTest.idle;
import static com.obnero.apkmanager.ui.SdcardApkActivityTest.names;
import static com.obnero.apkmanager.ui.SdcardApkActivityTest.root;
import static com.obnero.apkmanager.ui.SdcardApkActivityTest.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;
import com.obnero.apkmanager.ui.SdcardApkActivity;
import com.obnero.apkmanager.ui.SdcardApkActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

import app.database.AppInfoDatabase;

@RunWith(RobolectricTestRunner.class)
public class BackupTaskTest {

    @Before
    public void setUp() throws Exception {
        // Runs the setup of SdcardApkActivityTest, so this test starts from the same state.
        new SdcardApkActivityTest().setUp();
    }

    /** Selects the row with this first letter, taps the backup tool and waits for its toast and for the task to end. */
    static void backup(SdcardApkActivity a, char name, int toast) throws Exception {
        // Checks every row whose name starts with the letter; a letter that matches no row checks
        // nothing.
        for (Object o : a.appInfos) if (((AppInfo) o).appName.charAt(0) == name) ((AppInfo) o).checked = true;
        // The reset keeps a toast left over from an earlier call from ending the wait too soon.
        ShadowToast.reset();
        tool(a.toolGrid, 3);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits up to 200 rounds of 25 ms until both conditions hold, so the matching toast alone
        // does not end the wait while a pool thread is still active.
        for (int i = 0; i < 200 && !(a.getString(toast).equals(ShadowToast.getTextOfLatestToast()) && pool.getActiveCount() == 0); i++, Thread.sleep(25)) idle();
        idle();
        assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    static int count(SdcardApkActivity a) {
        return PreferenceManager.getDefaultSharedPreferences(a).getInt(AppShareApplication.backupCountKey, 0);
    }

    @Test
    public void backupCopiesSelectedApks() throws Exception {
        SdcardApkActivityTest.threeApks();
        SdcardApkActivity a = SdcardApkActivityTest.start();
        backup(a, 'A', R.string.space_in_device_not_enough);
        // With 90000 free blocks registered for root, the same selection now passes the space
        // check.
        ShadowStatFs.registerStats(root, 100000, 90000, 90000);
        backup(a, 'A', R.string.backup_apps_countadd);

        // The copy is named from the label, an underscore, 3.0, and .apk.
        File copy = new File(AppShareApplication.backupDir, "Alpha with a much longer label text_3.0.apk");
        assertEquals(new File(root, "Download/a.apk").length(), copy.length());
        // Without deleteAfterBackup, the source file stays in place.
        assertTrue(new File(root, "Download/a.apk").exists());
        TextView progress = ShadowDialog.getLatestDialog().findViewById(R.id.apk_name);
        assertEquals("Alpha with a much longer label text", progress.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, count(a));
        assertTrue(AppInfoDatabase.getInstance(a).hasAppPath(copy.getPath()));
        Intent sent = shadowOf(a.getApplication()).getBroadcastIntents().stream()
                .filter(i -> i.hasExtra("backupApp")).findFirst().get();
        assertEquals(copy.getPath(), ((AppInfo) sent.getSerializableExtra("backupApp")).appPath);
        assertEquals("", names(a.apkAdapter, true));

        backup(a, 'A', R.string.backup_file_exist);
        backup(a, 'Z', R.string.flag_backup_failed);
        // Neither the existing-copy case nor the failure raised the counter.
        assertEquals(1, count(a));

        AppShareApplication.deleteAfterBackup = true;
        try {
            backup(a, 'B', R.string.backup_apps_countadd);
        } finally {
            AppShareApplication.deleteAfterBackup = false;
        }
        assertTrue(new File(AppShareApplication.backupDir, "Bravo_4.0.apk").exists());
        // With deleteAfterBackup on, the source file and its database row are gone, and only A and
        // C remain listed.
        assertFalse(new File(root, "b.APK").exists());
        assertFalse(AppInfoDatabase.getInstance(a).hasAppPath(new File(root, "b.APK").getPath()));
        assertEquals("AC", names(a.apkAdapter, false));

        // Cancelling the progress dialog stops the walk over the selection.
        for (Object o : a.appInfos) ((AppInfo) o).checked = true;
        // The task is built directly and its dialog is cancelled before it runs. The assertions
        // below show it then reports backup_cancelled and writes no copy for Charlie.
        BackupTask task = new BackupTask(a, a.apkAdapter, null);
        task.dialog.cancel();
        idle();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (int i = 0; i < 200 && task.getStatus() != AsyncTask.Status.FINISHED; i++, Thread.sleep(25)) idle();
        assertEquals(a.getString(R.string.backup_cancelled), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppShareApplication.backupDir, "Charlie longer_2.0.apk").exists());
    }
}
