// Stand-in for the Play billing client (obfuscated com.android.billingclient.api.d_2). There is no
// Play billing service in this build, so the client answers as for a user who has paid nothing:
// setup succeeds, product details are made from the ids asked for, the purchase list is empty,
// and a launched purchase flow ends as cancelled with no payment. Only a test's own call of
// recordTestPurchase adds a purchase. Results are delivered on the main looper, as the real client
// delivers them on the UI thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class d_2 {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_NOT_OWNED = 8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final o_2 purchasesUpdatedListener;
    // Purchases by product type ("inapp", "subs"); only recordTestPurchase adds any.
    private final Map<String, List<Purchase>> purchases = new HashMap<>();
    private boolean connected;

    d_2(o_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** There is no billing service to bind, so the context is not kept. */
    public static Builder d(Context context) {
        return new Builder();
    }

    /**
     * Test hook: records a purchase of the given product type ("inapp") on this client, so that
     * its purchase queries return it. Nothing in the app calls this.
     */
    public static void recordTestPurchase(d_2 client, String productType, Purchase purchase) {
        List<Purchase> list = client.purchases.get(productType);
        if (list == null) {
            list = new ArrayList<>();
            client.purchases.put(productType, list);
        }
        list.add(purchase);
    }

    /** Whether setup has finished. */
    public boolean b() {
        return connected;
    }

    /** Connects; with no service to fail, setup always succeeds. */
    public void g(f_2 listener) {
        // This client never calls the listener's d(); the real client calls its disconnect
        // callback when the service connection is lost.
        connected = true;
        mainHandler.post(() -> listener.a(new h_2(OK, "")));
    }

    /** Product details for each product asked for; "inapp" products get a one-time offer. */
    public void e(p_2 params, m_2 listener) {
        if (!connected) {
            mainHandler.post(() -> listener.c(notConnected(), new q_2(new ArrayList<>())));
            return;
        }
        List<l_2> details = new ArrayList<>();
        for (p_2.b_2 product : params.products) {
            l_2.Offer offer = "inapp".equals(product.productType)
                    ? new l_2.Offer(product.productType + ":" + product.productId)
                    : null;
            details.add(new l_2(product.productId, product.productType, offer));
        }
        mainHandler.post(() -> listener.c(new h_2(OK, ""), new q_2(details)));
    }

    /** The purchases held of the asked product type. */
    public void f(r_2 params, PurchasesQueryListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.onPurchases(notConnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> held = purchases.get(params.productType);
        List<Purchase> result = held == null ? new ArrayList<>() : new ArrayList<>(held);
        mainHandler.post(() -> listener.onPurchases(new h_2(OK, ""), result));
    }

    /**
     * Starts a purchase flow. No payment can be made, so the flow ends as cancelled: the
     * purchases-updated listener gets USER_CANCELED and no purchases.
     */
    public h_2 c(Activity activity, g_2 params) {
        if (!connected) {
            return notConnected();
        }
        if (params.products.isEmpty()) {
            return new h_2(DEVELOPER_ERROR, "No product in the purchase flow");
        }
        for (g_2.b_2 product : params.products) {
            if (product.productDetails == null) {
                return new h_2(DEVELOPER_ERROR, "Product details missing in the purchase flow");
            }
        }
        mainHandler.post(() -> purchasesUpdatedListener.b(
                new h_2(USER_CANCELED, "Purchase cancelled: no payment can be made"), null));
        return new h_2(OK, "");
    }

    /** Acknowledges a held purchase by its token. */
    public void a(a_2 params, AcknowledgeListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.onAcknowledged(notConnected()));
            return;
        }
        for (List<Purchase> list : purchases.values()) {
            for (Purchase purchase : list) {
                if (purchase.e().equals(params.purchaseToken)) {
                    purchase.acknowledge();
                    mainHandler.post(() -> listener.onAcknowledged(new h_2(OK, "")));
                    return;
                }
            }
        }
        mainHandler.post(() -> listener.onAcknowledged(new h_2(ITEM_NOT_OWNED, "No purchase with this token")));
    }

    private static h_2 notConnected() {
        return new h_2(SERVICE_DISCONNECTED, "Billing client is not connected");
    }

    public static class Builder {
        private o_2 purchasesUpdatedListener;

        /** Pending purchases need no setting here: a recorded pending purchase is returned as is. */
        public Builder b(k_2 pendingPurchases) {
            return this;
        }

        public Builder c(o_2 purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        /**
         * This builds with no purchases-updated listener and without pending purchases enabled;
         * the real builder throws IllegalArgumentException for either.
         */
        public d_2 a() {
            return new d_2(purchasesUpdatedListener);
        }
    }
}
