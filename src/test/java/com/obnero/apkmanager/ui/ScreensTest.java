/*
 * Opens single screens under Robolectric and checks what they show or start. Before each test, the
 * main looper runs until a first toast appears, which signals that the startup task is done. apk()
 * builds a real APK under apkDir together with a matching AppInfo; the search test stores these in
 * AppInfoDatabase, and the install test hands them to InstallLauncher.installSelected. The
 * settings test reads its results from the static flags of AppShareApplication and from the
 * default shared preferences.
 */
package com.obnero.apkmanager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import apkmanager.actions.InstallLauncher;
import app.database.AppInfoDatabase;

/** Search, settings, thanks and install screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void started() throws InterruptedException {
        // The start's settings task has read the database and refused the licence.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            // Up to 100 rounds of 50 ms, about five seconds in all.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    AppInfo apk(String name, String label, boolean checked) throws Exception {
        AppInfo ai = new AppInfo();
        // The package is com.example. plus the label's first character, e.g. Wombat gives
        // com.example.W, so labels starting with the same letter share a package.
        ai.appPath = TestApks.build(new File(AppShareApplication.apkDir, name), "com.example." + label.charAt(0), 1, "1.0", label).getPath();
        ai.appName = label;
        ai.packageName = "com.example." + label.charAt(0);
        ai.locationType = 4;
        ai.checked = checked;
        return ai;
    }

    @Test
    public void searchListsMatchesWithKeywordHighlighted() throws Exception {
        AppInfoDatabase db = AppInfoDatabase.getInstance(app);
        AppInfo xylo = apk("x.apk", "Xylo phone XYL", false);
        xylo.versionName = "2.0";
        db.insertAppInfo(xylo);
        db.insertAppInfo(apk("w.apk", "Wombat", false));
        db.insertAppInfo(apk("y.apk", "Xylo bare", false));
        AppInfo gone = apk("g.apk", "Xylo gone", false);
        // This row's file is deleted before the insert; of the three Xylo rows only two are
        // expected, and Wombat does not match.
        new File(gone.appPath).delete();
        db.insertAppInfo(gone);

        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The keyword has spaces around it and a different case from the labels, yet both Xylo
        // rows whose files exist still match.
        a.keywordView.setText(" xyl ");
        assertEquals(2, a.resultListView.getAdapter().getCount());
        View row = a.resultListView.getAdapter().getView(0, null, a.resultListView);
        Spanned name = (Spanned) ((TextView) row.findViewById(R.id.name)).getText();
        assertEquals("Xylo phone XYL", name.toString());
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        // Two matches are marked; the second starts at 11, where XYL follows the 11 characters of
        // "Xylo phone ".
        assertEquals(11, name.getSpanStart(spans[1]));
        // The search row's path field shows the file name, and the version gets a V prefix.
        assertEquals("x.apk", ((TextView) row.findViewById(R.id.path)).getText().toString());
        assertEquals("V2.0", ((TextView) row.findViewById(R.id.version)).getText().toString());
        // A row reused for an app with no version shows none.
        a.resultListView.getAdapter().getView(1, row, a.resultListView);
        assertEquals("Xylo bare", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.version)).getText().toString());

        // An empty keyword leaves no results.
        a.keywordView.setText("");
        assertEquals(0, a.resultListView.getAdapter().getCount());
    }

    @Test
    public void settingsApplyAtOnceAndAfterRestart() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each of the eight checkboxes is clicked once; flipped lists the resulting flags in the
        // same order as flags(), so the icon and app-folder flags end off and the other six end
        // on.
        int[] ids = {R.id.setting_show_app_icons, R.id.setting_show_notification, R.id.setting_show_updated_only,
                R.id.setting_delete_after_backup, R.id.setting_rename_apk_extension, R.id.setting_clear_cache_on_pause,
                R.id.setting_app_dir_enabled, R.id.setting_root_enabled};
        for (int id : ids) a.findViewById(id).performClick();
        boolean[] flipped = {false, true, true, true, true, true, false, true};
        assertArrayEquals(flipped, flags());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Turning notifications on posts exactly one notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // A restart reads the saved choices back.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The statics are set to the opposite of flipped, so the next check passes only if
        // onCreate reads the saved preferences back.
        AppShareApplication.showAppIcons = AppShareApplication.appDirEnabled = true;
        AppShareApplication.showNotification = AppShareApplication.showUpdatedOnly = AppShareApplication.deleteAfterBackup
                = AppShareApplication.RENAME_APK_EXTENSION = AppShareApplication.clearCacheOnPause = AppShareApplication.rootEnabled = false;
        app.onCreate();
        assertArrayEquals(flipped, flags());

        // A second click removes the notification and saves false under showNotificationKey.
        a.findViewById(R.id.setting_show_notification).performClick();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertFalse(prefs.getBoolean(AppShareApplication.showNotificationKey, true));
    }

    static boolean[] flags() {
        // The order matches the ids clicked in settingsApplyAtOnceAndAfterRestart.
        return new boolean[]{AppShareApplication.showAppIcons, AppShareApplication.showNotification, AppShareApplication.showUpdatedOnly,
                AppShareApplication.deleteAfterBackup, AppShareApplication.RENAME_APK_EXTENSION, AppShareApplication.clearCacheOnPause,
                AppShareApplication.appDirEnabled, AppShareApplication.rootEnabled};
    }

    @Test
    public void thanksShowsText() {
        ThanksActivity a = Robolectric.buildActivity(ThanksActivity.class).setup().get();
        assertEquals(app.getString(R.string.thanks_text), ((TextView) a.findViewById(R.id.thanksText)).getText().toString());
    }

    @Test
    public void installAsksSystemInstallerForEachChosenApk() throws Exception {
        // The thanks screen serves as the activity that installSelected starts from.
        ThanksActivity a = Robolectric.buildActivity(ThanksActivity.class).setup().get();
        // Ione and Ithree are checked and Itwo is not, so two install intents are expected.
        ArrayList<AppInfo> list = new ArrayList<>(Arrays.asList(apk("i1.apk", "Ione", true), apk("i2.apk", "Itwo", false), apk("i3.apk", "Ithree", true)));
        InstallLauncher.installSelected(a, list);
        Intent started = shadowOf(app).getNextStartedActivity();
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class, started).setup().get();
        ArrayList<String> names = new ArrayList<>();
        // InstallActivity starts one ACTION_VIEW per checked APK with the app's fileProvider URI
        // and read permission; their order is not checked, so the names are sorted first.
        for (int i = 0; i < 2; i++) {
            Intent view = shadowOf(install).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/vnd.android.package-archive", view.getType());
            assertEquals("com.obnero.apkmanager.fileProvider", view.getData().getAuthority());
            names.add(view.getData().getLastPathSegment());
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        names.sort(null);
        assertEquals(Arrays.asList("i1.apk", "i3.apk"), names);
        // No third intent follows, and the install screen finishes.
        assertNull(shadowOf(install).getNextStartedActivity());
        assertTrue(install.isFinishing());

        // Nothing chosen: nothing starts, a toast says so.
        for (AppInfo ai : list) ai.checked = false;
        // With nothing checked, installSelected starts nothing and toasts the delete_fail_info
        // string.
        InstallLauncher.installSelected(a, list);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.delete_fail_info), ShadowToast.getTextOfLatestToast());
    }
}
