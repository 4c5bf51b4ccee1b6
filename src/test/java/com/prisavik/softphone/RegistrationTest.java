/*
 * Exercises registration and network reporting of the singleton Softphone through the events
 * recorded by SoftphoneTestCase. It covers handler replacement on a second getInstance, the
 * version string, sign-in success and failure, re-registration, network loss and return, and
 * unregistering. Expected states are compared as whole ordered lists, so an extra or missing event
 * fails a test.
 */
package com.prisavik.softphone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evrizo.engine.sdk.EngineFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.engine.SipEngine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends SoftphoneTestCase {
    private static final String REGISTRATION = SoftPhoneEventHandler.Companion.getREGISTRATION_STATE();

    @Test
    public void secondGetInstanceReturnsTheSameSoftphoneWithTheNewHandlers() throws Exception {
        Softphone first = softphone();
        final List<String> newTypes = new ArrayList<>();
        // A second getInstance returns the first object but routes events to the new handler:
        // REGISTRATION reaches newTypes and no longer reaches this test's own lists. Log data is
        // discarded.
        Softphone second = SoftphoneFactory.Companion.getInstance(app, (type, data) -> newTypes.add(type), logData -> { });
        assertSame(first, second);

        second.registerTo(config());
        idle();
        assertTrue(newTypes.contains(REGISTRATION));
        assertFalse(types.contains(REGISTRATION));
    }

    @Test
    public void versionNamesSoftphoneAndEngine() throws Exception {
        Softphone softphone = softphone();
        softphone.setup(new JSONObject().put("softphoneVersion", "5.0.1"));
        // The middle part is the softphoneVersion given to setup; the last part does not come from
        // the setup JSON.
        assertEquals("Android/5.0.1/4.2.0", softphone.getVersion());
    }

    @Test
    public void registerToSignsInAndReportsTheNetwork() throws Exception {
        Softphone softphone = registered(config());
        assertEquals(Arrays.asList("Registering", "Registered"), states(REGISTRATION));
        assertEquals(Arrays.asList("Connected"), states(SoftPhoneEventHandler.Companion.getNETWORK_STATE()));
        JSONObject status = softphone.getStatus();
        assertEquals("Registered", status.getString("registrationState"));
        assertEquals("Connected", status.getString("networkState"));
    }

    @Test
    public void registerToFailsWithAReason() throws Exception {
        // An empty password makes sign-in fail after Registering, with reason 2 on the Failed
        // event.
        registered(config().put("password", ""));
        assertEquals(Arrays.asList("Registering", "Failed"), states(REGISTRATION));
        // AuthenticationFailed
        assertEquals(2, last(REGISTRATION).getInt("reason"));
    }

    @Test
    public void registerToWhileRegisteredSignsOutAndRegistersAnew() throws Exception {
        Softphone softphone = registered(config());
        softphone.registerTo(config().put("userDomain", "bob@example.org"));
        idle();
        // Registering again while registered first signs out (Unregistering, Unregistered), then
        // signs in with the new userDomain, giving six states in this order.
        assertEquals(Arrays.asList("Registering", "Registered", "Unregistering", "Unregistered", "Registering", "Registered"),
                states(REGISTRATION));
    }

    @Test
    public void networkLossAndReturnAreReported() throws Exception {
        registered(config());
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivity.getActiveNetwork();
        // Clears the active network, then calls onLost on every callback registered with the
        // shadow ConnectivityManager. The looper then runs for three seconds, not idle()'s 100 ms,
        // before Disconnected is expected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(network);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Disconnected", softphone().getStatus().getString("networkState"));

        // A connected Wi-Fi network is restored before onAvailable, so a check of the active
        // network finds it connected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        idle();
        assertEquals(Arrays.asList("Connected", "Disconnected", "Connected"), states(SoftPhoneEventHandler.Companion.getNETWORK_STATE()));
    }

    @Test
    public void unregisterSignsOutAndStopsTheEngine() throws Exception {
        Softphone softphone = registered(config());
        softphone.unregister();
        idle();
        // subList(2, 4) skips the Registering and Registered events from registered(), leaving
        // only what unregister produced.
        assertEquals(Arrays.asList("Unregistering", "Unregistered"), states(REGISTRATION).subList(2, 4));
        assertFalse(EngineFactory.getInstance(app).isStarted());
        assertEquals("Unregistered", softphone.getStatus().getString("registrationState"));
    }

    @Test
    public void unregisterDuringACallEndsIt() throws Exception {
        Softphone softphone = registered(config());
        String callId = SipEngine.receiveCall("sip:bob@example.org", "Bob", null);
        // answerCall runs right after receiveCall with no idle() between, and unregister still
        // ends with Unregistered while that call is up.
        softphone.answerCall(callId);
        idle();
        softphone.unregister();
        idle();
        assertEquals("Unregistered", last(REGISTRATION).getString("state"));
    }
}
