package com.evrizo.engine.sdk.impl;

import com.evrizo.engine.ApiAccessStrategy;

/**
 * Concrete implementation of the ApiAccessStrategy, answering the engine from the values handed to
 * Engine.setApiAccessStrategy.
 */
public class ApiAccessStrategyImpl extends ApiAccessStrategy {
    private String mApiEndpoint;
    private String mAccessKey;
    private String mDomainName;
    private String mUserName;

    /**
     * @param apiEndpoint the server of the API
     * @param accessKey the ticket that grants access
     * @param domainName the domain of the user
     * @param userName the id of the user
     */
    public ApiAccessStrategyImpl(String apiEndpoint, String accessKey, String domainName, String userName) {
        this.mApiEndpoint = apiEndpoint;
        this.mAccessKey = accessKey;
        this.mDomainName = domainName;
        this.mUserName = userName;
    }

    @Override
    public String getServer() {
        return this.mApiEndpoint;
    }

    @Override
    public String getTicket() {
        return this.mAccessKey;
    }

    @Override
    public String getDomain() {
        return this.mDomainName;
    }

    @Override
    public String getUserId() {
        return this.mUserName;
    }
}
