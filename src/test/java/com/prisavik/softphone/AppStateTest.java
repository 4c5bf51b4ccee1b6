/*
 * Tests of how the Softphone API reacts to app state. They cover resuming with or without a
 * keep-awake foreground service, the app becoming active, log severity filtering and forwarding,
 * vibration for inbound calls, and mobile calls that hold or block softphone calls. Each test
 * starts from registered(config()) or softphone(), then drives lifecycle events, broadcasts or
 * telephony states through Robolectric shadows. It then checks emitted events, forwarded logs, and
 * started or stopped services.
 */
package com.prisavik.softphone;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.prisavik.softphone.impl.SoftphoneImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

import standin.engine.SipEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStateTest extends SoftphoneTestCase {
    /**
     * Event name whose emitted states the states() helper lists in order.
     */
    private static final String REGISTRATION = SoftPhoneEventHandler.Companion.getREGISTRATION_STATE();

    /** The app goes to the background for longer than the PowerMonitor waits. */
    private static void toBackground() {
        LifecycleRegistry lifecycle = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Moving to RESUMED first makes ON_STOP step the lifecycle down to CREATED, as a real move
        // to the background does.
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @Test
    public void resumeKeepsTheAppAwakeUntilRegisteredAgain() throws Exception {
        // With keepAwakeWhenResuming, resume() after a stay in the background starts
        // ResumeService.
        Softphone softphone = registered(config().put("keepAwakeWhenResuming", true));
        toBackground();
        softphone.resume();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SoftphoneImpl.ResumeService.class.getName(), started.getComponent().getClassName());
        // Builds the service from the started intent so its foreground notification can be read.
        SoftphoneImpl.ResumeService service = Robolectric.buildService(SoftphoneImpl.ResumeService.class, started).create().get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Softphone is registering", notification.extras.getString(Notification.EXTRA_TITLE));

        idle();
        assertEquals("Registered", softphone.getStatus().getString("registrationState"));
        // Once registration completes, ResumeService is stopped again.
        assertEquals(SoftphoneImpl.ResumeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void appBecomingActiveStopsTheKeepAwakeService() throws Exception {
        Softphone softphone = registered(config().put("keepAwakeWhenResuming", true));
        softphone.setAppActive(true);
        // Becoming active stops ResumeService even without a resume.
        assertEquals(SoftphoneImpl.ResumeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void resumeWhileRegisteredRegistersAgain() throws Exception {
        Softphone softphone = registered(config());
        softphone.resume();
        idle();
        // Resuming while registered adds a second Registering/Registered pair. It starts no
        // service, since keepAwakeWhenResuming is not set.
        assertEquals(Arrays.asList("Registering", "Registered", "Registering", "Registered"), states(REGISTRATION));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void loggingSeverityFiltersTheForwardedLogs() throws Exception {
        Softphone softphone = softphone();
        softphone.setLoggingSeverity(LogMessageHandler.LogSeverity.Error);
        assertEquals(LogMessageHandler.LogSeverity.Error, softphone.getLoggingSeverity());
        softphone.registerTo(config());
        // At Error severity, the lines logged while registering are not forwarded.
        assertFalse(logged("registerTo config"));
        assertFalse(logged("registering at"));

        softphone.setLoggingSeverity(LogMessageHandler.LogSeverity.Debug);
        softphone.getStatus();
        JSONObject log = logs.get(logs.size() - 1);
        // After raising to Debug, the getStatus line is forwarded with severity 0, a bracketed
        // class-name prefix on the message, and the channel in lower case.
        assertEquals("[SoftphoneImpl] status getter", log.getString("message"));
        assertEquals(0, log.getInt("severity"));
        assertEquals("softphoneimpl", log.getString("channel"));
    }

    @Test
    public void engineLogsAreForwarded() throws Exception {
        registered(config());
        assertTrue(logged("registering at pbx.example.org"));
        JSONObject log = logs.get(logs.size() - 1);
        // Forwarded engine logs carry a timestamp field.
        assertTrue(log.has("timestamp"));
    }

    @Test
    public void inboundCallsVibrateOnlyWhenEnabled() throws Exception {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        Softphone softphone = registered(config());
        softphone.setVibrationForInboundCallsEnabled(false);
        assertFalse(softphone.isVibrationForInboundCallsEnabled());
        String callId = SipEngine.receiveCall("sip:bob@example.org", "Bob", null);
        idle();
        assertFalse(shadowOf(vibrator).isVibrating());
        // The first call is declined before vibration is switched on, so the second call, from
        // Carol, is the one ringing when the vibrator is checked.
        softphone.declineCall(callId);
        idle();

        softphone.setVibrationForInboundCallsEnabled(true);
        SipEngine.receiveCall("sip:carol@example.org", "Carol", null);
        idle();
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void mobileCallPutsTheCallsOnHold() throws Exception {
        Softphone softphone = registered(config());
        // Debug severity lets the hold message below reach the forwarded logs.
        softphone.setLoggingSeverity(LogMessageHandler.LogSeverity.Debug);
        softphone.call(new JSONObject().put("remote", "1234"), new NoResult());
        idle();
        // the first broadcast makes PhoneReceiver listen to the phone state
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle();
        assertTrue(logged("PhoneListener - putting call"));
        // Going off-hook logs the hold, and the last call-state event carries state 8.
        assertEquals(8, last(SoftPhoneEventHandler.Companion.getCALL_STATE()).getInt("state"));
    }

    @Test
    public void noCallDuringAMobileCall() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The phone rings before registration, so call() fails at once through onCallFailure with
        // the mobile-call reason.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Softphone softphone = registered(config());
        NoResult result = new NoResult();
        softphone.call(new JSONObject().put("remote", "1234"), result);
        assertEquals("Cannot place new call, mobile network call in progress!", result.failure.getString("reason"));
    }

    /**
     * Keeps only the failure data and ignores success.
     */
    private static class NoResult implements MakeCallResultListener {
        JSONObject failure;

        @Override
        public void onCallSuccess(JSONObject callData) {
        }

        @Override
        public void onCallFailure(JSONObject failureData) {
            failure = failureData;
        }
    }
}
