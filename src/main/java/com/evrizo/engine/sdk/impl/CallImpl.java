/*
 * Wraps one call, identified by a call id, as a Call object, forwarding every query and action to
 * a CallControl together with that id. The constructor registers an engine-level state listener
 * with CallControl. Each engine state change is converted by ordinal to the SDK CallStates value
 * and delivered to every listener in a copy-on-write set. DTMF requests pass through two mappings:
 * from a character to a DtmfTones constant, then from that constant's numeric value to the
 * engine's DtmfTone.
 */
package com.evrizo.engine.sdk.impl;

import android.util.Log;

import com.evrizo.engine.ICall;
import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallStateListener;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class CallImpl implements Call {

    private CallControl callControl;

    private CopyOnWriteArraySet<CallStateListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Engine-side listener created in the constructor and registered with callControl; it
     * translates engine states and passes them to the SDK listeners.
     */
    private com.evrizo.engine.CallStateListener engineCallStateListener;

    /**
     * Key passed with every CallControl call; getCallId() does not return this field directly but
     * asks callControl for its value.
     */
    private String callId;

    public CallImpl(String callId, CallControl callControl) {
        this.callId = callId;
        this.callControl = callControl;
        engineCallStateListener = new com.evrizo.engine.CallStateListener() {
            @Override
            public void onCallStateChanged(com.evrizo.engine.Call call, ICall.CallState newState) {
                Log.e("CallImpl", newState.name());
                // The copy-on-write set lets a listener register or unregister from inside
                // onCallStateChanged, or from another thread, while the others are notified.
                for (CallStateListener listener : listeners) {
                    // The engine state's swigValue is used as an index into CallStates, so both
                    // enums must keep the same order. For example, swigValue 2 maps to the third
                    // CallStates constant, and a value past the end throws
                    // ArrayIndexOutOfBoundsException.
                    listener.onCallStateChanged(com.evrizo.engine.sdk.Call.CallStates.values()[newState.swigValue()]);
                }
            }
        };
        // Registration happens at construction, so state changes delivered before any
        // registerCallStateListener call reach an empty set and are not replayed.
        this.callControl.setCallStateListener(engineCallStateListener, callId);
    }

    @Override
    public CallStates getCallState() {
        // Uses the same swigValue-as-index mapping as the state listener, so polled and notified
        // states agree.
        return CallStates.values()[callControl.getCallState(callId).swigValue()];
    }

    @Override
    public boolean isIncoming() {
        return callControl.isIncoming(callId);
    }

    @Override
    public String getUniqueId() {
        return callControl.getUniqueId(callId);
    }

    @Override
    public String getCallId() {
        return callControl.getCallId(callId);
    }

    @Override
    public String getRemotePartyDisplayName() {
        return callControl.getRemotePartyDisplayName(callId);
    }

    @Override
    public String getRemotePartyDisplayNumber() {
        return callControl.getRemotePartyDisplayNumber(callId);
    }

    @Override
    public String getRemotePartyId() {
        return callControl.getRemotePartyId(callId);
    }

    @Override
    public ArrayList<String> getExtensionHeader(String headerName) {
        return callControl.getExtensionHeader(headerName, callId);
    }

    @Override
    public long getDuration() {
        return callControl.getDuration(callId);
    }

    @Override
    public long getStartTime() {
        // Multiplies by 1000, so if CallControl reports seconds this returns milliseconds; for
        // example, 1700 becomes 1700000. getDuration, by contrast, is returned unscaled.
        return callControl.getStartTime(callId) * 1000L;
    }

    @Override
    public void answer() {
        callControl.answer(callId);
    }

    @Override
    public void decline() {
        callControl.decline(callId);
    }

    @Override
    public void hangup() {
        callControl.hangup(callId);
    }

    @Override
    public void hold() {
        callControl.hold(callId);
    }

    @Override
    public void resume() {
        callControl.resume(callId);
    }

    @Override
    public void transferTo(String remoteParty) {
        callControl.transferTo(remoteParty, callId);
    }

    @Override
    public void transferTo(Call otherCall) {
        // Transferring a call to itself returns without reaching CallControl.
        if (this == otherCall) {
            return;
        }

        // Only CallImpl instances are accepted, and any other Call implementation throws before
        // the engine is reached. The other call is identified to the engine by its unique id, not
        // by its call id.
        if (!(otherCall instanceof CallImpl)) {
            throw new IllegalArgumentException("Argument otherCall of incorrect implementation type");
        }
        callControl.transferToAttended(otherCall.getUniqueId(), callId);
    }

    @Override
    public void sendDTMF(DtmfTones dtmf) {
        callControl.sendDtmf(callDtmfEnumToSwigClass(dtmf), callId);
    }

    @Override
    public void sendDTMF(char key) {
        // Characters other than 0-9, * and # fall through every branch, so no tone is sent and no
        // error is raised.
        if (key == '0') {
            sendDTMF(DtmfTones.Tone0);
        } else if (key == '1') {
            sendDTMF(DtmfTones.Tone1);
        } else if (key == '2') {
            sendDTMF(DtmfTones.Tone2);
        } else if (key == '3') {
            sendDTMF(DtmfTones.Tone3);
        } else if (key == '4') {
            sendDTMF(DtmfTones.Tone4);
        } else if (key == '5') {
            sendDTMF(DtmfTones.Tone5);
        } else if (key == '6') {
            sendDTMF(DtmfTones.Tone6);
        } else if (key == '7') {
            sendDTMF(DtmfTones.Tone7);
        } else if (key == '8') {
            sendDTMF(DtmfTones.Tone8);
        } else if (key == '9') {
            sendDTMF(DtmfTones.Tone9);
        } else if (key == '*') {
            sendDTMF(DtmfTones.ToneStar);
        } else if (key == '#') {
            sendDTMF(DtmfTones.ToneHash);
        }
    }

    @Override
    public void mute() {
        callControl.mute(callId);
    }

    @Override
    public void unMute() {
        callControl.unMute(callId);
    }

    @Override
    public boolean isMuted() {
        return callControl.isMuted(callId);
    }

    private ICall.DtmfTone callDtmfEnumToSwigClass(Call.DtmfTones dtmf) {
        // Maps by numeric value: 0-9 go to the digit tones, 10 to star and 11 to hash. Any other
        // value falls back to tone 0, so an unknown tone sends a 0 rather than failing.
        switch (dtmf.getValue()) {
            case 0:
                return ICall.DtmfTone.DtmfTone0;
            case 1:
                return ICall.DtmfTone.DtmfTone1;
            case 2:
                return ICall.DtmfTone.DtmfTone2;
            case 3:
                return ICall.DtmfTone.DtmfTone3;
            case 4:
                return ICall.DtmfTone.DtmfTone4;
            case 5:
                return ICall.DtmfTone.DtmfTone5;
            case 6:
                return ICall.DtmfTone.DtmfTone6;
            case 7:
                return ICall.DtmfTone.DtmfTone7;
            case 8:
                return ICall.DtmfTone.DtmfTone8;
            case 9:
                return ICall.DtmfTone.DtmfTone9;
            case 10:
                return ICall.DtmfTone.DtmfToneStar;
            case 11:
                return ICall.DtmfTone.DtmfToneHash;
            default:
                return ICall.DtmfTone.DtmfTone0;
        }
    }

    @Override
    public void registerCallStateListener(CallStateListener listener) {
        // Set semantics mean that adding the same listener twice keeps one entry, so it is
        // notified once per state change.
        listeners.add(listener);
    }

    @Override
    public void unregisterCallStateListener(CallStateListener listener) {
        // Removing a listener that was never registered has no effect.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public CallFailure getLastCallFailure() {
        return callControl.getLastCallFailure(callId);
    }

    @Override
    public String getLastCallFailureReason() {
        return callControl.getLastCallFailureReason(callId);
    }
}
