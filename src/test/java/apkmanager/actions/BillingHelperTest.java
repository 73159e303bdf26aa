/*
 * Robolectric tests of BillingHelper setup, purchase checks and reconnect timing, driven by idling
 * the main looper so the helper's posted work runs. Each test starts from a cleared singleton,
 * then gets a helper and a listener that records every callback as a string in setups. This lets
 * the tests assert the order and number of callbacks.
 */
package apkmanager.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.h_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    static final String ID = "goods_no_ads";
    Activity activity;
    BillingHelper helper;
    List<String> setups = new ArrayList<>();

    @Before
    public void setUp() {
        // Clearing the static instance makes getInstance build a new helper, so setup state from
        // one test does not carry into the next.
        BillingHelper.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = BillingHelper.getInstance(activity); // as BaseActivity.onCreate does
        helper.setListener(new BillingHelper.SetupListener() {
            public void onSetupFinished(h_2 r) { setups.add("ok " + r.c()); }
            public void onSetupFailed(h_2 r) { setups.add("failed " + r.c()); }
        });
    }

    /**
     * Runs every task already posted to the main looper. The tests show that setup completes only
     * after this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a Purchase from JSON for the one product ID. Its order id, purchase state and token
     * all carry the given number, and it is paired with a fixed signature string.
     */
    static Purchase purchase(int state) throws Exception {
        return new Purchase("{\"orderId\":\"o" + state + "\",\"productIds\":[\"" + ID + "\"],\"purchaseState\":" + state
                + ",\"purchaseToken\":\"t" + state + "\",\"acknowledged\":false}", "c2lnbmVk");
    }

    /** Setup and its listener (MainActivityTest.removeAds runs the flow that ends unpaid). */
    @Test
    public void setupAndPurchaseFlow() {
        assertFalse(helper.isSetupComplete());
        assertFalse(helper.canPurchase(ID));
        idle();
        assertTrue(helper.isSetupComplete());
        assertEquals(List.of("ok 0"), setups);

        // A product the store never described can be neither bought nor launched.
        assertFalse(helper.canPurchase("other"));
        helper.launchPurchaseFlow(activity, "other");
        assertFalse(helper.purchaseInProgress);
        // A listener set after setup is told at once.
        helper.setListener(new BillingHelper.SetupListener() {
            public void onSetupFinished(h_2 r) { setups.add("late " + r.c()); }
            public void onSetupFailed(h_2 r) { }
        });
        // The late listener is called inside setListener itself, with no idle needed.
        assertEquals(List.of("ok 0", "late 0"), setups);
    }

    /** Purchases held by the store: a wrong signature is refused, a pending one blocks buying. */
    @Test
    public void storePurchases() throws Exception {
        Purchase bought = purchase(1);
        // verifyPurchase rejects three pairs: the two values taken from the purchase, the same
        // first value with a second that is not base64, and an empty first value.
        assertFalse(SignatureVerifier.verifyPurchase(bought.b(), bought.f()));
        assertFalse(SignatureVerifier.verifyPurchase(bought.b(), "not base64 !"));
        assertFalse(SignatureVerifier.verifyPurchase("", bought.f()));

        idle();
        // The purchase is recorded on the helper's client after setup. Then onResume and idle let
        // the helper read it, and the assertions show it grants nothing.
        d_2.recordTestPurchase(helper.billingClient, "inapp", bought);
        helper.onResume();
        idle();
        assertFalse("a purchase with a wrong signature grants nothing", helper.isPurchased(ID));
        assertFalse(bought.g());

        // A second fresh helper checks state 2: that purchase is neither owned nor buyable.
        BillingHelper.instance = null;
        helper = BillingHelper.getInstance(activity);
        idle();
        d_2.recordTestPurchase(helper.billingClient, "inapp", purchase(2));
        helper.onResume();
        idle();
        assertFalse(helper.isPurchased(ID));
        assertFalse("pending", helper.canPurchase(ID));
    }

    /** A lost connection is retried with a growing delay; a good setup starts the delay over. */
    @Test
    public void disconnectAndRetry() {
        idle();
        // Two rounds show that the delay starts over after a good setup. In each round setup is
        // still incomplete at 1999 ms and complete at exactly 2000 ms.
        for (int round = 0; round < 2; round++) {
            helper.d();
            assertFalse(helper.isSetupComplete());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
            assertFalse(helper.isSetupComplete());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertTrue(helper.isSetupComplete());
        }
        // Three successes: the first setup plus one reconnection for each round.
        assertEquals(List.of("ok 0", "ok 0", "ok 0"), setups);
    }
}
