// Stand-in for the billing library's purchase record. Part of the billing stand-in (see d_2): no
// purchase ever comes from a store here; only a test may make one and record it with
// d_2.recordTestPurchase.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    private boolean acknowledged;

    /**
     * originalJson is the signed purchase data, e.g. {"orderId":"..","productIds":["goods_no_ads"],
     * "purchaseState":1,"purchaseToken":"..","acknowledged":false}; purchaseState is 1 purchased,
     * 2 pending, 0 unknown.
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
        this.acknowledged = json.optBoolean("acknowledged");
    }

    public String a() {
        return json.optString("orderId");
    }

    public String b() {
        return originalJson;
    }

    public List<String> c() {
        List<String> productIds = new ArrayList<>();
        JSONArray array = json.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                productIds.add(array.optString(i));
            }
        }
        return productIds;
    }

    public int d() {
        return json.optInt("purchaseState");
    }

    public String e() {
        return json.optString("purchaseToken");
    }

    public String f() {
        return signature;
    }

    public boolean g() {
        return acknowledged;
    }

    /**
     * Acknowledging here sets this object's flag in place; in the real library a Purchase never
     * changes, and only a new query shows the acknowledgement.
     */
    void acknowledge() {
        acknowledged = true;
    }
}
