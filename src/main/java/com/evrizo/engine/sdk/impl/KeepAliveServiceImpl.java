/*
 * Passes each SDK keep-alive call unchanged to the engine keep-alive service it wraps and keeps no
 * state of its own. EngineImpl creates a new wrapper on each start.
 */
package com.evrizo.engine.sdk.impl;

import com.evrizo.engine.sdk.KeepAliveService;

public class KeepAliveServiceImpl implements KeepAliveService {

    private com.evrizo.engine.KeepAliveService keepAliveService;

    public KeepAliveServiceImpl(com.evrizo.engine.KeepAliveService keepAliveService) {
        this.keepAliveService = keepAliveService;
    }

    @Override
    public int getKeepAliveInterval() {
        return keepAliveService.getKeepAliveInterval();
    }

    @Override
    public void setKeepAliveInterval(int seconds) {
        keepAliveService.setKeepAliveInterval(seconds);
    }

    @Override
    public void forceKeepAlive() {
        keepAliveService.forceKeepAlive();
    }

    @Override
    public void forceReregistration() {
        keepAliveService.forceReregistration();
    }

    @Override
    public void forceInitialRegistration(String token) {
        // The token may be null; EngineImpl passes null after the push token changes.
        keepAliveService.forceInitialRegistration(token);
    }
}
