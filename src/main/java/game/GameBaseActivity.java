/*
 * Base game screen that turns the subclass's item list into one button per item. A tap starts
 * ValsarexOnlineGamePurchaseActivity. buy passes the item as product_id, the device language, and
 * a "notify" bundle with the server URL, the item's project key, secondaryKey, app name, version
 * and device model. onActivityResult toasts the order id and server price on RESULT_OK.
 */
package game;

import android.app.Activity;
import android.content.Intent;
import android.os.*;
import android.widget.*;

import app.extras.ExtraResourceIds;

import java.util.Locale;

import net.valsarex.onlinegamewithbilling.ValsarexOnlineGamePurchaseActivity;

public abstract class GameBaseActivity extends Activity {

    protected String secondaryKey;

    /**
     * Format is "label:drawableId" entries joined by "|". For example, "1:0|2:0" gives buttons 1
     * and 2 with no icon, since 0 means none. An entry without ':' or with a non-numeric id
     * throws.
     */
    protected abstract String buildItemList();

    protected abstract String getKeyString(String key);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String entry : buildItemList().split("\\|")) {
            String[] item = entry.split(":");
            Button button = new Button(this);
            button.setText(item[0]);
            button.setCompoundDrawablesWithIntrinsicBounds(Integer.parseInt(item[1]), 0, 0, 0);
            // The button label doubles as the product id.
            button.setOnClickListener(v -> buy(item[0]));
            layout.addView(button);
        }
        setContentView(layout);
    }

    private void buy(String key) {
        Bundle notify = new Bundle();
        notify.putString("valsarex_url", getString(ExtraResourceIds.valsarexUrl));
        notify.putString("valsarex_project", getKeyString(key));
        notify.putString("valsarex_secret", secondaryKey);
        notify.putString("app_name", getString(getApplicationInfo().labelRes));
        // If the lookup fails, app_version is simply left out.
        try {
            notify.putString("app_version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception ignored) {
        }
        notify.putString("app_info", Build.MODEL);
        // onActivityResult does not check this request code 1.
        startActivityForResult(new Intent(this, ValsarexOnlineGamePurchaseActivity.class).putExtra("product_id", key)
                .putExtra("lang", Locale.getDefault().getLanguage()).putExtra("notify", notify), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) Toast.makeText(this, "Order " + data.getStringExtra("order_id") + ": " + data.getStringExtra("server_price"),
                Toast.LENGTH_LONG).show();
    }
}
