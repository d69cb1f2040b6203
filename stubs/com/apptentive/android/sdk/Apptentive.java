/*
 * Stand-in for the Apptentive feedback SDK, a hosted service that needs its own server and account
 * keys: showMessageCenter only records the request in the log.
 */
package com.apptentive.android.sdk;

import android.app.Activity;
import android.util.Log;

public class Apptentive {

    /**
     * Only writes a log line here, while Apptentive's SDK opens its Message Center screen.
     */
    public static void showMessageCenter(Activity activity) {
        Log.i("Apptentive", "showMessageCenter from " + activity.getClass().getName());
    }
}
