/*
 * Receives network connection-state changes and local IP address changes through two overridable
 * methods. The constructor creates an owned native object and then connects this Java object to
 * it. Each callback checks the runtime class to choose between the plain native entry and the
 * Explicit one used by subclasses. The native object is freed once, and only while swigCMemOwn is
 * set.
 */
package com.evrizo.engine;

public class NetworkListener {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected NetworkListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(NetworkListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_NetworkListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    // Ownership is cleared first, so delete() drops only the handle.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    enginesdkJNI.NetworkListener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    enginesdkJNI.NetworkListener_change_ownership(this, swigCPtr, true);
  }

  public void onConnectionStateChanged(ConnectionState networkConnectionState) {
    // A null state throws NullPointerException at swigValue() before any native call is made.
    if (getClass() == NetworkListener.class) enginesdkJNI.NetworkListener_onConnectionStateChanged(swigCPtr, this, networkConnectionState.swigValue()); else enginesdkJNI.NetworkListener_onConnectionStateChangedSwigExplicitNetworkListener(swigCPtr, this, networkConnectionState.swigValue());
  }

  public void onIpChanged(String localIpAddress) {
    // The same runtime-class check chooses the native entry, and the address string is passed
    // unchanged.
    if (getClass() == NetworkListener.class) enginesdkJNI.NetworkListener_onIpChanged(swigCPtr, this, localIpAddress); else enginesdkJNI.NetworkListener_onIpChangedSwigExplicitNetworkListener(swigCPtr, this, localIpAddress);
  }

  public NetworkListener() {
    this(enginesdkJNI.new_NetworkListener(), true);
    enginesdkJNI.NetworkListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
