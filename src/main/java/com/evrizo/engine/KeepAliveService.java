/*
 * Wraps a native keep-alive object through the handle swigCPtr and forwards the interval getter,
 * the interval setter and the three force actions to enginesdkJNI with that handle. The protected
 * constructor only adopts an existing handle. delete() or finalize() releases the native object
 * once, and only when swigCMemOwn is set.
 */
package com.evrizo.engine;

public class KeepAliveService {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected KeepAliveService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(KeepAliveService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only if owned, then zeroes the handle; repeated calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_KeepAliveService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getKeepAliveInterval() {
    return enginesdkJNI.KeepAliveService_getKeepAliveInterval(swigCPtr, this);
  }

  public void setKeepAliveInterval(int intervalInSeconds) {
    // The interval is passed unchanged as an int of seconds, with no range check in Java.
    enginesdkJNI.KeepAliveService_setKeepAliveInterval(swigCPtr, this, intervalInSeconds);
  }

  public void forceKeepAlive() {
    enginesdkJNI.KeepAliveService_forceKeepAlive(swigCPtr, this);
  }

  public void forceReregistration() {
    enginesdkJNI.KeepAliveService_forceReregistration(swigCPtr, this);
  }

  public void forceInitialRegistration(String sessionId) {
    enginesdkJNI.KeepAliveService_forceInitialRegistration(swigCPtr, this, sessionId);
  }

}
