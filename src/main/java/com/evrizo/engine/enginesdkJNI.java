/*
 * Declares the native entry points that connect the Java wrapper classes of this package to the
 * native library "enginesdk", plus the static callbacks through which native code calls back into
 * Java subclasses. Each wrapped native object is carried as a long handle. The new_ methods return
 * a handle and the matching delete_ methods take one back. Instance methods take that handle and,
 * next to it, the Java wrapper that holds it. The static initializer must load the library before
 * any native method is used. The SwigDirector_ methods turn raw handles and ints from native code
 * into Java wrappers and enums, then dispatch to the Java object's overridable method.
 */
package com.evrizo.engine;

/**
 * Holds only static members, so the class is used through static calls, and the first access to it
 * runs the static initializer that loads the native library.
 */
public class enginesdkJNI {

  /**
   * Takes a handle that was obtained from new_DeviceActivationInfo and releases the native object
   * behind it, so that handle must not be passed to any other method afterwards.
   */
  public static final native void delete_DeviceActivationInfo(long jarg1);

    /**
     * Builds a native credentials object from two strings and returns its handle; the stored
     * values are read back through UserCredentials_getUsername and UserCredentials_getPassword,
     * and the handle is released through delete_UserCredentials.
     */
    public static final native long new_UserCredentials(String jarg1, String jarg2);

  /**
   * Returns a handle for a native logger object, but the Logger_ level methods below are static
   * and take no handle, so logging does not need one.
   */
  public static final native long new_Logger();

  public static final native void delete_Logger(long jarg1);

  public static final native void delete_Configuration(long jarg1);

  public static final native void delete_KeepAliveService(long jarg1);

  public static final native void delete_ICall(long jarg1);

  /**
   * The __SWIG_0 and __SWIG_1 suffixes keep overloaded constructors apart, because each native
   * entry point needs a distinct name; this one takes no arguments.
   */
  public static final native long new_Calls__SWIG_0();

  /**
   * This overload takes an existing long handle, so the new native collection is built from
   * another native object rather than starting empty.
   */
  public static final native long new_Calls__SWIG_1(long jarg1);

  public static final native void delete_Calls(long jarg1);

  public static final native void delete_CallService(long jarg1);

  public static final native long new_CallEncryptionChangeListener();

  public static final native void delete_CallEncryptionChangeListener(long jarg1);

  public static final native long new_CallLifecycleListener();

  public static final native void delete_CallLifecycleListener(long jarg1);

  public static final native long new_CallStateListener();

  public static final native void delete_CallStateListener(long jarg1);

  public static final native long new_DeviceActivationInfo();

  /**
   * The strategy and listener constructors return handles for native objects that a Java subclass
   * is later attached to through the matching director_connect method.
   */
  public static final native long new_ApiAccessStrategy();

  public static final native void delete_ApiAccessStrategy(long jarg1);

  public static final native long new_PersistenceStrategy();

  public static final native void delete_PersistenceStrategy(long jarg1);

  public static final native long new_PathStrategy();

  public static final native void delete_PathStrategy(long jarg1);

  public static final native long new_NetworkListener();

  public static final native void delete_NetworkListener(long jarg1);

  public static final native long new_EngineListener();

  public static final native void delete_EngineListener(long jarg1);

  public static final native long new_MediaStatsUpdatedListener();

  public static final native void delete_MediaStatsUpdatedListener(long jarg1);

  public static final native long new_LoggerListener();

  public static final native void delete_LoggerListener(long jarg1);

  /**
   * Two constructor overloads, as with Calls: one with no arguments and one built from an existing
   * handle.
   */
  public static final native long new_HeaderFieldValues__SWIG_0();

  public static final native long new_HeaderFieldValues__SWIG_1(long jarg1);

  public static final native void delete_HeaderFieldValues(long jarg1);

  public static final native long new_Runnable();

  public static final native void delete_Runnable(long jarg1);

    public static final native long new_Executor();

  public static final native void delete_NetworkService(long jarg1);

  /**
   * Accepts any Object, so the context parameter is passed to native code as a plain object
   * reference with no Android type in the signature.
   */
  public static final native void setAndroidContext(Object jarg1);

  /**
   * The seven Logger_ methods each write one message at a fixed level, from trace up to fatal, and
   * none of them needs a Logger handle.
   */
  public static final native void Logger_trace(String jarg1);

  public static final native void Logger_debug(String jarg1);

  public static final native void Logger_info(String jarg1);

  public static final native void Logger_message(String jarg1);

  public static final native void Logger_warning(String jarg1);

  public static final native void Logger_error(String jarg1);

  public static final native void Logger_fatal(String jarg1);
  public static final native void delete_UserCredentials(long jarg1);

  /**
   * Like every instance method here, this takes the raw handle plus the Java wrapper; passing the
   * wrapper keeps it reachable for the length of the native call, so the garbage collector cannot
   * finalize it and release the handle mid-call.
   */
  public static final native String UserCredentials_getUsername(long jarg1, UserCredentials jarg1_);

  public static final native String UserCredentials_getPassword(long jarg1, UserCredentials jarg1_);

  public static final native void delete_Executor(long jarg1);

  public static final native void delete_Call(long jarg1);

  /**
   * Converts a Call handle into the handle of its base class view, since a derived pointer and its
   * base pointer need not have the same address in native code.
   */
  public static final native long Call_SWIGUpcast(long jarg1);

  public static final native void delete_Version(long jarg1);

  /**
   * Configuration exposes paired get and set entry points for each stored value, each addressed
   * through the configuration's handle.
   */
  public static final native void Configuration_setServerUrl(long jarg1, Configuration jarg1_, String jarg2);

  public static final native String Configuration_getServerUrl(long jarg1, Configuration jarg1_);

  public static final native void Configuration_setUsername(long jarg1, Configuration jarg1_, String jarg2);

  public static final native String Configuration_getUsername(long jarg1, Configuration jarg1_);

  public static final native void Configuration_setPassword(long jarg1, Configuration jarg1_, String jarg2);

  public static final native String Configuration_getPassword(long jarg1, Configuration jarg1_);

  public static final native void Configuration_setUserAgentHeader(long jarg1, Configuration jarg1_, String jarg2);

  public static final native String Configuration_getUserAgentHeader(long jarg1, Configuration jarg1_);

  public static final native void Configuration_setVendorName(long jarg1, Configuration jarg1_, String jarg2);

  public static final native String Configuration_getVendorName(long jarg1, Configuration jarg1_);

  public static final native void Configuration_setApplicationName(long jarg1, Configuration jarg1_, String jarg2);

  public static final native String Configuration_getApplicationName(long jarg1, Configuration jarg1_);

  /**
   * The SIP instance id can only be read here; no matching setter is declared among these entry
   * points.
   */
  public static final native String Configuration_getSipInstanceId(long jarg1, Configuration jarg1_);

  public static final native void Configuration_setPushNotificationUri(long jarg1, Configuration jarg1_, String jarg2);

  public static final native String Configuration_getPushNotificationUri(long jarg1, Configuration jarg1_);

  public static final native void Configuration_setAuthenticationToken(long jarg1, Configuration jarg1_, String jarg2);

  public static final native String Configuration_getAuthenticationToken(long jarg1, Configuration jarg1_);

  /**
   * Certificate validation is a boolean setting, unlike the string settings around it.
   */
  public static final native void Configuration_setValidateCertificates(long jarg1, Configuration jarg1_, boolean jarg2);

  public static final native boolean Configuration_getValidateCertificates(long jarg1, Configuration jarg1_);

  public static final native void Configuration_setCertificateStorePath(long jarg1, Configuration jarg1_, String jarg2);

  public static final native String Configuration_getCertificateStorePath(long jarg1, Configuration jarg1_);

  /**
   * Reports whether activation info is present; check it before calling
   * Configuration_getDeviceActivationInfo, which returns a raw handle that the caller has to wrap.
   */
  public static final native boolean Configuration_hasDeviceActivationInfo(long jarg1, Configuration jarg1_);

  /**
   * Takes the activation info as a handle plus its wrapper, so the native configuration receives
   * the native object itself and not any copy of its Java fields.
   */
  public static final native void Configuration_setDeviceActivationInfo(long jarg1, Configuration jarg1_, long jarg2, DeviceActivationInfo jarg2_);

  public static final native long Configuration_getDeviceActivationInfo(long jarg1, Configuration jarg1_);

  /**
   * The incoming calls limit is passed as a plain int, with no range check on the Java side.
   */
  public static final native void Configuration_setIncomingCallsLimit(long jarg1, Configuration jarg1_, int jarg2);

  public static final native int Configuration_getIncomingCallsLimit(long jarg1, Configuration jarg1_);

  /**
   * Takes no arguments and returns the engine's handle; every other Engine_ method except the log
   * level pair and setExecutor needs that handle.
   */
  public static final native long Engine_getInstance();

  public static final native void Engine_start(long jarg1, Engine jarg1_);

  public static final native void Engine_stop(long jarg1, Engine jarg1_);

  public static final native boolean Engine_isStarted(long jarg1, Engine jarg1_);

  public static final native boolean Engine_isLoggedIn(long jarg1, Engine jarg1_);

  public static final native long Engine_getVersion(long jarg1, Engine jarg1_);

  public static final native void Engine_logout(long jarg1, Engine jarg1_);

  /**
   * Passes configuration to the engine as one String rather than as a Configuration handle.
   */
  public static final native void Engine_provideConfig(long jarg1, Engine jarg1_, String jarg2);

  /**
   * Each Engine_get service method returns a raw handle that the caller must wrap in the matching
   * Java class before calling its methods.
   */
  public static final native long Engine_getConfiguration(long jarg1, Engine jarg1_);

  public static final native long Engine_getNetworkService(long jarg1, Engine jarg1_);

  public static final native long Engine_getKeepAliveService(long jarg1, Engine jarg1_);

  public static final native long Engine_getCallService(long jarg1, Engine jarg1_);

  public static final native void Engine_loginSoftphone(long jarg1, Engine jarg1_);

  public static final native long Engine_getInternal(long jarg1, Engine jarg1_);

  public static final native void Engine_setLoggerListener(long jarg1, Engine jarg1_, long jarg2, LoggerListener jarg2_);

  /**
   * The log severity level is set and read as an int with no engine handle, so it is process-wide
   * from the Java side; the int is the native value and no enum conversion happens here.
   */
  public static final native void Engine_setLogSeverityLevel(int jarg1);

  public static final native int Engine_getLogSeverityLevel();

  public static final native void Engine_setEngineListener(long jarg1, Engine jarg1_, long jarg2, EngineListener jarg2_);

  public static final native void Engine_setApiAccessStrategy(long jarg1, Engine jarg1_, long jarg2, ApiAccessStrategy jarg2_);

  public static final native void Engine_setPersistenceStrategy(long jarg1, Engine jarg1_, long jarg2, PersistenceStrategy jarg2_);

  public static final native void Engine_setPathStrategy(long jarg1, Engine jarg1_, long jarg2, PathStrategy jarg2_);

  /**
   * Takes only the executor handle and wrapper with no engine argument, so the executor is
   * installed for the library as a whole.
   */
  public static final native void Engine_setExecutor(long jarg1, Executor jarg1_);

  /**
   * ICall_ and Call_ declare the same operations; each family takes a handle of its own type, and
   * only transferTo accepts an ICall argument in both.
   */
  public static final native void ICall_setCallStateListener(long jarg1, ICall jarg1_, long jarg2, CallStateListener jarg2_);

  public static final native void ICall_answer(long jarg1, ICall jarg1_);

  public static final native void ICall_hold(long jarg1, ICall jarg1_);

  public static final native void ICall_resume(long jarg1, ICall jarg1_);

  public static final native void ICall_mute(long jarg1, ICall jarg1_);

  public static final native void ICall_unmute(long jarg1, ICall jarg1_);

  public static final native void ICall_hangup(long jarg1, ICall jarg1_);

  public static final native void ICall_decline(long jarg1, ICall jarg1_);

  /**
   * Transfers the call to a target given as a String.
   */
  public static final native void ICall_transferTo__SWIG_0(long jarg1, ICall jarg1_, String jarg2);

  /**
   * This overload transfers to another call given by handle and wrapper instead of to a String
   * target.
   */
  public static final native void ICall_transferTo__SWIG_1(long jarg1, ICall jarg1_, long jarg2, ICall jarg2_);

  /**
   * The DTMF value is sent as an int, so the caller passes a code and not a character.
   */
  public static final native void ICall_sendDtmf(long jarg1, ICall jarg1_, int jarg2);

  public static final native boolean ICall_isIncoming(long jarg1, ICall jarg1_);

  public static final native String ICall_getCallId(long jarg1, ICall jarg1_);

  /**
   * Returns the state as a raw int; the director path maps such ints through
   * ICall.CallState.swigToEnum.
   */
  public static final native int ICall_getCallState(long jarg1, ICall jarg1_);

  public static final native boolean ICall_isMuted(long jarg1, ICall jarg1_);

  /**
   * Start time and duration come back as long values, and their units are defined by the native
   * side.
   */
  public static final native long ICall_getStartTime(long jarg1, ICall jarg1_);

  public static final native long ICall_getDuration(long jarg1, ICall jarg1_);

  public static final native int ICall_getLastCallFailure(long jarg1, ICall jarg1_);

  public static final native String ICall_getLastCallFailureReason(long jarg1, ICall jarg1_);

  public static final native int ICall_getTerminatedReason(long jarg1, ICall jarg1_);

  public static final native int ICall_getTerminatedReasonCause(long jarg1, ICall jarg1_);

  public static final native String ICall_getUniqueId(long jarg1, ICall jarg1_);

  /**
   * Returns a handle rather than a String, so the caller wraps the header's values before reading
   * them.
   */
  public static final native long ICall_getExtensionHeader(long jarg1, ICall jarg1_, String jarg2);

  public static final native String ICall_getRemotePartyDisplayName(long jarg1, ICall jarg1_);

  public static final native String ICall_getRemotePartyDisplayNumber(long jarg1, ICall jarg1_);

  public static final native String ICall_getRemotePartyId(long jarg1, ICall jarg1_);

  public static final native void ICall_playAlertSound(long jarg1, ICall jarg1_, String jarg2);

  /**
   * Size and capacity come back as long values while get and set take int indexes, so a size
   * larger than Integer.MAX_VALUE cannot be fully indexed from Java.
   */
  public static final native long HeaderFieldValues_size(long jarg1, HeaderFieldValues jarg1_);

  public static final native long HeaderFieldValues_capacity(long jarg1, HeaderFieldValues jarg1_);

  public static final native void HeaderFieldValues_reserve(long jarg1, HeaderFieldValues jarg1_, long jarg2);

  public static final native boolean HeaderFieldValues_isEmpty(long jarg1, HeaderFieldValues jarg1_);

  public static final native void HeaderFieldValues_clear(long jarg1, HeaderFieldValues jarg1_);

  public static final native void HeaderFieldValues_add(long jarg1, HeaderFieldValues jarg1_, String jarg2);

  public static final native String HeaderFieldValues_get(long jarg1, HeaderFieldValues jarg1_, int jarg2);

  public static final native void HeaderFieldValues_set(long jarg1, HeaderFieldValues jarg1_, int jarg2, String jarg3);

  /**
   * Switches whether the Java wrapper or the native side is responsible for the native executor
   * object; the boolean picks the direction.
   */
  public static final native void Executor_change_ownership(Executor jarg1, long jarg2, boolean jarg3);

  /**
   * Binds a Java Executor subclass to its native object, so native calls to post, postDelayed and
   * cancel are routed to the SwigDirector_Executor_ callbacks below.
   */
  public static final native void Executor_director_connect(Executor jarg1, long jarg2, boolean jarg3, boolean jarg4);

  /**
   * Returns a String, the same type that Executor_cancel takes and that the director callback for
   * cancel names task, so the value returned by a post is what a later cancel receives.
   */
  public static final native String Executor_post(long jarg1, Executor jarg1_, long jarg2, Runnable jarg2_);

  /**
   * The overload with a trailing boolean passes the flag that the director callback names oneshot;
   * the other overload leaves it out.
   */
  public static final native String Executor_postDelayed__SWIG_0(long jarg1, Executor jarg1_, long jarg2, Runnable jarg2_, int jarg3, boolean jarg4);

  public static final native String Executor_postDelayed__SWIG_1(long jarg1, Executor jarg1_, long jarg2, Runnable jarg2_, int jarg3);

  public static final native void Executor_cancel(long jarg1, Executor jarg1_, String jarg2);

  /**
   * The SwigExplicit variants call the native base implementation directly instead of dispatching
   * virtually, so a Java override that calls up to its base does not loop back into itself through
   * the director.
   */
  public static final native String Executor_postSwigExplicitExecutor(long jarg1, Executor jarg1_, long jarg2, Runnable jarg2_);

  public static final native String Executor_postDelayedSwigExplicitExecutor__SWIG_0(long jarg1, Executor jarg1_, long jarg2, Runnable jarg2_, int jarg3, boolean jarg4);

  public static final native String Executor_postDelayedSwigExplicitExecutor__SWIG_1(long jarg1, Executor jarg1_, long jarg2, Runnable jarg2_, int jarg3);

  public static final native void Executor_cancelSwigExplicitExecutor(long jarg1, Executor jarg1_, String jarg2);

  public static final native void ApiAccessStrategy_change_ownership(ApiAccessStrategy jarg1, long jarg2, boolean jarg3);

  public static final native void ApiAccessStrategy_director_connect(ApiAccessStrategy jarg1, long jarg2, boolean jarg3, boolean jarg4);

  /**
   * Each ApiAccessStrategy getter has a virtual entry point and an explicit base entry point, and
   * all four return Strings.
   */
  public static final native String ApiAccessStrategy_getServer(long jarg1, ApiAccessStrategy jarg1_);

  public static final native String ApiAccessStrategy_getServerSwigExplicitApiAccessStrategy(long jarg1, ApiAccessStrategy jarg1_);

  public static final native String ApiAccessStrategy_getTicket(long jarg1, ApiAccessStrategy jarg1_);

  public static final native String ApiAccessStrategy_getTicketSwigExplicitApiAccessStrategy(long jarg1, ApiAccessStrategy jarg1_);

  public static final native String ApiAccessStrategy_getDomain(long jarg1, ApiAccessStrategy jarg1_);

  public static final native String ApiAccessStrategy_getDomainSwigExplicitApiAccessStrategy(long jarg1, ApiAccessStrategy jarg1_);

  public static final native String ApiAccessStrategy_getUserId(long jarg1, ApiAccessStrategy jarg1_);

  public static final native String ApiAccessStrategy_getUserIdSwigExplicitApiAccessStrategy(long jarg1, ApiAccessStrategy jarg1_);

  public static final native void PersistenceStrategy_change_ownership(PersistenceStrategy jarg1, long jarg2, boolean jarg3);

  public static final native void PersistenceStrategy_director_connect(PersistenceStrategy jarg1, long jarg2, boolean jarg3, boolean jarg4);

  /**
   * A key-value store interface: each value type has a read and a write entry point, and
   * hasValueForKey lets callers tell a missing key from a stored value.
   */
  public static final native boolean PersistenceStrategy_hasValueForKey(long jarg1, PersistenceStrategy jarg1_, String jarg2);

  public static final native void PersistenceStrategy_writeBoolValue(long jarg1, PersistenceStrategy jarg1_, String jarg2, boolean jarg3);

  public static final native void PersistenceStrategy_writeIntValue(long jarg1, PersistenceStrategy jarg1_, String jarg2, int jarg3);

  public static final native void PersistenceStrategy_writeStringValue(long jarg1, PersistenceStrategy jarg1_, String jarg2, String jarg3);

  public static final native boolean PersistenceStrategy_readBoolValue(long jarg1, PersistenceStrategy jarg1_, String jarg2);

  public static final native int PersistenceStrategy_readIntValue(long jarg1, PersistenceStrategy jarg1_, String jarg2);

  public static final native String PersistenceStrategy_readStringValue(long jarg1, PersistenceStrategy jarg1_, String jarg2);

  public static final native boolean PersistenceStrategy_hasValueForKeySwigExplicitPersistenceStrategy(long jarg1, PersistenceStrategy jarg1_, String jarg2);

  public static final native void PersistenceStrategy_writeBoolValueSwigExplicitPersistenceStrategy(long jarg1, PersistenceStrategy jarg1_, String jarg2, boolean jarg3);

  public static final native void PersistenceStrategy_writeIntValueSwigExplicitPersistenceStrategy(long jarg1, PersistenceStrategy jarg1_, String jarg2, int jarg3);

  public static final native void PersistenceStrategy_writeStringValueSwigExplicitPersistenceStrategy(long jarg1, PersistenceStrategy jarg1_, String jarg2, String jarg3);

  public static final native boolean PersistenceStrategy_readBoolValueSwigExplicitPersistenceStrategy(long jarg1, PersistenceStrategy jarg1_, String jarg2);

  public static final native int PersistenceStrategy_readIntValueSwigExplicitPersistenceStrategy(long jarg1, PersistenceStrategy jarg1_, String jarg2);

  public static final native String PersistenceStrategy_readStringValueSwigExplicitPersistenceStrategy(long jarg1, PersistenceStrategy jarg1_, String jarg2);

  public static final native void PathStrategy_change_ownership(PathStrategy jarg1, long jarg2, boolean jarg3);

  public static final native void PathStrategy_director_connect(PathStrategy jarg1, long jarg2, boolean jarg3, boolean jarg4);

  /**
   * Returns the user path as a String; the explicit variant runs the native base implementation.
   */
  public static final native String PathStrategy_getUserPath(long jarg1, PathStrategy jarg1_);

  public static final native String PathStrategy_getUserPathSwigExplicitPathStrategy(long jarg1, PathStrategy jarg1_);

  public static final native void NetworkListener_change_ownership(NetworkListener jarg1, long jarg2, boolean jarg3);

  public static final native void NetworkListener_director_connect(NetworkListener jarg1, long jarg2, boolean jarg3, boolean jarg4);

  /**
   * The connection state travels as an int; the director callback converts it with
   * ConnectionState.swigToEnum before the Java listener sees it.
   */
  public static final native void NetworkListener_onConnectionStateChanged(long jarg1, NetworkListener jarg1_, int jarg2);

  public static final native void NetworkListener_onIpChanged(long jarg1, NetworkListener jarg1_, String jarg2);

  public static final native void NetworkListener_onConnectionStateChangedSwigExplicitNetworkListener(long jarg1, NetworkListener jarg1_, int jarg2);

  public static final native void NetworkListener_onIpChangedSwigExplicitNetworkListener(long jarg1, NetworkListener jarg1_, String jarg2);

  /**
   * Installs the listener by handle and wrapper, so a Java NetworkListener must be connected as a
   * director first for its overrides to receive events.
   */
  public static final native void NetworkService_setNetworkListener(long jarg1, NetworkService jarg1_, long jarg2, NetworkListener jarg2_);

  public static final native int NetworkService_getConnectionState(long jarg1, NetworkService jarg1_);

  public static final native String NetworkService_getLocalIpAddress(long jarg1, NetworkService jarg1_);

  /**
   * The network policy is set and read as a raw int with no enum conversion here.
   */
  public static final native void NetworkService_setNetworkPolicy(long jarg1, NetworkService jarg1_, int jarg2);

  public static final native int NetworkService_getNetworkPolicy(long jarg1, NetworkService jarg1_);

  public static final native void EngineListener_change_ownership(EngineListener jarg1, long jarg2, boolean jarg3);

  public static final native void EngineListener_director_connect(EngineListener jarg1, long jarg2, boolean jarg3, boolean jarg4);

  /**
   * EngineListener covers the sign-in lifecycle: signing in, failed, signed in, signing out and
   * signed out; the failure and sign-out events also carry an int reason.
   */
  public static final native void EngineListener_onSigningIn(long jarg1, EngineListener jarg1_);

  public static final native void EngineListener_onSigningInFailed(long jarg1, EngineListener jarg1_, int jarg2);

  public static final native void EngineListener_onSignedIn(long jarg1, EngineListener jarg1_);

  public static final native void EngineListener_onSigningOut(long jarg1, EngineListener jarg1_, int jarg2);

  public static final native void EngineListener_onSignedOut(long jarg1, EngineListener jarg1_, int jarg2);

  public static final native void EngineListener_onSigningInSwigExplicitEngineListener(long jarg1, EngineListener jarg1_);

  public static final native void EngineListener_onSigningInFailedSwigExplicitEngineListener(long jarg1, EngineListener jarg1_, int jarg2);

  public static final native void EngineListener_onSignedInSwigExplicitEngineListener(long jarg1, EngineListener jarg1_);

  public static final native void EngineListener_onSigningOutSwigExplicitEngineListener(long jarg1, EngineListener jarg1_, int jarg2);

  public static final native void EngineListener_onSignedOutSwigExplicitEngineListener(long jarg1, EngineListener jarg1_, int jarg2);

  public static final native void MediaStatsUpdatedListener_change_ownership(MediaStatsUpdatedListener jarg1, long jarg2, boolean jarg3);

  public static final native void MediaStatsUpdatedListener_director_connect(MediaStatsUpdatedListener jarg1, long jarg2, boolean jarg3, boolean jarg4);

  /**
   * After the listener and call arguments come ten statistics whose order and types match the
   * director callback: quality, two jitters, then lost and expected counts for the local and
   * remote sides, then current, total and average round trip time.
   */
  public static final native void MediaStatsUpdatedListener_onMediaStatsUpdated(long jarg1, MediaStatsUpdatedListener jarg1_, long jarg2, Call jarg2_, int jarg3, double jarg4, double jarg5, int jarg6, long jarg7, int jarg8, long jarg9, double jarg10, double jarg11, double jarg12);

  public static final native void MediaStatsUpdatedListener_onMediaStatsUpdatedSwigExplicitMediaStatsUpdatedListener(long jarg1, MediaStatsUpdatedListener jarg1_, long jarg2, Call jarg2_, int jarg3, double jarg4, double jarg5, int jarg6, long jarg7, int jarg8, long jarg9, double jarg10, double jarg11, double jarg12);

  public static final native void LoggerListener_change_ownership(LoggerListener jarg1, long jarg2, boolean jarg3);

  public static final native void LoggerListener_director_connect(LoggerListener jarg1, long jarg2, boolean jarg3, boolean jarg4);

  /**
   * The log event carries an int severity, channel, ISO timestamp string, long thread id and
   * message, in that order.
   */
  public static final native void LoggerListener_onLogMessage(long jarg1, LoggerListener jarg1_, int jarg2, String jarg3, String jarg4, long jarg5, String jarg6);

  public static final native void LoggerListener_onLogMessageSwigExplicitLoggerListener(long jarg1, LoggerListener jarg1_, int jarg2, String jarg3, String jarg4, long jarg5, String jarg6);

  public static final native void Runnable_change_ownership(Runnable jarg1, long jarg2, boolean jarg3);

  public static final native void Runnable_director_connect(Runnable jarg1, long jarg2, boolean jarg3, boolean jarg4);

  /**
   * Runs the native object's run directly; no explicit base variant is declared for Runnable.
   */
  public static final native void Runnable_run(long jarg1, Runnable jarg1_);

  /**
   * The keep-alive interval is an int whose unit is defined by the native side; the force methods
   * trigger registration or keep-alive work on demand.
   */
  public static final native void KeepAliveService_setKeepAliveInterval(long jarg1, KeepAliveService jarg1_, int jarg2);

  public static final native int KeepAliveService_getKeepAliveInterval(long jarg1, KeepAliveService jarg1_);

  public static final native void KeepAliveService_forceInitialRegistration(long jarg1, KeepAliveService jarg1_, String jarg2);

  public static final native void KeepAliveService_forceKeepAlive(long jarg1, KeepAliveService jarg1_);

  public static final native void KeepAliveService_forceReregistration(long jarg1, KeepAliveService jarg1_);

  /**
   * Returns a handle to a Calls collection, which is read through Calls_size and Calls_get.
   */
  public static final native long CallService_getCalls(long jarg1, CallService jarg1_);

  /**
   * Places a call to the given String target and returns the new call's handle.
   */
  public static final native long CallService_placeCall(long jarg1, CallService jarg1_, String jarg2);

  /**
   * CallService holds four listener slots, for lifecycle, state, encryption and media statistics,
   * each set by handle and wrapper.
   */
  public static final native void CallService_setCallLifecycleListener(long jarg1, CallService jarg1_, long jarg2, CallLifecycleListener jarg2_);

  public static final native void CallService_setCallStateListener(long jarg1, CallService jarg1_, long jarg2, CallStateListener jarg2_);

  public static final native void CallService_setCallEncryptionChangeListener(long jarg1, CallService jarg1_, long jarg2, CallEncryptionChangeListener jarg2_);

  public static final native void CallService_setMediaStatsUpdatedListener(long jarg1, CallService jarg1_, long jarg2, MediaStatsUpdatedListener jarg2_);

  public static final native void CallLifecycleListener_change_ownership(CallLifecycleListener jarg1, long jarg2, boolean jarg3);

  public static final native void CallLifecycleListener_director_connect(CallLifecycleListener jarg1, long jarg2, boolean jarg3, boolean jarg4);

  /**
   * Both lifecycle events pass the call as handle and wrapper; the director versions wrap the
   * incoming raw handle themselves.
   */
  public static final native void CallLifecycleListener_onCallCreated(long jarg1, CallLifecycleListener jarg1_, long jarg2, Call jarg2_);

  public static final native void CallLifecycleListener_onCallTerminated(long jarg1, CallLifecycleListener jarg1_, long jarg2, Call jarg2_);

  public static final native void CallLifecycleListener_onCallCreatedSwigExplicitCallLifecycleListener(long jarg1, CallLifecycleListener jarg1_, long jarg2, Call jarg2_);

  public static final native void CallLifecycleListener_onCallTerminatedSwigExplicitCallLifecycleListener(long jarg1, CallLifecycleListener jarg1_, long jarg2, Call jarg2_);

  public static final native void CallStateListener_change_ownership(CallStateListener jarg1, long jarg2, boolean jarg3);

  public static final native void CallStateListener_director_connect(CallStateListener jarg1, long jarg2, boolean jarg3, boolean jarg4);

  public static final native void CallStateListener_onCallStateChanged(long jarg1, CallStateListener jarg1_, long jarg2, Call jarg2_, int jarg3);

  public static final native void CallStateListener_onCallStateChangedSwigExplicitCallStateListener(long jarg1, CallStateListener jarg1_, long jarg2, Call jarg2_, int jarg3);

  public static final native void CallEncryptionChangeListener_change_ownership(CallEncryptionChangeListener jarg1, long jarg2, boolean jarg3);

  public static final native void CallEncryptionChangeListener_director_connect(CallEncryptionChangeListener jarg1, long jarg2, boolean jarg3, boolean jarg4);

  public static final native void CallEncryptionChangeListener_onCallEncryptionChanged(long jarg1, CallEncryptionChangeListener jarg1_, long jarg2, Call jarg2_, int jarg3);

  public static final native void CallEncryptionChangeListener_onCallEncryptionChangedSwigExplicitCallEncryptionChangeListener(long jarg1, CallEncryptionChangeListener jarg1_, long jarg2, Call jarg2_, int jarg3);

  /**
   * Calls is an indexed collection: set and get use an int index, while size and capacity return
   * long values.
   */
  public static final native void Calls_set(long jarg1, Calls jarg1_, int jarg2, long jarg3, Call jarg3_);

  public static final native long Calls_get(long jarg1, Calls jarg1_, int jarg2);

  public static final native long Calls_size(long jarg1, Calls jarg1_);

  public static final native long Calls_capacity(long jarg1, Calls jarg1_);

  public static final native void Calls_reserve(long jarg1, Calls jarg1_, long jarg2);

  public static final native boolean Calls_isEmpty(long jarg1, Calls jarg1_);

  public static final native void Calls_clear(long jarg1, Calls jarg1_);

  public static final native void Calls_add(long jarg1, Calls jarg1_, long jarg2, Call jarg2_);

  public static final native void Call_setCallStateListener(long jarg1, Call jarg1_, long jarg2, CallStateListener jarg2_);

  public static final native void Call_answer(long jarg1, Call jarg1_);

  public static final native void Call_hold(long jarg1, Call jarg1_);

  public static final native void Call_resume(long jarg1, Call jarg1_);

  public static final native void Call_mute(long jarg1, Call jarg1_);

  public static final native void Call_unmute(long jarg1, Call jarg1_);

  public static final native void Call_hangup(long jarg1, Call jarg1_);

  public static final native void Call_decline(long jarg1, Call jarg1_);

  public static final native void Call_transferTo__SWIG_0(long jarg1, Call jarg1_, String jarg2);

  public static final native void Call_transferTo__SWIG_1(long jarg1, Call jarg1_, long jarg2, ICall jarg2_);

  public static final native void Call_sendDtmf(long jarg1, Call jarg1_, int jarg2);

  public static final native boolean Call_isIncoming(long jarg1, Call jarg1_);

  public static final native String Call_getCallId(long jarg1, Call jarg1_);

  public static final native int Call_getCallState(long jarg1, Call jarg1_);

  public static final native boolean Call_isMuted(long jarg1, Call jarg1_);

  public static final native long Call_getStartTime(long jarg1, Call jarg1_);

  public static final native long Call_getDuration(long jarg1, Call jarg1_);

  public static final native int Call_getLastCallFailure(long jarg1, Call jarg1_);

  public static final native String Call_getLastCallFailureReason(long jarg1, Call jarg1_);

  public static final native int Call_getTerminatedReason(long jarg1, Call jarg1_);

  public static final native int Call_getTerminatedReasonCause(long jarg1, Call jarg1_);

  public static final native String Call_getUniqueId(long jarg1, Call jarg1_);

  public static final native long Call_getExtensionHeader(long jarg1, Call jarg1_, String jarg2);

  public static final native String Call_getRemotePartyDisplayName(long jarg1, Call jarg1_);

  public static final native String Call_getRemotePartyDisplayNumber(long jarg1, Call jarg1_);

  public static final native String Call_getRemotePartyId(long jarg1, Call jarg1_);

  public static final native void Call_playAlertSound(long jarg1, Call jarg1_, String jarg2);

  /**
   * Both version strings are read through a Version handle, which Engine_getVersion returns.
   */
  public static final native String Version_GetApiVersion(long jarg1, Version jarg1_);

  public static final native String Version_GetCoreVersion(long jarg1, Version jarg1_);

  /**
   * DeviceActivationInfo exposes four String fields, userId, domain, ticket and baseUrl, through
   * _set and _get accessor pairs.
   */
  public static final native void DeviceActivationInfo_userId_set(long jarg1, DeviceActivationInfo jarg1_, String jarg2);

  public static final native String DeviceActivationInfo_userId_get(long jarg1, DeviceActivationInfo jarg1_);

  public static final native void DeviceActivationInfo_domain_set(long jarg1, DeviceActivationInfo jarg1_, String jarg2);

  public static final native String DeviceActivationInfo_domain_get(long jarg1, DeviceActivationInfo jarg1_);

  public static final native void DeviceActivationInfo_ticket_set(long jarg1, DeviceActivationInfo jarg1_, String jarg2);

  public static final native String DeviceActivationInfo_ticket_get(long jarg1, DeviceActivationInfo jarg1_);

  public static final native void DeviceActivationInfo_baseUrl_set(long jarg1, DeviceActivationInfo jarg1_, String jarg2);

  public static final native String DeviceActivationInfo_baseUrl_get(long jarg1, DeviceActivationInfo jarg1_);

    static {
        try {
            // The library name is mapped to the platform's file name, for example libenginesdk.so
            // on Linux and Android, and searched for on the library path.
            System.loadLibrary("enginesdk");
        } catch (UnsatisfiedLinkError e) {
            // Prints the link error's text to standard error before terminating, since no
            // exception escapes this block.
            System.err.println("Native code library failed to load. \n" + e);
            // Ends the whole process with status 1 instead of rethrowing, so no caller can keep
            // running with a class whose native methods are unbound.
            System.exit(1);
        }
        // Runs only after the library has loaded; being native itself, it would throw
        // UnsatisfiedLinkError if called first.
        swig_module_init();
    }

    /**
     * Native code calls this when a virtual getter runs on an object connected to a Java
     * ApiAccessStrategy subclass; it returns whatever the Java override returns.
     */
    public static String SwigDirector_ApiAccessStrategy_getServer(ApiAccessStrategy jself) {
    return jself.getServer();
  }

  public static String SwigDirector_ApiAccessStrategy_getTicket(ApiAccessStrategy jself) {
    return jself.getTicket();
  }

  public static String SwigDirector_ApiAccessStrategy_getDomain(ApiAccessStrategy jself) {
    return jself.getDomain();
  }

  public static String SwigDirector_ApiAccessStrategy_getUserId(ApiAccessStrategy jself) {
    return jself.getUserId();
  }

  /**
   * The PersistenceStrategy callbacks pass key and value through unchanged to the Java
   * implementation, which does the actual storing and lookup.
   */
  public static boolean SwigDirector_PersistenceStrategy_hasValueForKey(PersistenceStrategy jself, String key) {
    return jself.hasValueForKey(key);
  }

  public static void SwigDirector_PersistenceStrategy_writeBoolValue(PersistenceStrategy jself, String key, boolean value) {
    jself.writeBoolValue(key, value);
  }

  public static void SwigDirector_PersistenceStrategy_writeIntValue(PersistenceStrategy jself, String key, int value) {
    jself.writeIntValue(key, value);
  }

  public static void SwigDirector_PersistenceStrategy_writeStringValue(PersistenceStrategy jself, String key, String value) {
    jself.writeStringValue(key, value);
  }

  public static boolean SwigDirector_PersistenceStrategy_readBoolValue(PersistenceStrategy jself, String key) {
    return jself.readBoolValue(key);
  }

  public static int SwigDirector_PersistenceStrategy_readIntValue(PersistenceStrategy jself, String key) {
    return jself.readIntValue(key);
  }

  public static String SwigDirector_PersistenceStrategy_readStringValue(PersistenceStrategy jself, String key) {
    return jself.readStringValue(key);
  }

  /**
   * Returns the Java subclass's user path to native code.
   */
  public static String SwigDirector_PathStrategy_getUserPath(PathStrategy jself) {
    return jself.getUserPath();
  }

  public static void SwigDirector_CallEncryptionChangeListener_onCallEncryptionChanged(CallEncryptionChangeListener jself, long call, int rtpEncryptionLevel) {
    // Each callback wraps the raw call handle in a new Call with the ownership flag false, so the
    // Java wrapper does not release the native call; two callbacks for the same call yield
    // distinct Java objects, so compare calls by their id values and not with ==.
    jself.onCallEncryptionChanged(new Call(call, false), ICall.CallRTPEncryptionLevel.swigToEnum(rtpEncryptionLevel));
  }

  public static void SwigDirector_MediaStatsUpdatedListener_onMediaStatsUpdated(MediaStatsUpdatedListener jself, long call, int perceivedQuality, double jitterLocal, double jitterRemote, int cumulativeLostLocal, long cumulativeExpectedLocal, int cumulativeLostRemote, long cumulativeExpectedRemote, double currentRoundTripTime, double totalRoundTripTime, double averageRoundTripTime) {
    // Forwards the statistics in the same positional order the native entry point declares, for
    // example jitterLocal before jitterRemote and the local lost count before the remote one.
    jself.onMediaStatsUpdated(new Call(call, false), perceivedQuality, jitterLocal, jitterRemote, cumulativeLostLocal, cumulativeExpectedLocal, cumulativeLostRemote, cumulativeExpectedRemote, currentRoundTripTime, totalRoundTripTime, averageRoundTripTime);
  }

  public static void SwigDirector_CallLifecycleListener_onCallCreated(CallLifecycleListener jself, long call) {
    // Creation and termination both hand the listener a fresh non-owning Call wrapper around the
    // same kind of raw handle.
    jself.onCallCreated(new Call(call, false));
  }

  public static void SwigDirector_CallLifecycleListener_onCallTerminated(CallLifecycleListener jself, long call) {
    jself.onCallTerminated(new Call(call, false));
  }

  public static void SwigDirector_NetworkListener_onConnectionStateChanged(NetworkListener jself, int state) {
    // Converts the int state into a ConnectionState constant before the Java override runs.
    jself.onConnectionStateChanged(ConnectionState.swigToEnum(state));
  }

  public static void SwigDirector_NetworkListener_onIpChanged(NetworkListener jself, String localAddress) {
    // The IP address string is forwarded without conversion.
    jself.onIpChanged(localAddress);
  }

  public static void SwigDirector_EngineListener_onSigningIn(EngineListener jself) {
    jself.onSigningIn();
  }

  public static void SwigDirector_EngineListener_onSigningInFailed(EngineListener jself, int reason) {
    // The int reason becomes a SigningInFailure constant, while the sign-out callbacks below map
    // their reasons through SignoutReason.
    jself.onSigningInFailed(SigningInFailure.swigToEnum(reason));
  }

  public static void SwigDirector_EngineListener_onSignedIn(EngineListener jself) {
    jself.onSignedIn();
  }

  public static void SwigDirector_EngineListener_onSigningOut(EngineListener jself, int reason) {
    jself.onSigningOut(SignoutReason.swigToEnum(reason));
  }

  public static void SwigDirector_EngineListener_onSignedOut(EngineListener jself, int reason) {
    // Signing out and signed out share the SignoutReason mapping, so both receive constants of the
    // same enum.
    jself.onSignedOut(SignoutReason.swigToEnum(reason));
  }

  public static void SwigDirector_LoggerListener_onLogMessage(LoggerListener jself, int severity, String channel, String timeStampIso, long threadId, String message) {
    // Only the severity is converted, through LoggerListener.Severity.swigToEnum; channel,
    // timestamp, thread id and message pass through unchanged.
    jself.onLogMessage(LoggerListener.Severity.swigToEnum(severity), channel, timeStampIso, threadId, message);
  }

  public static void SwigDirector_Runnable_run(Runnable jself) {
    // Lets native code run a Java Runnable subclass's run method.
    jself.run();
  }

    public static String SwigDirector_Executor_post(Executor jself, long r) {
        // Wraps the raw runnable handle in a non-owning Runnable and returns the Java executor's
        // String for the posted task.
        return jself.post(new Runnable(r, false));
    }

    public static String SwigDirector_Executor_postDelayed__SWIG_0(Executor jself, long r, int delay, boolean oneshot) {
        // Passes delay and oneshot through to the three-argument Java postDelayed.
        return jself.postDelayed(new Runnable(r, false), delay, oneshot);
    }

    public static String SwigDirector_Executor_postDelayed__SWIG_1(Executor jself, long r, int delay) {
        // Without the flag, the two-argument Java postDelayed overload is called instead.
        return jself.postDelayed(new Runnable(r, false), delay);
    }

  public static void SwigDirector_Executor_cancel(Executor jself, String task) {
    // Hands the task string from native code to the Java executor, which is expected to match it
    // against a string returned earlier by post or postDelayed.
    jself.cancel(task);
  }

  public static void SwigDirector_CallStateListener_onCallStateChanged(CallStateListener jself, long call, int state) {
    // Converts the int state with ICall.CallState.swigToEnum and passes it with a new non-owning
    // Call wrapper.
    jself.onCallStateChanged(new Call(call, false), ICall.CallState.swigToEnum(state));
  }

  /**
   * Private, so within this class only the static initializer calls it, and that happens after the
   * library has loaded.
   */
  private static final native void swig_module_init();
}
