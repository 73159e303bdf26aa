// Stand-in for the billing library's acknowledgement listener (the type of BillingHelper's
// acknowledge lambda). Part of the billing stand-in (see d_2).
package com.android.billingclient.api;

public interface AcknowledgeListener {
    void onAcknowledged(h_2 result);
}
