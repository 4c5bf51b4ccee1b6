/*
 * Lets Java code receive native log messages by subclassing and overriding onLogMessage. The
 * public constructor creates an owned native listener, then links this Java object to it through
 * director_connect. swigReleaseOwnership and swigTakeOwnership move the duty to free the native
 * object between the two sides. delete() or finalize() frees it only while this wrapper still owns
 * it.
 */
package com.evrizo.engine;

public class LoggerListener {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected LoggerListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(LoggerListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_LoggerListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    // Ownership is cleared first, so the following delete() only zeroes the handle and leaves the
    // native object alive.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    // After this, delete() and finalize() no longer free the native object, and the native side is
    // told of the change too.
    swigCMemOwn = false;
    enginesdkJNI.LoggerListener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    enginesdkJNI.LoggerListener_change_ownership(this, swigCPtr, true);
  }

  public void onLogMessage(LoggerListener.Severity severity, String channel, String timeStampIso, long threadId, String message) {
    // The runtime class picks the native entry: LoggerListener itself uses
    // LoggerListener_onLogMessage, and any subclass, including one whose override calls super,
    // uses the Explicit variant. A null severity throws NullPointerException at swigValue().
    if (getClass() == LoggerListener.class) enginesdkJNI.LoggerListener_onLogMessage(swigCPtr, this, severity.swigValue(), channel, timeStampIso, threadId, message); else enginesdkJNI.LoggerListener_onLogMessageSwigExplicitLoggerListener(swigCPtr, this, severity.swigValue(), channel, timeStampIso, threadId, message);
  }

  public LoggerListener() {
    this(enginesdkJNI.new_LoggerListener(), true);
    // Must follow this(...) so that swigCPtr and swigCMemOwn are already set when they are handed
    // to the connect call.
    enginesdkJNI.LoggerListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  /**
   * Ids run 0 to 6 in order, from Trace as 0 to Fatal as 6; swigToEnum maps native integers back
   * to these constants.
   */
  public static enum Severity {
    Trace,
    Debug,
    Info,
    Message,
    Warning,
    Error,
    Fatal;

    public final int swigValue() {
      return swigValue;
    }

    public static LoggerListener.Severity swigToEnum(int swigValue) {
      LoggerListener.Severity[] swigValues = LoggerListener.Severity.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (LoggerListener.Severity swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + LoggerListener.Severity.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Severity() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private Severity(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private Severity(LoggerListener.Severity swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

}
