// Stand-in for Google Play Billing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

// The store: products it sells and paid purchases, empty unless a test fills them. Its own builder.
public class BillingClient {
    public static final List<ProductDetails> products = new ArrayList<>();
    public static final List<Purchase> paid = new ArrayList<>();
    private PurchasesUpdatedListener listener;

    public static final class BillingResponseCode { public static final int OK = 0, USER_CANCELED = 1; }
    public static final class ProductType { public static final String INAPP = "inapp"; }

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }
    public BillingClient setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
    public BillingClient enablePendingPurchases() { return this; }
    public BillingClient build() { return this; }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails details : products) if (details.getProductId().equals(params.productId)) found.add(details);
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : paid) if (purchase.getProducts().contains(params.productId)) bought.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(bought.isEmpty() ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), bought);
        return new BillingResult(BillingResponseCode.OK);
    }
}
