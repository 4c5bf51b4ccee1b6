/*
 * Tests of the engine SDK through the Engine from EngineFactory. They cover sign-in and sign-out
 * events, auto sign-in, push tokens and push-triggered sign-in, API access and path strategies,
 * network listeners, keep-alive, LooperExecutor, and reactions to background and mobile calls.
 * Before each test, a listener turns every EngineListener callback into a string in engineEvents,
 * and a logger listener keeps every log message in engineLogs. Tests then assert on those lists,
 * mostly after signIn() and idle(). engineLogged matches substrings, so each expectation names
 * only the part of a log line that matters.
 */
package com.evrizo.engine.sdk;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.evrizo.engine.sdk.firebase.PushNotificationManager;
import com.evrizo.engine.sdk.impl.LooperExecutor;
import com.google.firebase.messaging.RemoteMessage;
import com.prisavik.softphone.SoftphoneTestCase;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.engine.SipEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine SDK as an app uses it directly, without the Softphone API.
 */
public class EngineTest extends SoftphoneTestCase {
    private Engine engine;
    /**
     * One entry per callback in call order. Sign-out and failure entries carry their reason, e.g.
     * SigningOut SignoutReasonUnknown after logout.
     */
    private final List<String> engineEvents = new ArrayList<>();
    /**
     * Keeps only each entry's message; severity, channel, time and thread id are dropped.
     */
    private final List<String> engineLogs = new ArrayList<>();

    /**
     * Registers both listeners before any test starts the engine, so the first SigningIn callback
     * is captured.
     */
    @Before
    public void engine() {
        engine = EngineFactory.getInstance(app);
        engine.registerEngineListener(new EngineListener() {
            @Override
            public void onSigningIn() {
                engineEvents.add("SigningIn");
            }

            @Override
            public void onSigningOut(SingingOutReason reason) {
                engineEvents.add("SigningOut " + reason);
            }

            @Override
            public void onSignedIn() {
                engineEvents.add("SignedIn");
            }

            @Override
            public void onSignedOut(SingingOutReason reason) {
                engineEvents.add("SignedOut " + reason);
            }

            @Override
            public void onSigningInFailed(SigningInFailureCode reason) {
                engineEvents.add("Failed " + reason);
            }
        });
        engine.registerEngineLoggerListener((severity, channel, time, threadId, message) -> engineLogs.add(message));
    }

    /**
     * Runs start before setServerUrl and login, then idle(), so the sign-in callbacks are recorded
     * before the caller asserts.
     */
    private void signIn() {
        engine.start();
        engine.setServerUrl("pbx.example.org");
        engine.login("alice", "secret");
        idle();
    }

    /**
     * Returns true on the first message containing text and false when none does, including when
     * no logs exist.
     */
    private boolean engineLogged(String text) {
        for (String log : engineLogs) {
            if (log.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drives the process lifecycle by hand, then runs 11 seconds of main-looper time so delayed
     * reactions to the event happen before the next assertion.
     */
    private static void processLifecycle(Lifecycle.Event event) {
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).handleLifecycleEvent(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @Test
    public void loginAndLogout() {
        signIn();
        assertTrue(engine.isLoggedIn());
        assertNotNull(engine.getCallService());
        engine.logout();
        idle();
        assertFalse(engine.isLoggedIn());
        assertNull(engine.getCallService());
        // A plain logout reports SignoutReasonUnknown in both the SigningOut and the SignedOut
        // event.
        assertEquals(Arrays.asList("SigningIn", "SignedIn", "SigningOut SignoutReasonUnknown", "SignedOut SignoutReasonUnknown"), engineEvents);
    }

    @Test
    public void autoSignInFollowsTheStoredFlag() {
        engine.getConfiguration().setServerUrl("pbx.example.org");
        engine.getConfiguration().setUsername("alice");
        engine.getConfiguration().setPassword("secret");
        // The stored flag is not set yet, so autoSignIn leaves the engine unstarted even though
        // credentials are configured.
        engine.autoSignIn();
        assertFalse(engine.isStarted());

        engine.setAutoSignIn(true);
        // With the flag set, autoSignIn starts the engine and, after idle(), logs in with the
        // stored server and credentials.
        engine.autoSignIn();
        idle();
        assertTrue(engine.isStarted());
        assertTrue(engine.isLoggedIn());
    }

    @Test
    public void newPushTokenReachesTheConfigurationAndRegistersAgain() {
        signIn();
        engine.setPushToken("token-1");
        idle();
        // The token is copied into the configuration as the push notification URI.
        assertEquals("token-1", engine.getConfiguration().getPushNotificationUri());
        engine.setPushToken("token-1");
        idle();
        // The first token adds one SigningIn/SignedIn pair after the initial sign-in. Repeating
        // the same token adds none, so the list holds two pairs, not three.
        assertEquals(Arrays.asList("SigningIn", "SignedIn", "SigningIn", "SignedIn"), engineEvents);
    }

    @Test
    public void apiAccessStrategyReachesTheEngineOnceStarted() {
        engine.setApiAccessStrategy("https://api.example.org", "ticket", "example.org", "alice");
        // A strategy set before start is kept but not passed on, so nothing is logged yet.
        assertFalse(engineLogged("API access"));
        // the strategy set before start reaches the engine as it starts
        engine.start();
        assertTrue(engineLogged("API access: server=https://api.example.org, user=alice@example.org"));
        // Once the engine has started, a new strategy reaches it at once, without a restart.
        engine.setApiAccessStrategy("https://api.example.org", "ticket", "example.org", "bob");
        assertTrue(engineLogged("API access: server=https://api.example.org, user=bob@example.org"));
    }

    @Test
    public void networkListenersMayUnregisterThemselvesWhenNotified() {
        signIn();
        final List<String> told = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            engine.getNetworkService().registerNetworkListener(new NetworkListener() {
                @Override
                public void onConnectionStateChanged(NetworkConnectionState state) {
                    told.add(state.name());
                    engine.getNetworkService().unregisterNetworkListener(this);
                }

                @Override
                public void onIpChanged(String newIpAddress) {
                }
            });
        }
        // Robolectric's device is on a mobile network
        engine.getNetworkService().setNetworkPolicy(NetworkService.NetworkPolicy.WifiOnly);
        idle();
        // Under WifiOnly on a mobile network, each listener is told NetworkDisconnected, and both
        // are told even though each unregisters during the call.
        assertEquals(Arrays.asList("NetworkDisconnected", "NetworkDisconnected"), told);
    }

    @Test
    public void executorStopsARepeatingTaskCancelledWhileItRuns() {
        final LooperExecutor executor = new LooperExecutor(Looper.getMainLooper());
        // Arrays let the anonymous task read its own id and count its runs.
        final String[] task = new String[1];
        final int[] runs = new int[1];
        // The task cancels its own id while running. Over a second of looper time it must run
        // exactly once, so a cancel made during a run stops the runs that would follow.
        task[0] = executor.postDelayed(new com.evrizo.engine.Runnable() {
            @Override
            public void run() {
                runs[0]++;
                executor.cancel(task[0]);
            }
        }, 100, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, runs[0]);
    }

    @Test
    public void pathStrategyGivesTheUserPath() {
        // The strategy is given before start, and start logs the path it returns.
        engine.setPathStrategy(() -> "/data/alice");
        engine.start();
        assertTrue(engineLogged("user path: /data/alice"));
    }

    @Test
    public void keepAliveService() {
        signIn();
        KeepAliveService keepAlive = engine.getKeepAliveService();
        keepAlive.setKeepAliveInterval(45);
        assertEquals(45, keepAlive.getKeepAliveInterval());
        // Raises log severity to Debug before forcing a keep-alive whose log line is checked next.
        EngineFactory.setLogSeverityLevel(Engine.LoggingSeverity.Debug);
        keepAlive.forceKeepAlive();
        assertTrue(engineLogged("keep-alive sent"));
        keepAlive.forceReregistration();
        idle();
        // forceReregistration adds a second SigningIn/SignedIn pair after the initial sign-in.
        assertEquals(Arrays.asList("SigningIn", "SignedIn", "SigningIn", "SignedIn"), engineEvents);
    }

    @Test
    public void pushSignsInAndRegistersWithTheSessionId() {
        // Credentials and the auto sign-in flag are stored without starting the engine, so only
        // the push can sign in here.
        engine.getConfiguration().setServerUrl("pbx.example.org");
        engine.getConfiguration().setUsername("alice");
        engine.getConfiguration().setPassword("secret");
        engine.setAutoSignIn(true);
        // The session id travels under X-Evrizo-Session-Id. Handling the push logs the forced
        // initial registration with that id, session-7.
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("X-Evrizo-Session-Id", "session-7").build();

        assertTrue(PushNotificationManager.shouldHandlePush(message));
        PushNotificationManager.getHandler().handlePush(app, message);
        idle();
        assertTrue(engine.isLoggedIn());
        assertTrue(engineLogged("initial registration forced, session id: session-7"));
    }

    @Test
    public void backgroundSuspendsAndForegroundResumes() {
        // Suspension is switched on before sign-in. ON_STOP then signs out with
        // SignoutReasonSuspended, and ON_START signs in again.
        engine.setSuspendWhenInBackground(true);
        signIn();
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        // The registry was first moved to RESUMED, so ON_STOP steps it down to CREATED, as a real
        // move to the background does.
        processLifecycle(Lifecycle.Event.ON_STOP);
        assertFalse(engine.isLoggedIn());
        assertTrue(engineEvents.contains("SignedOut SignoutReasonSuspended"));

        processLifecycle(Lifecycle.Event.ON_START);
        assertTrue(engine.isLoggedIn());
    }

    @Test
    public void backgroundKeepsTheRegistrationWhenNotSuspending() {
        engine.setSuspendWhenInBackground(false);
        signIn();
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        processLifecycle(Lifecycle.Event.ON_STOP);
        // With suspension off, going to the background keeps the login.
        assertTrue(engine.isLoggedIn());
    }

    @Test
    public void mobileCallMakesTheDeviceBusyAndHoldsTheCalls() {
        signIn();
        Call call = engine.getCallService().placeCall("1234");
        idle();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle();
        // An off-hook mobile call puts the connected engine call OnHold.
        assertEquals(Call.CallStates.OnHold, call.getCallState());
        // While the mobile call lasts, an incoming SIP call yields no call id.
        assertNull(SipEngine.receiveCall("sip:bob@example.org", "Bob", null));
    }
}
