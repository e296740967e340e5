package co.ronash.pushe.log;

import android.content.Context;

/**
 * Stand-in for the push-notification SDK's debug log (the SDK is not served by any
 * registry here): it only keeps the context it is initialised with.
 */
public final class DebugLog {

    private static Context context;

    private DebugLog() {
    }

    public static void initialize(Context appContext) {
        context = appContext;
    }
}
