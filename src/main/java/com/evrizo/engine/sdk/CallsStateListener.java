package com.evrizo.engine.sdk;

/**
 * Callback for the state changes of every call of the call service.
 *
 * @see CallService#registerCallsStateListener(CallsStateListener)
 */
public interface CallsStateListener {

    void onCallStateChanged(Call call, Call.CallStates state);
}
