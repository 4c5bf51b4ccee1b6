/*
 * Connects an Android host app to the engine SDK. One SoftphoneImpl owns the engine, turns the
 * host's JSON settings into the engine's JSON configuration, and relays engine callbacks back to
 * the host as JSON events and log records. The engine getter creates the engine on first use and
 * hooks a sign-in listener, whose onSignedIn attaches the call, media and audio listeners.
 * registerTo must run before resume, because doResume needs the stored config. Call controls look
 * calls up by id and act only while the engine is started and logged in. PhoneReceiver tracks
 * mobile-network call state, and ResumeService holds the process in the foreground until sign-in
 * completes.
 */
package com.prisavik.softphone.impl

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.prisavik.softphone.LogMessageHandler
import com.prisavik.softphone.MakeCallResultListener
import com.prisavik.softphone.R
import com.prisavik.softphone.SoftPhoneEventHandler
import com.prisavik.softphone.Softphone
import com.evrizo.engine.sdk.Call
import com.evrizo.engine.sdk.CallEncryptionChangeListener
import com.evrizo.engine.sdk.CallLifecycleListener
import com.evrizo.engine.sdk.CallOperationResultListener
import com.evrizo.engine.sdk.CallPresentationListener
import com.evrizo.engine.sdk.CallsStateListener
import com.evrizo.engine.sdk.Engine
import com.evrizo.engine.sdk.EngineFactory
import com.evrizo.engine.sdk.EngineListener
import com.evrizo.engine.sdk.LoggerListener
import com.evrizo.engine.sdk.MediaStatsUpdatedListener
import com.evrizo.engine.sdk.NetworkListener
import com.evrizo.engine.sdk.NetworkService
import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager
import com.evrizo.engine.sdk.audiohandling.AudioManagerEvents

import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.text.StringCharacterIterator
import java.util.ArrayList
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Built only through the companion, which passes the context, event handler and log handler. The
 * companion's getInstance can later replace each of these three vars on the existing instance.
 */
class SoftphoneImpl private constructor(
        private var mApplicationContext: Context,
        private var mEventHandler: SoftPhoneEventHandler,
        private var mLogMessageHandler: LogMessageHandler
) : Softphone {

    /**
     * Unpacks the list built by the companion's getInstance. The casts depend on the order
     * context, event handler, log handler, and an element of the wrong type throws
     * ClassCastException.
     */
    private constructor(argList: List<Any>) : this(
            argList[0] as Context,
            argList[1] as SoftPhoneEventHandler,
            argList[2] as LogMessageHandler)

    init {
        Log.d(LOG_TAG, "init")
    }

    /**
     * Read only for the battery lines logged when a call connects or terminates.
     */
    private val mBatteryManager: BatteryManager =
        mApplicationContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    /**
     * Host config from the last registerTo. onSignedIn reads it for the ringing and vibration
     * options, createCallDataObject reads it for extensionHeaderNames, and unregister clears it.
     * doResume throws while it is null.
     */
    private var mConfig: JSONObject? = null
    private var mPhoneReceiver: PhoneReceiver? = null
    /**
     * When true, resume starts ResumeService while the engine is not logged in. onSignedIn, or
     * setAppActive(true), stops it again.
     */
    private var mKeepAwakeWhenResuming = false
    /**
     * Set only on API 26 and above. While false, a Ringing call raises the incoming-call UI event
     * from the state listener, and a mobile network call blocks new calls and puts existing ones
     * on hold.
     */
    private var mUseSelfManagedConnectionService = false
    /**
     * Backing field for the engine getter. Go through that getter, because the listeners are
     * registered only in the branch that first fills this field.
     */
    private var mEngine: Engine? = null
    @Volatile private var mGsmCallState = 0
    private var mIsAppActive = false
    /**
     * Last state sent through REGISTRATION_STATE, returned by status. It becomes Unknown when
     * building or sending that event throws.
     */
    private var mCurrentRegistrationState: String = "Unregistered"
    /**
     * Last network state as produced by convertNetworkConnectionStateToString, returned by status.
     */
    private var mCurrentNetworkState: String = "Disconnected"

    /**
     * Main-looper handler that registerTo uses to rerun login after the sign-out callback fires.
     */
    private val mHandler: Handler = Handler(mApplicationContext.mainLooper)

    /**
     * Each call state change is logged, may raise the incoming-call UI event, and is forwarded as
     * CALL_STATE carrying state.value and the call data. A failure while building or sending the
     * event is logged and not rethrown.
     */
    private val mCallsStateListener: CallsStateListener = CallsStateListener { call, state ->
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onCallStateChanged() - state changed to \"$state\" for call uniqueId: ${call.uniqueId} id: ${call.callId}")

        // Kept in its own try/catch, so a failure to read the battery does not stop the event
        // dispatch below.
        val doCallMonitorLogging: () -> Unit = {
            try {
                // Battery level and charging flag are captured only at Connected and Terminated,
                // so the two log lines frame each call.
                if (state == Call.CallStates.Connected) {
                    val isCharging = mBatteryManager.isCharging
                    val batteryLevel = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                    log(LogMessageHandler.LogSeverity.Info, "[SoftphoneImpl] call ${call.uniqueId} start, current battery level: $batteryLevel%, battery charging?: $isCharging, currently configured logging severity: $loggingSeverity")
                } else if (state == Call.CallStates.Terminated) {
                    val isCharging = mBatteryManager.isCharging
                    val batteryLevel = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                    log(LogMessageHandler.LogSeverity.Info, "[SoftphoneImpl] call ${call.uniqueId} end, current battery level: $batteryLevel%, battery charging?: $isCharging, currently configured logging severity: $loggingSeverity")
                }
            } catch (e: Exception) {
                log("[SoftphoneImpl] onCallStateChanged() - Exception when trying to log battery usage: ", e)
            }
        }

        doCallMonitorLogging()

        // without the self-managed connection service, the incoming call UI is requested here
        if (state == Call.CallStates.Ringing) {
            if (!mUseSelfManagedConnectionService) {
                sendShowIncomingCallUiEvent(call)
            }
        }

        // sending event
        try {
            val dataObj = JSONObject()
            // Payload shape: {state, callData}, where callData comes from createCallDataObject.
            dataObj.put("state", state.value)
            dataObj.put("callData", createCallDataObject(call))
            mEventHandler.receivedEventOfType(SoftPhoneEventHandler.CALL_STATE, dataObj)
        } catch (t: Throwable) {
            log("[SoftphoneImpl] onCallStateChanged - Exception caught: ", t)
        }
    }

    /**
     * Reports creation and termination as CALL_LIFECYCLE_EVENT. It uses the literal states Created
     * and Terminated rather than a Call.CallStates value.
     */
    private val mCallLifecycleListener: CallLifecycleListener = object : CallLifecycleListener {
        override fun onCallCreated(call: Call) {
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onCallCreated() - call uniqueId: ${call.uniqueId} id: ${call.callId} isIncoming: ${call.isIncoming}")
            // sending event
            try {
                val dataObj = JSONObject()
                dataObj.put("state", "Created")
                dataObj.put("callData", createCallDataObject(call))
                mEventHandler.receivedEventOfType(SoftPhoneEventHandler.CALL_LIFECYCLE_EVENT, dataObj)
            } catch (t: Throwable) {
                log("[SoftphoneImpl] onCallCreated - Exception caught: ", t)
            }
        }

        override fun onCallTerminated(call: Call) {
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onCallTerminated() - call uniqueId: ${call.uniqueId} id: ${call.callId}")
            // sending event
            try {
                val dataObj = JSONObject()
                dataObj.put("state", "Terminated")
                dataObj.put("callData", createCallDataObject(call))
                mEventHandler.receivedEventOfType(SoftPhoneEventHandler.CALL_LIFECYCLE_EVENT, dataObj)
            } catch (t: Throwable) {
                log("[SoftphoneImpl] onCallTerminated - Exception caught: ", t)
            }
        }

    }

    /**
     * Engine log records go straight to the host with the engine's own channel and timestamp.
     * Unlike log(), no check against loggingSeverity is made here.
     */
    private val mLoggerListener = LoggerListener { engineLoggingSeverity, channel, timeStampIso, timestamp, message ->
        // forward the log message to the host of this SDK
        val logSeverity = convertLoggingSeverity(engineLoggingSeverity)
        sendLogMessage(logSeverity, message, channel, timeStampIso)
    }

    /**
     * Formats log() timestamps as local time with milliseconds and no zone offset.
     */
    private val mLogSimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
    /**
     * Forwards a change of a call's RTP encryption level as CALL_MEDIA_ENCRYPTION_STATE, carrying
     * level.value and the call data.
     */
    private val mCallEncryptionChangeListener = CallEncryptionChangeListener { call, level ->
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onCallEncryptionChanged() - call uniqueId: ${call.uniqueId} id: ${call.callId} callRTPEncryptionLevel: $level")
        // sending event
        try {
            val dataObj = JSONObject()
            dataObj.put("encryptionState", level.value)
            dataObj.put("callData", createCallDataObject(call))
            mEventHandler.receivedEventOfType(SoftPhoneEventHandler.CALL_MEDIA_ENCRYPTION_STATE, dataObj)
        } catch (t: Throwable) {
            log("[SoftphoneImpl] onCallStateChanged - Exception caught: ", t)
        }
    }

    /**
     * The engine asks for the incoming-call UI here. Unlike the Ringing branch in
     * mCallsStateListener, this path does not check mUseSelfManagedConnectionService.
     */
    private val mCallPresentationListener = CallPresentationListener { call ->
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onShowIncomingCallUi() - call uniqueId: ${call.uniqueId}")
        sendShowIncomingCallUiEvent(call)
    }

    /**
     * Audio devices leave as AudioDevice ordinals, the same numbering that availableAudioRoutes
     * returns and the selectedAudioRoute setter expects. For example, two available devices become
     * a two-element integer array plus one selected ordinal.
     */
    private val mAudioManagerEventsListener = AudioManagerEvents { selectedAudioDevice, availableAudioDevices ->
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onAudioDeviceChanged()")
        // sending event
        try {
            val dataObj = JSONObject()
            val availableAudioRoutesJArray = JSONArray()
            for (availableAudioRoute in availableAudioDevices) {
                availableAudioRoutesJArray.put(availableAudioRoute.ordinal)
            }
            dataObj.put("availableAudioRoutes", availableAudioRoutesJArray)
            dataObj.put("selectedAudioRoute", selectedAudioDevice.ordinal)
            mEventHandler.receivedEventOfType(SoftPhoneEventHandler.AUDIO_STATE_EVENT, dataObj)
        } catch (t: Throwable) {
            log("[SoftphoneImpl] onCallStateChanged - Exception caught: ", t)
        }
    }

    /**
     * Caches the converted state before emitting NETWORK_STATE, so status matches the last event
     * sent. onIpChanged only logs.
     */
    private val mNetworkListener = object : NetworkListener {
        override fun onConnectionStateChanged(networkConnectionState: NetworkListener.NetworkConnectionState) {
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onConnectionStateChanged - networkConnectionState:$networkConnectionState")
            val state = convertNetworkConnectionStateToString(networkConnectionState)
            mCurrentNetworkState = state
            sendEvent(SoftPhoneEventHandler.NETWORK_STATE, state)
        }

        override fun onIpChanged(newIpAddress: String) {
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onIpChanged - $newIpAddress")
        }
    }

    /**
     * Forwards each media statistics sample unchanged under MEDIA_STATS_EVENT, keyed by the
     * listener parameter names, together with the call data.
     */
    private val mMediaStatsUpdatedListener = MediaStatsUpdatedListener { call, perceivedQuality, jitterLocal, jitterRemote, cumulativeLostLocal, cumulativeExpectedLocal, cumulativeLostRemote, cumulativeExpectedRemote, currentRoundTripTime, totalRoundTripTime, averageRoundTripTime ->
        try {
            val dataObj = JSONObject()
            dataObj.put("callData", createCallDataObject(call))
            dataObj.put("perceivedQuality", perceivedQuality)
            dataObj.put("jitterLocal", jitterLocal)
            dataObj.put("jitterRemote", jitterRemote)
            dataObj.put("cumulativeLostLocal", cumulativeLostLocal)
            dataObj.put("cumulativeExpectedLocal", cumulativeExpectedLocal)
            dataObj.put("cumulativeLostRemote", cumulativeLostRemote)
            dataObj.put("cumulativeExpectedRemote", cumulativeExpectedRemote)
            dataObj.put("currentRoundTripTime", currentRoundTripTime)
            dataObj.put("totalRoundTripTime", totalRoundTripTime)
            dataObj.put("averageRoundTripTime", averageRoundTripTime)
            mEventHandler.receivedEventOfType(SoftPhoneEventHandler.MEDIA_STATS_EVENT, dataObj)
        } catch (t: Throwable) {
            log("[SoftphoneImpl] onMediaStatsUpdated - Exception caught: ", t)
        }
    }

    /**
     * Value reported by version until setup supplies softphoneVersion.
     */
    private var mSoftphoneVersion = "3.3.0-beta.151"

    /**
     * Reading this creates the engine if needed, because it asks the engine for its API version.
     * The result has the form Android/<softphone version>/<engine API version>.
     */
    override val version: String
        get() = "Android/${mSoftphoneVersion}/${engine.version.GetApiVersion()}"

    /**
     * Sends a {state} payload for any event type; here it is used for NETWORK_STATE. The
     * two-argument sendEvent inside the engine listener is a different method and always targets
     * REGISTRATION_STATE.
     */
    private fun sendEvent(type: String, state: String) {
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] sendEvent type:$type state:$state")
        // sending event
        try {
            val dataObj = JSONObject()
            dataObj.put("state", state)
            mEventHandler.receivedEventOfType(type, dataObj)
        } catch (t: Throwable) {
            log("[SoftphoneImpl] sendEvent - Exception caught: ", t)
        }
    }

    /**
     * Creates the engine lazily under ENGINE_SYNC, so concurrent first reads create and wire it
     * only once. Later reads just return mEngine.
     */
    private val engine: Engine
        get() = synchronized(ENGINE_SYNC) {
            var engine = mEngine
            if (engine == null) {
                // APP_STATE_SYNC is taken inside ENGINE_SYNC here. setAppActive takes only
                // APP_STATE_SYNC, so new code that needs both locks must keep this order to avoid
                // deadlock.
                synchronized(APP_STATE_SYNC) {
                    mEngine = EngineFactory.getInstance(mApplicationContext)
                }
                engine = mEngine!!
                // Stays registered for the engine's lifetime. It maps sign-in progress to the
                // REGISTRATION_STATE states Registering, Failed, Registered, Unregistering and
                // Unregistered.
                engine.registerEngineListener(object : EngineListener {
                    override fun onSigningIn() {
                        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onSigningIn")
                        // Passing -1 leaves the reason key out of the event.
                        sendEvent("Registering", -1)
                    }

                    override fun onSigningInFailed(signingInFailureCode: EngineListener.SigningInFailureCode) {
                        // A failure caused by suspension produces no event, so the host keeps
                        // seeing the previous registration state while the device sleeps.
                        if (signingInFailureCode == EngineListener.SigningInFailureCode.Suspended) {
                            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onSigningInFailed - ignoring because device is getting suspended.")
                            return
                        }

                        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onSigningInFailed - signingInFailureCode: $signingInFailureCode")
                        sendEvent("Failed", signingInFailureCode.value)
                    }

                    // In this class, the call, encryption, presentation and media-stats listeners
                    // are attached only here. As a result, no call events reach the host before
                    // the first successful sign-in.
                    override fun onSignedIn() {
                        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onSignedIn")

                        // register for Call state changed callback
                        mEngine!!.callService.registerCallsStateListener(mCallsStateListener)
                        mEngine!!.callService.registerCallServiceListener(mCallLifecycleListener)
                        // register for call encryption changes
                        mEngine!!.callService.registerCallEncryptionChangeListener(mCallEncryptionChangeListener)
                        mEngine!!.callService.registerCallPresentationListener(mCallPresentationListener)
                        // register for media stats
                        mEngine!!.callService.registerMediaStatsUpdatedListener(mMediaStatsUpdatedListener)

                        // use engine convenience methods for customizing audio behaviour
                        val audioController = mEngine!!.audioController
                        // Audio preferences are reapplied on every sign-in, so settings from a
                        // later registerTo take effect at the next onSignedIn.
                        if (audioController != null) {
                            audioController.setDefaultAlertTonesEnabled(true)
                            // customize end call tone
                            audioController.setEndedCallAlertToneResourceId(R.raw.tone_call_terminated)

                            // custom ringtone should be added to your application resources under raw
                            val ringtoneResId = mApplicationContext.resources.getIdentifier("prisavik_ringtone", "raw", mApplicationContext.packageName)
                            // getIdentifier returns 0 when no raw resource "prisavik_ringtone" is
                            // bundled. -1 is then passed to select the default tone.
                            if (ringtoneResId > 0) {
                                log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] using customized ringtone")
                                audioController.setInboundCallAlertToneResourceId(ringtoneResId)
                            } else {
                                log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] no customized ringtone present, using default ringtone")
                                audioController.setInboundCallAlertToneResourceId(-1)
                            }

                            // set vibration used for inbound calls if was configured but only during the call
                            if (mConfig != null) {
                                // Applied only when the key exists. The true fallback of
                                // optBoolean then matters only for a value that cannot be read as
                                // a boolean, such as the string "yes".
                                if (mConfig?.has("setVibrateOnlyDuringCalls")!!) {
                                    val enabled = mConfig?.optBoolean("setVibrateOnlyDuringCalls", true)
                                    log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onSignedIn - setVibrateOnlyDuringCalls is configured to $enabled")
                                    audioController.setVibrateOnlyDuringCalls(enabled!!)
                                }
                            }

                            // set whether we ring on inbound calls if was configured
                            if (mConfig != null) {
                                // Same rule as above: a present but unreadable value falls back to
                                // ringing enabled.
                                if (mConfig?.has("ringOnIncomingCalls")!!) {
                                    val enabled = mConfig?.optBoolean("ringOnIncomingCalls", true)
                                    log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onSignedIn - ringOnIncomingCalls is configured to $enabled")
                                    audioController.setRingOnIncomingCalls(enabled!!)
                                }
                            }

                            // register for audio routing changes for sending events
                            audioController.registerAudioManagerEventsListener(mAudioManagerEventsListener)

                            // Applies the flag stored by the isVibrationForInboundCallsEnabled
                            // setter, which may have been set before the engine existed.
                            synchronized(VIBRATION_FOR_INBOUND_CALLS_SYNC) {
                                log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onSignedIn - setVibrationForInboundCallsEnabled to $sIsVibrationForInboundCallsEnabled")
                                audioController.setVibrationForInboundCallsEnabled(sIsVibrationForInboundCallsEnabled)
                            }
                        } else {
                            log(LogMessageHandler.LogSeverity.Warning, "[SoftphoneImpl] onSignedIn - could not get AudioController from engine!")
                        }

                        // enable automatic sign-in
                        mEngine!!.setAutoSignIn(true)

                        // Registered is sent after auto sign-in is turned on. onSigningOut turns
                        // auto sign-in off again for any sign-out not caused by suspension.
                        sendEvent("Registered", -1)
                        // Ends the keep-awake service that resume started, now that registration
                        // is confirmed.
                        if (mKeepAwakeWhenResuming) {
                            stopForegroundService()
                        }
                    }

                    // A sign-out not caused by suspension disables auto sign-in, then reports
                    // Unregistering with the reason code.
                    override fun onSigningOut(singingOutReason: EngineListener.SingingOutReason) {
                        if (singingOutReason == EngineListener.SingingOutReason.SignoutReasonSuspended) {
                            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onSigningOut - ignoring because device is getting suspended.")
                            return
                        }

                        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onSigningOut - singingOutReason:$singingOutReason")
                        mEngine!!.setAutoSignIn(false)
                        sendEvent("Unregistering", singingOutReason.value)
                    }

                    override fun onSignedOut(singingOutReason: EngineListener.SingingOutReason) {
                        if (singingOutReason == EngineListener.SingingOutReason.SignoutReasonSuspended) {
                            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onSignedOut - ignoring because device is getting suspended.")
                            return
                        }

                        // The audio event listener is detached on sign-out; onSignedIn attaches it
                        // again.
                        val audioController = mEngine!!.audioController
                        if (audioController != null) {
                            audioController.unRegisterAudioDevicesListener(mAudioManagerEventsListener)
                        }
                        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] onSignedOut - singingOutReason:$singingOutReason")
                        sendEvent("Unregistered", singingOutReason.value)
                    }

                    // a negative reasonCode means no reason is sent
                    private fun sendEvent(state: String, reasonCode: Int) {
                        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] sendEvent state:$state, reasonCode:$reasonCode")
                        // sending event
                        try {
                            // mCurrentRegistrationState is updated before dispatch, so status
                            // already reports the state the host is being told about.
                            val dataObj = JSONObject()
                            dataObj.put("state", state)
                            if (reasonCode >= 0) {
                                dataObj.put("reason", reasonCode)
                            }
                            mCurrentRegistrationState = state
                            mEventHandler.receivedEventOfType(SoftPhoneEventHandler.REGISTRATION_STATE, dataObj)
                        } catch (t: Throwable) {
                            mCurrentRegistrationState = "Unknown"
                            log("[SoftphoneImpl] sendEvent - Exception caught: ", t)
                        }
                    }
                })

                // Register to receive Engine logs
                engine.registerEngineLoggerListener(mLoggerListener)

                // register as listener for network events
                if (engine.isStarted) {
                    // If the engine was already started when this instance first obtained it,
                    // registerTo skips its start block. The network listener and the initial
                    // network state are therefore set up here instead.
                    val networkService = engine.networkService
                    if (networkService != null) {
                        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] getEngine - engine already started, registering new NetworkListener instance")
                        val connectionState = networkService.connectionState
                        mCurrentNetworkState = convertNetworkConnectionStateToString(connectionState)
                        networkService.registerNetworkListener(mNetworkListener)
                    }
                }
            }
            mEngine!!
        }

    /**
     * Connected and disconnected map to Connected and Disconnected; every other engine state
     * becomes Unknown.
     */
    private fun convertNetworkConnectionStateToString(connectionState: NetworkListener.NetworkConnectionState): String {
        return when (connectionState) {
            NetworkListener.NetworkConnectionState.NetworkConnected -> {
                "Connected"
            }
            NetworkListener.NetworkConnectionState.NetworkDisconnected -> {
                "Disconnected"
            }
            else -> {
                "Unknown"
            }
        }
    }

    /**
     * Reads only softphoneVersion. A missing key restores the built-in default.
     */
    override fun setup(config: JSONObject) {
        mSoftphoneVersion = config.optString("softphoneVersion", "3.3.0-beta.151")
    }

    /**
     * Builds the engine JSON from the host config, starts the engine if needed and signs in. When
     * already logged in, it signs out first and signs in again from the sign-out callback, so it
     * can be called again with new settings.
     */
    override fun registerTo(config: JSONObject) {
        try {
            // Logs a copy with the password masked, leaving the host's config object untouched.
            // Any error here only skips the log line.
            val safeContact = JSONObject(config.toString())
            if (safeContact.has("password")) {
                safeContact.put("password", "*********")
            }
            log(LogMessageHandler.LogSeverity.Info, "[SoftphoneImpl] registerTo config:\n${safeContact.toString(2)}")
        } catch (ignore: Exception) {
            // do nothing
        }

        // Stored before sign-in, because onSignedIn and createCallDataObject read it.
        mConfig = config

        // optString with a null fallback yields null for missing keys. userDomain must be present,
        // because it is dereferenced with !! below.
        val server = config.optString("server", null)
        val user = config.optString("userDomain", null)
        val password = config.optString("password", null)
        val proxy = config.optString("proxy", null)
        val protocol = config.optString("protocol", null)
        val useSrtp = config.optString("useSrtp", null)
        // DTLS-SRTP defaults to true when the key is absent.
        val useDTlsSrtp = config.optBoolean("useDTlsSrtp", true)
        val codecs = config.optJSONArray("codecs.audio")
        // Reading version goes through the engine getter, so the engine is created here, before
        // the explicit read below.
        val userAgent = config.optString("userAgent", "Example Softphone ($version)")
        val stunAndTurnServers = config.optJSONArray("stunAndTurnServers")
        // A missing key gives 0 from optInt.
        val incomingCallsLimit = config.optInt("incomingCallsLimit")
        // we do not want self managed connection service on API levels below 26!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mUseSelfManagedConnectionService = config.optBoolean("useAndroidSelfManagedConnectionService")
        }
        // Defaults to true, while keepAwakeWhenResuming and preferIPv4 default to false.
        val suspendWhenInBackground = config.optBoolean("suspendWhenInBackground", true)
        mKeepAwakeWhenResuming = config.optBoolean("keepAwakeWhenResuming")
        val preferIPv4 = config.optBoolean("preferIPv4")

        // initialize engine and register ourselves
        val engine = engine
        // Certificate validation and the system CA store path are fixed here, not taken from the
        // host config.
        val configuration = engine.configuration
        configuration.setValidateCertificates(true)
        configuration.setCertificateStorePath("/etc/security/cacerts/")
        configuration.setUserAgentHeader(userAgent)
        log(LogMessageHandler.LogSeverity.Info, "[SoftphoneImpl] registerTo - user agent: $userAgent")

        // create JSON payload
        val engineConfigData = JSONObject()
        // the proxy is used when given, otherwise the server
        val proxyHost = if (proxy == null || proxy.isBlank()) server else proxy
        // Example: with an empty proxy, server value S and protocol P, the entry reads
        // SIP:S;transport=P.
        engineConfigData.put("proxy", "SIP:$proxyHost;transport=$protocol")

        // Single-element transports array naming the same protocol used in the proxy URI.
        val transport = JSONArray()
        transport.put(JSONObject().put("name", protocol))
        engineConfigData.put("transports", transport)

        // set useSrtp based on value from config
        if (useSrtp != null && useSrtp.isNotEmpty()) {
            engineConfigData.put("useSrtp", useSrtp)
        } else {
            engineConfigData.put("useSrtp", "off")
        }

        // The user domain might be specified in one of the following ways:
        // - just the user
        // - the user@realm combination
        // - the user@domain combination
        val userSplit = user!!.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()


        // The user may or may not specify a domain input with his username. If not, the server is used as the realm and domain.
        if (userSplit.size > 1) {
            // Usage 2 or 3, assume that the UPN is specified.
            val realm = userSplit[1]
            // Worked example: user1@corp splits into user1 and corp, giving realm and domain corp,
            // with userId and displayName user1. Only the second part is used, so a@b@c gives
            // realm b. A trailing @, as in user1@, leaves one part after dropLastWhile and falls
            // to the server branch.
            engineConfigData.put("realm", realm)
            engineConfigData.put("domain", realm)
            engineConfigData.put("userId", userSplit[0])
            engineConfigData.put("displayName", userSplit[0])
        } else {
            // Usage 1, assume that the pbx fqdn is specified as the realm and domain
            engineConfigData.put("realm", server)
            // With no @ in userDomain, the server string serves as realm and domain, and the whole
            // value as userId and displayName.
            engineConfigData.put("domain", server)
            engineConfigData.put("userId", user)
            engineConfigData.put("displayName", user)
        }
        // The password is sent as a plain value with isA1 false. A missing password is null, and
        // JSONObject.put with null removes the key.
        val passObj = JSONObject()
        passObj.put("value", password)
        passObj.put("isA1", false)
        engineConfigData.put("password", passObj)
        val codecArray = JSONArray()
        // Supported codecs: "cn", "telephone-event", "opus", "g7221", "g722", "g729", "ilbc", "isac", "pcmu", "pcma"
        if (codecs != null && codecs.length() != 0) {
            val length = codecs.length()
            for (c in 0 until length) {
                codecArray.put(JSONObject().put("name", codecs.getString(c)))
            }
        } else {
            codecArray.put(JSONObject().put("name", "opus"))
            codecArray.put(JSONObject().put("name", "g7221"))
            codecArray.put(JSONObject().put("name", "g722"))
            codecArray.put(JSONObject().put("name", "g729"))
            codecArray.put(JSONObject().put("name", "ilbc"))
            codecArray.put(JSONObject().put("name", "isac"))
            codecArray.put(JSONObject().put("name", "pcmu"))
            codecArray.put(JSONObject().put("name", "pcma"))
        }

        // add comfort noise and telephone-event support
        codecArray.put(JSONObject().put("name", "cn"))
        codecArray.put(JSONObject().put("name", "telephone-event"))
        engineConfigData.put("codecs", codecArray)
        // sessionExpires and mediaStatsInterval are copied only when present. getInt throws
        // JSONException when the value cannot be read as an int, and registerTo does not catch it.
        if (config.has("sessionExpires")) {
            engineConfigData.put("sessionExpires", config.getInt("sessionExpires"))
        }
        engineConfigData.put("useDTlsSrtp", useDTlsSrtp)
        // Passed through as given, with no check of its contents.
        if (config.has("staticExtensionHeaders")) {
            engineConfigData.put("staticExtensionHeaders", config.getJSONArray("staticExtensionHeaders"))
        }
        val stunAndTurnServersArray = JSONArray()
        // Example: { "urls" : "stun:stun.voip.example:3478" }
        if (stunAndTurnServers != null && stunAndTurnServers.length() != 0) {
            val length = stunAndTurnServers.length()
            for (i in 0 until length) {
                stunAndTurnServersArray.put(JSONObject().put("server", stunAndTurnServers.getString(i)))
            }
        } else {
            stunAndTurnServersArray.put(JSONObject().put("server", "{ \"urls\" : \"stun:stun.voip.example:3478\" }"))
        }
        engineConfigData.put("stunAndTurnServers", stunAndTurnServersArray)
        if (config.has("mediaStatsInterval")) {
            engineConfigData.put("mediaStatsInterval", config.getInt("mediaStatsInterval"))
        }
        engineConfigData.put("preferIPv4", preferIPv4)
        // Goes to the engine configuration object, not into engineConfigData.
        configuration.setIncomingCallsLimit(incomingCallsLimit)

        // Under PHONE_RECEIVER_SYNC, any earlier receiver is detached before a new one registers.
        // Repeated registerTo calls therefore keep a single receiver, and unregister uses the same
        // lock.
        synchronized(PHONE_RECEIVER_SYNC) {
            // unregister PhoneReceiver if it was registered before
            if (mPhoneReceiver != null) {
                mPhoneReceiver!!.stopListening()
                try {
                    mApplicationContext.unregisterReceiver(mPhoneReceiver)
                } catch (e: Exception) {
                    log("[SoftphoneImpl] unregister PhoneReceiver - exception occurred: ", e)
                }
                mPhoneReceiver = null
            }

            // register PhoneReceiver specific to Android
            log(LogMessageHandler.LogSeverity.Info, "[SoftphoneImpl] constructor - preparing PhoneReceiver.")
            // The receiver attaches PhoneListener only when the first phone-state broadcast
            // arrives.
            mPhoneReceiver = PhoneReceiver()
            try {
                val filter = IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                mApplicationContext.registerReceiver(mPhoneReceiver, filter)
            } catch (e: Exception) {
                log("[SoftphoneImpl] registerTo - exception occurred: ", e)
            }
        }

        // get initial call state
        val telephonyManager = mApplicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Seeds mGsmCallState now, because PhoneListener updates it only after a broadcast.
        mGsmCallState = telephonyManager.callState

        // Config, start, network policy and network listener are applied only when the engine is
        // not yet running.
        if (!engine.isStarted) {
            // start engine
            engine.provideConfig(engineConfigData.toString())
            engine.start()
            engine.networkService.setNetworkPolicy(NetworkService.NetworkPolicy.WifiAndMobile)
            // register as listener for network events
            engine.networkService.registerNetworkListener(mNetworkListener)
        }

        // When already signed in, login is deferred. A one-shot listener waits for onSignedOut,
        // then on the main thread removes itself, applies the new config and logs in. The
        // permanent listener still reports Unregistering and Unregistered in the meantime.
        if (engine.isLoggedIn) {
            // must sign out first, then register anew with the new config once signed out
            engine.registerEngineListener(object : EngineListener {
                override fun onSigningIn() {}
                override fun onSigningInFailed(signingInFailureCode: EngineListener.SigningInFailureCode) {}
                override fun onSignedIn() {}
                override fun onSigningOut(singingOutReason: EngineListener.SingingOutReason) {}
                override fun onSignedOut(singingOutReason: EngineListener.SingingOutReason) {
                    val listener = this
                    // Posting to mHandler runs the relogin on the main thread, after the engine's
                    // callback returns, and removes the listener outside its own callback.
                    mHandler.post {
                        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] unregistered successfully, now registering anew...")

                        // un-register ourselves as listener for Engine state changes
                        engine.unregisterEngineListener(listener)

                        // start over the registration process on the main thread
                        engine.provideConfig(engineConfigData.toString())
                        engine.setUseSelfManagedConnectionService(mUseSelfManagedConnectionService)
                        engine.setSuspendWhenInBackground(suspendWhenInBackground)
                        engine.loginSoftphone()
                    }
                }
            })

            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] unregistering before registering anew...")
            engine.logout()
        } else {
            // Not logged in: the freshly built config is applied and login starts at once.
            engine.provideConfig(engineConfigData.toString())
            engine.setUseSelfManagedConnectionService(mUseSelfManagedConnectionService)
            engine.setSuspendWhenInBackground(suspendWhenInBackground)
            engine.loginSoftphone()
        }
    }

    /**
     * Stops the engine only if it is started, and clears mConfig; doResume then throws until
     * registerTo runs again. The phone receiver is removed either way.
     */
    override fun unregister() {
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] unregister")
        val engine = engine
        if (engine.isStarted) {
            // logout comes before stop, so the sign-out is requested while the engine still runs;
            // auto sign-in is turned off afterwards.
            engine.logout()
            engine.stop()
            engine.setAutoSignIn(false)
            mConfig = null
        }

        synchronized(PHONE_RECEIVER_SYNC) {
            // unregister PhoneReceiver if it was registered before
            if (mPhoneReceiver != null) {
                mPhoneReceiver!!.stopListening()
                try {
                    mApplicationContext.unregisterReceiver(mPhoneReceiver)
                } catch (e: Exception) {
                    log("[SoftphoneImpl] unregister - exception occurred: ", e)
                }
                mPhoneReceiver = null
            }
        }
    }

    /**
     * A missing or null remote makes getString throw, so the call fails at once. displayName is
     * optional.
     */
    override fun call(user: JSONObject, makeCallResultListener: MakeCallResultListener) {
        val remote: String
        try {
          remote = user.getString("remote")
        } catch (e: JSONException) {
            val reason = JSONObject()
            try {
                reason.put("reason", "Cannot place new call, contact does not contain Remote!")
            } catch (ex: JSONException) {
                // ignore, should not happen
            }
            makeCallResultListener.onCallFailure(reason)
            return
        }

        // Null when absent; placeCall receives it as is.
        val name = user.optString("displayName", null)
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] call user:$remote, name:$name")

        val engine = engine
        // Every failure reaches the caller only through makeCallResultListener.
        if (engine.isStarted && engine.isLoggedIn){
            if (!mUseSelfManagedConnectionService) {
                // without the self-managed connection service, no new call is placed while a mobile network call is in progress
                if (mGsmCallState != TelephonyManager.CALL_STATE_IDLE) {
                    val reason = JSONObject()
                    try {
                        reason.put("reason", "Cannot place new call, mobile network call in progress!")
                    } catch (ex: JSONException) {
                        // ignore, should not happen
                    }
                    makeCallResultListener.onCallFailure(reason)
                    return
                }
            }
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] placing call to user:$remote")
            // The engine's failure reason is stored as the enum object itself, so its serialized
            // form is the enum name.
            engine.callService.placeCall(remote, name, object : CallOperationResultListener {
                override fun callOperationSuccess(call: Call) {
                    val data = createCallDataObject(call)
                    makeCallResultListener.onCallSuccess(data)
                }

                override fun callOperationFailure(reason: CallOperationResultListener.FailureReasons) {
                    log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] call failed, reason: $reason")
                    val data = JSONObject()
                    try {
                        data.put("reason", reason)
                    } catch (ex: JSONException) {
                        // ignore, should not happen
                    }
                    makeCallResultListener.onCallFailure(data)
                }
            })
        } else {
            val reason = JSONObject()
            try {
                reason.put("reason", "Cannot place new call, SIP engine not ready!")
            } catch (ex: JSONException) {
                // ignore, should not happen
            }
            makeCallResultListener.onCallFailure(reason)
        }
    }


    /**
     * Acts only with a started, logged-in engine and a non-empty id. Every other outcome,
     * including an unknown id, is only logged, and the caller gets no signal.
     */
    override fun answerCall(callId: String) {
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] answerCall with id $callId")

        val engine = engine
        if (engine.isStarted && engine.isLoggedIn && callId.isNotEmpty()) {
            val call = engine.callService.getCall(callId)
            try {
                // A null result from getCall surfaces as the NullPointerException from !!, caught
                // below.
                call!!.answer()
            } catch (e: NullPointerException) {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] answerCall - Call with id $callId not found.")
            }
        } else {
            log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] answerCall - cannot accept call.")
        }
    }

    /**
     * Same guards and unknown-id handling as answerCall.
     */
    override fun hangupCall(callId: String) {
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] hangupCall() - call id: $callId")

        val engine = engine
        if (engine.isStarted && engine.isLoggedIn && callId.isNotEmpty()) {
            val call = engine.callService.getCall(callId)
            try {
                call!!.hangup()
            } catch (e: NullPointerException) {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] hangupCall() - Call with id $callId not found.")
            }
        } else {
            log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] hangupCall() - cannot hangup call.")
        }
    }

    /**
     * Same guards and unknown-id handling as answerCall.
     */
    override fun declineCall(callId: String) {
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] declineCall() - call id: $callId")

        val engine = engine
        if (engine.isStarted && engine.isLoggedIn && callId.isNotEmpty()) {
            val call = engine.callService.getCall(callId)
            try {
                call!!.decline()
            } catch (e: NullPointerException) {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] declineCall() - Call with id $callId not found.")
            }
        } else {
            log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] declineCall() - cannot decline call.")
        }
    }

    /**
     * Any state other than OnHold is sent to hold(); only a call in OnHold is resumed.
     */
    override fun toggleHoldCall(callId: String) {
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] toggleHoldCall() - call id: $callId")

        val engine = engine
        if (engine.isStarted && engine.isLoggedIn && callId.isNotEmpty()) {
            val call = engine.callService.getCall(callId)
            if (call != null) {
                if (call.callState != Call.CallStates.OnHold) {
                    log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] toggleHoldCall() - putting call on hold...")
                    call.hold()
                } else {
                    log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] toggleHoldCall() - resuming call...")
                    call.resume()
                }
            } else {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] toggleHoldCall() - Call with id $callId not found.")
            }
        } else {
            log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] toggleHoldCall() - cannot hold/resume call.")
        }
    }

    /**
     * Not tied to a call id; it flips the audio controller's current speakerphone flag.
     */
    override fun toggleSpeakerPhone() {
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] toggleSpeakerPhone()")

        val engine = engine
        if (engine.isStarted && engine.isLoggedIn) {
            val audioController = engine.audioController
            if (audioController != null){
                val isSpeakerphoneOn = audioController.isSpeakerPhoneOn
                log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] toggleSpeakerPhone() - turning speakerphone ${if (isSpeakerphoneOn) "off" else "on"}")
                audioController.setSpeakerPhoneOn(!isSpeakerphoneOn)
            } else {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] toggleSpeakerPhone() - no audioController set, aborting...")
            }
        } else {
            log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] toggleSpeakerPhone() - cannot toggle speakerphone, engine not running.")
        }
    }

    /**
     * Decides the direction by reading call.isMuted at the time of the call, so each invocation
     * flips the current state.
     */
    override fun toggleMute(callId: String) {
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] toggleMute() - call id: $callId")

        val engine = engine
        if (engine.isStarted && engine.isLoggedIn && callId.isNotEmpty()) {
            val call = engine.callService.getCall(callId)
            if (call != null) {
                if (call.isMuted) {
                    log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] toggleMute() - un-muting call...")
                    call.unMute()
                } else {
                    log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] toggleMute() - muting call...")
                    call.mute()
                }
            } else {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] toggleMute() - Call with id $callId not found.")
            }
        } else {
            log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] toggleMute() - cannot mute/un-mute call.")
        }
    }

    /**
     * Unlike the other call methods, failures throw RuntimeException here, because a Boolean must
     * be returned.
     */
    override fun isMuted(callId: String): Boolean {
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] isMuted() - call id: $callId")

        val engine = engine
        if (engine.isStarted && engine.isLoggedIn && callId.isNotEmpty()) {
            val call = engine.callService.getCall(callId)
            try {
                return call!!.isMuted
            } catch (e: NullPointerException) {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] isMuted() - Call with id $callId not found.")
                throw RuntimeException("Call with id $callId not found.")
            }
        } else {
            log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] isMuted() - cannot query call mute state.")
            throw RuntimeException("Cannot query call mute state")
        }
    }

    /**
     * Activation also ends the keep-awake service when keepAwakeWhenResuming is set.
     */
    override fun setAppActive(isAppActive: Boolean) {
        log(LogMessageHandler.LogSeverity.Info, "[SoftphoneImpl] setAppActive($isAppActive)")
        synchronized(APP_STATE_SYNC) {
            mIsAppActive = isAppActive
        }
        if (mKeepAwakeWhenResuming && isAppActive) {
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] setAppActive($isAppActive) - stopping foreground service if it's running")
            stopForegroundService()
        }
    }

    /**
     * The log line below reads the engine getter, so mEngine is set by the time doResume runs. The
     * config check in doResume is the one that can still throw, when registerTo has not run or
     * unregister cleared mConfig.
     */
    override fun resume() {
        // depending on the configuration we will start a foreground service so that our app stays awake until
        // we got the registration confirmation.
        log(LogMessageHandler.LogSeverity.Info, "[SoftphoneImpl] resume() - engine currently registered? ${engine.isLoggedIn}")
        // The foreground service runs only while the engine is not yet logged in; onSignedIn stops
        // it.
        if (mKeepAwakeWhenResuming && !engine.isLoggedIn) {
            startForegroundService()
        }
        doResume()
    }

    /**
     * API 26 and above require startForegroundService, which obliges ResumeService to call
     * startForeground soon after starting, as its onCreate does.
     */
    private fun startForegroundService() {
        try {
            log(LogMessageHandler.LogSeverity.Info, "[SoftphoneImpl] startForegroundService()")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mApplicationContext.startForegroundService(Intent(mApplicationContext, ResumeService::class.java))
            } else {
                mApplicationContext.startService(Intent(mApplicationContext, ResumeService::class.java))
            }
        } catch (e: Exception) {
            log("[SoftphoneImpl] startForegroundService() - exception occurred: ", e)
        }
    }

    /**
     * stopService on a service that is not running returns false and has no effect, so callers
     * need not track whether it started.
     */
    private fun stopForegroundService() {
        try {
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] stopForegroundService()")
            mApplicationContext.stopService(Intent(mApplicationContext, ResumeService::class.java))
        } catch (e: Exception) {
            log("[SoftphoneImpl] stopForegroundService() - exception occurred: ", e)
        }
    }

    /**
     * Triggers the engine's auto sign-in and, if the engine is already logged in, forces an
     * initial registration through the keep-alive service.
     */
    private fun doResume() {
        if (mEngine == null) {
            throw RuntimeException("Engine not initialized!")
        }

        if (mConfig == null) {
            throw RuntimeException("Engine not configured!")
        }

        val engine = engine
        engine.autoSignIn()
        if (engine.isLoggedIn){
            engine.keepAliveService.forceInitialRegistration("")
        } else {
            log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] doResume() - engine not logged in")
        }
    }

    /**
     * Registered for ACTION_PHONE_STATE_CHANGED. The first broadcast attaches a PhoneListener,
     * which then reports each telephony call state change.
     */
    inner class PhoneReceiver : BroadcastReceiver() {
        private lateinit var mTelephonyMgr: TelephonyManager
        private var mPhoneListener: PhoneListener? = null

        /**
         * Inner to PhoneReceiver, which is inner to SoftphoneImpl, so it writes mGsmCallState and
         * reads the engine of the enclosing instance.
         */
        inner class PhoneListener : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                mGsmCallState = state
                // Any non-idle mobile state puts each softphone call not already on hold on hold.
                // This listener does not resume them when the mobile call returns to idle.
                if (!mUseSelfManagedConnectionService && state != TelephonyManager.CALL_STATE_IDLE) {
                    val engine = engine
                    if (engine.isStarted && engine.isLoggedIn) {
                        try {
                            // a mobile network call is active, put all our calls on hold
                            val calls = engine.callService.calls
                            if (calls != null) {
                                for (call in calls) {
                                    if (call.callState != Call.CallStates.OnHold) {
                                        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] PhoneListener - putting call ${call.uniqueId} on hold...")
                                        call.hold()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            log("[SoftphoneImpl] PhoneListener - Exception caught: ", e)
                        }
                    }
                }
            }
        }

        /**
         * Each broadcast calls listen again with the same listener object, which is created only
         * once.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (mPhoneListener == null) {
                mPhoneListener = PhoneListener()
            }

            mTelephonyMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            mTelephonyMgr.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE)
            // From this point on, the phoneListener's event handler 'onCallStateChanged' will be invoked
            // when the PhoneState changed
        }

        /** Detaches the PhoneListener that onReceive attached, as the receiver is removed. */
        fun stopListening() {
            // mPhoneListener is set only in onReceive, just before mTelephonyMgr, so the null
            // check also keeps the lateinit field from being read before it is assigned.
            mPhoneListener?.let { mTelephonyMgr.listen(it, PhoneStateListener.LISTEN_NONE) }
        }

    }

    /**
     * Returns cached states rather than a live query. Registration is the state last sent through
     * REGISTRATION_STATE; network is the state last cached by the network listener or the engine
     * getter.
     */
    override val status: JSONObject
        get() {
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] status getter")
            // result parameter
            val result = JSONObject()
            result.put("registrationState", mCurrentRegistrationState)
            result.put("networkState", mCurrentNetworkState)
            return result
        }

    /**
     * The getter maps the engine's global level through convertLoggingSeverity. The setter picks
     * the engine constant whose value equals the host severity's value, and logs an error when
     * none matches.
     */
    override var loggingSeverity: LogMessageHandler.LogSeverity
        get() =
            convertLoggingSeverity(EngineFactory.getLogSeverityLevel())
        set(logSeverity) {
            val findSeverity = Engine.LoggingSeverity::class.java.enumConstants?.firstOrNull { it.value == logSeverity.value }
            if (findSeverity != null) {
                EngineFactory.setLogSeverityLevel(findSeverity)
            } else {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] loggingSeverity setter - Unsupported severity $logSeverity")
            }
        }

    /**
     * Reads the engine, creating it if needed. Throws instead of returning a default when there is
     * no audio controller.
     */
    override val isSpeakerPhoneOn: Boolean
        get() {
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] isSpeakerPhoneOn getter")
            val audioController = engine.audioController
            if (audioController != null) {
                return audioController.isSpeakerPhoneOn
            } else {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] isSpeakerPhoneOn getter - no audioController set, aborting...")
                throw RuntimeException("Cannot query speakerphone, no audioController set!")
            }
        }

    /**
     * Uses AudioDevice ordinals. The setter indexes values() directly, so an int outside the
     * enum's range throws ArrayIndexOutOfBoundsException.
     */
    override var selectedAudioRoute: Int
        get() {
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] selectedAudioRoute getter")
            val audioController = engine.audioController
            if (audioController != null) {
                return audioController.selectedAudioDevice.ordinal
            } else {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] selectedAudioRoute getter - no audioController set, aborting...")
                throw RuntimeException("Cannot select audio device, no audioController set!")
            }
        }
        set(audioRoute) {
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] selectedAudioRoute setter with $audioRoute")
            val audioController = engine.audioController
            if (audioController != null) {
                audioController.selectAudioDeviceOutput(AppRTCAudioManager.AudioDevice.values()[audioRoute])
            } else {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] selectedAudioRoute setter - no audioController set, aborting...")
                throw RuntimeException("Cannot select audio device, no audioController set!")
            }
        }

    /**
     * Copies device ordinals in the controller's iteration order; an empty collection yields an
     * empty array.
     */
    override val availableAudioRoutes: IntArray
        get() {
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] availableAudioRoutes getter")
            val audioController = engine.audioController
            if (audioController != null) {
                val availableAudioDevices = audioController.availableAudioDevices
                val audioRoutes = IntArray(availableAudioDevices.size)
                var idx = 0
                for (availableAudioDevice in availableAudioDevices) {
                    audioRoutes[idx++] = availableAudioDevice.ordinal
                }
                return audioRoutes
            } else {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] availableAudioRoutes getter - no audioController set, aborting...")
                throw RuntimeException("Cannot select audio device, no audioController set!")
            }
        }

    /**
     * Runs for every log line and reads the engine's current level each time, so a change through
     * loggingSeverity applies at once. Messages whose severity value is below the configured value
     * are dropped.
     */
    private fun log(logSeverity: LogMessageHandler.LogSeverity, message: String) {
        val engineSeverity = loggingSeverity
        if (logSeverity.value >= engineSeverity.value) {
            val timestamp = Calendar.getInstance().time
            // SimpleDateFormat is not thread-safe, and the engine's thread logs too.
            val timeStampIso = synchronized(mLogSimpleDateFormat) { mLogSimpleDateFormat.format(timestamp) }
            sendLogMessage(logSeverity, message, "softphoneimpl", timeStampIso)
        }
    }

    /**
     * The stack trace is appended directly after the message, so callers end their message with a
     * separator such as ": ".
     */
    private fun log(message: String, exception: Throwable) {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        exception.printStackTrace(pw)
        log(LogMessageHandler.LogSeverity.Error, message + sw)
    }

    /**
     * Failures go to android.util.Log rather than log(), because log() ends up in this same
     * method.
     */
    private fun sendLogMessage(logSeverity: LogMessageHandler.LogSeverity, message: String, channel: String, timeStampIso: String) {
        try {
            val response = JSONObject()
            response.put(LogMessageHandler.KEY_LOG_SEVERITY, logSeverity.value)
            response.put(LogMessageHandler.KEY_LOG_MESSAGE, message)
            response.put(LogMessageHandler.KEY_LOG_CHANNEL, channel)
            response.put(LogMessageHandler.KEY_LOG_TIMESTAMP, timeStampIso)
            mLogMessageHandler.onLogMessage(response)
        } catch (e: Exception) {
            android.util.Log.e(LOG_TAG, "sendLogMessage() - Exception caught: ", e)
        }
    }

    /**
     * The stored flag is static, so a value set before any engine exists is kept and later applied
     * in onSignedIn. The getter refreshes it from the audio controller when one is available.
     */
    override var isVibrationForInboundCallsEnabled: Boolean
        get() {
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] isVibrationForInboundCallsEnabled getter")
            synchronized(VIBRATION_FOR_INBOUND_CALLS_SYNC) {
                // Checks the field, not the getter, so reading or writing the flag does not create
                // the engine.
                if (mEngine != null) {
                    val audioController = engine.audioController
                    if (audioController != null) {
                        sIsVibrationForInboundCallsEnabled = audioController.isVibrationForInboundCallsEnabled
                    } else {
                        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] isVibrationForInboundCallsEnabled getter - Could not get AudioController from Engine, using stored value")
                    }
                } else {
                    log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] isVibrationForInboundCallsEnabled getter - Engine not yet initialized, using stored value")
                }
                return sIsVibrationForInboundCallsEnabled
            }
        }
        set(enable) {
            log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] isVibrationForInboundCallsEnabled setter ($enable)")
            synchronized(VIBRATION_FOR_INBOUND_CALLS_SYNC) {
                sIsVibrationForInboundCallsEnabled = enable
                if (mEngine != null) {
                    val audioController = engine.audioController
                    if (audioController != null) {
                        audioController.setVibrationForInboundCallsEnabled(enable)
                    } else {
                        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] isVibrationForInboundCallsEnabled setter - Could not get AudioController from Engine")
                    }
                } else {
                    log(LogMessageHandler.LogSeverity.Warning, "[SoftphoneImpl] isVibrationForInboundCallsEnabled setter - Engine not yet initialized, storing new value")
                }
            }
        }

    /**
     * Same guards as answerCall; remoteParty is passed to the engine unchecked.
     */
    override fun blindTransfer(callId: String, remoteParty: String) {
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] blindTransfer() - call id: $callId, remoteParty: $remoteParty")

        val engine = engine
        if (engine.isStarted && engine.isLoggedIn && callId.isNotEmpty()) {
            val call = engine.callService.getCall(callId)
            try {
                call!!.transferTo(remoteParty)
            } catch (e: NullPointerException) {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] blindTransfer() - Call with id $callId not found.")
            }
        } else {
            log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] blindTransfer() - cannot transfer call.")
        }
    }

    /**
     * Transfers to another existing call. Both ids must be non-empty and both must resolve to
     * calls; otherwise the request is only logged.
     */
    override fun transfer(callId: String, callIdTarget: String) {
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] transfer() of call id: $callId to call id: $callIdTarget")

        val engine = engine
        if (engine.isStarted && engine.isLoggedIn && callId.isNotEmpty() && callIdTarget.isNotEmpty()) {
            val call = engine.callService.getCall(callId)
            val targetCall = engine.callService.getCall(callIdTarget)
            if (call != null && targetCall != null) {
                call.transferTo(targetCall)
            } else {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] transfer() - Call(s) not found: call=$call, callTarget=$targetCall")
            }
        } else {
            log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] transfer() - cannot transfer call.")
        }
    }

    /**
     * Example: tone "12#" sends '1', '2' and '#' in order. An empty tone sends nothing, because
     * first() already returns DONE.
     */
    override fun sendDTMF(callId: String, tone: String) {
        log(LogMessageHandler.LogSeverity.Debug, "[SoftphoneImpl] sendDTMF() - call id: $callId")

        val engine = engine
        if (engine.isStarted && engine.isLoggedIn && callId.isNotEmpty()) {
            val call = engine.callService.getCall(callId)
            if (call != null) {
                // send each tone separately
                val itr = StringCharacterIterator(tone)
                var ch = itr.first()
                while (ch != StringCharacterIterator.DONE) {
                    call.sendDTMF(ch)
                    ch = itr.next()
                }
            } else {
                log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] sendDTMF() - Call with id $callId not found.")
            }
        } else {
            log(LogMessageHandler.LogSeverity.Error, "[SoftphoneImpl] sendDTMF() - error sending DTMF")
        }
    }

    /**
     * Any exception inside is logged, and the object built so far is returned. With mConfig null,
     * as after unregister, the !! throws after the five call fields are set, so those fields are
     * still returned without extension headers.
     */
    private fun createCallDataObject(call: Call): JSONObject {
        val dataObj = JSONObject()
        try {
            dataObj.put("callId", call.uniqueId)
            dataObj.put("callState", call.callState.value)
            dataObj.put("remotePartyName", call.remotePartyDisplayName)
            dataObj.put("sipCallId", call.callId)
            val remotePartyNumber = call.remotePartyDisplayNumber
            // Example: an empty remotePartyDisplayNumber falls back to remotePartyId.
            dataObj.put("remotePartyNumber", if (remotePartyNumber.isNullOrEmpty()) call.remotePartyId else remotePartyNumber)

            // check if there is a need for additional extension header
            val extensionHeaderNames = mConfig!!.optJSONArray("extensionHeaderNames")
            // Example: names [X-A, X-B], with only X-A present as [1], give extensionHeaders
            // {X-A:[1]}. Names without values are skipped, and the key is omitted when none match.
            if (extensionHeaderNames != null && extensionHeaderNames.length() != 0) {
                val extensionHeaderData = JSONObject()
                val length = extensionHeaderNames.length()
                for (i in 0 until length) {
                    val extensionHeaderName = extensionHeaderNames.optString(i)
                    val extensionHeaderValues: ArrayList<String>? = call.getExtensionHeader(extensionHeaderName)
                    if (extensionHeaderValues != null && extensionHeaderValues.isNotEmpty()) {
                        extensionHeaderData.put(extensionHeaderName, JSONArray(extensionHeaderValues))
                    }
                }
                if (extensionHeaderData.length() != 0) {
                    dataObj.put("extensionHeaders", extensionHeaderData)
                }
            }
        } catch (e: Exception) {
            log("[SoftphoneImpl] createCallDataObject() - Exception caught: ", e)
        }
        return dataObj
    }

    /**
     * Seven engine levels fold into five: Trace joins Debug, and Message joins Info. Anything else
     * maps to Debug.
     */
    private fun convertLoggingSeverity(engineLoggingSeverity: Engine.LoggingSeverity): LogMessageHandler.LogSeverity {
        return when (engineLoggingSeverity) {
            Engine.LoggingSeverity.Trace, Engine.LoggingSeverity.Debug -> LogMessageHandler.LogSeverity.Debug
            Engine.LoggingSeverity.Info, Engine.LoggingSeverity.Message -> LogMessageHandler.LogSeverity.Info
            Engine.LoggingSeverity.Warning -> LogMessageHandler.LogSeverity.Warning
            Engine.LoggingSeverity.Error -> LogMessageHandler.LogSeverity.Error
            Engine.LoggingSeverity.Fatal -> LogMessageHandler.LogSeverity.Fatal
            else -> LogMessageHandler.LogSeverity.Debug
        }
    }

    /**
     * Wraps the call data as {type, data:{callData}} under PLATFORM_EVENT. It is raised from
     * Ringing when the self-managed connection service is off, and from the presentation listener.
     */
    private fun sendShowIncomingCallUiEvent(call: Call) {
        // sending event
        try {
            val eventData = JSONObject()
            // platform event type for showing the incoming call UI
            eventData.put("type", 2)
            val dataObj = JSONObject()
            dataObj.put("callData", createCallDataObject(call))
            eventData.put("data", dataObj)
            mEventHandler.receivedEventOfType(SoftPhoneEventHandler.PLATFORM_EVENT, eventData)
        } catch (t: Throwable) {
            log("[SoftphoneImpl] sendShowIncomingCallUiEvent - Exception caught: ", t)
        }
    }

    /**
     * Started by startForegroundService and stopped by stopForegroundService. It does no work of
     * its own; it only holds the foreground notification between those two calls.
     */
    class ResumeService : Service() {
        override fun onCreate() {
            super.onCreate()
            createSoftphoneNotificationChannel()
            try {
                val channelId: String = resources.getString(R.string.softphone_notification_channel_id)
                android.util.Log.d(LOG_TAG, "[ResumeService] - using notification channel id $channelId")
                val title: String = resources.getString(R.string.softphone_resume_notification_title)
                android.util.Log.d(LOG_TAG, "[ResumeService] - using notification title $title")
                val icon = R.drawable.icon_softphone_resume_notification
                val notificationBuilder = NotificationCompat.Builder(this, channelId)
                // Minimum priority and secret visibility keep the ongoing notification low and
                // hidden from the lock screen.
                val notification = notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
                        .setContentTitle(title).setSmallIcon(icon).setVisibility(NotificationCompat.VISIBILITY_SECRET)
                        .setWhen(0).setOngoing(true).build()
                android.util.Log.d(LOG_TAG, "[ResumeService] - starting in foreground")
                // On API 26 and above, startForeground must follow a startForegroundService start.
                // An exception here is only logged.
                startForeground(NOTIFICATION_ID, notification)
            } catch (e: Exception) {
                android.util.Log.e(LOG_TAG, "[ResumeService] - Exception caught: ", e)
            }
        }

        override fun onDestroy() {
            android.util.Log.d(LOG_TAG, "[ResumeService] - stopping")
            // Passing true removes the notification together with the foreground state.
            stopForeground(true)
            super.onDestroy()
        }

        /**
         * A started-only service: binding returns no interface.
         */
        override fun onBind(intent: Intent): IBinder? {
            return null
        }

        /**
         * Notification channels exist only on API 26 and above, so older versions skip this; low
         * importance means no sound.
         */
        private fun createSoftphoneNotificationChannel() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationManager: NotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    val channelId = resources.getString(R.string.softphone_notification_channel_id)
                    val channel = NotificationChannel(
                          channelId,
                          resources.getString(R.string.softphone_notification_channel_name),
                          NotificationManager.IMPORTANCE_LOW)
                    channel.description = resources.getString(R.string.softphone_notification_channel_description)
                    channel.setShowBadge(false)
                    notificationManager.createNotificationChannel(channel)
                }
            } catch (e: Exception) {
                android.util.Log.e(LOG_TAG, "[ResumeService] createSoftphoneNotificationChannel - exception occurred: ", e)
            }
        }

        companion object {
            /**
             * Notification id for startForeground, which requires a non-zero value.
             */
            private const val NOTIFICATION_ID = 18193
        }
    }

    /**
     * The instance comes from SingletonHolder, which is built with the list constructor.
     */
    companion object : SingletonHolder<SoftphoneImpl, List<Any>>({ SoftphoneImpl(it) }) {
        private const val LOG_TAG = "SoftphoneImpl"

        private val INSTANCE_SYNC = Object()
        // ENGINE_SYNC guards engine creation. APP_STATE_SYNC guards mIsAppActive and is nested
        // inside ENGINE_SYNC during creation. PHONE_RECEIVER_SYNC guards mPhoneReceiver, and
        // VIBRATION_FOR_INBOUND_CALLS_SYNC guards the static vibration flag.
        private val ENGINE_SYNC = Object()
        private val APP_STATE_SYNC = Object()
        private val PHONE_RECEIVER_SYNC = Object()
        private val VIBRATION_FOR_INBOUND_CALLS_SYNC = Object()

        // Static, so it outlives a single engine and can be set before one exists; true until
        // changed.
        private var sIsVibrationForInboundCallsEnabled = true

        // Packs the arguments in the order the list constructor reads them. It then replaces any
        // handler or context that differs on the returned instance, so a later caller's arguments
        // replace those of an earlier caller.
        fun getInstance(applicationContext: Context, eventHandler: SoftPhoneEventHandler, logMessageHandler: LogMessageHandler) : SoftphoneImpl {
            val instance = this.getInstance(listOf(applicationContext, eventHandler, logMessageHandler))

            // if the LogMessagehandler is different from already registered, set the new one
            if (instance.mLogMessageHandler != logMessageHandler) {
                instance.mLogMessageHandler = logMessageHandler
                instance.log(LogMessageHandler.LogSeverity.Info, "[SoftphoneImpl] getInstance() - setting new LogMessageHandler")
            }

            // if the ApplicationContext is different from already used, set the new one
            if (instance.mApplicationContext != applicationContext) {
                instance.log(LogMessageHandler.LogSeverity.Info, "[SoftphoneImpl] getInstance() - setting new ApplicationContext")
                instance.mApplicationContext = applicationContext
            }

            // if the SoftPhoneEventHandler is different from already registered, set the new one
            if (instance.mEventHandler != eventHandler) {
                instance.log(LogMessageHandler.LogSeverity.Info, "[SoftphoneImpl] getInstance() - setting new SoftPhoneEventHandler")
                instance.mEventHandler = eventHandler
            }

            return instance
        }
    }
}
