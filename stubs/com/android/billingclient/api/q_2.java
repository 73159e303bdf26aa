// Stand-in for the billing library's product-details query result (obfuscated q_2). Part of the
// billing stand-in (see d_2).
package com.android.billingclient.api;

import java.util.List;

public class q_2 {
    private final List<l_2> productDetails;

    q_2(List<l_2> productDetails) {
        this.productDetails = productDetails;
    }

    public List<l_2> a() {
        return productDetails;
    }
}
