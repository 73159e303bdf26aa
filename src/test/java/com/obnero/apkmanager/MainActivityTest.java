/*
 * Drives MainActivity through Robolectric: the program's start with saved settings, the title bar
 * sizes, the tabs, buttons, menu, exit dialog and broadcasts, the all-files access dialog, the
 * remove-ads purchase and the Play services check. Tests read shadows of the system services to
 * see started intents, toasts, dialogs and notifications. fresh clears the billing and permission
 * singletons before each test, so every MainActivity builds new ones. idle runs queued main-thread
 * work; await also waits for background tasks.
 */
package com.obnero.apkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnero.apkmanager.ad.AdShowActivityInApp;
import com.obnero.apkmanager.ui.DataApkActivity;
import com.obnero.apkmanager.ui.SdcardApkActivity;
import com.obnero.apkmanager.ui.SearchActivity;
import com.obnero.apkmanager.ui.SettingActivity;
import com.obnero.apkmanager.ui.ThanksActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apkmanager.actions.BillingHelper;
import apkmanager.actions.NotificationHelper;
import apkmanager.actions.PermissionHelper;
import apkmanager.actions.PlayServicesCheck;
import storage.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The Robolectric application, used for resources, preferences and system services.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        // The app's singletons outlive one test's activities.
        BillingHelper.instance = null;
        PermissionHelper.instance = null;
    }

    /**
     * Runs every task queued on the main looper, such as broadcast receivers and dialog clicks,
     * before the test checks the result.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start's AsyncTasks run on real threads: idle until their result shows. */
    static void await(String what, java.util.function.BooleanSupplier done) throws Exception {
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds, idling the main looper each
        // round so posted results are delivered.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) { Thread.sleep(50); idle(); }
        // The message names what was awaited, so a timeout says which result never came.
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * The text the title bar shows: the label followed by the number of installed packages, so it
     * follows any package a test installs.
     */
    String appCount() {
        return app.getString(R.string.total_app) + app.getPackageManager().getInstalledPackages(0).size();
    }

    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static String started(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next
        // activity started since the last call.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Explicit intents give the target class name; the store link has no component, so its
        // data URI is returned instead.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    void denyAllFilesAccess(int mode) {
        // Sets the all-files access app op for this app's uid and package; MODE_ALLOWED grants
        // access and MODE_ERRORED refuses it.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /** The start with saved settings, a pending file, the title bar, the tabs and the notification. */
    @Test
    public void start() throws Exception {
        // A file in the pending folder that the start must turn into abc.apk.
        File pending = new File(StorageDirs.pendingDir, "abc_x_PleaseRenameMeExtensionToApk");
        pending.getParentFile().mkdirs();
        assertTrue(pending.createNewFile());
        // commit writes synchronously, so the settings are in place before onCreate reads them:
        // tab 1 selected and the status notification on.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(AppShareApplication.currentTabKey, 1).putBoolean(AppShareApplication.showNotificationKey, true).commit();
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.availMem = 300L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        String root = Environment.getExternalStorageDirectory().getPath();
        // 50000 available blocks of 4096 bytes for the storage root gives 204,800,000 bytes; the
        // app folder gets 2000 blocks, 8,192,000 bytes.
        ShadowStatFs.registerStats(root, 100000, 50000, 50000);
        ShadowStatFs.registerStats(root + "/ApkShare/", 100000, 2000, 2000);
        app.onCreate(); // the program's start, now with the saved settings and the pending file

        // Both results come from background tasks, so they are awaited rather than checked once.
        await("licence refusal toast", () -> ShadowToast.showedToast(app.getString(R.string.app_name_toast)));
        await("renamed", () -> new File(StorageDirs.pendingDir, "abc.apk").exists());
        assertFalse(pending.exists());

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // Free memory comes straight from MemoryInfo; each storage size is available blocks ×
        // 4096, formatted the way the activity formats it.
        assertEquals(appCount(), main.appCountView.getText().toString());
        assertEquals(Formatter.formatFileSize(main, 300L << 20), main.internalStorageView.getText().toString());
        assertEquals(Formatter.formatFileSize(main, 50000L * 4096), main.externalStorageView.getText().toString());
        assertEquals(Formatter.formatFileSize(main, 2000L * 4096), main.appStorageView.getText().toString());

        // The saved tab index 1 is restored at start.
        assertEquals(1, main.tabHost.getCurrentTab());
        // Only the selected tab's title uses the title bar colour; the other two keep the tab
        // colour.
        int[] colors = {R.color.tab_text_color, R.color.title_bar_text_color, R.color.tab_text_color};
        for (int i = 0; i < 3; i++) {
            // The title is child 1 of each tab's RelativeLayout.
            TextView title = (TextView) ((RelativeLayout) main.findViewById(main.tabLayoutIds[i])).getChildAt(1);
            assertEquals(main.getResources().getColor(colors[i]), title.getCurrentTextColor());
        }
        // A tap on each tab switches to its page; the last choice is saved on pause.
        Class<?>[] tabs = {AdShowActivityInApp.class, DataApkActivity.class, SdcardApkActivity.class};
        for (int i = 0; i < 3; i++) {
            main.findViewById(main.tabLayoutIds[i]).performClick();
            assertEquals(i, main.tabHost.getCurrentTab());
            // The tab spec's Intent names the activity each tab hosts.
            Intent intent = shadowOf(shadowOf(main.tabHost).getCurrentTabSpec()).getContentAsIntent();
            assertEquals(tabs[i].getName(), intent.getComponent().getClassName());
        }
        c.pause();
        // Tab 2 was the last one clicked, so pause stores 2.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt(AppShareApplication.currentTabKey, -1));

        assertNotNull("status notification", notifications().getNotification(NotificationHelper.NOTIFICATION_ID));
    }

    /** Buttons, options menu, exit dialog and the title-bar broadcasts. */
    @Test
    public void mainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Robolectric's default app op mode counts as access held, so no dialog appears.
        assertNull("no permission dialog when access is held", ShadowAlertDialog.getLatestAlertDialog());
        // This test sets no notification preference, so none is posted.
        assertEquals("no status notification unless chosen", 0, notifications().size());
        String store = "market://details?id=" + main.getPackageName();
        main.settingsButton.performClick();
        assertEquals(SettingActivity.class.getName(), started(main));
        main.searchButton.performClick();
        assertEquals(SearchActivity.class.getName(), started(main));
        shadowOf(main).clickMenuItem(R.id.action_setting);
        assertEquals(SettingActivity.class.getName(), started(main));
        shadowOf(main).clickMenuItem(R.id.action_thanks);
        assertEquals(ThanksActivity.class.getName(), started(main));
        shadowOf(main).clickMenuItem(R.id.action_rating);
        assertEquals(store, started(main));
        // Rating also leaves a toast asking for support.
        assertEquals(app.getString(R.string.hint_support), ShadowToast.getTextOfLatestToast());

        // Exit asks first: cancel stays, "love it" opens the store page and stays, sure closes.
        shadowOf(main).clickMenuItem(R.id.action_exit);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.finish(); // the back key's way out
        // finish does not close the activity; it shows the exit dialog again, which is picked up
        // here.
        exit = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button opens the store page and leaves the activity running.
        exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(store, started(main));
        assertFalse(main.isFinishing());

        // The two title-bar broadcasts.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.more";
        // One more installed package, so the count after the broadcast differs from the count at
        // start.
        shadowOf(app.getPackageManager()).installPackage(pi);
        app.sendBroadcast(new Intent("com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_APP_COUNT"));
        idle();
        assertEquals(appCount(), main.appCountView.getText().toString());
        // 700 available blocks × 4096 gives 2,867,200 bytes, expected after the storage broadcast.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 1000, 700, 700);
        app.sendBroadcast(new Intent("com.obnero.apkmanager.ACTION_UPDATE_TITLE_BAR_STORAGE_SIZE"));
        idle();
        assertEquals(Formatter.formatFileSize(main, 700L * 4096), main.externalStorageView.getText().toString());

        main.finish();
        // Only the exit dialog's positive button actually finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    /** Without all-files access the sizes wait; the dialog leads to the settings screen; a grant fills them. */
    @Test
    public void storagePermission() throws Exception {
        // Access is refused before setup, so the start sees it denied.
        denyAllFilesAccess(AppOpsManager.MODE_ERRORED);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        idle();
        String needed = app.getString(R.string.permission_required);
        // Without access, all three sizes show the permission text instead of a number.
        assertEquals(needed, main.internalStorageView.getText().toString());
        assertEquals(needed, main.externalStorageView.getText().toString());
        assertEquals(needed, main.appStorageView.getText().toString());

        // Asked once at the start; the dialog leads to the settings screen.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // The dialog opens the system's all-files access screen for this package.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Back from it: first still denied, then granted; a resume does not ask again.
        for (int mode : new int[]{AppOpsManager.MODE_ERRORED, AppOpsManager.MODE_ALLOWED}) {
            c.pause();
            denyAllFilesAccess(mode);
            // Delivers the settings screen's result; the access mode set just before decides
            // between the denied and the granted toast.
            shadowOf(main).receiveResult(settings, 0, null);
            c.resume();
            assertTrue(ShadowToast.showedToast(app.getString(
                    mode == AppOpsManager.MODE_ALLOWED ? R.string.permission_granted : R.string.permission_denied)));
        }
        // Neither the result nor the resume shows the dialog again, and after the grant the memory
        // and external sizes hold numbers.
        assertEquals("not asked again", 1, ShadowDialog.getShownDialogs().size());
        assertFalse(needed.equals(main.internalStorageView.getText().toString()));
        assertFalse(needed.equals(main.externalStorageView.getText().toString()));
    }

    /** The remove-ads checks in their order; the stand-in's flow ends unpaid; a purchase hides ads. */
    @Test
    public void removeAds() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        idle();
        main.removeAdsButton.performClick();
        // The click starts a purchase flow; idling lets it end without a purchase, so the flag
        // drops and both ad views stay.
        assertTrue("purchase flow started", main.billingHelper.purchaseInProgress);
        idle();
        assertFalse(main.billingHelper.purchaseInProgress);
        assertFalse(main.billingHelper.isPurchased("goods_no_ads"));
        assertFalse(AppShareApplication.isPurchased);
        assertEquals(View.VISIBLE, main.removeAdsButton.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adsView).getVisibility());

        // A lost billing connection stops the purchase until the retry has reconnected.
        main.billingHelper.d();
        main.removeAdsButton.performClick();
        assertEquals(app.getString(R.string.billing_service_unavailable), ShadowToast.getTextOfLatestToast());
        // The unavailable toast comes instead of a purchase flow.
        assertFalse(main.billingHelper.purchaseInProgress);

        // Marks the no-ads product purchased and acknowledged; the pause and resume make the
        // activity read it again.
        main.billingHelper.setSkuState("goods_no_ads", BillingHelper.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
        c.pause().resume();
        // The static isPurchased flag is set, and the button and ad view are hidden.
        assertTrue(AppShareApplication.isPurchased);
        assertEquals(View.GONE, main.removeAdsButton.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adsView).getVisibility());
        main.removeAdsButton.performClick();
        // Once paid, a click on the button answers only with the ad-free toast.
        assertEquals(app.getString(R.string.ad_free), ShadowToast.getTextOfLatestToast());
    }

    /** The real GoogleApiAvailability finds no Play services here; the check says so and MainActivity tells the user. */
    @Test
    public void playServices() {
        // Without Play services the check returns false, and building MainActivity then shows the
        // exact toast text asserted below.
        assertFalse(PlayServicesCheck.checkPlayServices(app));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowToast.showedToast("Google Play 服务不可用，请检查设备设置"));
    }
}
