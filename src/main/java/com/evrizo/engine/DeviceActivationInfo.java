/*
 * Wraps a native struct of device activation data: four string fields, each read and written
 * through a matching JNI get/set pair on the native address. The public constructor allocates a
 * fresh native object and owns it, so delete or finalization frees it.
 * Configuration.setDeviceActivationInfo passes both its address and the object, and
 * Configuration.getDeviceActivationInfo returns an owning wrapper.
 */
package com.evrizo.engine;

public class DeviceActivationInfo {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected DeviceActivationInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DeviceActivationInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Clearing the ownership flag before the native delete keeps a repeated call, such as finalize
   * after an explicit delete, from freeing the object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_DeviceActivationInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setUserId(String value) {
    enginesdkJNI.DeviceActivationInfo_userId_set(swigCPtr, this, value);
  }

  public String getUserId() {
    return enginesdkJNI.DeviceActivationInfo_userId_get(swigCPtr, this);
  }

  public void setDomain(String value) {
    enginesdkJNI.DeviceActivationInfo_domain_set(swigCPtr, this, value);
  }

  public String getDomain() {
    return enginesdkJNI.DeviceActivationInfo_domain_get(swigCPtr, this);
  }

  public void setTicket(String value) {
    enginesdkJNI.DeviceActivationInfo_ticket_set(swigCPtr, this, value);
  }

  public String getTicket() {
    return enginesdkJNI.DeviceActivationInfo_ticket_get(swigCPtr, this);
  }

  public void setBaseUrl(String value) {
    enginesdkJNI.DeviceActivationInfo_baseUrl_set(swigCPtr, this, value);
  }

  public String getBaseUrl() {
    return enginesdkJNI.DeviceActivationInfo_baseUrl_get(swigCPtr, this);
  }

  public DeviceActivationInfo() {
    this(enginesdkJNI.new_DeviceActivationInfo(), true);
  }

}
