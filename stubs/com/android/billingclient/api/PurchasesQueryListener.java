// Stand-in for the billing library's purchases-query listener (the type of BillingHelper's
// refresh lambda). Part of the billing stand-in (see d_2).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesQueryListener {
    void onPurchases(h_2 result, List<Purchase> purchases);
}
