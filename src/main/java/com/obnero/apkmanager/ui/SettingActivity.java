package com.obnero.apkmanager.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.obnero.apkmanager.AppShareApplication;
import com.obnero.apkmanager.BaseActivity;
import com.obnero.apkmanager.R;

import apkmanager.actions.NotificationHelper;

/**
 * Settings: one switch per user choice. A change sets the AppShareApplication flag at once and is
 * saved in the default preferences, which AppShareApplication.onCreate reads on the next start.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        bindSwitch(R.id.setting_show_app_icons, AppShareApplication.showAppIcons);
        bindSwitch(R.id.setting_show_notification, AppShareApplication.showNotification);
        bindSwitch(R.id.setting_show_updated_only, AppShareApplication.showUpdatedOnly);
        bindSwitch(R.id.setting_delete_after_backup, AppShareApplication.deleteAfterBackup);
        bindSwitch(R.id.setting_rename_apk_extension, AppShareApplication.RENAME_APK_EXTENSION);
        bindSwitch(R.id.setting_clear_cache_on_pause, AppShareApplication.clearCacheOnPause);
        bindSwitch(R.id.setting_app_dir_enabled, AppShareApplication.appDirEnabled);
        bindSwitch(R.id.setting_root_enabled, AppShareApplication.rootEnabled);
    }

    public final void bindSwitch(int id, boolean checked) {
        Switch settingSwitch = findViewById(id);
        // The start value is set before the listener is attached, so it neither saves nor shows or
        // cancels a notification.
        settingSwitch.setChecked(checked);
        settingSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Any id not matched falls into the last branch, so a new switch needs its own branch or it
     * writes rootEnabled.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        String key;
        if (id == R.id.setting_show_app_icons) {
            AppShareApplication.showAppIcons = isChecked;
            key = AppShareApplication.showAppIconsKey;
        } else if (id == R.id.setting_show_notification) {
            AppShareApplication.showNotification = isChecked;
            key = AppShareApplication.showNotificationKey;
            // The notification is shown or cancelled at once, not on the next start.
            if (isChecked) {
                NotificationHelper.showAppNotification(this);
            } else {
                NotificationHelper.cancelNotification(this, NotificationHelper.NOTIFICATION_ID);
            }
        } else if (id == R.id.setting_show_updated_only) {
            AppShareApplication.showUpdatedOnly = isChecked;
            key = AppShareApplication.showUpdatedOnlyKey;
        } else if (id == R.id.setting_delete_after_backup) {
            AppShareApplication.deleteAfterBackup = isChecked;
            key = AppShareApplication.deleteAfterBackupKey;
        } else if (id == R.id.setting_rename_apk_extension) {
            AppShareApplication.RENAME_APK_EXTENSION = isChecked;
            key = AppShareApplication.renameApkExtensionKey;
        } else if (id == R.id.setting_clear_cache_on_pause) {
            AppShareApplication.clearCacheOnPause = isChecked;
            key = AppShareApplication.clearCacheOnPauseKey;
        } else if (id == R.id.setting_app_dir_enabled) {
            AppShareApplication.appDirEnabled = isChecked;
            key = AppShareApplication.appDirEnabledKey;
        } else {
            AppShareApplication.rootEnabled = isChecked;
            key = AppShareApplication.rootEnabledKey;
        }
        // apply writes in the background; the static above is already in effect.
        prefs.edit().putBoolean(key, isChecked).apply();
    }
}
