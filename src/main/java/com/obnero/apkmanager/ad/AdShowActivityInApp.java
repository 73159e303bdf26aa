package com.obnero.apkmanager.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnero.apkmanager.BaseActivity;
import com.obnero.apkmanager.R;
import com.obnero.apkmanager.util.NetworkUtils;
import com.obnero.plugin.ads.AdController;
import com.obnero.plugin.ads.AdLoadListener;
import com.obnero.plugin.ads.util.LogUtils;

public class AdShowActivityInApp extends BaseActivity {

    private AdController adManager;
    private LinearLayout adContainer;
    private TextView thanksView;

    /**
     * Only success changes the UI; failure and unusable results just log, leaving the container in
     * whatever visibility it already has.
     */
    AdLoadListener adListener = new AdLoadListener() {
        @Override
        public void onAdLoadStart() {
            LogUtils.log("AdShowActivityInApp adLoadStart");
        }

        @Override
        public void onAdLoadSuccess() {
            LogUtils.log("AdShowActivityInApp adLoadSuccess");
            showAdContainer();
        }

        @Override
        public void onAdLoadFailure() {
            LogUtils.log("AdShowActivityInApp adLoadFailure");
        }

        @Override
        public void onAdLoadUnusable() {
            LogUtils.log("AdShowActivityInApp adLoadUnusable");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpower_adlayout_show_inapp);

        // Views must be bound before loadAdIfAllowed, which uses both adContainer and thanksView.
        bindViews();
        LogUtils.log("AdShowActivityInApp isConnect :" + NetworkUtils.isConnected(this));
        // With no connection nothing is loaded and neither the ad container nor the thanks text is
        // shown.
        if (!NetworkUtils.isConnected(this)) {
            LogUtils.log("AdShowActivityInApp  isConnect false");
        } else {
            LogUtils.log("AdShowActivityInApp isConnect  true");
            loadAdIfAllowed();
        }
    }

    private void bindViews() {
        adContainer = (LinearLayout) findViewById(R.id.adLayout);
        thanksView = (TextView) findViewById(R.id.thanks_tv);
    }


    // Ads are only shown when the "no ads" item has not been purchased
    private void loadAdIfAllowed() {
        LogUtils.log("AdShowActivityInApp isPurchased:" + PurchaseChecker.isPurchased("goods_no_ads"));
        if (!PurchaseChecker.isPurchased("goods_no_ads")) {
            adManager = new AdController(AdShowActivityInApp.this);
            adManager.attach(adContainer, 5, adListener);
            adManager.load();
            // The container is made visible right after load() without waiting for the listener;
            // onAdLoadSuccess shows it again, so showing twice is harmless.
            showAdContainer();
        } else {
            // Buyers of the no-ads item see the thanks text instead of any ad.
            thanksView.setVisibility(View.VISIBLE);
        }
    }

    private void showAdContainer() {
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adManager stays null when offline or when the no-ads item is purchased, so every
        // lifecycle hook must check before forwarding.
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
