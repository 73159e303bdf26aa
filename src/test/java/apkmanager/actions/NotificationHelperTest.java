/*
 * Robolectric tests of NotificationHelper that read what it posts through the shadow of the
 * application's NotificationManager. Each test posts notifications, then finds them by id or by
 * count. It checks title, text, channel, flags and the activity the content intent opens, using
 * target to pull that class name out of the saved pending intent.
 */
package apkmanager.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.MainActivity;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.struct.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    /**
     * These fields are built for each test instance, so each test reads its own application's
     * notification manager.
     */
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    ShadowNotificationManager nm = shadowOf(manager);

    /**
     * Reads the class name of the component in the Intent saved behind the notification's content
     * PendingIntent. It throws NullPointerException if that intent has no component.
     */
    static String target(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /** The status notification (as SettingActivity and MainActivity post it) and its cancel. */
    @Test
    public void statusNotification() {
        NotificationHelper.showAppNotification(app);
        Notification n = nm.getNotification(NotificationHelper.NOTIFICATION_ID);
        assertNotNull(n);
        assertEquals(NotificationHelper.CHANNEL_ID, n.getChannelId());
        assertNotNull(manager.getNotificationChannel(NotificationHelper.CHANNEL_ID));
        // The check uses equals, so ongoing must be the only flag set.
        assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags);
        assertEquals(MainActivity.class.getName(), target(n));
        assertEquals(R.layout.notification_normal_remoteview, n.contentView.getLayoutId());
        // Posting again replaces it.
        NotificationHelper.showAppNotification(app);
        assertEquals(1, nm.size());

        // cancelNotification removes the notification by id, after which getNotification returns
        // null.
        NotificationHelper.cancelNotification(app, NotificationHelper.NOTIFICATION_ID);
        assertNull(nm.getNotification(NotificationHelper.NOTIFICATION_ID));
    }

    /** Intent, text and title notifications carry their texts and open their targets. */
    @Test
    public void intentTextTitleNotifications() {
        Intent open = new Intent(app, AppShareApplication.class);
        NotificationHelper.showIntentNotification(app, 1, R.drawable.iicon, "Title1", open);
        NotificationHelper.showTextNotification(app, 2, R.drawable.iicon, "Message2", "Title2");
        NotificationHelper.showTitleNotification(app, 3, R.drawable.iicon, "Title3");
        // Rows are indexed by id minus one and hold title, text and target class. The text
        // notification uses the message as title and the title as text. The title notification
        // repeats its title as text, and the intent notification uses the launch_app string as
        // text.
        String[][] expected = {{"Title1", app.getString(R.string.launch_app), AppShareApplication.class.getName()},
                {"Message2", "Title2", MainActivity.class.getName()}, {"Title3", "Title3", MainActivity.class.getName()}};
        for (int id = 1; id <= 3; id++) {
            Notification n = nm.getNotification(id);
            assertEquals(expected[id - 1][0], shadowOf(n).getContentTitle().toString());
            assertEquals(expected[id - 1][1], shadowOf(n).getContentText().toString());
            assertEquals(expected[id - 1][2], target(n));
            assertEquals(NotificationHelper.CHANNEL_ID, n.getChannelId());
        }
    }

    /** A launchable app gets a launch notification; one without a launcher only a toast. */
    @Test
    public void launchNotification() {
        AppInfo info = new AppInfo();
        info.appName = "Alpha";
        info.packageName = "com.example.alpha";
        NotificationHelper.showLaunchNotification(app, info);
        // With no installed package and no launcher activity, nothing is posted, and a toast
        // naming the app is shown instead.
        assertEquals(0, nm.size());
        assertEquals(app.getString(R.string.can_not_launch_msg, "Alpha"), ShadowToast.getTextOfLatestToast());

        PackageInfo pi = new PackageInfo();
        pi.packageName = info.packageName;
        // Installs the package and registers an activity, so a MAIN/LAUNCHER query for this
        // package resolves to com.example.alpha.Main.
        shadowOf(app.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = info.packageName;
        ri.activityInfo.name = "com.example.alpha.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName), ri);
        NotificationHelper.showLaunchNotification(app, info);
        assertEquals(1, nm.size());
        Notification n = nm.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notify_launch_title, "Alpha"), shadowOf(n).getContentTitle().toString());
        // Auto-cancel is tested through a mask, so other flags may be set as well.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals("com.example.alpha.Main", target(n));
    }
}
