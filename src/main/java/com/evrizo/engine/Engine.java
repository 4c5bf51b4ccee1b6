/*
 * Entry point to the engine: getInstance wraps the native address from Engine_getInstance without
 * taking ownership, and the instance methods forward lifecycle, login, and listener or strategy
 * registration to JNI using that address. Service accessors such as getConfiguration and
 * getCallService build a new non-owning wrapper on every call, so the native engine keeps those
 * objects and the wrappers can be dropped freely. Static members set the executor, Android context
 * and log severity without needing an instance.
 */
package com.evrizo.engine;

public class Engine {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected Engine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Engine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * With no finalize here, Java never frees the native engine. An owning wrapper reaching this
   * method throws, while wrappers from getInstance, built without ownership, just have their
   * address zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");      }
      swigCPtr = 0;
    }
  }

  public static void setAndroidContext(Object context) {
    enginesdk.setAndroidContext(context);
  }

  public static Engine getInstance() {
    // Each call allocates a new Java wrapper, so identity comparison between results does not tell
    // whether they refer to the same native engine.
    return new Engine(enginesdkJNI.Engine_getInstance(), false);
  }

  public static void setExecutor(Executor executor) {
    enginesdkJNI.Engine_setExecutor(Executor.getCPtr(executor), executor);
  }

  public void setEngineListener(EngineListener listener) {
    enginesdkJNI.Engine_setEngineListener(swigCPtr, this, EngineListener.getCPtr(listener), listener);
  }

  public void setLoggerListener(LoggerListener listener) {
    enginesdkJNI.Engine_setLoggerListener(swigCPtr, this, LoggerListener.getCPtr(listener), listener);
  }

  public void setApiAccessStrategy(ApiAccessStrategy strategy) {
    enginesdkJNI.Engine_setApiAccessStrategy(swigCPtr, this, ApiAccessStrategy.getCPtr(strategy), strategy);
  }

  public void setPersistenceStrategy(PersistenceStrategy strategy) {
    enginesdkJNI.Engine_setPersistenceStrategy(swigCPtr, this, PersistenceStrategy.getCPtr(strategy), strategy);
  }

  public void setPathStrategy(PathStrategy strategy) {
    enginesdkJNI.Engine_setPathStrategy(swigCPtr, this, PathStrategy.getCPtr(strategy), strategy);
  }

  public void start() {
    enginesdkJNI.Engine_start(swigCPtr, this);
  }

  public void stop() {
    enginesdkJNI.Engine_stop(swigCPtr, this);
  }

  public boolean isStarted() {
    return enginesdkJNI.Engine_isStarted(swigCPtr, this);
  }

  public void provideConfig(String jsonConfig) {
    enginesdkJNI.Engine_provideConfig(swigCPtr, this, jsonConfig);
  }

  public void loginSoftphone() {
    enginesdkJNI.Engine_loginSoftphone(swigCPtr, this);
  }

  public void logout() {
    enginesdkJNI.Engine_logout(swigCPtr, this);
  }

  public boolean isLoggedIn() {
    return enginesdkJNI.Engine_isLoggedIn(swigCPtr, this);
  }

  public static LoggerListener.Severity getLogSeverityLevel() {
    return LoggerListener.Severity.swigToEnum(enginesdkJNI.Engine_getLogSeverityLevel());
  }

  public static void setLogSeverityLevel(LoggerListener.Severity severity) {
    // Sends the constant's native integer, so passing null fails with NullPointerException before
    // reaching native code.
    enginesdkJNI.Engine_setLogSeverityLevel(severity.swigValue());
  }

  public Configuration getConfiguration() {
    return new Configuration(enginesdkJNI.Engine_getConfiguration(swigCPtr, this), false);
  }

  public CallService getCallService() {
    return new CallService(enginesdkJNI.Engine_getCallService(swigCPtr, this), false);
  }

  public KeepAliveService getKeepAliveService() {
    return new KeepAliveService(enginesdkJNI.Engine_getKeepAliveService(swigCPtr, this), false);
  }

  public NetworkService getNetworkService() {
    return new NetworkService(enginesdkJNI.Engine_getNetworkService(swigCPtr, this), false);
  }

  public Version getVersion() {
    return new Version(enginesdkJNI.Engine_getVersion(swigCPtr, this), false);
  }

  public SWIGTYPE_p_void getInternal() {
    long cPtr = enginesdkJNI.Engine_getInternal(swigCPtr, this);
    // A native address of 0 comes back as null rather than as a wrapper around nothing.
    return (cPtr == 0) ? null : new SWIGTYPE_p_void(cPtr, false);
  }

}
