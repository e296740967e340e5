package com.example.leca.lecaea;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: what a person types into a screen and reads off it. */
final class Screens {

    private Screens() {
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The value under the key of every row the list shows. */
    static List<String> shown(Activity activity, int listId, String key) {
        ListView list = activity.findViewById(listId);
        List<String> values = new ArrayList<>();
        // With no adapter set yet, the result is an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Every row must be a Map holding the key; a missing key throws NullPointerException.
            values.add(((Map<?, ?>) list.getAdapter().getItem(i)).get(key).toString());
        }
        return values;
    }

    /** Gives the phone its SMS service, answering with defaults, so that long texts can be split. */
    static void smsService() {
        // Registered under "isms" so the SMS manager finds a service; the Default answers every
        // call with defaults.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
    }

    /** The class name of the screen the activity started last, or null. */
    static String started(Activity activity) {
        // Robolectric takes the intent off its queue, so a second call sees the next one or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
