// Stand-in for the billing library's product-details listener (obfuscated m_2). Part of the
// billing stand-in (see d_2).
package com.android.billingclient.api;

public interface m_2 {
    void c(h_2 result, q_2 productDetails);
}
