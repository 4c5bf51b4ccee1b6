package com.evrizo.engine.sdk;

/**
 * Receives the outcome of placeCall(remoteParty, displayName, listener): the call on success, or a
 * FailureReasons value.
 */
public interface CallOperationResultListener {

    enum FailureReasons {
        Unknown,
        NotPermitted,
        EmergencyNumberNotPermitted,
    }

    /**
     * @param call instance of Call
     */
    void callOperationSuccess(final Call call);
    /**
     * @param reason reason of the failure
     */
    void callOperationFailure(final FailureReasons reason);
}
