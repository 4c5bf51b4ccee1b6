package com.evrizo.engine.sdk.impl;

/**
 * UserCredentials implementation used by the SDK.
 */
public class UserCredentials extends com.evrizo.engine.UserCredentials {

    /**
     * Constructor taking username and password
     * @param username
     * @param password
     */
    public UserCredentials(String username, String password) {
        super(username, password);
    }
}
