// Stand-in for the billing library's product details (obfuscated l_2). Part of the billing
// stand-in (see d_2): details are made from the query itself, since there is no store to ask.
package com.android.billingclient.api;

public class l_2 {
    private final String productId;
    private final String productType;
    private final Offer offer;

    l_2(String productId, String productType, Offer offer) {
        this.productId = productId;
        this.productType = productType;
        this.offer = offer;
    }

    /** The one-time purchase offer; null for products that are not "inapp". */
    public Offer a() {
        return offer;
    }

    public String c() {
        return productId;
    }

    public String d() {
        return productType;
    }

    public static class Offer {
        private final String offerToken;

        Offer(String offerToken) {
            this.offerToken = offerToken;
        }

        public String a() {
            return offerToken;
        }

        @Override
        public String toString() {
            return "Offer{" + offerToken + "}";
        }
    }
}
