/*
 * Robolectric tests of the engine SDK's call handling. They cover placing calls through
 * CallService, handing calls to Android Telecom under a self-managed or a managed phone account,
 * listeners that remove themselves while being notified, and VoipCallConnection taking on its
 * call's state. Engine-level tests begin from signedIn(), which starts the engine, sets a server
 * URL and logs in before returning the Engine. The Softphone-level tests use registered(config())
 * with useAndroidSelfManagedConnectionService switched on. The SelfManagedAccountsEnabled shadow
 * applies to the whole class, so self-managed accounts registered by the code under test count as
 * enabled.
 */
package com.evrizo.engine.sdk;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Connection;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.evrizo.engine.sdk.telecom.VoipCallConnection;
import com.evrizo.engine.sdk.telecom.VoipConnectionService;
import com.evrizo.engine.sdk.telecom.impl.TelecomConnectioServiceImpl;
import com.prisavik.softphone.MakeCallResultListener;
import com.prisavik.softphone.SoftPhoneEventHandler;
import com.prisavik.softphone.Softphone;
import com.prisavik.softphone.SoftphoneTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.engine.SipEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow is declared on the class, so every TelecomManager obtained in these tests goes
 * through SelfManagedAccountsEnabled.
 */
@Config(shadows = CallServiceTest.SelfManagedAccountsEnabled.class)
public class CallServiceTest extends SoftphoneTestCase {

    /**
     * Android enables a self-managed phone account as it is registered; Robolectric's
     * TelecomManager keeps it as given.
     */
    @Implements(TelecomManager.class)
    public static class SelfManagedAccountsEnabled extends ShadowTelecomManager {
        @Implementation
        @Override
        protected void registerPhoneAccount(PhoneAccount account) {
            // Only an account with CAPABILITY_SELF_MANAGED is rebuilt with setIsEnabled(true). Any
            // other account is stored unchanged and stays disabled until a test registers it again
            // as enabled, as the managed-account test does.
            super.registerPhoneAccount(account.hasCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                    ? account.toBuilder().setIsEnabled(true).build() : account);
        }
    }

    /**
     * Call data from the last onCallSuccess. It stays null until Telecom lets the outgoing call
     * through, and the self-managed test checks it on both sides of that step.
     */
    private JSONObject success;

    /**
     * Records success only and ignores failure, so a failed call shows up as success still being
     * null.
     */
    private final MakeCallResultListener result = new MakeCallResultListener() {
        @Override
        public void onCallSuccess(JSONObject callData) {
            success = callData;
        }

        @Override
        public void onCallFailure(JSONObject failureData) {
        }
    };

    /**
     * Runs start, server URL and login in that order, then idle() before returning, so callers
     * reach getCallService() on an engine that has already gone through login.
     */
    private Engine signedIn() {
        Engine engine = EngineFactory.getInstance(app);
        engine.start();
        engine.setServerUrl("pbx.example.org");
        engine.login("alice", "secret");
        idle();
        return engine;
    }

    /**
     * Shadow of the app's TelecomManager. Tests use it to read the outgoing and incoming calls
     * handed to Telecom and to let those calls through.
     */
    private ShadowTelecomManager telecom() {
        return shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE));
    }

    @Test
    public void placeCallInBothForms() {
        CallService callService = signedIn().getCallService();
        // The one-argument form returns the Call directly, and the service can then find that Call
        // again by its unique id.
        Call call = callService.placeCall("1234");
        assertEquals("1234", call.getRemotePartyDisplayNumber());
        assertSame(call, callService.getCall(call.getUniqueId()));

        // A one-element array lets the anonymous listener pass the placed call back to the test.
        final Call[] placed = new Call[1];
        callService.placeCall("5678", "Bob", new CallOperationResultListener() {
            @Override
            public void callOperationSuccess(Call call) {
                placed[0] = call;
            }

            @Override
            public void callOperationFailure(FailureReasons reason) {
            }
        });
        // Checked before idle(), so the success callback must already have run inside placeCall.
        assertEquals("5678", placed[0].getRemotePartyDisplayNumber());
        idle();
        // The call reaches Connected only after idle().
        assertEquals(Call.CallStates.Connected, placed[0].getCallState());
    }

    @Test
    public void selfManagedCallGoesThroughTheConnectionService() throws Exception {
        // Grants the permission a self-managed connection service needs before registering with
        // that option on.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_OWN_CALLS);
        Softphone softphone = registered(config().put("useAndroidSelfManagedConnectionService", true));
        softphone.call(new JSONObject().put("remote", "1234").put("displayName", "Bob"), result);
        // With the self-managed option, call() hands the call to Telecom and does not report
        // success yet.
        assertNull(success);

        ShadowTelecomManager.OutgoingCallRecord outgoing = telecom().getLastOutgoingCall();
        // The number reaches Telecom as a tel: URI, so 1234 becomes tel:1234.
        assertEquals("tel:1234", outgoing.address.toString());
        // allowOutgoingCall makes Telecom create the Connection. Only then does the result
        // listener see success, with the number under remotePartyNumber.
        Connection connection = telecom().allowOutgoingCall(outgoing);
        assertNotNull(success);
        assertEquals("1234", success.getString("remotePartyNumber"));
        idle();
        // Once idle() has run, the engine call is connected and the Connection shows it as
        // STATE_ACTIVE.
        assertEquals(Connection.STATE_ACTIVE, connection.getState());
    }

    @Test
    public void selfManagedIncomingCallIsAddedToTelecomAndShown() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_OWN_CALLS);
        registered(config().put("useAndroidSelfManagedConnectionService", true));
        // Returns the engine's id for the call, which is later matched against Telecom's extras
        // and the platform event.
        String callId = SipEngine.receiveCall("sip:bob@example.org", "Bob", null);
        idle();
        String platformEvent = SoftPhoneEventHandler.Companion.getPLATFORM_EVENT();
        // No platform event is emitted before Telecom shows the incoming call.
        assertNull(last(platformEvent));

        ShadowTelecomManager.IncomingCallRecord incoming = telecom().getLastIncomingCall();
        // The incoming request carries the engine's call id under the callUniqueId extra.
        assertEquals(callId, incoming.extras.getString("callUniqueId"));
        Connection connection = telecom().allowIncomingCall(incoming);
        // Showing the incoming call UI is what emits the platform event, whose
        // data.callData.callId names the same call.
        connection.onShowIncomingCallUi();
        assertEquals(callId, last(platformEvent).getJSONObject("data").getJSONObject("callData").getString("callId"));
    }

    @Test
    public void callListenersMayUnregisterThemselvesAtTheEnd() {
        final CallService callService = signedIn().getCallService();
        final Call call = callService.placeCall("1234");
        final List<String> told = new ArrayList<>();
        // Two call-state listeners and two lifecycle listeners each unregister themselves while
        // being notified. The expected list holds two entries of each kind, so removing one
        // listener mid-notification must not skip the other.
        for (int i = 0; i < 2; i++) {
            call.registerCallStateListener(new CallStateListener() {
                @Override
                public void onCallStateChanged(Call.CallStates state) {
                    if (state == Call.CallStates.Terminated) {
                        told.add(state.name());
                        call.unregisterCallStateListener(this);
                    }
                }
            });
            callService.registerCallServiceListener(new CallLifecycleListener() {
                @Override
                public void onCallCreated(Call call) {
                }

                @Override
                public void onCallTerminated(Call call) {
                    told.add("onCallTerminated");
                    callService.unregisterCallServiceListener(this);
                }
            });
        }
        idle();
        call.hangup();
        idle();
        // Both Terminated entries from the state listeners come before both onCallTerminated
        // entries.
        assertEquals(Arrays.asList("Terminated", "Terminated", "onCallTerminated", "onCallTerminated"), told);
    }

    @Test
    public void connectionAttachedLaterTakesTheCallsStateThen() {
        Engine engine = signedIn();
        Call connected = engine.getCallService().placeCall("1234");
        // The connections are created after their calls exist. Each must end up in the state
        // matching its call: active for the connected call, disconnected for the ended one.
        VoipCallConnection toConnected = new VoipCallConnection(engine, connected.getUniqueId(), true);
        Call ended = engine.getCallService().placeCall("5678");
        VoipCallConnection toEnded = new VoipCallConnection(engine, ended.getUniqueId(), true);
        idle();
        ended.hangup();
        // Advances the main looper clock by five seconds, so work posted with a delay of up to
        // that long also runs before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Connection.STATE_ACTIVE, toConnected.getState());
        assertEquals(Connection.STATE_DISCONNECTED, toEnded.getState());
    }

    @Test
    public void enabledManagedAccountHandsTheNumberToTheDialer() {
        // A managed, non-self-managed account is left disabled by the shadow, so the next steps
        // register it again as enabled, as a user would in the system settings.
        TelecomConnectioServiceImpl managed = new TelecomConnectioServiceImpl();
        managed.enableTelecomConnectionService(app);
        // the user enables the account in the system settings
        TelecomManager telecomManager = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        // Handle of VoipConnectionService with id 1234. It must match the account that
        // enableTelecomConnectionService registered, or getPhoneAccount finds nothing to rebuild.
        PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName(app, VoipConnectionService.class), "1234");
        telecomManager.registerPhoneAccount(telecomManager.getPhoneAccount(handle).toBuilder().setIsEnabled(true).build());

        Engine engine = signedIn();
        // With the managed account enabled, placeCall returns null and instead starts an
        // ACTION_CALL activity for tel:5551234.
        assertNull(engine.getCallService().placeCall("5551234"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5551234", dial.getData().toString());

        // an incoming call reaches Telecom with its number
        engine.getCallService().registerCallServiceListener(managed);
        SipEngine.receiveCall("sip:5550000@example.org", "Bob", null);
        Uri number = telecom().getLastIncomingCall().extras.getParcelable("incoming_number");
        assertEquals("tel:5550000", number.toString());
    }
}
