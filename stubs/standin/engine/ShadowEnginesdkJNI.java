/*
 * STAND-IN, not the product: a Robolectric shadow of com.evrizo.engine.enginesdkJNI that replaces
 * the native "enginesdk" library. Its static initializer loads nothing, and each native method
 * that the Java side calls goes to the SipEngine stand-in.
 */
package standin.engine;

import android.content.Context;

import com.evrizo.engine.ApiAccessStrategy;
import com.evrizo.engine.Call;
import com.evrizo.engine.CallEncryptionChangeListener;
import com.evrizo.engine.CallLifecycleListener;
import com.evrizo.engine.CallService;
import com.evrizo.engine.CallStateListener;
import com.evrizo.engine.Configuration;
import com.evrizo.engine.Engine;
import com.evrizo.engine.EngineListener;
import com.evrizo.engine.Executor;
import com.evrizo.engine.HeaderFieldValues;
import com.evrizo.engine.ICall;
import com.evrizo.engine.KeepAliveService;
import com.evrizo.engine.LoggerListener;
import com.evrizo.engine.MediaStatsUpdatedListener;
import com.evrizo.engine.NetworkListener;
import com.evrizo.engine.NetworkService;
import com.evrizo.engine.PathStrategy;
import com.evrizo.engine.PersistenceStrategy;
import com.evrizo.engine.Runnable;
import com.evrizo.engine.Version;
import com.evrizo.engine.enginesdkJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(value = enginesdkJNI.class, isInAndroidSdk = false)
public class ShadowEnginesdkJNI {

    @Implementation
    protected static void __staticInitializer__() {
        // nothing to load
    }

    private static SipEngine engine() {
        return SipEngine.get();
    }

    private static SipEngine.CallModel call(long handle) {
        SipEngine.CallModel call = SipEngine.call(handle);
        if (call == null) {
            throw new IllegalStateException("no native call at " + handle);
        }
        return call;
    }

    @Implementation
    protected static void setAndroidContext(Object context) {
        engine().setContext((Context) context);
    }

    // ---- directors: each new_ hands out a handle, director_connect ties the Java object to it ----

    @Implementation
    protected static long new_Executor() {
        return SipEngine.newHandle(null);
    }

    /**
     * The ownership and weak flags are ignored here and in each other director_connect of this
     * stub, unlike a SWIG director, where they choose whether the native side holds a weak or a
     * strong global reference to the Java object. This stub only ties the object to its handle.
     */
    @Implementation
    protected static void Executor_director_connect(Executor self, long handle, boolean ownership, boolean weak) {
        SipEngine.connectDirector(self, handle);
    }

    @Implementation
    protected static void delete_Executor(long handle) {
        SipEngine.delete(handle);
    }

    @Implementation
    protected static long new_EngineListener() {
        return SipEngine.newHandle(null);
    }

    @Implementation
    protected static void EngineListener_director_connect(EngineListener self, long handle, boolean ownership, boolean weak) {
        SipEngine.connectDirector(self, handle);
    }

    @Implementation
    protected static void delete_EngineListener(long handle) {
        SipEngine.delete(handle);
    }

    @Implementation
    protected static long new_LoggerListener() {
        return SipEngine.newHandle(null);
    }

    @Implementation
    protected static void LoggerListener_director_connect(LoggerListener self, long handle, boolean ownership, boolean weak) {
        SipEngine.connectDirector(self, handle);
    }

    @Implementation
    protected static void delete_LoggerListener(long handle) {
        SipEngine.delete(handle);
    }

    @Implementation
    protected static long new_PersistenceStrategy() {
        return SipEngine.newHandle(null);
    }

    @Implementation
    protected static void PersistenceStrategy_director_connect(PersistenceStrategy self, long handle, boolean ownership, boolean weak) {
        SipEngine.connectDirector(self, handle);
    }

    @Implementation
    protected static void delete_PersistenceStrategy(long handle) {
        SipEngine.delete(handle);
    }

    @Implementation
    protected static long new_ApiAccessStrategy() {
        return SipEngine.newHandle(null);
    }

    @Implementation
    protected static void ApiAccessStrategy_director_connect(ApiAccessStrategy self, long handle, boolean ownership, boolean weak) {
        SipEngine.connectDirector(self, handle);
    }

    @Implementation
    protected static void delete_ApiAccessStrategy(long handle) {
        SipEngine.delete(handle);
    }

    @Implementation
    protected static long new_PathStrategy() {
        return SipEngine.newHandle(null);
    }

    @Implementation
    protected static void PathStrategy_director_connect(PathStrategy self, long handle, boolean ownership, boolean weak) {
        SipEngine.connectDirector(self, handle);
    }

    @Implementation
    protected static void delete_PathStrategy(long handle) {
        SipEngine.delete(handle);
    }

    @Implementation
    protected static long new_NetworkListener() {
        return SipEngine.newHandle(null);
    }

    @Implementation
    protected static void NetworkListener_director_connect(NetworkListener self, long handle, boolean ownership, boolean weak) {
        SipEngine.connectDirector(self, handle);
    }

    @Implementation
    protected static void delete_NetworkListener(long handle) {
        SipEngine.delete(handle);
    }

    @Implementation
    protected static long new_CallLifecycleListener() {
        return SipEngine.newHandle(null);
    }

    @Implementation
    protected static void CallLifecycleListener_director_connect(CallLifecycleListener self, long handle, boolean ownership, boolean weak) {
        SipEngine.connectDirector(self, handle);
    }

    @Implementation
    protected static void delete_CallLifecycleListener(long handle) {
        SipEngine.delete(handle);
    }

    @Implementation
    protected static long new_CallStateListener() {
        return SipEngine.newHandle(null);
    }

    @Implementation
    protected static void CallStateListener_director_connect(CallStateListener self, long handle, boolean ownership, boolean weak) {
        SipEngine.connectDirector(self, handle);
    }

    @Implementation
    protected static void delete_CallStateListener(long handle) {
        SipEngine.delete(handle);
    }

    @Implementation
    protected static long new_CallEncryptionChangeListener() {
        return SipEngine.newHandle(null);
    }

    @Implementation
    protected static void CallEncryptionChangeListener_director_connect(CallEncryptionChangeListener self, long handle, boolean ownership, boolean weak) {
        SipEngine.connectDirector(self, handle);
    }

    @Implementation
    protected static void delete_CallEncryptionChangeListener(long handle) {
        SipEngine.delete(handle);
    }

    @Implementation
    protected static long new_MediaStatsUpdatedListener() {
        return SipEngine.newHandle(null);
    }

    @Implementation
    protected static void MediaStatsUpdatedListener_director_connect(MediaStatsUpdatedListener self, long handle, boolean ownership, boolean weak) {
        SipEngine.connectDirector(self, handle);
    }

    @Implementation
    protected static void delete_MediaStatsUpdatedListener(long handle) {
        SipEngine.delete(handle);
    }

    // ---- runnables that the engine hands to the executor ----

    @Implementation
    protected static void Runnable_run(long handle, Runnable self) {
        SipEngine.runTask(handle);
    }

    @Implementation
    protected static void delete_Runnable(long handle) {
        SipEngine.delete(handle);
    }

    // ---- logging ----

    @Implementation
    protected static void Logger_trace(String message) {
        SipEngine.log(0, message);
    }

    @Implementation
    protected static void Logger_debug(String message) {
        SipEngine.log(1, message);
    }

    @Implementation
    protected static void Logger_info(String message) {
        SipEngine.log(2, message);
    }

    @Implementation
    protected static void Logger_message(String message) {
        SipEngine.log(3, message);
    }

    @Implementation
    protected static void Logger_warning(String message) {
        SipEngine.log(4, message);
    }

    @Implementation
    protected static void Logger_error(String message) {
        SipEngine.log(5, message);
    }

    @Implementation
    protected static void Logger_fatal(String message) {
        SipEngine.log(6, message);
    }

    @Implementation
    protected static void Engine_setLogSeverityLevel(int severity) {
        SipEngine.setLogSeverity(severity);
    }

    @Implementation
    protected static int Engine_getLogSeverityLevel() {
        return SipEngine.getLogSeverity();
    }

    // ---- engine ----

    @Implementation
    protected static long Engine_getInstance() {
        return engine().handle;
    }

    @Implementation
    protected static void Engine_setExecutor(long executor, Executor self) {
        SipEngine.setExecutor(executor);
    }

    @Implementation
    protected static void Engine_setEngineListener(long engine, Engine self, long listener, EngineListener listenerObject) {
        engine().setEngineListener(listener);
    }

    @Implementation
    protected static void Engine_setLoggerListener(long engine, Engine self, long listener, LoggerListener listenerObject) {
        engine().setLoggerListener(listener);
    }

    @Implementation
    protected static void Engine_setPersistenceStrategy(long engine, Engine self, long strategy, PersistenceStrategy strategyObject) {
        // the engine keeps no settings of its own
    }

    @Implementation
    protected static void Engine_setApiAccessStrategy(long engine, Engine self, long strategy, ApiAccessStrategy strategyObject) {
        engine().setApiAccessStrategy(strategy);
    }

    @Implementation
    protected static void Engine_setPathStrategy(long engine, Engine self, long strategy, PathStrategy strategyObject) {
        engine().setPathStrategy(strategy);
    }

    @Implementation
    protected static void Engine_start(long engine, Engine self) {
        engine().start();
    }

    @Implementation
    protected static void Engine_stop(long engine, Engine self) {
        engine().stop();
    }

    @Implementation
    protected static boolean Engine_isStarted(long engine, Engine self) {
        return engine().isStarted();
    }

    @Implementation
    protected static boolean Engine_isLoggedIn(long engine, Engine self) {
        return engine().isLoggedIn();
    }

    @Implementation
    protected static void Engine_provideConfig(long engine, Engine self, String config) {
        engine().provideConfig(config);
    }

    @Implementation
    protected static void Engine_loginSoftphone(long engine, Engine self) {
        engine().login();
    }

    @Implementation
    protected static void Engine_logout(long engine, Engine self) {
        engine().logout();
    }

    @Implementation
    protected static long Engine_getVersion(long engine, Engine self) {
        return engine().versionHandle;
    }

    @Implementation
    protected static long Engine_getConfiguration(long engine, Engine self) {
        return engine().configurationHandle;
    }

    @Implementation
    protected static long Engine_getCallService(long engine, Engine self) {
        return engine().callServiceHandle;
    }

    @Implementation
    protected static long Engine_getNetworkService(long engine, Engine self) {
        return engine().networkServiceHandle;
    }

    @Implementation
    protected static long Engine_getKeepAliveService(long engine, Engine self) {
        return engine().keepAliveServiceHandle;
    }

    @Implementation
    protected static String Version_GetApiVersion(long version, Version self) {
        return SipEngine.API_VERSION;
    }

    @Implementation
    protected static String Version_GetCoreVersion(long version, Version self) {
        return SipEngine.CORE_VERSION;
    }

    @Implementation
    protected static long new_UserCredentials(String username, String password) {
        engine().setCredentials(username, password);
        return SipEngine.newHandle(new String[] {username, password});
    }

    @Implementation
    protected static void delete_UserCredentials(long handle) {
        SipEngine.delete(handle);
    }

    // ---- configuration ----

    private static String text(String key) {
        return (String) engine().getConfigurationValue(key, "");
    }

    @Implementation
    protected static void Configuration_setServerUrl(long configuration, Configuration self, String value) {
        engine().setConfigurationValue("serverUrl", value);
    }

    @Implementation
    protected static String Configuration_getServerUrl(long configuration, Configuration self) {
        return text("serverUrl");
    }

    @Implementation
    protected static void Configuration_setUsername(long configuration, Configuration self, String value) {
        engine().setConfigurationValue("username", value);
    }

    @Implementation
    protected static String Configuration_getUsername(long configuration, Configuration self) {
        return text("username");
    }

    @Implementation
    protected static void Configuration_setPassword(long configuration, Configuration self, String value) {
        engine().setConfigurationValue("password", value);
    }

    @Implementation
    protected static String Configuration_getPassword(long configuration, Configuration self) {
        return text("password");
    }

    @Implementation
    protected static void Configuration_setUserAgentHeader(long configuration, Configuration self, String value) {
        engine().setConfigurationValue("userAgentHeader", value);
    }

    @Implementation
    protected static String Configuration_getUserAgentHeader(long configuration, Configuration self) {
        return text("userAgentHeader");
    }

    @Implementation
    protected static void Configuration_setVendorName(long configuration, Configuration self, String value) {
        engine().setConfigurationValue("vendorName", value);
    }

    @Implementation
    protected static String Configuration_getVendorName(long configuration, Configuration self) {
        return text("vendorName");
    }

    @Implementation
    protected static void Configuration_setApplicationName(long configuration, Configuration self, String value) {
        engine().setConfigurationValue("applicationName", value);
    }

    @Implementation
    protected static String Configuration_getApplicationName(long configuration, Configuration self) {
        return text("applicationName");
    }

    @Implementation
    protected static String Configuration_getSipInstanceId(long configuration, Configuration self) {
        return text("sipInstanceId");
    }

    @Implementation
    protected static void Configuration_setPushNotificationUri(long configuration, Configuration self, String value) {
        engine().setConfigurationValue("pushNotificationUri", value);
    }

    @Implementation
    protected static String Configuration_getPushNotificationUri(long configuration, Configuration self) {
        return text("pushNotificationUri");
    }

    @Implementation
    protected static void Configuration_setAuthenticationToken(long configuration, Configuration self, String value) {
        engine().setConfigurationValue("authenticationToken", value);
    }

    @Implementation
    protected static String Configuration_getAuthenticationToken(long configuration, Configuration self) {
        return text("authenticationToken");
    }

    @Implementation
    protected static void Configuration_setValidateCertificates(long configuration, Configuration self, boolean value) {
        engine().setConfigurationValue("validateCertificates", value);
    }

    @Implementation
    protected static boolean Configuration_getValidateCertificates(long configuration, Configuration self) {
        return (Boolean) engine().getConfigurationValue("validateCertificates", false);
    }

    @Implementation
    protected static void Configuration_setCertificateStorePath(long configuration, Configuration self, String value) {
        engine().setConfigurationValue("certificateStorePath", value);
    }

    @Implementation
    protected static String Configuration_getCertificateStorePath(long configuration, Configuration self) {
        return text("certificateStorePath");
    }

    @Implementation
    protected static void Configuration_setIncomingCallsLimit(long configuration, Configuration self, int value) {
        engine().setConfigurationValue("incomingCallsLimit", value);
    }

    @Implementation
    protected static int Configuration_getIncomingCallsLimit(long configuration, Configuration self) {
        return (Integer) engine().getConfigurationValue("incomingCallsLimit", 0);
    }

    // ---- network service ----

    @Implementation
    protected static void NetworkService_setNetworkListener(long service, NetworkService self, long listener, NetworkListener listenerObject) {
        engine().setNetworkListener(listener);
    }

    @Implementation
    protected static int NetworkService_getConnectionState(long service, NetworkService self) {
        return engine().getConnectionState();
    }

    @Implementation
    protected static String NetworkService_getLocalIpAddress(long service, NetworkService self) {
        return engine().getLocalIpAddress();
    }

    @Implementation
    protected static void NetworkService_setNetworkPolicy(long service, NetworkService self, int policy) {
        engine().setNetworkPolicy(policy);
    }

    @Implementation
    protected static int NetworkService_getNetworkPolicy(long service, NetworkService self) {
        return engine().getNetworkPolicy();
    }

    // ---- keep-alive service ----

    @Implementation
    protected static void KeepAliveService_setKeepAliveInterval(long service, KeepAliveService self, int seconds) {
        engine().setKeepAliveInterval(seconds);
    }

    @Implementation
    protected static int KeepAliveService_getKeepAliveInterval(long service, KeepAliveService self) {
        return engine().getKeepAliveInterval();
    }

    @Implementation
    protected static void KeepAliveService_forceKeepAlive(long service, KeepAliveService self) {
        engine().forceKeepAlive();
    }

    @Implementation
    protected static void KeepAliveService_forceReregistration(long service, KeepAliveService self) {
        engine().forceReregistration();
    }

    @Implementation
    protected static void KeepAliveService_forceInitialRegistration(long service, KeepAliveService self, String sessionId) {
        engine().forceInitialRegistration(sessionId);
    }

    // ---- call service ----

    @Implementation
    protected static long CallService_placeCall(long service, CallService self, String remote) {
        return engine().placeCall(remote);
    }

    @Implementation
    protected static void CallService_setCallLifecycleListener(long service, CallService self, long listener, CallLifecycleListener listenerObject) {
        engine().setCallLifecycleListener(listener);
    }

    @Implementation
    protected static void CallService_setCallStateListener(long service, CallService self, long listener, CallStateListener listenerObject) {
        engine().setCallsStateListener(listener);
    }

    @Implementation
    protected static void CallService_setCallEncryptionChangeListener(long service, CallService self, long listener, CallEncryptionChangeListener listenerObject) {
        engine().setEncryptionListener(listener);
    }

    @Implementation
    protected static void CallService_setMediaStatsUpdatedListener(long service, CallService self, long listener, MediaStatsUpdatedListener listenerObject) {
        engine().setMediaStatsListener(listener);
    }

    // ---- calls ----

    @Implementation
    protected static long Call_SWIGUpcast(long call) {
        // The handle is returned unchanged, unlike a SWIG upcast, which converts the C++ pointer
        // to the base class and can move the address when the class has more than one base.
        return call;
    }

    @Implementation
    protected static void Call_setCallStateListener(long call, Call self, long listener, CallStateListener listenerObject) {
        engine().setCallStateListener(call(call), listener);
    }

    @Implementation
    protected static String Call_getUniqueId(long call, Call self) {
        return call(call).uniqueId;
    }

    @Implementation
    protected static String Call_getCallId(long call, Call self) {
        return call(call).sipCallId;
    }

    @Implementation
    protected static int Call_getCallState(long call, Call self) {
        return call(call).state.swigValue();
    }

    @Implementation
    protected static boolean Call_isIncoming(long call, Call self) {
        return call(call).incoming;
    }

    @Implementation
    protected static String Call_getRemotePartyDisplayName(long call, Call self) {
        return call(call).displayName;
    }

    @Implementation
    protected static String Call_getRemotePartyDisplayNumber(long call, Call self) {
        return call(call).displayNumber;
    }

    @Implementation
    protected static String Call_getRemotePartyId(long call, Call self) {
        return call(call).remotePartyId;
    }

    @Implementation
    protected static long Call_getDuration(long call, Call self) {
        return engine().getDuration(call(call));
    }

    @Implementation
    protected static long Call_getStartTime(long call, Call self) {
        return engine().getStartTime(call(call));
    }

    @Implementation
    protected static int Call_getLastCallFailure(long call, Call self) {
        return call(call).lastFailure.swigValue();
    }

    @Implementation
    protected static String Call_getLastCallFailureReason(long call, Call self) {
        return call(call).lastFailureReason;
    }

    @Implementation
    protected static void Call_answer(long call, Call self) {
        engine().answer(call(call));
    }

    @Implementation
    protected static void Call_decline(long call, Call self) {
        engine().decline(call(call));
    }

    @Implementation
    protected static void Call_hangup(long call, Call self) {
        engine().hangup(call(call));
    }

    @Implementation
    protected static void Call_hold(long call, Call self) {
        engine().hold(call(call));
    }

    @Implementation
    protected static void Call_resume(long call, Call self) {
        engine().resume(call(call));
    }

    @Implementation
    protected static void Call_mute(long call, Call self) {
        engine().setMuted(call(call), true);
    }

    @Implementation
    protected static void Call_unmute(long call, Call self) {
        engine().setMuted(call(call), false);
    }

    @Implementation
    protected static boolean Call_isMuted(long call, Call self) {
        return call(call).muted;
    }

    @Implementation
    protected static void Call_transferTo__SWIG_0(long call, Call self, String destination) {
        engine().transferTo(call(call), destination);
    }

    @Implementation
    protected static void Call_transferTo__SWIG_1(long call, Call self, long target, ICall targetObject) {
        engine().transferTo(call(call), SipEngine.call(target));
    }

    @Implementation
    protected static void Call_sendDtmf(long call, Call self, int tone) {
        engine().sendDtmf(call(call), ICall.DtmfTone.swigToEnum(tone));
    }

    @Implementation
    protected static long Call_getExtensionHeader(long call, Call self, String name) {
        return SipEngine.newHandle(new ArrayList<>(engine().getExtensionHeader(call(call), name)));
    }

    // ---- header values ----

    @SuppressWarnings("unchecked")
    private static List<String> values(long handle) {
        return SipEngine.object(handle, List.class);
    }

    @Implementation
    protected static boolean HeaderFieldValues_isEmpty(long handle, HeaderFieldValues self) {
        return values(handle).isEmpty();
    }

    @Implementation
    protected static long HeaderFieldValues_size(long handle, HeaderFieldValues self) {
        return values(handle).size();
    }

    @Implementation
    protected static String HeaderFieldValues_get(long handle, HeaderFieldValues self, int index) {
        return values(handle).get(index);
    }

    @Implementation
    protected static void delete_HeaderFieldValues(long handle) {
        SipEngine.delete(handle);
    }
}
