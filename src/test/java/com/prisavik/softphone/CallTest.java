/*
 * Drives calls through a registered Softphone and checks the data handed to a result listener,
 * plus the events and log lines that SoftphoneTestCase records. Calls are either outgoing ones
 * placed with call() or incoming ones brought in by SipEngine.receiveCall. The shared listener
 * only stores the latest success or failure data in two fields. Tests therefore read those fields
 * after idle() has let the main looper deliver callbacks. Event checks filter the recorded lists
 * by type name, taking the last match or every state in order.
 */
package com.prisavik.softphone;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.engine.SipEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CallTest extends SoftphoneTestCase {
    private static final String CALL_STATE = SoftPhoneEventHandler.Companion.getCALL_STATE();
    private static final String LIFECYCLE = SoftPhoneEventHandler.Companion.getCALL_LIFECYCLE_EVENT();

    /**
     * JUnit builds a new test object per test method, so both fields start null in every test and
     * hold only the latest data given to the listener.
     */
    private JSONObject success;
    private JSONObject failure;

    private final MakeCallResultListener result = new MakeCallResultListener() {
        @Override
        public void onCallSuccess(JSONObject callData) {
            success = callData;
        }

        @Override
        public void onCallFailure(JSONObject failureData) {
            failure = failureData;
        }
    };

    /**
     * Places a call to remote and returns the callId of the success data; a later successful call
     * overwrites success, which is how transferJoinsTwoCalls gets its second id. If the call fails
     * in a fresh test, success stays null and getString throws NullPointerException.
     */
    private String call(Softphone softphone, String remote) throws Exception {
        softphone.call(new JSONObject().put("remote", remote), result);
        // Runs main-looper tasks due within 100 ms, so callbacks posted there reach result before
        // success is read.
        idle();
        return success.getString("callId");
    }

    /** The call states of the CallState events, as their numbers. */
    private List<Integer> callStates() {
        // types and events share indexes, so i picks the data of the i-th recorded event; optInt
        // gives 0 for an event without a state, the same number as Connecting.
        List<Integer> states = new java.util.ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).equals(CALL_STATE)) {
                states.add(events.get(i).optInt("state"));
            }
        }
        return states;
    }

    @Test
    public void callConnectsAndHandsBackTheCallData() throws Exception {
        Softphone softphone = registered(config());
        String callId = call(softphone, "1234");

        assertNull(failure);
        assertEquals("1234", success.getString("remotePartyNumber"));
        assertTrue(success.getString("sipCallId").endsWith("@example.org"));
        assertEquals("Created", last(LIFECYCLE).getString("state"));
        // Connecting, Calling, Connected
        assertEquals(Arrays.asList(0, 1, 7), callStates());
        // The nested callData of the last CallState event carries the same callId that call()
        // returned, tying the event to the callback.
        assertEquals(callId, last(CALL_STATE).getJSONObject("callData").getString("callId"));
    }

    @Test
    public void callIsRefusedWithoutRemoteOrEngine() throws Exception {
        Softphone softphone = softphone();
        // No registerTo has run and no idle() follows, so this failure is set before call()
        // returns.
        softphone.call(new JSONObject().put("remote", "1234"), result);
        assertEquals("Cannot place new call, SIP engine not ready!", failure.getString("reason"));

        registered(config());
        softphone.call(new JSONObject().put("displayName", "Bob"), result);
        assertEquals("Cannot place new call, contact does not contain Remote!", failure.getString("reason"));
        assertNull(success);
    }

    @Test
    public void incomingCallIsShownAnsweredAndHungUp() throws Exception {
        Softphone softphone = registered(config());
        SipEngine.receiveCall("sip:bob@example.org", "Bob", null);
        idle();

        JSONObject platform = last(SoftPhoneEventHandler.Companion.getPLATFORM_EVENT());
        // The test expects platform event type 2 for an incoming call, with its call data two
        // levels down under data.callData.
        assertEquals(2, platform.getInt("type"));
        JSONObject callData = platform.getJSONObject("data").getJSONObject("callData");
        assertEquals("Bob", callData.getString("remotePartyName"));
        String callId = callData.getString("callId");

        softphone.answerCall(callId);
        idle();
        assertEquals(7, last(CALL_STATE).getInt("state"));

        softphone.hangupCall(callId);
        idle();
        assertEquals("Terminated", last(LIFECYCLE).getString("state"));
        assertEquals(18, last(CALL_STATE).getInt("state"));
    }

    @Test
    public void declinedCallEnds() throws Exception {
        Softphone softphone = registered(config());
        // receiveCall returns the id the softphone uses, so the platform event need not be read
        // here.
        String callId = SipEngine.receiveCall("sip:bob@example.org", "Bob", null);
        idle();
        softphone.declineCall(callId);
        idle();
        // Declining, then Terminated
        List<Integer> states = callStates();
        // Only the last two states are compared, so states the incoming call went through before
        // declining do not matter.
        assertEquals(Arrays.asList(14, 18), states.subList(states.size() - 2, states.size()));
    }

    @Test
    public void toggleMuteMutesAndUnmutes() throws Exception {
        Softphone softphone = registered(config());
        String callId = call(softphone, "1234");
        // No idle() runs between toggles: isMuted reflects each toggle as soon as toggleMute
        // returns.
        assertFalse(softphone.isMuted(callId));
        softphone.toggleMute(callId);
        assertTrue(softphone.isMuted(callId));
        softphone.toggleMute(callId);
        assertFalse(softphone.isMuted(callId));
    }

    @Test
    public void toggleHoldHoldsAndResumes() throws Exception {
        Softphone softphone = registered(config());
        String callId = call(softphone, "1234");
        softphone.toggleHoldCall(callId);
        idle();
        // The same method holds and resumes: the test expects state 8 after the first toggle and 7
        // (Connected) after the second.
        assertEquals(8, last(CALL_STATE).getInt("state"));
        softphone.toggleHoldCall(callId);
        idle();
        assertEquals(7, last(CALL_STATE).getInt("state"));
    }

    @Test
    public void blindTransferEndsTheCall() throws Exception {
        Softphone softphone = registered(config());
        String callId = call(softphone, "1234");
        softphone.blindTransfer(callId, "5678");
        idle();
        assertTrue(logged("transferred to 5678"));
        assertEquals("Terminated", last(LIFECYCLE).getString("state"));
    }

    @Test
    public void transferJoinsTwoCalls() throws Exception {
        Softphone softphone = registered(config());
        String first = call(softphone, "1234");
        String second = call(softphone, "5678");
        softphone.transfer(first, second);
        idle();
        assertTrue(logged("transferred to call " + second));
        // Lifecycle events cover both calls: two Created from the two call() runs, then both
        // Terminated by the transfer.
        assertEquals(Arrays.asList("Created", "Created", "Terminated", "Terminated"), states(LIFECYCLE));
    }

    @Test
    public void sendDtmfSendsEachTone() throws Exception {
        Softphone softphone = registered(config());
        String callId = call(softphone, "1234");
        // One tone goes out per character, '1' as DtmfTone1 and '#' as DtmfToneHash, and both are
        // logged before sendDTMF returns.
        softphone.sendDTMF(callId, "1#");
        assertTrue(logged("DTMF DtmfTone1 sent"));
        assertTrue(logged("DTMF DtmfToneHash sent"));
    }

    @Test
    public void unknownCallIdChangesNothing() throws Exception {
        Softphone softphone = registered(config());
        call(softphone, "1234");
        // Counts events before the bad hangup; an unknown id may only log a not-found line and
        // must add no event.
        int before = types.size();
        softphone.hangupCall("no-such-call");
        idle();
        assertTrue(logged("Call with id no-such-call not found."));
        assertEquals(before, types.size());
    }

    @Test
    public void callEventsCarryEncryptionStatsAndHeaders() throws Exception {
        JSONObject config = config().put("useSrtp", "mandatory").put("mediaStatsInterval", 1)
                .put("extensionHeaderNames", new org.json.JSONArray().put("X-Queue"));
        Softphone softphone = registered(config);
        Map<String, List<String>> headers = Collections.singletonMap("X-Queue", Collections.singletonList("sales"));
        // The incoming call carries X-Queue with the single value sales, expected back in
        // callData.extensionHeaders as a JSON array.
        String callId = SipEngine.receiveCall("sip:bob@example.org", "Bob", headers);
        idle();
        softphone.answerCall(callId);
        idle();

        JSONObject encryption = last(SoftPhoneEventHandler.Companion.getCALL_MEDIA_ENCRYPTION_STATE());
        assertEquals(0, encryption.getInt("encryptionState"));
        assertEquals("sales", encryption.getJSONObject("callData").getJSONObject("extensionHeaders").getJSONArray("X-Queue").getString(0));

        // Adds one second of looper time to the earlier idles; with mediaStatsInterval set to 1,
        // the test expects a stats event for this call by then.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        JSONObject stats = last(SoftPhoneEventHandler.Companion.getMEDIA_STATS_EVENT());
        assertNotNull(stats);
        assertEquals(callId, stats.getJSONObject("callData").getString("callId"));
    }
}
