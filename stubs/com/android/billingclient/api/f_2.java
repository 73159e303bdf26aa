// Stand-in for the billing library's connection-state listener (obfuscated f_2). Part of the
// billing stand-in (see d_2).
package com.android.billingclient.api;

public interface f_2 {
    /** Setup has finished with this result. */
    void a(h_2 result);

    /** The connection to the billing service was lost. */
    void d();
}
