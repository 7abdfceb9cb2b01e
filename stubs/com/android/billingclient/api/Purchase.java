/*
 * Stand-in for the Play Billing client's purchase (see BillingClient), built from the store's
 * JSON receipt. The stand-in client never makes one.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;

    public Purchase(String originalJson) {
        this.originalJson = originalJson;
    }

    /**
     * The purchased product id, or null when the receipt names none.
     */
    public String getSku() {
        try {
            return new JSONObject(originalJson).optString("productId", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
