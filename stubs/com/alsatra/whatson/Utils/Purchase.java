// Stand-in for the Play billing helper's purchase (the Play billing service is not served).
// Only a test builds one: the stand-in store never sells anything.
package com.alsatra.whatson.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;

    /** originalJson is the store's purchase data; its "productId" names the SKU. */
    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        String productId;
        try {
            productId = new JSONObject(originalJson).getString("productId");
        } catch (JSONException e) {
            productId = "";
        }
        this.sku = productId;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
