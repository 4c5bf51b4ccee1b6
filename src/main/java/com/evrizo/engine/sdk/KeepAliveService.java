package com.evrizo.engine.sdk;

/**
 * Keeps the registration with the server alive. Intervals are in seconds.
 */
public interface KeepAliveService {

    int getKeepAliveInterval();

    void setKeepAliveInterval(int seconds);

    void forceKeepAlive();

    void forceReregistration();

    /**
     * Registers again from scratch.
     *
     * @param token session id of a push notification, may be null
     */
    void forceInitialRegistration(String token);
}
