/*
 * Forwards log messages at seven levels to static enginesdkJNI functions, and these static methods
 * need no Logger instance or handle. An instance made with the public constructor owns a new
 * native Logger, which delete() or finalize() releases once before zeroing the handle.
 */
package com.evrizo.engine;

public class Logger {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Logger(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Logger obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_Logger(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static void trace(String message) {
    // Static, so logging works without constructing a Logger.
    enginesdkJNI.Logger_trace(message);
  }

  public static void debug(String message) {
    enginesdkJNI.Logger_debug(message);
  }

  public static void info(String message) {
    enginesdkJNI.Logger_info(message);
  }

  public static void message(String message) {
    enginesdkJNI.Logger_message(message);
  }

  public static void warning(String message) {
    enginesdkJNI.Logger_warning(message);
  }

  public static void error(String message) {
    enginesdkJNI.Logger_error(message);
  }

  public static void fatal(String message) {
    enginesdkJNI.Logger_fatal(message);
  }

  public Logger() {
    // Creates the native object and marks this wrapper as its owner, so delete() or finalize()
    // will free it.
    this(enginesdkJNI.new_Logger(), true);
  }

}
