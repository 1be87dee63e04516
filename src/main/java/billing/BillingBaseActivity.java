package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.*;

import java.util.Collections;
import java.util.List;

public abstract class BillingBaseActivity extends Activity implements PurchasesUpdatedListener {

    protected boolean debug, notifyOk;
    protected Bundle notifyBundle;
    protected final Bundle resultBundle = new Bundle();
    protected Purchase purchase;
    protected String itemTitle;
    protected List<ProductDetails> productDetailsList;

    // Runs on a background thread; a message it returns is shown.
    protected abstract String sendPurchaseNotification();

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
        return purchase.getProducts().get(0);
    }

    protected ProductDetails findProductDetails(String productId, List<ProductDetails> list) {
        for (ProductDetails details : list) if (details.getProductId().equals(productId)) return details;
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifyBundle = getIntent().getBundleExtra("notify");
        String productId = getIntent().getStringExtra("product_id");
        BillingClient client = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    onBillingServiceDisconnected();
                    return;
                }
                client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(QueryProductDetailsParams
                        .Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build())).build(), (r, list) -> {
                    productDetailsList = list;
                    ProductDetails details = findProductDetails(productId, list);
                    if (details == null) {
                        onBillingServiceDisconnected();
                        return;
                    }
                    itemTitle = details.getTitle();
                    runOnUiThread(() -> client.launchBillingFlow(BillingBaseActivity.this, BillingFlowParams.newBuilder().setProductDetailsParamsList(
                            Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build()));
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                finishWith(RESULT_CANCELED);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases.isEmpty()) {
            finishWith(RESULT_CANCELED);
            return;
        }
        purchase = purchases.get(0);
        new Thread(() -> {
            String message = sendPurchaseNotification();
            runOnUiThread(() -> {
                if (!message.isEmpty()) Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                finishWith(notifyOk ? RESULT_OK : RESULT_CANCELED);
            });
        }).start();
    }

    private void finishWith(int resultCode) {
        setResult(resultCode, new Intent().putExtras(resultBundle));
        finish();
    }
}
