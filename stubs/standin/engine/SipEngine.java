/*
 * STAND-IN, not the product: a plain replacement for the native SIP engine (the "enginesdk"
 * library behind com.evrizo.engine.enginesdkJNI), which cannot be had here. It keeps the state the
 * Java side reads back, registers and places calls without any network, and calls Java back only
 * through enginesdkJNI's SwigDirector_* methods, posting its callbacks through the Executor
 * director as the native engine does. ShadowEnginesdkJNI routes the native methods here.
 */
package standin.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;

import com.evrizo.engine.ConnectionState;
import com.evrizo.engine.ICall;
import com.evrizo.engine.NetworkMonitor;
import com.evrizo.engine.NetworkPolicy;
import com.evrizo.engine.PowerMonitor;
import com.evrizo.engine.SignoutReason;
import com.evrizo.engine.SigningInFailure;
import com.evrizo.engine.Telephony;
import com.evrizo.engine.enginesdkJNI;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the engine state in one lazily made singleton and maps numeric handles to objects in the
 * static OBJECTS registry, where a handle names either a model made here or the Java director
 * connected to it, and object() gives null when the handle is unknown or holds another type.
 * Callbacks for sign-in, network and call state go through post(), which hands a handle-wrapped
 * Runnable to the Executor director or runs it at once when no executor is set, while
 * onCallCreated and log messages are delivered directly. Each call change is posted as its own
 * task per state: a task that finds the call already Terminated does nothing, and the Terminated
 * task removes the call from mCalls. reset() removes only the engine and call entries, so other
 * handles such as directors and posted tasks stay registered.
 */
public final class SipEngine {
    public static final String API_VERSION = "4.2.0";
    public static final String CORE_VERSION = "4.2.0-standin";

    private static final int SEVERITY_DEBUG = 1;
    private static final int SEVERITY_INFO = 2;
    private static final int SEVERITY_ERROR = 5;

    /** Never reset, so a handle freed late by a finalizer cannot hit a newer object. */
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    /** handle -> native object, or the Java object of a connected director */
    private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();

    private static SipEngine sInstance;
    private static int sLogSeverity = SEVERITY_INFO;

    /** A native call. */
    static final class CallModel {
        final long handle = newHandle(this);
        final String uniqueId = UUID.randomUUID().toString();
        String sipCallId;
        boolean incoming;
        String remotePartyId;
        String displayName;
        String displayNumber;
        ICall.CallState state = ICall.CallState.Idle;
        boolean muted;
        long createdAt = System.currentTimeMillis();
        long connectedAt;
        long endedAt;
        long stateListener;
        String mediaStatsTask;
        ICall.CallFailure lastFailure = ICall.CallFailure.UnknownFailure;
        String lastFailureReason = "";
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    final long handle = newHandle(this);
    final long configurationHandle = newHandle(this);
    final long callServiceHandle = newHandle(this);
    final long networkServiceHandle = newHandle(this);
    final long keepAliveServiceHandle = newHandle(this);
    final long versionHandle = newHandle(this);

    private Context mContext;
    private long mExecutor;
    private long mEngineListener;
    private long mLoggerListener;
    private long mPathStrategy;
    private long mCallLifecycleListener;
    private long mCallsStateListener;
    private long mEncryptionListener;
    private long mMediaStatsListener;
    private long mNetworkListener;

    private boolean mStarted;
    private boolean mLoggedIn;
    private boolean mSuspended;
    private JSONObject mConfig;
    private String mUserPath;
    private String[] mCredentials;
    private final Map<String, Object> mConfiguration = new HashMap<>();
    private final Map<Long, CallModel> mCalls = new LinkedHashMap<>();
    private int mKeepAliveInterval = 30;
    private int mNetworkPolicy = NetworkPolicy.WifiAndMobile.swigValue();
    private ConnectionState mConnectionState = ConnectionState.NetworkDisconnected;
    private String mLocalIp = "";

    private NetworkMonitor mNetworkMonitor;
    private PowerMonitor mPowerMonitor;
    private Telephony mTelephony;

    private SipEngine() {
        mConfiguration.put("sipInstanceId", "<urn:uuid:" + UUID.randomUUID() + ">");
    }

    public static synchronized SipEngine get() {
        if (sInstance == null) {
            sInstance = new SipEngine();
        }
        return sInstance;
    }

    /**
     * Forgets the engine and all its state, as a new process would. Tests call it between runs.
     */
    public static synchronized void reset() {
        if (sInstance != null) {
            sInstance.stopMonitors();
            OBJECTS.values().removeIf(o -> o == sInstance || o instanceof CallModel);
        }
        sInstance = null;
        sLogSeverity = SEVERITY_INFO;
    }

    // ---- handles and directors ----

    static long newHandle(Object object) {
        long handle = NEXT_HANDLE.getAndIncrement();
        OBJECTS.put(handle, object == null ? Boolean.FALSE : object);
        return handle;
    }

    static void connectDirector(Object javaObject, long handle) {
        OBJECTS.put(handle, javaObject);
    }

    static void delete(long handle) {
        OBJECTS.remove(handle);
    }

    @SuppressWarnings("unchecked")
    static <T> T object(long handle, Class<T> type) {
        Object o = OBJECTS.get(handle);
        return type.isInstance(o) ? (T) o : null;
    }

    static CallModel call(long handle) {
        return object(handle, CallModel.class);
    }

    // ---- executor ----

    /** Runs the task on the Executor director, or at once if none is set. */
    private String post(java.lang.Runnable task) {
        com.evrizo.engine.Executor executor = object(mExecutor, com.evrizo.engine.Executor.class);
        if (executor == null) {
            task.run();
            return null;
        }
        return enginesdkJNI.SwigDirector_Executor_post(executor, newHandle(task));
    }

    private String postRepeating(java.lang.Runnable task, int intervalMs) {
        com.evrizo.engine.Executor executor = object(mExecutor, com.evrizo.engine.Executor.class);
        return executor == null ? null
                : enginesdkJNI.SwigDirector_Executor_postDelayed__SWIG_0(executor, newHandle(task), intervalMs, false);
    }

    private void cancel(String task) {
        com.evrizo.engine.Executor executor = object(mExecutor, com.evrizo.engine.Executor.class);
        if (executor != null && task != null) {
            enginesdkJNI.SwigDirector_Executor_cancel(executor, task);
        }
    }

    static void runTask(long handle) {
        java.lang.Runnable task = object(handle, java.lang.Runnable.class);
        if (task != null) {
            task.run();
        }
    }

    // ---- logging ----

    static void setLogSeverity(int severity) {
        sLogSeverity = severity;
    }

    static int getLogSeverity() {
        return sLogSeverity;
    }

    static void log(int severity, String message) {
        SipEngine engine = sInstance;
        if (severity < sLogSeverity || engine == null) {
            return;
        }
        com.evrizo.engine.LoggerListener listener = object(engine.mLoggerListener, com.evrizo.engine.LoggerListener.class);
        if (listener != null) {
            String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT).format(new Date());
            enginesdkJNI.SwigDirector_LoggerListener_onLogMessage(listener, severity, "engine", time, Thread.currentThread().getId(), message);
        }
    }

    // ---- engine ----

    void setContext(Context context) {
        mContext = context;
    }

    static void setExecutor(long executor) {
        get().mExecutor = executor;
    }

    void setEngineListener(long listener) {
        mEngineListener = listener;
    }

    void setLoggerListener(long listener) {
        mLoggerListener = listener;
    }

    void setPathStrategy(long strategy) {
        mPathStrategy = strategy;
    }

    void setApiAccessStrategy(long handle) {
        com.evrizo.engine.ApiAccessStrategy strategy = object(handle, com.evrizo.engine.ApiAccessStrategy.class);
        if (strategy != null) {
            log(SEVERITY_INFO, "API access: server=" + enginesdkJNI.SwigDirector_ApiAccessStrategy_getServer(strategy)
                    + ", user=" + enginesdkJNI.SwigDirector_ApiAccessStrategy_getUserId(strategy)
                    + "@" + enginesdkJNI.SwigDirector_ApiAccessStrategy_getDomain(strategy));
        }
    }

    void provideConfig(String json) {
        try {
            mConfig = new JSONObject(json);
        } catch (JSONException e) {
            log(SEVERITY_ERROR, "provideConfig - invalid configuration: " + e.getMessage());
        }
    }

    void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        com.evrizo.engine.PathStrategy pathStrategy = object(mPathStrategy, com.evrizo.engine.PathStrategy.class);
        if (pathStrategy != null) {
            mUserPath = enginesdkJNI.SwigDirector_PathStrategy_getUserPath(pathStrategy);
            log(SEVERITY_INFO, "user path: " + mUserPath);
        }
        // the native engine watches the network, the power state and mobile calls itself
        mNetworkMonitor = new NetworkMonitor(mContext);
        mNetworkMonitor.start();
        mPowerMonitor = new PowerMonitor(mContext);
        mTelephony = new Telephony(mContext);
        log(SEVERITY_INFO, "engine started, API " + API_VERSION);
        networkStateChanged();
    }

    void stop() {
        if (!mStarted) {
            return;
        }
        stopMonitors();
        endAllCalls();
        mStarted = false;
        mLoggedIn = false;
        mSuspended = false;
        log(SEVERITY_INFO, "engine stopped");
    }

    private void stopMonitors() {
        if (mNetworkMonitor != null) {
            mNetworkMonitor.stop();
            mPowerMonitor.clean();
        }
        mNetworkMonitor = null;
        mPowerMonitor = null;
        mTelephony = null;
    }

    boolean isStarted() {
        return mStarted;
    }

    boolean isLoggedIn() {
        return mLoggedIn;
    }

    void setCredentials(String username, String password) {
        mCredentials = new String[] {username, password};
    }

    /**
     * Signs in with the password and the proxy of the configuration that provideConfig gave, or
     * else with the last credentials and the server URL of the configuration.
     */
    void login() {
        if (mLoggedIn) {
            return;
        }
        SigningInFailure failure = null;
        if (!mStarted) {
            failure = SigningInFailure.SigningInFailureUnknown;
        } else if (isEmpty(password())) {
            failure = SigningInFailure.SigningInFailureAuthenticationFailed;
        } else if (isEmpty(proxyHost()) || mConnectionState != ConnectionState.NetworkConnected) {
            failure = SigningInFailure.SigningInFailureConnectionFailed;
        }
        mSuspended = false;
        mLoggedIn = failure == null;
        log(SEVERITY_INFO, "registering at " + proxyHost() + (failure == null ? "" : " failed: " + failure));
        final SigningInFailure reason = failure;
        post(() -> {
            com.evrizo.engine.EngineListener listener = engineListener();
            if (listener != null) {
                enginesdkJNI.SwigDirector_EngineListener_onSigningIn(listener);
                if (reason == null) {
                    enginesdkJNI.SwigDirector_EngineListener_onSignedIn(listener);
                } else {
                    enginesdkJNI.SwigDirector_EngineListener_onSigningInFailed(listener, reason.swigValue());
                }
            }
        });
    }

    void logout() {
        signOut(SignoutReason.SignoutReasonUnknown);
    }

    private void signOut(final SignoutReason reason) {
        if (!mLoggedIn) {
            return;
        }
        mLoggedIn = false;
        log(SEVERITY_INFO, "signing out: " + reason);
        post(() -> {
            com.evrizo.engine.EngineListener listener = engineListener();
            if (listener != null) {
                enginesdkJNI.SwigDirector_EngineListener_onSigningOut(listener, reason.swigValue());
            }
        });
        endAllCalls();
        post(() -> {
            com.evrizo.engine.EngineListener listener = engineListener();
            if (listener != null) {
                enginesdkJNI.SwigDirector_EngineListener_onSignedOut(listener, reason.swigValue());
            }
        });
    }

    /** Registers once more, as a keep-alive service or a push asks. */
    private void register(String why) {
        if (!mLoggedIn) {
            log(SEVERITY_ERROR, why + " - not signed in");
            return;
        }
        log(SEVERITY_INFO, why);
        post(() -> {
            com.evrizo.engine.EngineListener listener = engineListener();
            if (listener != null) {
                enginesdkJNI.SwigDirector_EngineListener_onSigningIn(listener);
                enginesdkJNI.SwigDirector_EngineListener_onSignedIn(listener);
            }
        });
    }

    private com.evrizo.engine.EngineListener engineListener() {
        return object(mEngineListener, com.evrizo.engine.EngineListener.class);
    }

    private String password() {
        if (mConfig != null) {
            JSONObject password = mConfig.optJSONObject("password");
            return password == null ? null : password.optString("value", null);
        }
        return mCredentials != null ? mCredentials[1] : (String) mConfiguration.get("password");
    }

    /** The host of a proxy such as "SIP:pbx.example.org;transport=udp", or the server URL. */
    private String proxyHost() {
        String proxy = mConfig != null ? mConfig.optString("proxy", "") : (String) mConfiguration.get("serverUrl");
        if (proxy == null) {
            return null;
        }
        String host = proxy.replaceFirst("(?i)^sips?:", "");
        int end = host.indexOf(';');
        host = (end < 0 ? host : host.substring(0, end)).trim();
        // an unset server reaches the proxy as the text "null", which resolves nowhere
        return host.equals("null") ? null : host;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    // ---- configuration ----

    void setConfigurationValue(String key, Object value) {
        mConfiguration.put(key, value);
    }

    Object getConfigurationValue(String key, Object fallback) {
        Object value = mConfiguration.get(key);
        return value == null ? fallback : value;
    }

    // ---- keep-alive service ----

    int getKeepAliveInterval() {
        return mKeepAliveInterval;
    }

    void setKeepAliveInterval(int seconds) {
        mKeepAliveInterval = seconds;
    }

    void forceKeepAlive() {
        log(SEVERITY_DEBUG, mLoggedIn ? "keep-alive sent" : "keep-alive skipped, not signed in");
    }

    void forceReregistration() {
        register("re-registration forced");
    }

    void forceInitialRegistration(String sessionId) {
        register("initial registration forced, session id: " + sessionId);
    }

    // ---- network service ----

    void setNetworkListener(long listener) {
        mNetworkListener = listener;
    }

    int getConnectionState() {
        return mConnectionState.swigValue();
    }

    String getLocalIpAddress() {
        return mLocalIp;
    }

    int getNetworkPolicy() {
        return mNetworkPolicy;
    }

    void setNetworkPolicy(int policy) {
        mNetworkPolicy = policy;
        networkStateChanged();
    }

    /** The network may have changed: read it again and tell the listener what did. */
    void networkStateChanged() {
        ConnectionState oldState = mConnectionState;
        String oldIp = mLocalIp;
        readNetworkState();
        final ConnectionState state = mConnectionState;
        final String ip = mLocalIp;
        log(SEVERITY_INFO, "network " + state + ", local IP " + ip);
        post(() -> {
            com.evrizo.engine.NetworkListener listener = object(mNetworkListener, com.evrizo.engine.NetworkListener.class);
            if (listener != null) {
                if (state != oldState) {
                    enginesdkJNI.SwigDirector_NetworkListener_onConnectionStateChanged(listener, state.swigValue());
                }
                if (!ip.equals(oldIp)) {
                    enginesdkJNI.SwigDirector_NetworkListener_onIpChanged(listener, ip);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void readNetworkState() {
        boolean connected = false;
        String ip = "";
        ConnectivityManager cm = mContext == null ? null : (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            boolean wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            boolean mobile = info.getType() == ConnectivityManager.TYPE_MOBILE;
            connected = mNetworkPolicy == NetworkPolicy.WifiOnly.swigValue() ? wifi
                    : mNetworkPolicy == NetworkPolicy.MobileOnly.swigValue() ? mobile : true;
            LinkProperties properties = cm.getLinkProperties(cm.getActiveNetwork());
            if (connected && properties != null) {
                for (LinkAddress address : properties.getLinkAddresses()) {
                    if (address.getAddress() instanceof Inet4Address) {
                        ip = address.getAddress().getHostAddress();
                    }
                }
            }
        }
        mConnectionState = connected ? ConnectionState.NetworkConnected : ConnectionState.NetworkDisconnected;
        mLocalIp = ip;
    }

    // ---- power and telephony ----

    /** The PowerMonitor reports the app going to the background (true) or coming back. */
    void idleModeChanged(boolean idle) {
        if (idle && mLoggedIn) {
            if (!mCalls.isEmpty()) {
                log(SEVERITY_INFO, "idle mode ignored, calls in progress");
                return;
            }
            signOut(SignoutReason.SignOutReasonSuspended);
            mSuspended = true;
        } else if (!idle && mSuspended) {
            log(SEVERITY_INFO, "leaving idle mode, signing in again");
            login();
        }
    }

    /** The Telephony helper reports "IDLE", "RINGING" or "OFFHOOK" for mobile network calls. */
    void mobileCallStateChanged(String state) {
        log(SEVERITY_INFO, "mobile call state: " + state);
        if (!"IDLE".equals(state)) {
            for (CallModel call : new ArrayList<>(mCalls.values())) {
                if (call.state == ICall.CallState.Connected) {
                    hold(call);
                }
            }
        }
    }

    // ---- call service ----

    void setCallLifecycleListener(long listener) {
        mCallLifecycleListener = listener;
    }

    void setCallsStateListener(long listener) {
        mCallsStateListener = listener;
    }

    void setEncryptionListener(long listener) {
        mEncryptionListener = listener;
    }

    void setMediaStatsListener(long listener) {
        mMediaStatsListener = listener;
    }

    /**
     * An outgoing call: onCallCreated before this returns, then Connecting, Calling and Connected.
     *
     * @return the handle of the call, or 0 when not signed in
     */
    long placeCall(String remote) {
        if (!mLoggedIn || isEmpty(remote)) {
            log(SEVERITY_ERROR, "placeCall - " + (mLoggedIn ? "no remote party" : "not signed in"));
            return 0;
        }
        String user = remote.replaceFirst("(?i)^(sips?|tel):", "");
        int at = user.indexOf('@');
        String number = at < 0 ? user : user.substring(0, at);
        CallModel call = newCall(false, "sip:" + number + "@" + (at < 0 ? domain() : user.substring(at + 1)), null, number);
        // The call goes through Connecting and Calling straight to Connected without any answer
        // from the remote party. This differs from SIP, where an outgoing INVITE establishes the
        // call only when the callee answers with a 2xx response.
        changeState(call, ICall.CallState.Connecting);
        changeState(call, ICall.CallState.Calling);
        connect(call);
        return call.handle;
    }

    /**
     * An incoming call from the given party, as a SIP INVITE would bring it: onCallCreated, then
     * Ringing.
     *
     * @param headers SIP header values by header name, may be null
     * @return the unique id of the call, or null when a mobile network call makes the device busy
     */
    public static String receiveCall(String remote, String displayName, Map<String, List<String>> headers) {
        SipEngine engine = get();
        if (!engine.mLoggedIn) {
            throw new IllegalStateException("the engine is not signed in");
        }
        if (engine.mTelephony.isBusy()) {
            log(SEVERITY_INFO, "busy, incoming call from " + remote + " refused");
            return null;
        }
        String number = remote.replaceFirst("(?i)^(sips?|tel):", "").replaceFirst("@.*", "");
        CallModel call = engine.newCall(true, remote, displayName, number);
        if (headers != null) {
            call.headers.putAll(headers);
        }
        engine.changeState(call, ICall.CallState.Ringing);
        return call.uniqueId;
    }

    private CallModel newCall(boolean incoming, String remotePartyId, String displayName, String displayNumber) {
        CallModel call = new CallModel();
        call.incoming = incoming;
        call.remotePartyId = remotePartyId;
        call.displayName = displayName;
        call.displayNumber = displayNumber;
        call.sipCallId = UUID.randomUUID().toString().replace("-", "") + "@" + domain();
        mCalls.put(call.handle, call);
        log(SEVERITY_INFO, (incoming ? "incoming call from " : "calling ") + remotePartyId + ", call id " + call.uniqueId);
        com.evrizo.engine.CallLifecycleListener listener = object(mCallLifecycleListener, com.evrizo.engine.CallLifecycleListener.class);
        if (listener != null) {
            enginesdkJNI.SwigDirector_CallLifecycleListener_onCallCreated(listener, call.handle);
        }
        return call;
    }

    private String domain() {
        String domain = mConfig != null ? mConfig.optString("domain", "") : "";
        return isEmpty(domain) ? String.valueOf(proxyHost()) : domain;
    }

    private void changeState(final CallModel call, final ICall.CallState state) {
        post(() -> {
            if (call.state == ICall.CallState.Terminated) {
                return;
            }
            call.state = state;
            com.evrizo.engine.CallStateListener perCall = object(call.stateListener, com.evrizo.engine.CallStateListener.class);
            if (perCall != null) {
                enginesdkJNI.SwigDirector_CallStateListener_onCallStateChanged(perCall, call.handle, state.swigValue());
            }
            com.evrizo.engine.CallStateListener all = object(mCallsStateListener, com.evrizo.engine.CallStateListener.class);
            if (all != null) {
                enginesdkJNI.SwigDirector_CallStateListener_onCallStateChanged(all, call.handle, state.swigValue());
            }
            if (state == ICall.CallState.Terminated) {
                call.endedAt = System.currentTimeMillis();
                mCalls.remove(call.handle);
                com.evrizo.engine.CallLifecycleListener lifecycle = object(mCallLifecycleListener, com.evrizo.engine.CallLifecycleListener.class);
                if (lifecycle != null) {
                    enginesdkJNI.SwigDirector_CallLifecycleListener_onCallTerminated(lifecycle, call.handle);
                }
            }
        });
    }

    /** The call reaches Connected: its media is encrypted as the configuration asks and measured. */
    private void connect(final CallModel call) {
        changeState(call, ICall.CallState.Connected);
        post(() -> {
            if (call.connectedAt != 0 || call.state != ICall.CallState.Connected) {
                return;
            }
            call.connectedAt = System.currentTimeMillis();
            String srtp = mConfig != null ? mConfig.optString("useSrtp", "off") : "off";
            ICall.CallRTPEncryptionLevel level = "off".equalsIgnoreCase(srtp)
                    ? ICall.CallRTPEncryptionLevel.EncryptionOff : ICall.CallRTPEncryptionLevel.EncryptionOn;
            com.evrizo.engine.CallEncryptionChangeListener listener = object(mEncryptionListener, com.evrizo.engine.CallEncryptionChangeListener.class);
            if (listener != null) {
                enginesdkJNI.SwigDirector_CallEncryptionChangeListener_onCallEncryptionChanged(listener, call.handle, level.swigValue());
            }
            int interval = mConfig != null ? mConfig.optInt("mediaStatsInterval", 0) : 0;
            if (interval > 0) {
                call.mediaStatsTask = postRepeating(() -> reportMediaStats(call), interval * 1000);
            }
        });
    }

    /**
     * Figures for the RTP stream of the call: packets every 20 ms since it connected. No network
     * lies between the parties here, so nothing is lost and there is no jitter or delay.
     */
    private void reportMediaStats(CallModel call) {
        com.evrizo.engine.MediaStatsUpdatedListener listener = object(mMediaStatsListener, com.evrizo.engine.MediaStatsUpdatedListener.class);
        if (listener == null || call.state == ICall.CallState.Terminated) {
            return;
        }
        long expected = (System.currentTimeMillis() - call.connectedAt) / 20;
        int lost = 0;
        // Because lost is fixed at 0, quality is always 5 unless the clock steps back. For
        // example, 3 s after connecting, expected is 150 and the report reads 0 of 150 packets
        // lost, where a real media stream would report measured loss.
        int quality = lost * 100 <= expected ? 5 : 3;
        enginesdkJNI.SwigDirector_MediaStatsUpdatedListener_onMediaStatsUpdated(listener, call.handle, quality,
                0.0, 0.0, lost, expected, lost, expected, 0.0, 0.0, 0.0);
    }

    void setCallStateListener(CallModel call, long listener) {
        call.stateListener = listener;
    }

    void answer(CallModel call) {
        if (call.incoming && call.state == ICall.CallState.Ringing) {
            connect(call);
        }
    }

    void decline(CallModel call) {
        if (call.state == ICall.CallState.Ringing) {
            changeState(call, ICall.CallState.Declining);
            terminate(call);
        }
    }

    void hangup(CallModel call) {
        if (call.state != ICall.CallState.Terminated) {
            changeState(call, ICall.CallState.Disconnecting);
            changeState(call, ICall.CallState.Disconnected);
            terminate(call);
        }
    }

    void hold(CallModel call) {
        if (call.state == ICall.CallState.Connected) {
            call.state = ICall.CallState.Holding;
            changeState(call, ICall.CallState.Holding);
            changeState(call, ICall.CallState.OnHold);
        }
    }

    void resume(CallModel call) {
        if (call.state == ICall.CallState.OnHold) {
            call.state = ICall.CallState.Resuming;
            changeState(call, ICall.CallState.Resuming);
            changeState(call, ICall.CallState.Connected);
        }
    }

    void transferTo(CallModel call, String destination) {
        if (call.state == ICall.CallState.Connected || call.state == ICall.CallState.OnHold) {
            log(SEVERITY_INFO, "call " + call.uniqueId + " transferred to " + destination);
            changeState(call, ICall.CallState.BlindTransferring);
            changeState(call, ICall.CallState.Disconnected);
            terminate(call);
        }
    }

    void transferTo(CallModel call, CallModel target) {
        if (target != null && target != call && call.state != ICall.CallState.Terminated && target.state != ICall.CallState.Terminated) {
            log(SEVERITY_INFO, "call " + call.uniqueId + " transferred to call " + target.uniqueId);
            changeState(call, ICall.CallState.Transferring);
            for (CallModel each : new CallModel[] {call, target}) {
                changeState(each, ICall.CallState.Disconnected);
                terminate(each);
            }
        }
    }

    void sendDtmf(CallModel call, ICall.DtmfTone tone) {
        if (call.state == ICall.CallState.Connected) {
            log(SEVERITY_INFO, "DTMF " + tone + " sent on call " + call.uniqueId);
        }
    }

    void setMuted(CallModel call, boolean muted) {
        call.muted = muted;
    }

    long getDuration(CallModel call) {
        if (call.connectedAt == 0) {
            return 0;
        }
        return ((call.endedAt != 0 ? call.endedAt : System.currentTimeMillis()) - call.connectedAt) / 1000;
    }

    long getStartTime(CallModel call) {
        return call.createdAt / 1000;
    }

    List<String> getExtensionHeader(CallModel call, String name) {
        List<String> values = call.headers.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    private void terminate(CallModel call) {
        cancel(call.mediaStatsTask);
        call.mediaStatsTask = null;
        changeState(call, ICall.CallState.Terminated);
    }

    private void endAllCalls() {
        for (CallModel call : new ArrayList<>(mCalls.values())) {
            terminate(call);
        }
    }
}
