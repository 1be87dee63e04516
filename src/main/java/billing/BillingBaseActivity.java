/*
 * Base activity that runs one in-app purchase through Play Billing and returns the outcome to its
 * caller. onCreate connects the client, and setup completion queries details for the intent's
 * product_id. The details response launches the billing flow. onPurchasesUpdated stores the first
 * purchase and calls the subclass's sendPurchaseNotification on a background thread. Every path
 * ends in finishWith, which returns resultBundle as the result extras. notifyOk, which this class
 * only reads, chooses between RESULT_OK and RESULT_CANCELED after a purchase.
 */
package billing;

import android.app.Activity;
import android.content.*;
import android.net.*;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.*;

import java.util.*;

public abstract class BillingBaseActivity extends Activity
        implements PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener {

    protected boolean debug, notifyOk;
    protected Bundle notifyBundle;
    protected final Bundle resultBundle = new Bundle();
    protected Purchase purchase;
    protected String itemTitle;
    protected List<ProductDetails> productDetailsList;

    private BillingClient billingClient;

    /**
     * Runs off the UI thread. The result must not be null, because it is checked with isEmpty; a
     * non-empty result is shown as a toast.
     */
    protected abstract String sendPurchaseNotification();

    /**
     * False when there is no active network or it is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    protected void debugLog(String message) {
        if (debug) Log.d("WSK:BillingBaseActivity", message);
    }

    protected String getPurchaseData(Purchase purchase) {
        return purchase.getOriginalJson();
    }

    protected String getProductId(Purchase purchase) {
        // Only the first product of a purchase is taken; an empty product list throws.
        return purchase.getProducts().get(0);
    }

    /**
     * Linear search by product id; returns null when nothing matches.
     */
    protected ProductDetails findProductDetails(String productId, List<ProductDetails> list) {
        for (ProductDetails details : list) if (details.getProductId().equals(productId)) return details;
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the launching intent has no "notify" extra.
        notifyBundle = getIntent().getBundleExtra("notify");
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // Asks for the product_id from the launching intent, as a one-time in-app product.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(getIntent().getStringExtra("product_id")).setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build(), this);
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
        // The whole list is kept for subclasses.
        productDetailsList = list;
        ProductDetails details = findProductDetails(getIntent().getStringExtra("product_id"), list);
        // An id the store does not know cancels instead of launching a flow.
        if (details == null) {
            finishWith(RESULT_CANCELED);
            return;
        }
        itemTitle = details.getTitle();
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
        // Posted to the UI thread because Play Billing requires launchBillingFlow to be called
        // there.
        runOnUiThread(() -> billingClient.launchBillingFlow(this, params));
    }

    @Override
    public void onBillingServiceDisconnected() {
        finishWith(RESULT_CANCELED);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Only an OK response with at least one purchase goes on; a user cancel, an error or an
        // empty list all cancel.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            finishWith(RESULT_CANCELED);
            return;
        }
        purchase = purchases.get(0);
        // Kept off the UI thread so that a blocking sendPurchaseNotification cannot stall it.
        new Thread(() -> {
            String message = sendPurchaseNotification();
            // The toast and finish must run on the UI thread.
            runOnUiThread(() -> {
                if (!message.isEmpty()) Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                finishWith(notifyOk ? RESULT_OK : RESULT_CANCELED);
            });
        }).start();
    }

    private void finishWith(int resultCode) {
        // The result intent always carries resultBundle's extras, even on cancel.
        setResult(resultCode, new Intent().putExtras(resultBundle));
        finish();
    }
}
