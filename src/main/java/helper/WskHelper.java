/*
 * Static logging and debug helpers. init must run before isDebug, which reads the debuggable flag
 * from the stored context and otherwise throws NullPointerException.
 */
package helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public final class WskHelper {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static boolean isDebug() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void logError(String tag, String message, Exception ex) {
        Log.e(tag, message, ex);
    }
}
