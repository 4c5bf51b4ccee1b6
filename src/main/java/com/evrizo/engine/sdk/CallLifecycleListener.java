package com.evrizo.engine.sdk;

/**
 * Told when a call is created, incoming or outgoing, and when it has ended.
 *
 * @see CallService#registerCallServiceListener(CallLifecycleListener)
 */
public interface CallLifecycleListener {

    void onCallCreated(Call call);

    void onCallTerminated(Call call);
}
