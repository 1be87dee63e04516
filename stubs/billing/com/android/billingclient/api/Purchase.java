// Stand-in for Google Play Billing.
package com.android.billingclient.api;

import java.util.List;
import org.json.*;

public class Purchase {
    private final String json, signature, productId;
    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        // Reads only productId and not Play Billing's productIds array.
        productId = new JSONObject(json).getString("productId");
    }
    public String getOriginalJson() { return json; }
    public String getSignature() { return signature; }
    public List<String> getProducts() { return List.of(productId); }
}
