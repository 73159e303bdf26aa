/*
 * Shows an in-app ad screen with a "no ads" purchase check. onCreate inflates the layout and binds
 * the ad container and thanks text, then checks for a network connection. Only when connected does
 * it check whether "goods_no_ads" has been purchased. Without that purchase it creates an
 * AdManager, initialises it with the container, the value 5 and the callback, starts loading and
 * reveals the container; with the purchase it shows the thanks text instead. Pause, resume and
 * destroy are forwarded to the AdManager only if one was created.
 */
package com.obnero.apkmanager.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.AdLoadCallback;
import ads.AdManager;

import app.util.Logger;

import com.obnero.apkmanager.BaseActivity;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.util.NetworkUtils;

public class AdShowActivityInApp extends BaseActivity {

    /**
     * Stays null offline or when the purchase exists; every lifecycle override checks for null
     * before forwarding.
     */
    private AdManager adManager;
    private LinearLayout adContainer;
    private TextView thanksView;

    /**
     * Only success changes the UI; failure and aborted results just log, leaving the container in
     * whatever visibility it already has.
     */
    AdLoadCallback adLoadCallback = new AdLoadCallback() {
        @Override
        public void adLoadStart() {
            Logger.debug("AdShowActivityInApp adLoadStart");
        }

        @Override
        public void adLoadSuccess() {
            Logger.debug("AdShowActivityInApp adLoadSuccess");
            showAdContainer();
        }

        @Override
        public void adLoadFailure() {
            Logger.debug("AdShowActivityInApp adLoadFailure");
        }

        @Override
        public void adLoadAborted() {
            Logger.debug("AdShowActivityInApp adLoadAborted");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpower_adlayout_show_inapp);

        bindViews();
        Logger.debug("AdShowActivityInApp isConnect :" + NetworkUtils.isConnected(this));
        // Offline, nothing is loaded and neither view's visibility is changed here, so both keep
        // their layout defaults.
        if (!NetworkUtils.isConnected(this)) {
            Logger.debug("AdShowActivityInApp  isConnect false");
        } else {
            Logger.debug("AdShowActivityInApp isConnect  true");
            loadAdIfAllowed();
        }
    }

    private void bindViews() {
        // Must run before loadAdIfAllowed, which dereferences both fields.
        adContainer = findViewById(R.id.adLayout);
        thanksView = findViewById(R.id.thanks_tv);
    }


    // Ads are only shown when the "no ads" item has not been purchased
    private void loadAdIfAllowed() {
        Logger.debug("AdShowActivityInApp isPurchased:" + billingHelper.isPurchased("goods_no_ads"));
        if (!billingHelper.isPurchased("goods_no_ads")) {
            adManager = new AdManager(AdShowActivityInApp.this);
            // Container and callback are registered through onAdInit before loadAd() is called.
            adManager.onAdInit(adContainer, 5, adLoadCallback);
            adManager.loadAd();
            // The container is made visible right after loadAd() without waiting for the listener;
            // adLoadSuccess shows it again, so showing twice is harmless.
            showAdContainer();
        } else {
            // On this path adManager is never created, so the lifecycle overrides forward nothing.
            thanksView.setVisibility(View.VISIBLE);
        }
    }

    private void showAdContainer() {
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adManager != null) {
            adManager.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.onResume();
        }
    }
}
