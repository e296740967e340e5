package co.ronash.pushe.log;

import android.content.Context;

/**
 * Stand-in for the push-notification SDK's application log (the SDK is not served by any
 * registry here): it only keeps the context it is initialised with.
 */
public final class AppLog {

    private static Context context;

    private AppLog() {
    }

    public static void initialize(Context appContext) {
        context = appContext;
    }
}
