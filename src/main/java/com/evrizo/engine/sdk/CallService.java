package com.evrizo.engine.sdk;

import java.util.List;

/**
 * Two placeCall forms exist: one returns the Call, the other reports through a
 * CallOperationResultListener. AudioControllerCS casts each element of getCalls to CallImplCS, and
 * it treats a list holding only the terminating call as the last call ending. Lifecycle listeners
 * are added through registerCallServiceListener, and the calls-state listener is removed through
 * unRegisterCallsStateListener, with the capital R as named.
 */
public interface CallService {

    /**
     * Make a new call.
     *
     * @param remoteParty - the number of the remote party or user id.
     *
     * @return a new call instance
     */
    Call placeCall(String remoteParty);

    /**
     * Make a new call.
     *
     * @param remoteParty - the number of the remote party or user id.
     *
     */
    void placeCall(final String remoteParty, final String displayName, final CallOperationResultListener listenerCb);

    /**
     * Get a list of calls.
     *
     * @return a list of calls
     */
    List<Call> getCalls();

    /**
     * Check to see if call service has active calls.
     */
    boolean isActive();

    /**
     * Find a call by its id.
     *
     * @param id the id of the call
     *
     * @return the call
     */
    Call getCall(final String id);
 
    /**
     * Register a callback to be notified of {@link Call} state changes.
     *
     * @param listener the listener that is being registered to receive events.
     */
    void registerCallsStateListener(CallsStateListener listener);

    /**
     * Unregister a callback to be notified of {@link Call} state changes.
     *
     * @param listener the listener that is being un-registered
     */
    void unRegisterCallsStateListener(CallsStateListener listener);

    /**
     * Register MediaStats listeners
     */
    void registerMediaStatsUpdatedListener(MediaStatsUpdatedListener listener);

    /**
     * Unregister MediaStats listeners
     */
    void unregisterMediaStatsUpdatedListener(MediaStatsUpdatedListener listener);

    /**
     * Register call presentation callbacks
     * @param listener presentation listener to be registered
     * The {@link AudioControllerCS} implementation uses the CallPresentationListener in order
     * to filter out callbacks received while a native call is ongoing.
     */
    void registerCallPresentationListener(CallPresentationListener listener);

    /**
     * Unregister call presentation callbacks
     * @param listener presentation listener to be unregistered
     */
    void unregisterCallPresentationListener(CallPresentationListener listener);

    /**
     * Register call lifecycle callbacks
     *
     * @param listener lifecycle listener to be registered
     */
    void registerCallServiceListener(CallLifecycleListener listener);

    /**
     * Remove a previously registered call lifecycle listener.
     *
     * @param listener lifecycle listener to be unregistered
     * @see CallService#registerCallServiceListener(CallLifecycleListener)
     */
    void unregisterCallServiceListener(CallLifecycleListener listener);

    /**
     * Registers the encryption listeners
     */
    void registerCallEncryptionChangeListener(CallEncryptionChangeListener listener);

    /**
     * Unregister the encryption listeners
     */
    void unregisterCallEncryptionChangeListener(CallEncryptionChangeListener listener);
}
