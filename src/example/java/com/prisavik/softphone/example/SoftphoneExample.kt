/*
 * Drives the softphone end to end under Robolectric: first through the Softphone object a host app
 * gets from SoftphoneFactory, then through the SoftPhoneBridge native module that its package
 * hands to React Native. run() prepares the device, then runs hostApp() before reactNativeApp().
 * After most actions, advance() idles the main looper so that what the action scheduled there runs
 * before the next step. Results are only printed. Ids from successful calls are collected in
 * callIds, and later steps read them back by position.
 */
package com.prisavik.softphone.example

import android.content.pm.PackageManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.evrizo.engine.sdk.firebase.PushNotificationManager
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.firebase.messaging.RemoteMessage
import com.prisavik.softphone.LogMessageHandler
import com.prisavik.softphone.MakeCallResultListener
import com.prisavik.softphone.SoftPhoneEventHandler
import com.prisavik.softphone.Softphone
import com.prisavik.softphone.SoftphoneFactory
import com.prisavik.softphone.impl.SoftphoneImpl
import com.prisavik.softphonebridge.SoftPhoneBridge
import com.prisavik.softphonebridge.SoftPhoneBridgePackage
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import standin.engine.SipEngine
import standin.react.ShadowReactContext
import java.time.Duration

/**
 * The host's part, run under Robolectric (mvn -Pexample test): first a host app that uses the
 * Softphone API, then a React Native app whose JavaScript side loads SoftPhoneBridge through its
 * package. The native SIP engine and React Native's native side are the stand-ins in stubs/.
 */
@RunWith(RobolectricTestRunner::class)
class SoftphoneExample {
    /**
     * The Robolectric application is the Context for the factory, for the package manager setup
     * and for reading started and stopped services.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Handed to SoftphoneFactory.getInstance in hostApp(), so softphone events of the host part
     * print from here.
     */
    private val eventHandler = object : SoftPhoneEventHandler {
        override fun receivedEventOfType(type: String, data: JSONObject) = println("  event $type $data")
    }

    /**
     * Only the first line of each message is printed after its channel, so a message spanning
     * several lines takes one line of output.
     */
    private val logHandler = object : LogMessageHandler {
        override fun onLogMessage(logData: JSONObject) =
            println("  log [${logData.getString("channel")}] ${logData.getString("message").lines().first()}")
    }

    /**
     * Ids are filled in the order onCallSuccess fires. The two calls that succeed give callIds[0]
     * and callIds[1] for the transfer. callIds.last() is the call to 1004 only if that call
     * succeeded.
     */
    private val callIds = mutableListOf<String>()

    private fun step(text: String) = println("\n== $text")

    /** Lets the main looper run what is due in the next given milliseconds. */
    private fun advance(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Places the call, then gives the looper 100 ms so the listener has settled before the next
     * step. A failure only prints its reason and leaves callIds as it was.
     */
    private fun call(softphone: Softphone, user: JSONObject) {
        softphone.call(user, object : MakeCallResultListener {
            override fun onCallSuccess(callData: JSONObject) {
                println("  call placed: $callData")
                callIds.add(callData.getString("callId"))
            }

            override fun onCallFailure(failureData: JSONObject) = println("  call failed: ${failureData.getString("reason")}")
        })
        advance()
    }

    @Test
    fun run() {
        // Robolectric's device is a phone, with an earpiece, and its media player plays any tone for 400 ms
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(400, 0) }
        // hostApp() ends by unregistering, and reactNativeApp() then registers again through the
        // bridge.
        hostApp()
        reactNativeApp()
    }

    private fun hostApp() {
        step("host app: get the softphone, setup and version")
        // The handlers given here are where the event and log output of hostApp() comes from.
        val softphone = SoftphoneFactory.getInstance(app, eventHandler, logHandler)
        softphone.setup(JSONObject().put("softphoneVersion", "3.3.0"))
        println("  version: ${softphone.version}")

        step("registerTo")
        // extensionHeaderNames lists X-Queue, the header the incoming call below carries.
        softphone.registerTo(
            JSONObject()
                .put("server", "pbx.example.org")
                .put("userDomain", "alice@example.org")
                .put("password", "secret")
                .put("protocol", "udp")
                .put("useSrtp", "mandatory")
                .put("mediaStatsInterval", 2)
                .put("extensionHeaderNames", JSONArray().put("X-Queue"))
                .put("keepAwakeWhenResuming", true)
        )
        // The looper is advanced before status is read, so whatever registration scheduled on it
        // has run first.
        advance()
        println("  status: ${softphone.status}")

        step("calls to two remote parties")
        call(softphone, JSONObject().put("remote", "1001"))
        call(softphone, JSONObject().put("remote", "1002").put("displayName", "Bob"))
        // The longer 2000 ms wait lets both placed calls move on before they are transferred.
        advance(2000)

        step("a call with no \"remote\" (a mistake the softphone checks for)")
        // If the softphone rejects this through onCallFailure, callIds keeps its two entries.
        call(softphone, JSONObject().put("displayName", "Nobody"))

        step("transfer the first call to the second")
        // Reading by position needs both earlier calls to have succeeded; with fewer ids, indexing
        // callIds throws.
        softphone.transfer(callIds[0], callIds[1])
        advance()

        step("an incoming call from the engine, answered")
        // The value returned for the incoming call is passed as the call id to answerCall and to
        // the calls below.
        val incoming = SipEngine.receiveCall("sip:carol@example.org", "Carol", mapOf("X-Queue" to listOf("support")))
        advance()
        softphone.answerCall(incoming)
        advance()

        step("mute, hold and DTMF")
        // Each toggle is done twice, leaving mute and hold as they were after answering.
        softphone.toggleMute(incoming)
        println("  muted: ${softphone.isMuted(incoming)}")
        softphone.toggleMute(incoming)
        softphone.toggleHoldCall(incoming)
        advance()
        softphone.toggleHoldCall(incoming)
        advance()
        softphone.sendDTMF(incoming, "42#")

        step("speakerphone and audio routes")
        softphone.toggleSpeakerPhone()
        println("  speakerphone on: ${softphone.isSpeakerPhoneOn}")
        softphone.toggleSpeakerPhone()
        println("  available audio routes: ${softphone.availableAudioRoutes.toList()}")
        softphone.selectedAudioRoute = 0
        println("  selected audio route: ${softphone.selectedAudioRoute}")

        step("blind transfer of the incoming call, then a last call hung up")
        softphone.blindTransfer(incoming, "1003")
        advance()
        call(softphone, JSONObject().put("remote", "1004"))
        // last() throws NoSuchElementException if callIds is empty.
        softphone.hangupCall(callIds.last())
        advance()

        step("a push handled through PushNotificationManager")
        // The message carries only a session id in its data. The handler runs only when
        // shouldHandlePush accepts it.
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com").addData("X-Evrizo-Session-Id", "session-42").build()
        if (PushNotificationManager.shouldHandlePush(message)) {
            PushNotificationManager.getHandler().handlePush(app, message)
        }
        advance()

        step("the app goes to the background, and resumes")
        // The process lifecycle is driven by hand. It is set to RESUMED first, so that ON_STOP is
        // a valid step down to CREATED.
        val lifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        lifecycle.currentState = Lifecycle.State.RESUMED
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        advance(11_000)
        softphone.setAppActive(false)
        softphone.resume()
        // Android starts the foreground service that resume() asked for
        val started = shadowOf(app).nextStartedService
        // create() runs only onCreate, not onStartCommand, so the foreground notification read
        // next must come from onCreate.
        val service = Robolectric.buildService(SoftphoneImpl.ResumeService::class.java, started).create().get()
        // "android.title" is the key of the notification's title extra.
        println("  ResumeService notification: ${shadowOf(service).lastForegroundNotification.extras.getString("android.title")}")
        advance()
        // If the service has not been stopped within the advance, nextStoppedService is null and
        // the line prints null.
        println("  ResumeService stopped: ${shadowOf(app).nextStoppedService?.component?.shortClassName}")
        softphone.setAppActive(true)

        step("unregister")
        softphone.unregister()
        advance()
        println("  status: ${softphone.status}")
    }

    private fun reactNativeApp() {
        step("React Native app: JavaScript loads SoftPhoneBridge through its package")
        // Maps the emitter class to this lambda, so events the bridge emits print here.
        // LogMessageEvent is told apart from other events by name.
        ShadowReactContext.register(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java,
            DeviceEventManagerModule.RCTDeviceEventEmitter { name, data ->
                if (name == "LogMessageEvent") println("  JS log line $data") else println("  JS event $name $data")
            })
        val reactContext = ReactApplicationContext(app)
        // single() requires the package to create exactly one module, and the cast requires it to
        // be SoftPhoneBridge; either throws otherwise.
        val bridge = SoftPhoneBridgePackage().createNativeModules(reactContext).single() as SoftPhoneBridge
        println("  module: ${bridge.name}")

        // The bridge takes the severity as LogSeverity's value rather than the enum itself.
        bridge.setLoggingSeverity(LogMessageHandler.LogSeverity.Warning.value)
        bridge.getVersion(JsPromise("getVersion"))
        // JavaOnlyMap.of takes keys and values in turn. This registration uses tcp, where the host
        // part used udp.
        bridge.registerTo(
            JavaOnlyMap.of("server", "pbx.example.org", "userDomain", "alice@example.org", "password", "secret", "protocol", "tcp"),
            JsPromise("registerTo")
        )
        advance()
        // This promise keeps what call resolves with, and hangupCall reads callId from it. After a
        // rejection value is null, so the cast throws.
        val callId = JsPromise("call")
        bridge.call(JavaOnlyMap.of("remote", "2001"), callId)
        advance()
        bridge.getStatus(JsPromise("getStatus"))
        bridge.hangupCall((callId.value as JavaOnlyMap).getString("callId")!!)
        bridge.unregister()
        advance()
    }

    /** A JavaScript promise: it prints how it settles. */
    private class JsPromise(private val method: String) : Promise {
        /**
         * Set only by resolve, so it stays null after any rejection.
         */
        var value: Any? = null

        override fun resolve(value: Any?) {
            this.value = value
            println("  JS $method resolved: $value")
        }

        /**
         * Every other reject overload ends here with whatever code and message it has. Throwables
         * shrink to their message, and userInfo is never printed.
         */
        override fun reject(code: String?, message: String?) = println("  JS $method rejected: $code, $message")
        override fun reject(code: String?, throwable: Throwable?) = reject(code, throwable?.message)
        override fun reject(code: String?, message: String?, throwable: Throwable?) = reject(code, message)
        override fun reject(throwable: Throwable?) = reject(null, throwable?.message)
        override fun reject(throwable: Throwable?, userInfo: WritableMap?) = reject(null, throwable?.message)
        /**
         * The cast picks the (String?, String?) overload, since a bare null would match several.
         */
        override fun reject(code: String?, userInfo: WritableMap) = reject(code, null as String?)
        override fun reject(code: String?, throwable: Throwable?, userInfo: WritableMap?) = reject(code, throwable?.message)
        override fun reject(code: String?, message: String?, userInfo: WritableMap) = reject(code, message)
        override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = reject(code, message)
        @Deprecated("JavaScript rejects with a code") override fun reject(message: String?) = reject(null, message)
    }
}
