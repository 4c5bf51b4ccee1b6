package com.evrizo.engine.sdk;

/**
 * Callback for the state changes of one call.
 *
 * @see Call#registerCallStateListener(CallStateListener)
 */
public interface CallStateListener {

    void onCallStateChanged(Call.CallStates newState);
}
