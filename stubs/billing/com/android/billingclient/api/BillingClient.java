// Stand-in for Google Play Billing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.*;

// The store: what it sells and what is paid, empty unless a test fills it.
public class BillingClient {
    public static final List<ProductDetails> products = new ArrayList<>();
    public static final List<Purchase> paid = new ArrayList<>();
    public interface BillingResponseCode { int OK = 0, USER_CANCELED = 1; }
    public interface ProductType { String INAPP = "inapp"; }
    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    private PurchasesUpdatedListener listener;

    public static BillingClient newBuilder(Context context) { return new BillingClient(); }
    public BillingClient setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
    public BillingClient enablePendingPurchases() { return this; }
    public BillingClient build() { return this; }
    /**
     * Answers OK at once, while Play Billing connects asynchronously and may fail.
     */
    public void startConnection(BillingClientStateListener state) { state.onBillingSetupFinished(OK); }

    // Answers with all it sells; the app picks its product.
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener response) {
        response.onProductDetailsResponse(OK, new ArrayList<>(products));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : paid) if (purchase.getProducts().contains(params.details.getProductId())) bought.add(purchase);
        // Shows no purchase screen and reports matching paid purchases, or USER_CANCELED, at once.
        listener.onPurchasesUpdated(bought.isEmpty() ? new BillingResult(BillingResponseCode.USER_CANCELED) : OK, bought);
        return OK;
    }
}
