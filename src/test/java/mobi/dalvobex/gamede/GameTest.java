package mobi.dalvobex.gamede;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.*;

import java.util.Locale;
import java.util.Map;

import net.valsarex.onlinegamewithbilling.ValsarexOnlineGamePurchaseActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import valsarex.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private final MainActivity game = Robolectric.setupActivity(MainActivity.class);
    private final ViewGroup items = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);

    private Intent tap(int item) {
        items.getChildAt(item).performClick();
        return shadowOf(game).getNextStartedActivity();
    }

    // Runs the purchase screen until it ends.
    private static Activity buy(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(ValsarexOnlineGamePurchaseActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    // Only tests stock the store and pay: item "2" for 1,99 €, notified to an ApiServer with this secret.
    private Activity buyItem2(String secret) throws Exception {
        BillingClient.products.add(new ProductDetails("{productId:'2',title:Sword,description:Sharp,formattedPrice:'1,99 €'}"));
        BillingClient.paid.add(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"2\"}", ""));
        Intent intent = tap(1);
        int port = ApiServer.start(0, secret, Map.of("2", "1.99")).getAddress().getPort();
        intent.getBundleExtra("notify").putString("valsarex_url", "http://127.0.0.1:" + port + "/");
        return buy(intent);
    }

    @After
    public void emptyStore() {
        BillingClient.products.clear();
        BillingClient.paid.clear();
    }

    @Test
    public void gameShowsItemsAndTapStartsPurchase() {
        String labels = "";
        for (int i = 0; i < items.getChildCount(); i++) labels += ((TextView) items.getChildAt(i)).getText() + " ";
        assertEquals("1 2 3 4 5 action personal ", labels);
        Intent intent = tap(5);
        Bundle notify = intent.getBundleExtra("notify");
        assertEquals(ValsarexOnlineGamePurchaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("action " + Locale.getDefault().getLanguage(), intent.getStringExtra("product_id") + " " + intent.getStringExtra("lang"));
        assertEquals(game.getKeyString("action"), notify.getString("valsarex_project"));
        assertEquals("edAmXg91RoCs3FeueUCX http://127.0.0.1:8080/", notify.getString("valsarex_secret") + " " + notify.getString("valsarex_url"));
    }

    @Test
    public void unpaidStoreCancelsAndLangSetsLocale() throws Exception {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buy(tap(0).putExtra("lang", "DE"))).getResultCode());
        assertEquals("de", Locale.getDefault().getLanguage());
        buy(tap(0).putExtra("lang", (String) null));
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    public void noNetworkShowsToastAndCancels() throws Exception {
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buyItem2("any")).getResultCode());
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseIsNotifiedAndShownInGame() throws Exception {
        Activity screen = buyItem2("edAmXg91RoCs3FeueUCX");
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("1 1 1.99 GPA.1", result.getStringExtra("success") + " " + result.getStringExtra("order_id") + " "
                + result.getStringExtra("server_price") + " " + result.getStringExtra("orderId"));
        assertTrue(result.getStringExtra("order_url").endsWith("/order/1"));
        assertTrue(result.getStringExtra("json_sku_details").matches(".*1,99 €.*Sword.*Sharp.*"));
        shadowOf(game).receiveResult(tap(1), Activity.RESULT_OK, result);
        assertEquals("Order 1: 1.99", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongSecretGetsNoOrder() throws Exception {
        Activity screen = buyItem2("wrong");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent().getStringExtra("order_id"));
    }
}
