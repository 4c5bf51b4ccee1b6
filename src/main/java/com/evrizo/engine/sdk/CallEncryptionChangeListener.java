/*
 * Callback that receives a call together with its new RTP encryption level.
 */
package com.evrizo.engine.sdk;

public interface CallEncryptionChangeListener {

    void onCallEncryptionChanged(Call call, Call.CallRTPEncryptionLevel newLevel);
}
