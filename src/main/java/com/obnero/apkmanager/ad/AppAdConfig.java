package com.obnero.apkmanager.ad;

import android.app.Activity;

import ads.AdConfig;

/**
 * The app's ad config, set on AdManager by AppShareApplication.onCreate. It keeps AdConfig's
 * remote config key names and its empty ad unit ids (no ad SDK is built into this app).
 */
public class AppAdConfig extends AdConfig {

    /**
     * Empty, so the keys and ids stay as AdConfig sets them.
     */
    @Override
    public void initCoreKeys() {
    }

    @Override
    public void initAdUnitIds() {
    }

    @Override
    public void initExtraKeys() {
    }

    @Override
    public int choosePlatform(Activity activity) {
        // Defers the choice to AdConfig.autoChoosePlatform.
        return autoChoosePlatform(activity);
    }
}
