package com.prisavik.softphone;

import android.content.Intent;
import android.media.AudioManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Audio routes are the ordinals of AppRTCAudioManager.AudioDevice: 0 speaker, 1 wired headset,
 * 2 earpiece, 3 Bluetooth.
 */
public class AudioTest extends SoftphoneTestCase {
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
        int[] copy = routes.clone();
        Arrays.sort(copy);
        return copy;
    }

    @Test
    public void toggleSpeakerPhoneSwitchesTheSpeaker() throws Exception {
        Softphone softphone = inCall();
        assertFalse(softphone.isSpeakerPhoneOn());
        assertEquals(2, softphone.getSelectedAudioRoute());

        softphone.toggleSpeakerPhone();
        assertTrue(softphone.isSpeakerPhoneOn());
        assertEquals(0, last(AUDIO_STATE).getInt("selectedAudioRoute"));

        softphone.toggleSpeakerPhone();
        assertFalse(softphone.isSpeakerPhoneOn());
        assertEquals(2, last(AUDIO_STATE).getInt("selectedAudioRoute"));
    }

    @Test
    public void selectedAudioRouteFollowsTheChoiceAmongTheAvailableOnes() throws Exception {
        Softphone softphone = inCall();
        assertArrayEquals(new int[] {0, 2}, sorted(softphone.getAvailableAudioRoutes()));
        softphone.setSelectedAudioRoute(0);
        assertEquals(0, softphone.getSelectedAudioRoute());
        assertTrue(softphone.isSpeakerPhoneOn());
        // a wired headset is not attached, so it cannot be chosen
        softphone.setSelectedAudioRoute(1);
        assertEquals(0, softphone.getSelectedAudioRoute());
    }

    @Test
    public void wiredHeadsetReplacesTheEarpieceWhilePlugged() throws Exception {
        Softphone softphone = inCall();
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertArrayEquals(new int[] {0, 1}, sorted(softphone.getAvailableAudioRoutes()));
        assertEquals(1, softphone.getSelectedAudioRoute());
        assertEquals(1, last(AUDIO_STATE).getInt("selectedAudioRoute"));

        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertArrayEquals(new int[] {0, 2}, sorted(softphone.getAvailableAudioRoutes()));
        assertEquals(2, softphone.getSelectedAudioRoute());
    }
}
