// Stand-in for the billing library's purchases query parameters (obfuscated r_2). Part of the
// billing stand-in (see d_2).
package com.android.billingclient.api;

public class r_2 {
    final String productType;

    r_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String productType;

        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public r_2 a() {
            // A null type is kept here; the real builder throws.
            return new r_2(productType);
        }
    }
}
