/*
 * Java handle for a native network service object: every call passes the stored native pointer to
 * enginesdkJNI, converting policies and connection states between enums and ints. The native
 * counterpart is freed only when this wrapper owns it, through delete or finalization.
 */
package com.evrizo.engine;

public class NetworkService {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected NetworkService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(NetworkService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: ownership is cleared before freeing and the pointer zeroed
   * afterwards, so a second call, including the one from finalize, frees nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_NetworkService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setNetworkListener(NetworkListener listener) {
    enginesdkJNI.NetworkService_setNetworkListener(swigCPtr, this, NetworkListener.getCPtr(listener), listener);
  }

  public NetworkPolicy getNetworkPolicy() {
    return NetworkPolicy.swigToEnum(enginesdkJNI.NetworkService_getNetworkPolicy(swigCPtr, this));
  }

  public void setNetworkPolicy(NetworkPolicy networkPolicy) {
    enginesdkJNI.NetworkService_setNetworkPolicy(swigCPtr, this, networkPolicy.swigValue());
  }

  public ConnectionState getConnectionState() {
    return ConnectionState.swigToEnum(enginesdkJNI.NetworkService_getConnectionState(swigCPtr, this));
  }

  public String getLocalIpAddress() {
    return enginesdkJNI.NetworkService_getLocalIpAddress(swigCPtr, this);
  }

}
