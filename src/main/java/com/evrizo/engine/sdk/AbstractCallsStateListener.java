/*
 * Deprecated multi-call listener base with an empty per-call state callback.
 */
package com.evrizo.engine.sdk;

@Deprecated
public abstract class AbstractCallsStateListener implements CallsStateListener {
    @Override
    public void onCallStateChanged(Call call, Call.CallStates state) {

    }
}
