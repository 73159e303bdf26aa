// Stand-in for the billing library's pending-purchases parameters (obfuscated k_2). Part of the
// billing stand-in (see d_2), which returns a recorded pending purchase as is.
package com.android.billingclient.api;

public class k_2 {
    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        /** Pending purchases are allowed for one-time products. */
        public Builder b() {
            return this;
        }

        public k_2 a() {
            return new k_2();
        }
    }
}
