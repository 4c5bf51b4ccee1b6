/*
 * Tests of audio during calls, through Softphone and the engine's AudioController. They cover
 * toggling the speaker, choosing among available routes, wired headset plug events, ringer mode
 * around an answered call while the system account is enabled, replacing the ringback tone with
 * the failed-call tone, and removing ringer receivers on teardown. Most tests begin with inCall(),
 * which registers, places a call to 1234 whose result is ignored, and idles. Route lists are
 * compared after sorting, so only their contents are checked, not their order.
 */
package com.prisavik.softphone;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.evrizo.engine.sdk.AudioController;
import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.EngineFactory;
import com.evrizo.engine.sdk.telecom.VoipConnectionService;
import com.evrizo.engine.sdk.telecom.impl.TelecomConnectioServiceImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.engine.SipEngine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Audio routes are the ordinals of AppRTCAudioManager.AudioDevice: 0 speaker, 1 wired headset,
 * 2 earpiece, 3 Bluetooth.
 */
public class AudioTest extends SoftphoneTestCase {
    /**
     * Audio state event; the latest payload carries selectedAudioRoute.
     */
    private static final String AUDIO_STATE = SoftPhoneEventHandler.Companion.getAUDIO_STATE_EVENT();

    private Softphone inCall() throws Exception {
        Softphone softphone = registered(config());
        softphone.call(new JSONObject().put("remote", "1234"), new MakeCallResultListener() {
            @Override
            public void onCallSuccess(JSONObject callData) {
            }

            @Override
            public void onCallFailure(JSONObject failureData) {
            }
        });
        idle();
        return softphone;
    }

    private static int[] sorted(int[] routes) {
        // Sorts a clone, so the array the softphone returned is left as it was.
        int[] copy = routes.clone();
        Arrays.sort(copy);
        return copy;
    }

    @Test
    public void toggleSpeakerPhoneSwitchesTheSpeaker() throws Exception {
        Softphone softphone = inCall();
        assertFalse(softphone.isSpeakerPhoneOn());
        // With no headset, the call starts on the earpiece, 2, with the speaker off.
        assertEquals(2, softphone.getSelectedAudioRoute());

        softphone.toggleSpeakerPhone();
        assertTrue(softphone.isSpeakerPhoneOn());
        // Toggling on selects and emits route 0, and toggling off returns to 2.
        assertEquals(0, last(AUDIO_STATE).getInt("selectedAudioRoute"));

        softphone.toggleSpeakerPhone();
        assertFalse(softphone.isSpeakerPhoneOn());
        assertEquals(2, last(AUDIO_STATE).getInt("selectedAudioRoute"));
    }

    @Test
    public void selectedAudioRouteFollowsTheChoiceAmongTheAvailableOnes() throws Exception {
        Softphone softphone = inCall();
        // Without a headset, only the speaker and the earpiece are available.
        assertArrayEquals(new int[] {0, 2}, sorted(softphone.getAvailableAudioRoutes()));
        softphone.setSelectedAudioRoute(0);
        assertEquals(0, softphone.getSelectedAudioRoute());
        assertTrue(softphone.isSpeakerPhoneOn());
        // a wired headset is not attached, so it cannot be chosen
        softphone.setSelectedAudioRoute(1);
        // The unavailable choice is ignored and route 0 stays selected.
        assertEquals(0, softphone.getSelectedAudioRoute());
    }

    @Test
    public void wiredHeadsetReplacesTheEarpieceWhilePlugged() throws Exception {
        Softphone softphone = inCall();
        // A plug broadcast with state 1 replaces the earpiece with the wired headset, which is
        // selected and emitted as 1.
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertArrayEquals(new int[] {0, 1}, sorted(softphone.getAvailableAudioRoutes()));
        assertEquals(1, softphone.getSelectedAudioRoute());
        assertEquals(1, last(AUDIO_STATE).getInt("selectedAudioRoute"));

        // State 0 brings the earpiece, 2, back as both available and selected.
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertArrayEquals(new int[] {0, 2}, sorted(softphone.getAvailableAudioRoutes()));
        assertEquals(2, softphone.getSelectedAudioRoute());
    }

    @Test
    public void ringerModeReturnsAfterACallWhileTheSystemAccountIsEnabled() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Softphone softphone = registered(config());
        // with the system's own account enabled, the controller plays no tones
        new TelecomConnectioServiceImpl().enableTelecomConnectionService(app);
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        // Enables the registered account by registering it again with setIsEnabled(true).
        PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName(app, VoipConnectionService.class), "1234");
        telecom.registerPhoneAccount(telecom.getPhoneAccount(handle).toBuilder().setIsEnabled(true).build());
        String callId = SipEngine.receiveCall("sip:bob@example.org", "Bob", null);
        idle();
        softphone.answerCall(callId);
        idle();
        // Answering switches the ringer from normal to vibrate, and hanging up restores normal.
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        softphone.hangupCall(callId);
        idle();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void failedCallToneReplacesTheRingbackTone() throws Exception {
        // Every source reports a 400 ms duration with no preparation delay, so the shadow players
        // can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer as it is created, in order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        registered(config());
        AudioController controller = EngineFactory.getInstance(app).getAudioController();
        // Both tones use the same raw resource; the test checks only which player is released and
        // which one plays.
        controller.setOutboundCallAlertToneResourceId(R.raw.tone_call_terminated);
        controller.setFailedCallAlertToneResourceId(R.raw.tone_call_terminated);

        controller.onCallStateChanged(null, Call.CallStates.Calling);
        controller.onCallStateChanged(null, Call.CallStates.Failed);
        // Calling starts the ringback player. Failed then releases it, leaving it in END, and
        // starts a second player for the failed-call tone.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());
    }

    @Test
    public void tearDownWhileRingingStopsListeningToTheRinger() throws Exception {
        registered(config());
        SipEngine.receiveCall("sip:bob@example.org", "Bob", null);
        idle();
        // Ringing for an inbound call registers a receiver for ringer mode changes.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)));

        EngineFactory.getInstance(app).getAudioController().tearDownAudioController();
        // Teardown unregisters that receiver and the interruption filter receiver.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED)));
    }
}
