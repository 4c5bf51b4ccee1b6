/*
 * Base for the softphone and bridge tests. Before each test it resets static state through
 * reflection. The base itself serves as both event and log handler, storing everything in lists.
 * Helpers build or register the softphone, advance the main looper and query the recorded events
 * by type.
 */
package com.prisavik.softphone;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;



import com.evrizo.engine.sdk.impl.EngineImpl;
import com.prisavik.softphone.impl.SingletonHolder;
import com.prisavik.softphone.impl.SoftphoneImpl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.engine.SipEngine;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a new process for each test (the singletons and the engine stand-in start
 * over), a host app's event and log handlers that record what they receive, and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SoftphoneTestCase implements SoftPhoneEventHandler, LogMessageHandler {
    /**
     * Read once from the first test and written back before every test, so each test gets the same
     * creator whatever the field held afterwards.
     */
    private static Object sSoftphoneCreator;

    protected Application app;
    /**
     * types and events grow together: entry i of each belongs to the same event.
     */
    protected final List<String> types = new ArrayList<>();
    protected final List<JSONObject> events = new ArrayList<>();
    protected final List<JSONObject> logs = new ArrayList<>();

    @Before
    public void newProcess() throws Exception {
        SipEngine.reset();
        // engineImpl is a private static field: setAccessible lifts the access check and the null
        // owner argument addresses the static.
        Field engine = EngineImpl.class.getDeclaredField("engineImpl");
        engine.setAccessible(true);
        engine.set(null, null);
        // These fields are read and written on the SoftphoneImpl.Companion object, which is passed
        // as the target of get and set.
        Field instance = SingletonHolder.class.getDeclaredField("instance");
        Field creator = SingletonHolder.class.getDeclaredField("creator");
        instance.setAccessible(true);
        creator.setAccessible(true);
        if (sSoftphoneCreator == null) {
            sSoftphoneCreator = creator.get(SoftphoneImpl.Companion);
        }
        // With instance cleared, the next getInstance builds a new softphone bound to this test's
        // handlers.
        instance.set(SoftphoneImpl.Companion, null);
        creator.set(SoftphoneImpl.Companion, sSoftphoneCreator);
        app = RuntimeEnvironment.getApplication();
        // the device is a phone, with an earpiece
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    @Override
    public void receivedEventOfType(String type, JSONObject data) {
        types.add(type);
        events.add(data);
    }

    @Override
    public void onLogMessage(JSONObject logData) {
        logs.add(logData);
    }

    protected Softphone softphone() {
        return SoftphoneFactory.Companion.getInstance(app, this, this);
    }

    /**
     * A new object each call, so a test can put() extra or changed keys, such as an empty
     * password, without affecting others.
     */
    protected static JSONObject config() throws Exception {
        return new JSONObject()
                .put("server", "pbx.example.org")
                .put("userDomain", "alice@example.org")
                .put("password", "secret")
                .put("protocol", "udp");
    }

    /** registerTo with the config, until the registration state is known. */
    protected Softphone registered(JSONObject config) throws Exception {
        Softphone softphone = softphone();
        softphone.registerTo(config);
        idle();
        return softphone;
    }

    /**
     * Runs main-looper tasks due within the next 100 ms of simulated time.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * optString gives an empty string for an event of this type that has no state.
     */
    protected List<String> states(String type) {
        List<String> states = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).equals(type)) {
                states.add(events.get(i).optString("state"));
            }
        }
        return states;
    }

    /**
     * Scans from the end, so it returns the newest event of the type, or null when none was
     * recorded.
     */
    protected JSONObject last(String type) {
        for (int i = types.size() - 1; i >= 0; i--) {
            if (types.get(i).equals(type)) {
                return events.get(i);
            }
        }
        return null;
    }

    /**
     * Matches any log whose message contains text as a substring; a log without the message key
     * reads as an empty string.
     */
    protected boolean logged(String text) {
        for (JSONObject log : logs) {
            if (log.optString(LogMessageHandler.Companion.getKEY_LOG_MESSAGE()).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
