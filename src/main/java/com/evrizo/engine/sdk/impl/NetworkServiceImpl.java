/*
 * Adapts the engine's network service to the SDK's NetworkService interface. The constructor
 * installs one engine-side listener that passes each connection-state and IP change on to every
 * registered SDK listener. Engine enums become SDK enums by position: the engine value's
 * swigValue() indexes the SDK enum's values() array, so both must list their constants in matching
 * order. Setting the policy goes the other way, through getValue() and swigToEnum. Policy, state
 * and IP queries go straight to the engine service.
 */
package com.evrizo.engine.sdk.impl;

import com.evrizo.engine.ConnectionState;
import com.evrizo.engine.sdk.NetworkListener;
import com.evrizo.engine.sdk.NetworkService;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Implementation of the NetworkService interface
 */
public class NetworkServiceImpl implements NetworkService
{
    private CopyOnWriteArraySet<com.evrizo.engine.sdk.NetworkListener> networkServiceListeners;
    private com.evrizo.engine.NetworkService networkService;
    /**
     * The single engine-side listener that passes events on to networkServiceListeners.
     */
    private com.evrizo.engine.NetworkListener networkListener;

    public NetworkServiceImpl(com.evrizo.engine.NetworkService networkService)
    {
        // instantiate a copy-on-write set to registry listeners, so that a listener may unregister
        // in its callback or from another thread
        this.networkServiceListeners = new CopyOnWriteArraySet<>();

        // set network service
        this.networkService = networkService;

        // create and set network listener
        this.networkListener = new com.evrizo.engine.NetworkListener()
        {
            @Override
            public void onConnectionStateChanged(ConnectionState connectionState)
            {
                // map and notify connection state listeners
                Iterator<com.evrizo.engine.sdk.NetworkListener> it = networkServiceListeners.iterator();
                // The copy-on-write iterator walks a snapshot, so a listener added or removed
                // during delivery does not change this pass.
                while (it.hasNext())
                {
                    com.evrizo.engine.sdk.NetworkListener networkServiceListener = it.next();
                    // A swigValue of 2 picks values()[2], the third SDK constant. A swigValue at
                    // or past the SDK enum's length throws ArrayIndexOutOfBoundsException inside
                    // this callback.
                    networkServiceListener.onConnectionStateChanged(NetworkListener.NetworkConnectionState.values()[connectionState.swigValue()]);
                }
            }

            @Override
            public void onIpChanged(String newIp)
            {
                // notify IP changed listeners
                Iterator<com.evrizo.engine.sdk.NetworkListener> it = networkServiceListeners.iterator();
                while(it.hasNext())
                {
                    com.evrizo.engine.sdk.NetworkListener next = it.next();
                    next.onIpChanged(newIp);
                }
            }
        };

        // register our network listener with the engine
        this.networkService.setNetworkListener(this.networkListener);
    }

    @Override
    public void registerNetworkListener(NetworkListener networkListener)
    {
        // Set semantics mean registering the same listener twice keeps one entry, and it is
        // notified once.
        this.networkServiceListeners.add(networkListener);
    }

    @Override
    public void unregisterNetworkListener(NetworkListener networkListener)
    {
        if (this.networkServiceListeners.contains(networkListener))
        {
            this.networkServiceListeners.remove(networkListener);
        }
    }

    @Override
    public NetworkPolicy getNetworkPolicy()
    {
        return NetworkPolicy.values()[this.networkService.getNetworkPolicy().swigValue()];
    }

    @Override
    public void setNetworkPolicy(NetworkPolicy networkPolicy)
    {
        // Unlike getNetworkPolicy, this direction maps through the SDK policy's getValue() rather
        // than its position in values().
        this.networkService.setNetworkPolicy(com.evrizo.engine.NetworkPolicy.swigToEnum(networkPolicy.getValue()));
    }

    @Override
    public NetworkListener.NetworkConnectionState getConnectionState()
    {
        return NetworkListener.NetworkConnectionState.values()[this.networkService.getConnectionState().swigValue()];
    }

    @Override
    public String getLocalIpAddress()
    {
        return this.networkService.getLocalIpAddress();
    }
}
