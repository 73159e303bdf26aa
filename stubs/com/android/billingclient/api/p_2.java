// Stand-in for the billing library's product-details query parameters (obfuscated p_2, with its
// product entry p_2.b_2). Part of the billing stand-in (see d_2).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class p_2 {
    final List<b_2> products;

    p_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final List<b_2> products = new ArrayList<>();

        public Builder b(List<b_2> products) {
            this.products.addAll(products);
            return this;
        }

        public p_2 a() {
            return new p_2(new ArrayList<>(products));
        }
    }

    public static class b_2 {
        final String productId;
        final String productType;

        b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String productId;
            private String productType;

            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            /**
             * Builds even with no product id or type set, unlike the billing library, which throws
             * at build time when either is missing.
             */
            public b_2 a() {
                return new b_2(productId, productType);
            }
        }
    }
}
