package com.melrito.generic_emojikeyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.iid.InstanceID;

import org.json.JSONObject;

/**
 * Sends analytics events. Each record merges the event name and properties with device details and
 * is posted in the background.
 */
public class EventLog {
    private static Context self;
    private static String TAG = "EventLog";
    private static String DEVICE_OS = "Android OS";
    private static Verifier verifier;

    /**
     * The context goes into a static field that later background tasks read. Constructing an
     * instance starts the task that stores a vendor id.
     */
    public EventLog(Context context){
        self = context;
        verifier = new Verifier(self);
        new saveQuettraRecord().execute();

    }

    public static void saveRecord(Context context, String eventName) {
        JSONObject props = new JSONObject();
        try {
            props.put("eventName", eventName);
        } catch (Exception e) {
            Log.e(TAG, "Can't Read: eventName");
        }

        addStatic(context, props);
    }



    /**
     * eventProperties is nested under its own key. If one put fails it is logged, and the other
     * key is still added.
     */
    public static void saveRecord(Context context, String eventName, JSONObject eventProperties) {
        JSONObject props = new JSONObject();
        try {
            props.put("eventProperties", eventProperties);
        } catch (Exception e) {
            Log.e(TAG, "Can't Read: eventProperties");
        }

        try {
            props.put("eventName", eventName);
        } catch (Exception e) {
            Log.e(TAG, "Can't Read: eventName");
        }

        addStatic(context, props);
    }

    /**
     * Each block below fails on its own. With no last known network location, deviceLocation is
     * left out and the other keys are still sent.
     */
    public static void addStatic(Context context, JSONObject props) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Formatted as latitude, "x", longitude, e.g. "40.7x-74.0".
            props.put("deviceLocation", String.valueOf(location.getLatitude()) + "x" + String.valueOf(location.getLongitude()));
        } catch (Exception e) {
            Log.e(TAG, "Can't Read: deviceLocation");
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            props.put("deviceCarrier", tm.getNetworkOperatorName());
        } catch (Exception e) {
            Log.e(TAG, "Can't Read: deviceCarrier");
        }

        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            Display display = wm.getDefaultDisplay();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // Formatted as width "x" height, e.g. "1080x1920".
            props.put("deviceScreenDimensions", String.valueOf(width) + "x" + String.valueOf(height));
        } catch(Exception e){
            Log.e(TAG, "Can't Read: deviceScreenDimensions");
        }

        // These keys share one try, so a failure drops every key in this block that was not yet
        // put.
        try {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

            // Read from the preferences file named after the package, with "" when nothing is
            // stored yet.
            props.put("androidIDForVendor", sharedPref.getString(context.getString(R.string.androidIDForVendor), ""));
            props.put("androidAdvertisingID", sharedPref.getString(
                    context.getString(R.string.androidAdvertisingID), ""));

            props.put("appVersion", String.valueOf(1));
            props.put("deviceManufacturer",Build.MANUFACTURER);
            props.put("deviceModel", Build.MODEL);
            props.put("deviceOS", DEVICE_OS);
            props.put("deviceOSVersion", String.valueOf(Build.VERSION.SDK_INT));
            props.put("brandSlug", context.getResources().getString(R.string.ime_slug));

        }catch (Exception e){
            Log.e(TAG, "Can't Read: all");
        }
        // The record is posted even if every block above failed.
        saveAnalyticsRecord task = new saveAnalyticsRecord(context.getResources().getString(R.string.default_tag_url));
        task.execute(props);
    }

    private static class saveAnalyticsRecord
            extends AsyncTask<JSONObject, Void, Void> {

        String url = null;

        saveAnalyticsRecord(String url){
            this.url = url;
        }

        @Override
        protected Void doInBackground(JSONObject... params) {
            try {

                // Failures are only printed, and the record is not retried.
                new ClassHttpTasks().network_post_task(url, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void response) {
        }
    }

    private static class saveQuettraRecord
            extends AsyncTask<Void, Void, SharedPreferences> {

        @Override
        protected SharedPreferences doInBackground(Void... params) {
            // Uses the same preferences file and key that addStatic reads, so the stored id goes
            // out with later records. Records sent before this runs carry "".
            SharedPreferences sharedPref = self.getSharedPreferences(
                    self.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

            // Stores an instance id the first time no vendor id is saved
            if (sharedPref.getString(self.getString(R.string.androidIDForVendor), "") == "") {
                InstanceID iid = InstanceID.getInstance(self);
                String token = iid.getId();
                sharedPref.edit()
                    .putString(self.getString(R.string.androidIDForVendor), token)
                    .apply();
            }
            return sharedPref;
        }

        @Override
        protected void onPostExecute(SharedPreferences response) {
        }
    }
}
