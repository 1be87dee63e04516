// Stand-in for Google Play Billing.
package com.android.billingclient.api;

import java.util.List;
import org.json.*;

public class Purchase {
    private final String json, signature;
    private final List<String> products;
    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        products = List.of(new JSONObject(json).getString("productId"));
    }
    public String getOriginalJson() { return json; }
    public String getSignature() { return signature; }
    public List<String> getProducts() { return products; }
}
