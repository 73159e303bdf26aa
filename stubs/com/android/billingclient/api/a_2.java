// Stand-in for the billing library's acknowledgement parameters (obfuscated a_2). Part of the
// billing stand-in (see d_2).
package com.android.billingclient.api;

public class a_2 {
    final String purchaseToken;

    a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public a_2 a() {
            // A null token is kept here; the real builder throws.
            return new a_2(purchaseToken);
        }
    }
}
