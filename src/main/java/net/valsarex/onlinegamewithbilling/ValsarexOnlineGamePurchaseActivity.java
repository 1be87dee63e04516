/*
 * Billing activity that sets the UI language from the launching intent and then reports a
 * completed purchase to a remote API. sendPurchaseNotification builds a signed request from
 * notifyBundle and the current purchase. It fills resultBundle with the server's reply, the raw
 * purchase fields and a JSON summary of the product. The notifyOk flag records whether
 * notification counts as done.
 */
package net.valsarex.onlinegamewithbilling;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import app.ids.PurchaseResourceIds;

import billing.BillingBaseActivity;

import api.WapsmskeyApiClient;

import com.android.billingclient.api.ProductDetails;

import java.util.Iterator;
import java.util.Locale;

import helper.WskHelper;

import org.json.JSONObject;

public class ValsarexOnlineGamePurchaseActivity extends BillingBaseActivity {

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        // The superclass handles the change; this override only adds a debug log line.
        if (debug) Log.i("WSK:WOGPurchaseActivity", "{onConfigurationChanged} @ {ValsarexOnlineGamePurchaseActivity}");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // WskHelper is initialised first so that isDebug, logError and the debug logging below can
        // rely on it.
        WskHelper.init(getApplicationContext());
        debug = WskHelper.isDebug();

        debugLog("{ValsarexOnlineGamePurchaseActivity} onCreate (before super)");

        /* Set language from intent */
        String lang = getIntent().getStringExtra("lang");
        // A missing or empty "lang" extra falls back to "EN".
        if (lang == null || lang.isEmpty()) {
            debugLog("{ValsarexOnlineGamePurchaseActivity} WARNING: Lang not specified in Intent!");
            lang = "EN";
        }

        debugLog("{ValsarexOnlineGamePurchaseActivity} Setting up locale language: " + lang);

        try {
            // The code is lowercased, so "EN" becomes the locale "en".
            Locale locale = new Locale(lang.toLowerCase());
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.setToDefaults();
            config.setLocale(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } catch (Exception ex) {
            // A failure is logged and startup continues with the previous configuration.
            WskHelper.logError("WSK:WOGPurchaseActivity", "{ValsarexOnlineGamePurchaseActivity} Problem setting locale language!", ex);
        }

        // The locale is applied before super.onCreate so that resources resolved from here on,
        // including during base setup, use the chosen language.
        super.onCreate(savedInstanceState);

        debugLog("{ValsarexOnlineGamePurchaseActivity} onCreate (after super)");
    }

    @Override
    protected String sendPurchaseNotification() {
        // Without a network, notifyOk becomes false and the localized no-connection message is
        // returned. This is the only path that returns a non-empty string.
        if (!BillingBaseActivity.isNetworkAvailable(getApplicationContext())) {
            if (debug) Log.w("WSK:WOGPurchaseActivity", "**** No network connection!");
            debugLog("Error: No network connection!");
            notifyOk = false;
            return (getString(PurchaseResourceIds.noNetworkConnection));
        }

        // With no bundle there is nothing to notify, so it counts as success.
        if (notifyBundle == null) {
            if (debug) Log.d("WSK:WOGPurchaseActivity", "No notify bundle defined!");
            debugLog("Warning: No notify bundle defined!");
            notifyOk = true;
            return ("");
        }
        // The bundle is cleared only after the two early exits above, so those exits leave its
        // previous contents in place.
        resultBundle.clear();
        String notify_url = notifyBundle.getString("valsarex_url");
        // Missing bundle values become "", so an absent URL leads to the no-notification branch
        // below.
        if (notify_url == null) notify_url = "";
        String sign_project = notifyBundle.getString("valsarex_project");
        if (sign_project == null) sign_project = "";
        String sign_secret = notifyBundle.getString("valsarex_secret");
        if (sign_secret == null) sign_secret = "";
        if (notify_url.equals("")) { // No notification
            if (debug) Log.d("WSK:WOGPurchaseActivity", "No notify URL defined.");
            notifyOk = true;
            return ("");
        }
        // else = we have url; send notify to ValsarexAPI
        WapsmskeyApiClient api_client = new WapsmskeyApiClient(getApplicationContext());
        api_client.debug = debug;
        // Use URL, SIGN (project, secret) from notification bundle
        api_client.setup(notify_url, sign_project, sign_secret);
        debugLog("ValsarexAPI request...");

        api_client.setMethod("purchase");
        api_client.addParam("purchase", getPurchaseData(purchase));
        api_client.addParam("signature", purchase.getSignature());
        api_client.addParam("item_title", itemTitle);
        // Other STRINGS for server notify
        api_client.addParam("app_name", notifyBundle.getString("app_name"));
        api_client.addParam("app_version", notifyBundle.getString("app_version"));
        api_client.addParam("app_info", notifyBundle.getString("app_info"));

        api_client.execute(); // Send request

        // These two failure branches return "" without touching notifyOk, so it keeps whatever
        // value it already had.
        if (!api_client.success) {
            if (debug) Log.e("WSK:WOGPurchaseActivity", "**** Notify unsuccessful!");
            debugLog("Failure: Notify unsuccessful!");
            return ("");
        } else if (api_client.errorCode != 0) {
            if (debug) Log.e("WSK:WOGPurchaseActivity", "**** API error occured!");
            debugLog("API error: " + api_client.errorCode);
            return ("");
        } else {
            String order_url = api_client.getResult("order_url");
            String success = api_client.getResult("success");
            if (debug) Log.i("WSK:WOGPurchaseActivity", "=> success: " + success);
            if (debug) Log.i("WSK:WOGPurchaseActivity", "=> order_url: " + order_url);
            resultBundle.putString("order_url", order_url);
            resultBundle.putString("success", success);
            debugLog("Success: " + success);
            debugLog("Order url: " + order_url);

            String order_id = api_client.getResult("order_id");
            String item_price = api_client.getResult("price");
            if (debug) Log.i("WSK:WOGPurchaseActivity", "=> order_id: " + order_id);
            if (debug) Log.i("WSK:WOGPurchaseActivity", "=> item price: " + item_price);
            debugLog("Order ID: " + order_id);
            debugLog("Price: " + item_price);
            resultBundle.putString("order_id", order_id);
            // The server's price is stored under "server_price" and kept apart from the store
            // price placed in json_sku_details.
            resultBundle.putString("server_price", item_price);

            // Prepare purchased item price & details (JSON) for activity result
            String product_id = getProductId(purchase);
            if (debug)
                Log.i("WSK:WOGPurchaseActivity", "Preparing purchased item info: " + product_id);
            ProductDetails sku_details = findProductDetails(product_id, productDetailsList);
            String purchase_info = "{}";
            // When no product details match, purchase_info stays "{}", so no purchase fields get
            // copied below.
            if (sku_details != null) purchase_info = purchase.getOriginalJson();
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails =
                    sku_details != null ? sku_details.getOneTimePurchaseOfferDetails() : null;
            JSONObject j_sku_details = new JSONObject();
            try {
                j_sku_details.put("productId", product_id);
                j_sku_details.put("type", "inapp");
                // If the details or their one-time offer are null, this dereference throws. The
                // catch then leaves only productId and type in the JSON.
                j_sku_details.put("price", oneTimePurchaseOfferDetails.getFormattedPrice()); // Incl. currency

                // Micros are the price times 1,000,000; for example, 1.99 is 1990000.
                j_sku_details.put("price_amount_micros", oneTimePurchaseOfferDetails.getPriceAmountMicros());
                j_sku_details.put("price_currency_code", oneTimePurchaseOfferDetails.getPriceCurrencyCode());

                j_sku_details.put("title", sku_details.getTitle());
                j_sku_details.put("description", sku_details.getDescription());
            } catch (Exception ex) {
                WskHelper.logError("WSK:WOGPurchaseActivity", "Problem preparing JSON for SKU!", ex);
            }

            String json_sku_details = j_sku_details.toString();
            if (debug) Log.i("WSK:WOGPurchaseActivity", "Item JSON: " + json_sku_details);

            // Set purchase details / params
            if (debug)
                Log.i("WSK:WOGPurchaseActivity", "Purchase JSON: " + purchase_info);
            try {
                JSONObject j_purchase = new JSONObject(purchase_info);

                // Each top-level purchase key is copied as a string through optString. A key that
                // matches an earlier entry such as order_id overwrites it.
                for (Iterator<String> iter = j_purchase.keys(); iter.hasNext(); ) {
                    String itemKey = iter.next();
                    if (debug)
                        Log.i("WSK:WOGPurchaseActivity", "* " + itemKey + " = " + j_purchase.optString(itemKey));
                    resultBundle.putString(itemKey, j_purchase.optString(itemKey));
                }
                // This is put after the loop, so it replaces any purchase field with the same
                // name.
                resultBundle.putString("json_sku_details", json_sku_details); // Itemized (detailed) info about the purchased item
            } catch (Exception ex) {
                WskHelper.logError("WSK:WOGPurchaseActivity", "Can't prepare purchased item parameters!", ex);
            }
            // notifyOk is set here even when building the JSON or copying the fields failed above.
            notifyOk = true;
            return ("");
        }
    }
}
