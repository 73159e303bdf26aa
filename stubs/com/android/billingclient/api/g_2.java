// Stand-in for the billing library's purchase-flow parameters (obfuscated g_2, with its product
// entry g_2.b_2). Part of the billing stand-in (see d_2).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class g_2 {
    final List<b_2> products;

    g_2(List<b_2> products) {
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

        public g_2 a() {
            return new g_2(new ArrayList<>(products));
        }
    }

    public static class b_2 {
        final l_2 productDetails;
        final String offerToken;

        b_2(l_2 productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private l_2 productDetails;
            private String offerToken;

            public Builder c(l_2 productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder b(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            /**
             * Builds even when no product details were set, unlike the billing library, which
             * throws at build time; this stub leaves d_2's purchase flow to refuse it.
             */
            public b_2 a() {
                return new b_2(productDetails, offerToken);
            }
        }
    }
}
