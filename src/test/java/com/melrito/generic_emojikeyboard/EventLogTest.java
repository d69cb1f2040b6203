/*
 * Tests of the analytics path against a local HTTP server. Each record the server receives is
 * queued as a string, and nextRecord waits up to ten seconds for the next one and parses it as
 * JSON. Before each test, one app is registered as resolving the sample share intent, so
 * PackageValidator has a share target to collect. The tests cover the stored vendor id and each
 * record's fields, the one-time share-target record guarded by Verifier, and return_valid's list
 * rules.
 */
package com.melrito.generic_emojikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsServer;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A blocking queue, because the server's handler threads add records while the test thread
     * polls for them.
     */
    private final BlockingQueue<String> records = new LinkedBlockingQueue<String>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = AnalyticsServer.start(AnalyticsServer.PORT, records::add);
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.chat.app";
        // This is registered for the same intent ActivityStackService builds, so
        // listValidActivities returns this one package.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(ActivityStackService.getSampleIntent(), chat);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private JSONObject nextRecord() throws Exception {
        // poll returns null after the timeout, so a missing record fails the assertion with a
        // message instead of hanging.
        String record = records.poll(10, TimeUnit.SECONDS);
        assertNotNull("no record reached the server", record);
        return new JSONObject(record);
    }

    private static ArrayList<String> list(String... items) {
        return new ArrayList<String>(Arrays.asList(items));
    }

    @Test
    public void keyboardStoresVendorIdAndRecordsReachTheServer() throws Exception {
        // Creating the service sends the mixpanel_tag_6 record first. It also stores a non-empty
        // vendor id in preferences named after the package.
        Robolectric.setupService(ServiceEmojiKeyboard.class);
        assertEquals(context.getString(R.string.mixpanel_tag_6), nextRecord().getString("eventName"));
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String vendorId = preferences.getString(context.getString(R.string.androidIDForVendor), "");
        assertFalse(vendorId.isEmpty());

        EventLog.saveRecord(context, "Keyboard Opened");
        JSONObject record = nextRecord();
        assertEquals("Keyboard Opened", record.getString("eventName"));
        assertEquals(vendorId, record.getString("androidIDForVendor"));
        assertEquals(context.getString(R.string.ime_slug), record.getString("brandSlug"));
        assertEquals(Build.MODEL, record.getString("deviceModel"));
        // With no known location the field is left out entirely, not sent as null.
        assertFalse("no known location is left out", record.has("deviceLocation"));

        // Caller-supplied properties are nested under eventProperties.
        EventLog.saveRecord(context, "Emoji Sent", new JSONObject().put("emoji", "smile"));
        record = nextRecord();
        assertEquals("Emoji Sent", record.getString("eventName"));
        assertEquals("smile", record.getJSONObject("eventProperties").getString("emoji"));

        // A different id is stored before a new EventLog is made, to show that an existing id is
        // never replaced.
        preferences.edit().putString(context.getString(R.string.androidIDForVendor), "earlier").commit();
        new EventLog(context);
        EventLog.saveRecord(context, "Keyboard Opened");
        nextRecord();
        // The record is drained first, so the constructor's work is done before the id is read
        // back.
        assertEquals("stored once", "earlier", preferences.getString(context.getString(R.string.androidIDForVendor), ""));
    }

    @Test
    public void shareTargetsAreRecordedOnce() throws Exception {
        new PackageValidator(list(), list(), list(), context);
        JSONObject record = nextRecord();
        assertEquals(context.getString(R.string.mixpanel_tag_6), record.getString("eventName"));
        // SharingTo lists each collected package followed by a comma, so the single share target
        // gives the package name and a trailing comma.
        assertEquals("com.chat.app,", record.getJSONObject("eventProperties").getString("SharingTo"));

        new PackageValidator(list(), list(), list(), context);
        // The second construction finds the tag already in Verifier and sends nothing within a
        // second.
        assertNull(records.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void returnValidFollowsTheLists() {
        // The tag is marked as sent first, so this validator posts no record that a later test
        // would read.
        new Verifier(context).insertBundle(context.getString(R.string.mixpanel_tag_6));
        PackageValidator validator = new PackageValidator(list("com.android.settings"), list("launcher"),
                list("com.whatsapp", "com.my.launcher"), context);

        // With true, only packages in valid or collected as share targets pass; all others are
        // refused.
        assertTrue(validator.return_valid("com.whatsapp", true));
        assertTrue("collected share target", validator.return_valid("com.chat.app", true));
        assertFalse(validator.return_valid("com.other.app", true));

        // With false, packages pass by default. Refused are this app, anything in exclusions, and
        // anything containing a contains entry.
        assertTrue(validator.return_valid("com.other.app", false));
        assertFalse("this app", validator.return_valid(context.getPackageName(), false));
        assertFalse(validator.return_valid("com.android.settings", false));
        assertFalse(validator.return_valid("com.some.launcher", false));
        // Listing a package in valid outweighs it containing launcher.
        assertTrue("valid despite contains", validator.return_valid("com.my.launcher", false));
    }
}
