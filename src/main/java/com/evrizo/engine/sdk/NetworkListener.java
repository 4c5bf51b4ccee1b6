package com.evrizo.engine.sdk;

/**
 * Callback for network connectivity events.
 *
 * @see NetworkService#registerNetworkListener(NetworkListener)
 */
public interface NetworkListener {

    /**
     * Mapped by position from com.evrizo.engine.ConnectionState, so both keep the same order.
     */
    enum NetworkConnectionState {
        NetworkConnected,
        NetworkDisconnected
    }

    void onConnectionStateChanged(NetworkConnectionState networkConnectionState);

    void onIpChanged(String newIpAddress);
}
