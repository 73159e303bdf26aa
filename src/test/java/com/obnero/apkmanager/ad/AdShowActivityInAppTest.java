/*
 * Checks the function tab's ad area and the AdManager's load callbacks under Robolectric.
 * functionTab starts MainActivity, clicks the function tab and builds AdShowActivityInApp from
 * that tab's Intent. Later builds reuse the billing singleton MainActivity created, and fresh
 * clears it so each test starts unpaid.
 */
package com.obnero.apkmanager.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.obnero.apkmanager.MainActivity;
import com.obnero.apkmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ads.AdLoadCallback;
import ads.AdManager;
import apkmanager.actions.BillingHelper;

@RunWith(RobolectricTestRunner.class)
public class AdShowActivityInAppTest {

    @Before
    public void fresh() {
        BillingHelper.instance = null;
    }

    /** The function tab, started from MainActivity's own tab Intent. */
    static Activity functionTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lay_function_tab).performClick();
        Intent intent = shadowOf(shadowOf(main.tabHost).getCurrentTabSpec()).getContentAsIntent();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(AdShowActivityInApp.class, intent).setup().get();
    }

    /** Unpaid, the ad container shows; paid, the thanks text; offline, neither. */
    @Test
    public void functionTab_showsAdsOrThanks() {
        // Robolectric reports an active network by default and nothing is purchased, so the ad
        // container shows and the thanks text is hidden.
        Activity tab = functionTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.thanks_tv).getVisibility());

        // BillingHelper.instance was created by MainActivity in functionTab; the product marked
        // purchased there is seen by the next AdShowActivityInApp.
        BillingHelper.instance.setSkuState("goods_no_ads", BillingHelper.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
        tab = Robolectric.buildActivity(AdShowActivityInApp.class).setup().get();
        assertEquals(View.GONE, tab.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.thanks_tv).getVisibility());

        // With no active network, neither view shows, even though the product is still marked
        // purchased.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        tab = Robolectric.buildActivity(AdShowActivityInApp.class).setup().get();
        assertEquals(View.GONE, tab.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.thanks_tv).getVisibility());
    }

    /** The remote-config stand-in has no server: ads are off, so a load is started and then aborted. */
    @Test
    public void adManager_loadAbortedAndReported() {
        List<String> calls = new ArrayList<>();
        // Records each callback's name in order, so one list comparison checks which callbacks ran
        // and in what sequence.
        AdLoadCallback callback = new AdLoadCallback() {
            public void adLoadStart() { calls.add("start"); }
            public void adLoadSuccess() { calls.add("success"); }
            public void adLoadFailure() { calls.add("failure"); }
            public void adLoadAborted() { calls.add("aborted"); }
        };
        Activity activity = Robolectric.buildActivity(AdShowActivityInApp.class).setup().get();
        AdManager manager = new AdManager(activity);
        manager.onAdInit(new LinearLayout(activity), 5, callback);
        manager.loadAd();
        shadowOf(Looper.getMainLooper()).idle(); // the failed fetch completes
        // Only start and aborted are recorded, never success or failure.
        assertEquals(List.of("start", "aborted"), calls);

        // Offline the load is aborted before remote config is asked.
        calls.clear();
        // Offline, the abort happens inside loadAd itself, so no idle is needed before the check.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        manager.loadAd();
        assertEquals(List.of("start", "aborted"), calls);
    }
}
