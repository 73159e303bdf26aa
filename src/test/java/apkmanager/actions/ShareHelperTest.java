/*
 * Robolectric tests of the ShareHelper share dialog and recommendation senders, and of the
 * DialogHelper confirm button, run against a ThanksActivity built fresh for each test. next waits
 * for the next activity the application starts by sleeping 20 ms and idling the main looper, up to
 * 100 times. apk writes real APK files under AppShareApplication.apkDir, so shared entries point
 * at existing files.
 */
package apkmanager.actions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.TestApks;
import com.obnero.apkmanager.struct.AppInfo;
import com.obnero.apkmanager.ui.ThanksActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import app.manager.list.AppListAdapter;
import storage.StorageDirs;

/** Sharing APK files, links, Bluetooth, email and SMS; DialogHelper. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    final Application app = RuntimeEnvironment.getApplication();
    ThanksActivity a;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(ThanksActivity.class).setup().get();
    }

    Intent next() throws InterruptedException {
        Intent started = null;
        // Gives up after about two seconds and returns null, which makes the caller fail with
        // NullPointerException when it reads the intent.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    AppInfo apk(String label, boolean checked) throws Exception {
        AppInfo ai = new AppInfo();
        // TestApks.build writes a real APK file for the label's package, and its path becomes the
        // entry's appPath.
        ai.appPath = TestApks.build(new File(AppShareApplication.apkDir, label + ".apk"), "com.example." + label, 1, "1.0", label).getPath();
        ai.appName = label;
        ai.packageName = "com.example." + label;
        ai.checked = checked;
        return ai;
    }

    @Test
    public void shareDialogSendsCheckedApksOrTheirLinks() throws Exception {
        ArrayList<AppInfo> list = new ArrayList<>();
        list.add(apk("one", true));
        list.add(apk("two", false));
        list.add(apk("three", true));
        // Only one and three are checked, so both share options act on those two entries alone.
        AppListAdapter adapter = new AppListAdapter(a, list);

        ShareHelper.showShareDialog(a, adapter);
        // The first dialog item sends the files themselves. The URIs follow list order, so one
        // comes before three, and read permission is granted on them.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent files = next();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, files.getAction());
        ArrayList<Uri> uris = files.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("one.apk", uris.get(0).getLastPathSegment());
        assertEquals("com.obnero.apkmanager.fileProvider", uris.get(1).getAuthority());
        assertTrue((files.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        ShareHelper.showShareDialog(a, adapter);
        // The second item wraps a text intent in a chooser. The text joins one store details link
        // per checked app, each followed by a blank line.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent links = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(" one :https://play.google.com/store/apps/details?id=com.example.one \n\n"
                + " three :https://play.google.com/store/apps/details?id=com.example.three \n\n",
                links.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A fake ACTION_SEND handler whose package and process name are both the given string, and
     * whose activity is named after it with .Send appended.
     */
    static ResolveInfo handler(String process) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = process;
        ri.activityInfo.name = process + ".Send";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.processName = process;
        return ri;
    }

    @Test
    public void recommendsThisAppByBluetoothEmailAndSms() throws Exception {
        File own = TestApks.build(new File(app.getCacheDir(), "own.apk"), app.getPackageName(), 1, "1", "APK Manager");
        // Points this app's own package at the built APK, so the senders have a source file to
        // copy as ApkShare.apk.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.publicSourceDir = own.getPath();
        Intent send = new Intent(Intent.ACTION_SEND).setType("*/*");
        // Three send handlers. The assertions below show Bluetooth picks the one whose process is
        // exactly com.android.bluetooth, not the other bluetooth-named one.
        for (String process : new String[]{"com.example.mail", "com.other.bluetooth", "com.android.bluetooth"}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, handler(process));
        }
        ShareHelper.sendViaBluetooth(a);
        ShadowActivity.IntentForResult bt = null;
        // startActivityForResult is recorded on the activity's shadow, so this polls that queue
        // instead of using next.
        for (int i = 0; i < 100 && bt == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            bt = shadowOf(a).getNextStartedActivityForResult();
        }
        assertEquals(4098, bt.requestCode);
        assertEquals("com.android.bluetooth", bt.intent.getComponent().getPackageName());
        assertEquals("ApkShare.apk", ((Uri) bt.intent.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // The copy in appDir has the same length as the source APK.
        assertEquals(own.length(), new File(StorageDirs.appDir, "ApkShare.apk").length());

        while (shadowOf(app).getNextStartedActivity() != null) {
            // the Bluetooth intent is recorded here too: wait for the email chooser alone
        }
        ShareHelper.sendByEmail(a);
        Intent email = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ApkShare.apk", ((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.obnero.apkmanager"));

        ShareHelper.sendBySms(a);
        Intent sms = next().getParcelableExtra(Intent.EXTRA_INTENT);
        // The SMS intent targets an smsto: URI with no number and carries its text in the sms_body
        // extra.
        assertEquals(Uri.parse("smsto:"), sms.getData());
        assertTrue(sms.getStringExtra("sms_body").startsWith(app.getString(R.string.recommend_app_text)));
    }

    @Test
    public void dialogConfirms() {
        boolean[] confirmed = {false};
        // The last argument runs when the positive button is clicked. The one-element array lets
        // the lambda set a flag the test can read afterwards.
        DialogHelper.showCustomViewDialog(a, R.layout.thanks_activity, R.string.app_name, R.string.close, () -> confirmed[0] = true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }
}
