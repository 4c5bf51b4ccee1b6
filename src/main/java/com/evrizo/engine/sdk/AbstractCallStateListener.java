/*
 * Deprecated listener base whose state callback ignores every state by default.
 */
package com.evrizo.engine.sdk;

@Deprecated
public abstract class AbstractCallStateListener implements CallStateListener {
    @Override
    public void onCallStateChanged(Call.CallStates newState) {

    }

}
