/*
 * A Call implementation that does nothing. Each getter returns null, false or 0, and each action,
 * transfer and listener method has an empty body, so no call state ever changes and no event is
 * ever raised.
 */
package com.evrizo.engine.sdk.telecom.impl;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallStateListener;

import java.util.ArrayList;

public class DummyCall implements Call {
    @Override
    public String getCallId() {
        return null;
    }

    @Override
    public String getUniqueId() {
        return null;
    }

    @Override
    public CallStates getCallState() {
        return null;
    }

    @Override
    public void answer() {

    }

    @Override
    public void decline() {

    }

    @Override
    public void hangup() {

    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public void mute() {

    }

    @Override
    public void unMute() {

    }

    @Override
    public void hold() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void sendDTMF(char tone) {

    }

    @Override
    public void sendDTMF(DtmfTones dtmf) {

    }

    @Override
    public ArrayList<String> getExtensionHeader(String attributeName) {
        return null;
    }

    /**
     * No reference to the listener is kept, so a registered listener never receives state changes.
     * Unregistering is likewise a no-op.
     */
    @Override
    public void registerCallStateListener(CallStateListener listener) {

    }

    @Override
    public void unregisterCallStateListener(CallStateListener listener) {

    }

    @Override
    public String getRemotePartyId() {
        return null;
    }

    @Override
    public CallFailure getLastCallFailure() {
        return null;
    }

    @Override
    public String getLastCallFailureReason() {
        return null;
    }

    @Override
    public boolean isIncoming() {
        return false;
    }

    @Override
    public String getRemotePartyDisplayName() {
        return null;
    }

    @Override
    public String getRemotePartyDisplayNumber() {
        return null;
    }

    @Override
    public void transferTo(Call call) {

    }

    @Override
    public void transferTo(String uri) {

    }

    /**
     * Both timing values are always 0, so any duration shown from this object reads as zero.
     */
    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }
}
