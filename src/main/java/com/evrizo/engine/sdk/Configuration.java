package com.evrizo.engine.sdk;

/**
 * Engine settings. Most setters pair with a getter of the matching name; getSipInstanceId has no
 * setter here.
 */
public interface Configuration{

    /**
     * Engine also declares setServerUrl as a separate entry point.
     */
    void setServerUrl( String remoteUrl);

    String getServerUrl();

    /**
     * Engine.login also takes a user name and password directly.
     */
    void setUsername( String username);

    String getUsername();

    void setPassword( String password);

    String getPassword();

    /**
     * Sets the authentication token
     * @param authToken The authentication token
     */

    void setAuthenticationToken( String authToken);

    /**
     * Returns the set authentication token.
     * @return Authentication token
     */

    String getAuthenticationToken();

    /**
     * Indicates to engine how many incoming calls are expected.
     *
     * @param incomingCallsLimit number of expected incoming calls
     */

    void setIncomingCallsLimit( int incomingCallsLimit);
    
    /**
     * Getter counterpart of setIncomingCallsLimit.
     */
    int getIncomingCallsLimit();

    /**
     * Takes a device name and an instance id, while getPushNotificationUri returns a single
     * string.
     */
    void setPushNotificationUri( String packageName, String pushToken);
    
    String getPushNotificationUri();

    /**
     * Read-only through this interface.
     */
    String getSipInstanceId();

    /**
     * Directory where certificates can be loaded from
     *
     * @param path Absolute path to directory storing certificates
     * @see #setValidateCertificates(boolean)
     */

    void setCertificateStorePath( String path);

    /**
     * Path to the certificate store directory
     *
     * @return Returns path to the certificate store directory
     * @see #setCertificateStorePath(String)
     */

    String getCertificateStorePath();

    /**
     * Configures sdk to validate server certificates
     * It is strongly recommended not to change this setting.
     * You should instead use certificate store to configure
     * trusted root/intermediate certificates.
     *
     * @param validate
     * @see #setCertificateStorePath(String)
     */

    void setValidateCertificates( boolean validate);

    /**
     * @return "True" if SDK is currently configured to validate server certificates
     */

    boolean getValidateCertificates();

    /**
     * Sets application name
     *
     * @param appName Application Name
     */

    void setApplicationName( String appName);

    /**
     * @return Returns Application Name
     */

    String getApplicationName();

    /**
     * Sets the value of the user-agent header.
     */

    void setUserAgentHeader( String userAgentHeader);

    /**
     * @return Current user-agent header
     */

    String getUserAgentHeader();

    /**
     * Sets the vendor name.
     *
     * @param vendorName Vendor name
     */

    void setVendorName( String vendorName);


    /**
     * @return Vendor name string currently set.
     */

    String getVendorName();
}
