// Stand-in for Google Play Billing.
package com.android.billingclient.api;

import org.json.*;

public final class ProductDetails {
    private final JSONObject json;
    public ProductDetails(String json) throws JSONException { this.json = new JSONObject(json); }
    public String getProductId() { return json.optString("productId"); }
    public String getTitle() { return json.optString("title"); }
    public String getDescription() { return json.optString("description"); }
    /**
     * Never null here, while Play Billing gives null for a product without a one-time offer.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return new OneTimePurchaseOfferDetails(); }

    public final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() { return json.optString("formattedPrice"); }
        public long getPriceAmountMicros() { return json.optLong("priceAmountMicros"); }
        public String getPriceCurrencyCode() { return json.optString("priceCurrencyCode"); }
    }
}
