package com.evrizo.engine.sdk;

/**
 * Told when the incoming call UI of a call is to be shown.
 *
 * @see CallService#registerCallPresentationListener(CallPresentationListener)
 */
public interface CallPresentationListener {

    void onShowIncomingCallUi(Call call);
}
