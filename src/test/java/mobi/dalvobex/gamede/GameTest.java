/*
 * Robolectric tests that tap MainActivity's item buttons and run the resulting intent through
 * ValsarexOnlineGamePurchaseActivity. They use the stub billing store and, when a secret is given,
 * a local stub API server. tap clicks a button and returns the intent it started. buy resets the
 * store and, with a secret, stocks product "2" with a paid purchase and points valsarex_url at a
 * fresh server. It then pumps the main looper until the purchase screen finishes.
 */
package mobi.dalvobex.gamede;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.*;

import java.util.*;

import net.valsarex.onlinegamewithbilling.ValsarexOnlineGamePurchaseActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * JUnit creates a new instance for each test, so each test gets a fresh game.
     */
    private final MainActivity game = Robolectric.setupActivity(MainActivity.class);
    /**
     * The first child of the content view is the button layout, and a child's index is the item's
     * position.
     */
    private final ViewGroup items = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);

    private Intent tap(int item) {
        items.getChildAt(item).performClick();
        return shadowOf(game).getNextStartedActivity();
    }

    private static ShadowActivity buy(Intent intent, String secret) throws Exception {
        // The store lists are static and outlive each test, so they are cleared on every call.
        BillingClient.products.clear();
        BillingClient.paid.clear();
        if (secret != null) {
            BillingClient.products.add(new ProductDetails("{productId:'2',title:Sword,description:Sharp,formattedPrice:'1,99 €'}"));
            BillingClient.paid.add(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"2\"}", ""));
            // Port 0 lets the system choose a free port. The server signs with the given secret
            // and prices product "2" at 1.99.
            int port = valsarex.ApiServer.start(0, secret, Map.of("2", "1.99")).getAddress().getPort();
            intent.getBundleExtra("notify").putString("valsarex_url", "http://127.0.0.1:" + port + "/");
        }
        Activity screen = Robolectric.buildActivity(ValsarexOnlineGamePurchaseActivity.class, intent).setup().get();
        // Waits up to about 5 s (500 × 10 ms), idling the main looper so that work posted from the
        // notification thread gets to run.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(screen);
    }

    @Test
    public void gameShowsItemsAndTapStartsPurchaseInItsLanguage() throws Exception {
        String labels = "";
        for (int i = 0; i < items.getChildCount(); i++) labels += ((TextView) items.getChildAt(i)).getText() + " ";
        assertEquals("1 2 3 4 5 action personal ", labels);
        Intent intent = tap(5);
        Bundle notify = intent.getBundleExtra("notify");
        assertEquals(ValsarexOnlineGamePurchaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("action " + Locale.getDefault().getLanguage(), intent.getStringExtra("product_id") + " " + intent.getStringExtra("lang"));
        assertEquals(game.getKeyString("action") + " edAmXg91RoCs3FeueUCX http://127.0.0.1:8080/", notify.getString("valsarex_project")
                + " " + notify.getString("valsarex_secret") + " " + notify.getString("valsarex_url"));
        // With no secret the store is empty, so the product is not found and the screen cancels.
        // The test expects lang "DE" to leave "de" as the default locale, and a null lang to fall
        // back to "en".
        assertEquals(Activity.RESULT_CANCELED, buy(intent.putExtra("lang", "DE"), null).getResultCode());
        assertEquals("de", Locale.getDefault().getLanguage());
        buy(tap(0).putExtra("lang", (String) null), null);
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    public void paidPurchaseIsNotifiedAndShownInGame() throws Exception {
        // This secret matches the game's secondary key, so the server accepts the signature.
        ShadowActivity screen = buy(tap(1), "edAmXg91RoCs3FeueUCX");
        Intent result = screen.getResultIntent();
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        // Order id 1 because this is the fresh server's first order. server_price comes from its
        // price map, and orderId from the purchase JSON.
        assertEquals("1 1 1.99 GPA.1", result.getStringExtra("success") + " " + result.getStringExtra("order_id") + " "
                + result.getStringExtra("server_price") + " " + result.getStringExtra("orderId"));
        assertTrue(result.getStringExtra("json_sku_details").matches(".*1,99 €.*Sword.*Sharp.*"));
        // The result is fed back to the game to check the toast from onActivityResult.
        shadowOf(game).receiveResult(tap(1), Activity.RESULT_OK, result);
        assertEquals("Order 1: 1.99", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedNotifyOrNoNetworkCancelsWithoutOrder() throws Exception {
        // The server's secret differs from the game's key, so it answers with error 1 and no order
        // is made.
        ShadowActivity screen = buy(tap(1), "wrong");
        assertEquals(Activity.RESULT_CANCELED, screen.getResultCode());
        assertNull(screen.getResultIntent().getStringExtra("order_id"));
        // With no active network, the test expects a cancel and the no-network toast.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(Activity.RESULT_CANCELED, buy(tap(1), "any").getResultCode());
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }
}
