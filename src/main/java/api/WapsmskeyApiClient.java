/*
 * Builds a form-encoded request, signs it with HMAC-SHA256 under the secret, POSTs it to the
 * configured URL and keeps the JSON reply's error code and result object. Call setup first, since
 * execute needs its url and secret. setMethod and addParam may follow in any order, then execute,
 * then getResult. Each instance serves one request, because execute appends the signature to the
 * shared body.
 */
package api;

import android.content.Context;
import android.net.Uri;

import helper.WskHelper;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.*;
import java.util.Scanner;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class WapsmskeyApiClient {

    public boolean debug, success;
    public int errorCode;

    private String url, secret;
    /**
     * Accumulates the whole request. setup's project parameter is its first entry, and setMethod
     * later puts the method in front.
     */
    private final StringBuilder body = new StringBuilder();
    private JSONObject result;

    public WapsmskeyApiClient(Context context) {
    }

    public void setup(String url, String project, String secret) {
        this.url = url;
        this.secret = secret;
        addParam("project", project);
    }

    public void setMethod(String name) {
        // Inserting at index 0 makes the body start with the method whatever was added before. For
        // example, setup with project X, then addParam("a","1"), then setMethod("purchase") gives
        // "method=purchase&project=X&a=1".
        body.insert(0, "method=" + Uri.encode(name));
    }

    public void addParam(String name, String value) {
        // A null value is sent as an empty value. The name is appended without encoding.
        body.append('&').append(name).append('=').append(Uri.encode(value == null ? "" : value));
    }

    public void execute() {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
            // Signum 1 makes BigInteger read the 32 MAC bytes as unsigned. %064x pads to 64 hex
            // digits, so leading zero bytes still show.
            String sign = String.format("%064x", new BigInteger(1, mac.doFinal(body.toString().getBytes("UTF-8"))));
            // The signature covers everything before "&sign=", so no parameter may be added after
            // this.
            body.append("&sign=").append(sign);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // The \A delimiter makes Scanner return the whole response as one token.
            JSONObject json = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            // optInt gives 0 when "error" is absent.
            errorCode = json.optInt("error");
            result = json.optJSONObject("result");
            // Set only after the request and parsing succeed; it says nothing about errorCode.
            success = true;
        } catch (Exception ex) {
            WskHelper.logError("WSK:WapsmskeyApiClient", "ValsarexAPI request failed!", ex);
        }
    }

    public String getResult(String name) {
        // Gives "" both without a result object and for a missing name.
        return result == null ? "" : result.optString(name);
    }
}
