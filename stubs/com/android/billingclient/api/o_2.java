// Stand-in for the billing library's purchases-updated listener (obfuscated o_2). Part of the
// billing stand-in (see d_2).
package com.android.billingclient.api;

import java.util.List;

public interface o_2 {
    /** The outcome of a purchase flow; purchases is null when nothing was bought. */
    void b(h_2 result, List<Purchase> purchases);
}
