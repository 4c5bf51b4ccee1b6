/*
 * Adapts the engine's configuration object to the SDK Configuration interface, with each setter
 * and getter forwarding to the wrapped instance and no state kept here. Only the push notification
 * URI is transformed: it is written as "fcm:" plus package name, a slash and the token, and read
 * back as the text after the first slash. Several wrappers over the same engine configuration
 * therefore see the same values.
 */
package com.evrizo.engine.sdk.impl;

import android.text.TextUtils;

import com.evrizo.engine.sdk.Configuration;

public class ConfigurationImpl implements Configuration {

    /**
     * Wrapped engine configuration; every read and write in this class goes through it.
     */
    private com.evrizo.engine.Configuration conf;

    public ConfigurationImpl(com.evrizo.engine.Configuration configuration) {
        this.conf = configuration;
    }

    @Override
    public void setServerUrl(String url) {
        conf.setServerUrl(url);
    }

    @Override
    public void setApplicationName(String applicationName) {
        conf.setApplicationName(applicationName);
    }

    @Override
    public void setVendorName(String vendorName) {
        conf.setVendorName(vendorName);
    }

    @Override
    public String getServerUrl() {
        return conf.getServerUrl();
    }

    @Override
    public String getApplicationName() {
        return conf.getApplicationName();
    }

    @Override
    public String getVendorName() {
        return conf.getVendorName();
    }

    @Override
    public String getUserAgentHeader() {
        return conf.getUserAgentHeader();
    }

    @Override
    public String getCertificateStorePath() {
        return conf.getCertificateStorePath();
    }

    @Override
    public boolean getValidateCertificates() {
        return conf.getValidateCertificates();
    }

    @Override
    public int getIncomingCallsLimit() {
        return conf.getIncomingCallsLimit();
    }

    @Override
    public void setUserAgentHeader(String userAgentHeader) {
        conf.setUserAgentHeader(userAgentHeader);
    }

    @Override
    public void setCertificateStorePath(String path) {
        conf.setCertificateStorePath(path);
    }

    @Override
    public void setValidateCertificates(boolean value) {
        conf.setValidateCertificates(value);
    }

    @Override
    public void setIncomingCallsLimit(int value) {
        conf.setIncomingCallsLimit(value);
    }
    
    @Override
    public void setUsername(String username) {
        this.conf.setUsername(username);
    }

    @Override
    public void setPassword(String password) {
        this.conf.setPassword(password);
    }
    @Override
    public void setPushNotificationUri(String packageName, String pushToken) {
        // Example: package "a.b" and token "xyz" are stored as "fcm:a.b/xyz".
        conf.setPushNotificationUri("fcm:" + packageName + "/" + pushToken);
    }

    @Override
    public String getUsername() {
        return this.conf.getUsername();
    }

    @Override
    public String getPassword() {
        return this.conf.getPassword();
    }

    @Override
    public String getPushNotificationUri() {
        String pushNotificationUrl = conf.getPushNotificationUri();
        if(!TextUtils.isEmpty(pushNotificationUrl)){
            // Only the first slash counts, so a token that itself contains slashes comes back
            // whole. For "fcm:a.b/xyz" the slash is at index 7, start is 8 and the result is
            // "xyz". With no slash, indexOf gives -1, start becomes 0 and the whole stored string
            // is returned.
            int start = pushNotificationUrl.indexOf("/") + 1;
            return pushNotificationUrl.substring(start);
        }
        // A null or empty stored URI gives null, not an empty string.
        return null;
    }

    @Override
    public void setAuthenticationToken(String token) {
        this.conf.setAuthenticationToken(token);
    }

    @Override
    public String getAuthenticationToken() {
        return this.conf.getAuthenticationToken();
    }

    @Override
    public String getSipInstanceId() {
        return conf.getSipInstanceId();
    }
}
