/*
 * Exposes a Softphone engine to React Native JavaScript through promise-based and fire-and-forget
 * methods, and sends engine events back to JavaScript. Most methods post their work onto a Handler
 * bound to the main looper, call the engine there, and settle the promise with the result or with
 * a rejection built from the exception. JSON payloads and React maps are converted both ways by
 * JsonReactConvert. Engine events and log messages come back through receivedEventOfType, which
 * emits them on the device event emitter under their type name. The init block must finish before
 * anything else runs. It creates the handler and the engine, marks the app active and registers
 * for host lifecycle callbacks, so the engine's foreground flag follows resume, pause and destroy.
 */
package com.prisavik.softphonebridge

import android.os.Handler
import android.util.Log

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.prisavik.softphone.LogMessageHandler
import com.prisavik.softphone.MakeCallResultListener
import com.prisavik.softphone.SoftPhoneEventHandler
import com.prisavik.softphone.Softphone
import com.prisavik.softphone.SoftphoneFactory

import java.io.PrintWriter
import java.io.StringWriter

import org.json.JSONException
import org.json.JSONObject

/**
 * Passes itself to the engine factory as both the event handler and the log handler, so every
 * engine callback comes back to this one instance.
 */
class SoftPhoneBridge(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), SoftPhoneEventHandler,
        LogMessageHandler, LifecycleEventListener {
    /**
     * Created once in init by SoftphoneFactory; every bridge method goes through this reference.
     */
    private val mSoftphone: Softphone

    /**
     * Bound to the main looper, so posted engine calls run one at a time in the order they were
     * posted. Their promises settle only after the JavaScript call has already returned.
     */
    private val mHandler: Handler


    /**
     * JavaScript finds the native module under this string, so changing it breaks every JavaScript
     * caller.
     */
    override fun getName(): String {
        return "SoftPhoneBridge"
    }

    @ReactMethod
    fun setup(config: ReadableMap, promise: Promise) {
        // The React map is converted to JSON before it reaches the engine; on success the promise
        // resolves with null.
        mHandler.post{
            try {
                mSoftphone.setup(JsonReactConvert.mapToJson(config))
                promise.resolve(null)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "setup() - Exception: ", e)
                promise.reject("Java Exception", "SoftPhoneBridge.setup() - Exception occurred: " + e.message)
            }
        }
    }

    @ReactMethod
    fun getVersion(promise: Promise) {
        mHandler.post{
            try {
                promise.resolve(mSoftphone.version)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "getVersion() - Exception occurred: ", e)
                promise.reject("Java Exception", "SoftPhoneBridge.getVersion() - Exception occurred: " + e.message)
            }
        }
    }

    @ReactMethod
    fun registerTo(config: ReadableMap, promise: Promise) {
        mHandler.post{
            // Unlike most methods, this catches Throwable rather than Exception. The rejection
            // carries the full stack-trace text and also the throwable itself.
            try {
                mSoftphone.registerTo(JsonReactConvert.mapToJson(config))
                promise.resolve(null)
            } catch (t: Throwable) {
                Log.e(LOG_TAG, "registerTo() - Exception: ", t)
                promise.reject("register_error", "Error during register execution!: " + exceptionToString(t), t)
            }
        }
    }

    @ReactMethod
    fun unregister() {
        // No promise is taken, so JavaScript gets no completion or error signal for this call.
        mHandler.post{
            mSoftphone.unregister()
        }
    }

    @ReactMethod
    fun call(user: ReadableMap, promise: Promise) {
        mHandler.post{
            // This catch only covers exceptions thrown synchronously by call(). The promise is
            // normally settled later by the listener, either with the call data as a map or with
            // the failure reason.
            try {
                mSoftphone.call(JsonReactConvert.mapToJson(user), object : MakeCallResultListener {
                    override fun onCallSuccess(callData: JSONObject) {
                        try {
                            promise.resolve(JsonReactConvert.jsonToMap(callData))
                        } catch (e: JSONException) {
                            promise.reject("Java Exception", "SoftPhoneBridge.call onCallSuccess - Exception occurred: " + exceptionToString(e))
                        }
                    }

                    override fun onCallFailure(failureData: JSONObject) {
                        try {
                            // The failure payload must contain "reason". If it does not, getString
                            // throws, and the promise is rejected with the "Java Exception" code
                            // instead of "Call failed".
                            promise.reject("Call failed", failureData.getString("reason"))
                        } catch (e: JSONException) {
                            promise.reject("Java Exception", "SoftPhoneBridge.call onCallFailure - Exception occurred: " + exceptionToString(e))
                        }
                    }
                })
            } catch (e: Exception) {
                Log.e(LOG_TAG, "Exception occurred in call: ", e)
                promise.reject("Java Exception", "SoftPhoneBridge.call - Exception occurred: " + exceptionToString(e))
            }
        }
    }

    @ReactMethod
    fun answerCall(callId: String) {
        mHandler.post{
            mSoftphone.answerCall(callId)
        }
    }

    @ReactMethod
    fun hangupCall(callId: String) {
        mHandler.post{
            mSoftphone.hangupCall(callId)
        }
    }

    @ReactMethod
    fun declineCall(callId: String) {
        mHandler.post{
            mSoftphone.declineCall(callId)
        }
    }

    @ReactMethod
    fun toggleHoldCall(callId: String) {
        mHandler.post{
            mSoftphone.toggleHoldCall(callId)
        }
    }

    @ReactMethod
    fun forceCallInfoDisplayUpdate(callId: String, displayName: String, displayNumber: String, remotePartyId: String, promise: Promise) {
        // Rejects at once on the calling thread without posting, so the promise always fails on
        // this platform.
        Log.e(LOG_TAG, "forceCallInfoDisplayUpdate() - Not implemented on Android.")
        promise.reject("Not implemented", "SoftPhoneBridge.forceCallInfoDisplayUpdate() - Not implemented on Android.")
    }

    @ReactMethod
    fun toggleSpeakerPhone() {
        mHandler.post{
            mSoftphone.toggleSpeakerPhone()
        }
    }

    @ReactMethod
    fun isSpeakerPhoneOn(promise: Promise) {
        mHandler.post{
            try {
                promise.resolve(mSoftphone.isSpeakerPhoneOn)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "isSpeakerPhoneOn() - Exception occurred: ", e)
                promise.reject("Java Exception", "SoftPhoneBridge.isSpeakerPhoneOn() - Exception occurred: " + e.message)
            }
        }
    }

    @ReactMethod
    fun selectAudioRoute(audioRoute: Int, promise: Promise) {
        mHandler.post{
            try {
                mSoftphone.selectedAudioRoute = audioRoute
                promise.resolve(null)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "selectAudioRoute() - Exception occurred: ", e)
                promise.reject("Java Exception", "SoftPhoneBridge.selectAudioRoute() - Exception occurred: " + e.message)
            }
        }
    }

    @ReactMethod
    fun getSelectedAudioRoute(promise: Promise) {
        mHandler.post{
            try {
                promise.resolve(mSoftphone.selectedAudioRoute)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "getSelectedAudioRoute() - Exception occurred: ", e)
                promise.reject("Java Exception", "SoftPhoneBridge.getSelectedAudioRoute() - Exception occurred: " + e.message)
            }
        }
    }

    @ReactMethod
    fun getAvailableAudioRoutes(promise: Promise) {
        mHandler.post{
            try {
                // The engine's routes are copied in order into a WritableArray of ints. An empty
                // collection resolves to an empty array.
                val availableAudioRoutes = mSoftphone.availableAudioRoutes
                val array = Arguments.createArray()
                for (availableAudioRoute in availableAudioRoutes) {
                    array.pushInt(availableAudioRoute)
                }
                promise.resolve(array)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "getAvailableAudioRoutes() - Exception occurred: ", e)
                promise.reject("Java Exception", "SoftPhoneBridge.getAvailableAudioRoutes() - Exception occurred: " + e.message)
            }
        }
    }

    @ReactMethod
    fun toggleMute(callId: String) {
        mHandler.post{
            mSoftphone.toggleMute(callId)
        }
    }

    @ReactMethod
    fun isMuted(callId: String, promise: Promise) {
        mHandler.post{
            try {
                promise.resolve(mSoftphone.isMuted(callId))
            } catch (e: Exception) {
                Log.e(LOG_TAG, "isMuted() - Exception occurred: ", e)
                promise.reject("Java Exception", "SoftPhoneBridge.isMuted() - Exception occurred: " + e.message)
            }
        }
    }

    @ReactMethod
    fun blindTransfer(callId: String, remoteParty: String) {
        mHandler.post{
            mSoftphone.blindTransfer(callId, remoteParty)
        }
    }

    @ReactMethod
    fun transfer(callId: String, callIdTarget: String) {
        mHandler.post{
            mSoftphone.transfer(callId, callIdTarget)
        }
    }

    @ReactMethod
    fun sendDTMF(callId: String, tone: String) {
        mHandler.post{
            mSoftphone.sendDTMF(callId, tone)
        }
    }

    @ReactMethod
    fun setLoggingSeverity(severity: Int) {
        mHandler.post{
            // Pick the severity constant whose numeric value matches; unknown values are ignored
            for (s in LogMessageHandler.LogSeverity::class.java.enumConstants) {
                if (severity == s.value) {
                    // Only the first matching constant is applied, because the loop breaks after
                    // it.
                    mSoftphone.loggingSeverity = s
                    break
                }
            }
        }
    }

    @ReactMethod
    fun getLoggingSeverity(promise: Promise) {
        mHandler.post{
            try {
                // Resolves the numeric value, which is the same number setLoggingSeverity looks
                // for, so a value read here can be passed back unchanged.
                promise.resolve(mSoftphone.loggingSeverity.value)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "getLoggingSeverity() - Exception occurred: ", e)
                promise.reject("Java Exception", "SoftPhoneBridge.getLoggingSeverity() - Exception occurred: " + e.message)
            }
        }
    }

    @ReactMethod
    fun getStatus(promise: Promise) {
        // Not posted to mHandler, so it runs on whatever thread React Native calls it from. It
        // does not wait for engine calls already queued on the main looper.
        try {
            val status = mSoftphone.status
            promise.resolve(JsonReactConvert.jsonToMap(status))
        } catch (e: Exception) {
            Log.e(LOG_TAG, "getStatus() - Exception occurred: ", e)
            promise.reject("Java Exception", "SoftPhoneBridge.getStatus() - Exception occurred: " + e.message)
        }
    }

    @ReactMethod
    fun resume(promise: Promise) {
        mHandler.post{
            try {
                mSoftphone.resume()
                promise.resolve(null)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "resume() - Exception occurred: ", e)
                promise.reject("Java Exception", "SoftPhoneBridge.resume() - Exception occurred: " + e.message)
            }
        }
    }

    @ReactMethod
    fun setVibrationForInboundCallsEnabled(enable: Boolean, promise: Promise) {
        mHandler.post{
            try {
                // The engine exposes this as a property, so the assignment goes through its
                // setter; exceptions from the setter reject the promise.
                mSoftphone.isVibrationForInboundCallsEnabled = enable
                promise.resolve(null)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "setVibrationForInboundCallsEnabled() - Exception occurred: ", e)
                promise.reject("Java Exception", "SoftPhoneBridge.setVibrationForInboundCallsEnabled() - Exception occurred: " + e.message)
            }
        }
    }

    @ReactMethod
    fun isVibrationForInboundCallsEnabled(promise: Promise) {
        mHandler.post{
            try {
                promise.resolve(mSoftphone.isVibrationForInboundCallsEnabled)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "isVibrationForInboundCallsEnabled() - Exception occurred: ", e)
                promise.reject("Java Exception", "SoftPhoneBridge.isVibrationForInboundCallsEnabled() - Exception occurred: " + e.message)
            }
        }
    }

    override fun receivedEventOfType(type: String, data: JSONObject) {
        // Posting moves the emit onto the main looper whatever thread the engine calls from. If
        // conversion or emitting fails, the error is logged and the event is dropped, and
        // JavaScript is not told.
        mHandler.post{
            try {
                val rnArgs: WritableMap = JsonReactConvert.jsonToMap(data)
                reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        .emit(type, rnArgs)
            } catch (e: JSONException) {
                Log.e(LOG_TAG, "receivedEventOfType() - JSONException: ", e)
            } catch (e: Exception) {
                Log.e(LOG_TAG, "receivedEventOfType() - Exception: ", e)
            }
        }
    }

    override fun onLogMessage(logData: JSONObject) {
        // Log messages take the same path as engine events, so JavaScript receives them as events
        // named by LOG_MESSAGE_EVENT.
        receivedEventOfType(LOG_MESSAGE_EVENT, logData)
    }

    /**
     * The engine's active flag is set true only here and in init; pause and destroy both set it
     * false.
     */
    override fun onHostResume() {
        Log.d(LOG_TAG, "onHostResume")
        mSoftphone.setAppActive(true)
    }

    override fun onHostPause() {
        Log.d(LOG_TAG, "onHostPause")
        mSoftphone.setAppActive(false)
    }

    override fun onHostDestroy() {
        Log.d(LOG_TAG, "onHostDestroy")
        mSoftphone.setAppActive(false)
    }

    /**
     * Gives the full printed stack trace, including any causes. Only call and registerTo use it in
     * rejections; the other methods send just e.message.
     */
    internal fun exceptionToString(t: Throwable): String {
        val errors = StringWriter()
        t.printStackTrace(PrintWriter(errors))
        return errors.toString()
    }

    companion object {
        private const val LOG_MESSAGE_EVENT = "LogMessageEvent"
        private const val LOG_TAG = "SoftPhoneBridge"
    }

    /**
     * mHandler is assigned before the engine is created because the factory receives this object
     * as its event handler. receivedEventOfType uses mHandler, so it must already exist if the
     * engine calls back during creation.
     */
    init {
        mHandler = Handler(reactContext.mainLooper);
        mSoftphone = SoftphoneFactory.getInstance(reactContext.applicationContext, this, this)
        Log.d(LOG_TAG, "init")
        // Marks the app active straight away instead of waiting for the first onHostResume
        // callback.
        mSoftphone.setAppActive(true)
        // Registered last, after mSoftphone is assigned, because every lifecycle callback uses it.
        reactContext.addLifecycleEventListener(this)
    }
}
