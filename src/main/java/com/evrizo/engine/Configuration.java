/*
 * Wraps a native engine configuration object, held by its address in swigCPtr, and gives the
 * frontend typed setters and getters that each forward straight to a JNI entry point in
 * enginesdkJNI with that address. Every accessor also passes this, which keeps the wrapper
 * reachable for the length of the native call. The ownership flag decides whether delete, reached
 * directly or through finalize, frees the native object. Engine.getConfiguration builds these
 * wrappers with the flag false, so freeing stays with the engine.
 */
package com.evrizo.engine;

/**
* 
*library configuration set by frontend to provide settings for engine
**/
public class Configuration {
  /**
   * True only when this wrapper must free the native object. Both fields are transient, so Java
   * serialization leaves out the flag and the address.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Takes an existing native address rather than allocating one; cMemoryOwn chooses whether this
   * wrapper becomes responsible for freeing it.
   */
  protected Configuration(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Unwraps a wrapper for native calls; a null wrapper maps to address 0.
   */
  protected static long getCPtr(Configuration obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and safe to repeat: the flag is cleared before the native free, so a second call
   * cannot free again. The address is zeroed whether or not this wrapper owned it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_Configuration(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setUsername(String username) {
    enginesdkJNI.Configuration_setUsername(swigCPtr, this, username);
  }

  public void setPassword(String password) {
    enginesdkJNI.Configuration_setPassword(swigCPtr, this, password);
  }

  public void setServerUrl(String serverUrl) {
    enginesdkJNI.Configuration_setServerUrl(swigCPtr, this, serverUrl);
  }

  public void setDeviceActivationInfo(DeviceActivationInfo info) {
    // Passes both the native address of info (0 when info is null) and the Java object itself.
    enginesdkJNI.Configuration_setDeviceActivationInfo(swigCPtr, this, DeviceActivationInfo.getCPtr(info), info);
  }

  /**
  * 
  *sets the name of the application
  * 
  *@param applicationName name of the application
  **/
  public void setApplicationName(String applicationName) {
    enginesdkJNI.Configuration_setApplicationName(swigCPtr, this, applicationName);
  }

  /**
  * 
  *sets the name of the vendor
  * 
  *@param vendorName name of the vendor
  **/
  public void setVendorName(String vendorName) {
    enginesdkJNI.Configuration_setVendorName(swigCPtr, this, vendorName);
  }

  /**
  * 
  *user agent header sent in sip signalling
  * 
  *@param userAgentHeader user agent header value
  **/
  public void setUserAgentHeader(String userAgentHeader) {
    enginesdkJNI.Configuration_setUserAgentHeader(swigCPtr, this, userAgentHeader);
  }

  /**
  * 
  *directory where certificates are stored
  * 
  **/
  public void setCertificateStorePath(String certificateStorePath) {
    enginesdkJNI.Configuration_setCertificateStorePath(swigCPtr, this, certificateStorePath);
  }

  /**
  * 
  *enables or disables validating of certificates for communication with backend
  * 
  *@param validateCertificates whether certificates are validated
  **/
  public void setValidateCertificates(boolean validateCertificates) {
    enginesdkJNI.Configuration_setValidateCertificates(swigCPtr, this, validateCertificates);
  }

  /**
  * 
  *limits number of calls that can be received at the same time
  * 
  **/
  public void setIncomingCallsLimit(int incomingCallsLimit) {
    enginesdkJNI.Configuration_setIncomingCallsLimit(swigCPtr, this, incomingCallsLimit);
  }

  /**
  * 
  *push notification uri
  * 
  **/
  public void setPushNotificationUri(String pushNotificationUri) {
    enginesdkJNI.Configuration_setPushNotificationUri(swigCPtr, this, pushNotificationUri);
  }

  /**
  * 
  *authentication token
  * 
  **/
  public void setAuthenticationToken(String authenticationToken) {
    enginesdkJNI.Configuration_setAuthenticationToken(swigCPtr, this, authenticationToken);
  }

  public String getUsername() {
    return enginesdkJNI.Configuration_getUsername(swigCPtr, this);
  }

  public String getPassword() {
    return enginesdkJNI.Configuration_getPassword(swigCPtr, this);
  }

  public String getServerUrl() {
    return enginesdkJNI.Configuration_getServerUrl(swigCPtr, this);
  }

  public boolean hasDeviceActivationInfo() {
    return enginesdkJNI.Configuration_hasDeviceActivationInfo(swigCPtr, this);
  }

  public DeviceActivationInfo getDeviceActivationInfo() {
    // Unlike the wrapper that Engine.getConfiguration returns, this one is built owning its native
    // object, so delete or finalization of the returned object frees it.
    return new DeviceActivationInfo(enginesdkJNI.Configuration_getDeviceActivationInfo(swigCPtr, this), true);
  }

  public String getApplicationName() {
    return enginesdkJNI.Configuration_getApplicationName(swigCPtr, this);
  }

  public String getVendorName() {
    return enginesdkJNI.Configuration_getVendorName(swigCPtr, this);
  }

  public String getUserAgentHeader() {
    return enginesdkJNI.Configuration_getUserAgentHeader(swigCPtr, this);
  }

  public String getCertificateStorePath() {
    return enginesdkJNI.Configuration_getCertificateStorePath(swigCPtr, this);
  }

  public boolean getValidateCertificates() {
    return enginesdkJNI.Configuration_getValidateCertificates(swigCPtr, this);
  }

  public int getIncomingCallsLimit() {
    return enginesdkJNI.Configuration_getIncomingCallsLimit(swigCPtr, this);
  }

  public String getPushNotificationUri() {
    return enginesdkJNI.Configuration_getPushNotificationUri(swigCPtr, this);
  }

  public String getAuthenticationToken() {
    return enginesdkJNI.Configuration_getAuthenticationToken(swigCPtr, this);
  }

  /**
   * Only a getter exists for the SIP instance id; no setter is exposed here.
   */
  public String getSipInstanceId() {
    return enginesdkJNI.Configuration_getSipInstanceId(swigCPtr, this);
  }

}
