/*
 * Declares call actions and queries where every method takes the id of the call it acts on, rather
 * than working on a call object. CallImpl holds one such id and forwards each of its own methods
 * here with it. setCallStateListener attaches an engine-level listener to the call with the given
 * id.
 */
package com.evrizo.engine.sdk.impl;

import com.evrizo.engine.CallStateListener;
import com.evrizo.engine.ICall;
import com.evrizo.engine.sdk.Call;

import java.util.ArrayList;

public interface CallControl {

    void answer(String callId);

    void decline(String callId);

    void hangup(String callId);

    void hold(String callId);

    void resume(String callId);

    void transferTo(String remoteParty, String callId);

    /**
     * otherCallUniqueId is the unique id of the second call, as CallImpl passes
     * otherCall.getUniqueId(), while callId names the call being transferred.
     */
    void transferToAttended(String otherCallUniqueId, String callId);

    void sendDtmf(ICall.DtmfTone tone, String callId);

    void mute(String callId);

    void unMute(String callId);

    ArrayList<String> getExtensionHeader(String headerName, String callId);

    ICall.CallState getCallState(String callId);

    boolean isMuted(String callId);

    boolean isIncoming(String callId);

    String getUniqueId(String callId);

    String getCallId(String callId);

    String getRemotePartyDisplayName(String callId);

    String getRemotePartyDisplayNumber(String callId);

    String getRemotePartyId(String callId);

    long getDuration(String callId);

    long getStartTime(String callId);

    Call.CallFailure getLastCallFailure(String callId);

    String getLastCallFailureReason(String callId);

    void setCallStateListener(CallStateListener callListener,String callId);
}
