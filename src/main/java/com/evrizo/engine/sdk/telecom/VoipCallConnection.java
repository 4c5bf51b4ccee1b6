/*
 * Drives a Telecom connection from an engine call: each constructor arranges for a call to be
 * attached with this object registered as its state listener, and onCallStateChanged maps each
 * engine state onto the matching Telecom state or disconnect cause. Calls are attached in one of
 * three ways: looked up by ID after a delay, placed for a dialed number (at once when signed in,
 * or after sign-in plus a delay), or passed in directly. When a call is attached at once, its
 * current state is replayed so the connection reflects it without waiting for the next change. A
 * Terminated state unregisters the listener and destroys the connection.
 */
package com.evrizo.engine.sdk.telecom;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telecom.DisconnectCause;
import android.telecom.StatusHints;
import android.telecom.TelecomManager;
import android.util.Log;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.EngineListener;
import com.evrizo.engine.sdk.impl.CallServiceImpl;

/**
 * Telecom connection that mirrors the state of an engine call.
 */

public class VoipCallConnection extends CallConnection implements CallStateListener {

    /**
     * The call is looked up and attached 5000 ms later on the main looper, and its state at that
     * moment is replayed. Until then, this constructor has attached no call and registered no
     * state listener.
     */
    public VoipCallConnection(final Engine engine, final String callId, boolean outgoing) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("VoipCallConn", "setting call");
                Call call = engine.getCallService().getCall(callId);
                if (call == null) {
                    // The call ended in the meantime.
                    onCallStateChanged(Call.CallStates.Terminated);
                    return;
                }
                // Registering before replaying the current state means a change that arrives after
                // the lookup still reaches onCallStateChanged.
                call.registerCallStateListener(VoipCallConnection.this);
                setCall(call);
                setCurrentCallState();
            }
        }, 5000);
    }

    /**
     * Places a VoIP call to number. When the engine is not signed in, it first shows placeholder
     * caller details and a status hint, and it places the call only after sign-in succeeds.
     */
    public VoipCallConnection(final Engine engine, final String number) {
        if (!engine.isLoggedIn()) {
            setStatusHints(new StatusHints("Signing in...", null, null));
            setCallerDisplayName(number, TelecomManager.PRESENTATION_ALLOWED);
            // For number 5551234 the address becomes tel:5551234.
            setAddress(Uri.parse("tel:" + number), TelecomManager.PRESENTATION_ALLOWED);
            engine.registerEngineListener(new EngineListener() {
                @Override
                public void onSigningIn() {

                }

                @Override
                public void onSignedIn() {
                    setStatusHints(new StatusHints("Initializing...", null, null));
                    // The listener removes itself on the first sign-in result, so a later sign-in
                    // does not place a second call through it.
                    engine.unregisterEngineListener(this);
                    // This Handler binds to the looper of the thread delivering onSignedIn, and
                    // the call is placed 5000 ms later; this path does not replay the call's
                    // current state.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Call call = ((CallServiceImpl)engine.getCallService()).placeVoipCall(number);
                            call.registerCallStateListener(VoipCallConnection.this);
                            setCall(call);
                            setStatusHints(null);

                        }
                    }, 5000);

                }

                @Override
                public void onSigningInFailed(EngineListener.SigningInFailureCode reason) {
                    setStatusHints(new StatusHints("Failed", null, null));
                    // A failed sign-in goes through the Terminated branch, so the connection is
                    // disconnected and destroyed.
                    VoipCallConnection.this.onCallStateChanged(Call.CallStates.Terminated);
                    engine.unregisterEngineListener(this);
                }

                @Override
                public void onSigningOut(EngineListener.SingingOutReason reason) {

                }

                @Override
                public void onSignedOut(EngineListener.SingingOutReason reason) {

                }
            });

        } else {
            Call call = ((CallServiceImpl)engine.getCallService()).placeVoipCall(number);
            call.registerCallStateListener(this);
            setCall(call);
            setCurrentCallState();
        }

    }

    public VoipCallConnection(Call call) {
        call.registerCallStateListener(this);
        setCall(call);
        setCurrentCallState();

    }
    /**
     * Requires a call to be attached; it sends that call's current state through the same mapping
     * as live updates.
     */
    private void setCurrentCallState() {
        onCallStateChanged(getCall().getCallState());
    }

    @Override
    public void onCallStateChanged(Call.CallStates state) {
        switch (state) {
            case Ringing:
                updateCallInfoData();
                setRinging();
                break;
            case Connected:
                // ORs CAPABILITY_HOLD into the existing capability bits, so hold is offered only
                // once the call has connected, then marks the connection initialized and active.
                setConnectionCapabilities(getConnectionCapabilities() | CAPABILITY_HOLD);
                setInitialized();
                setActive();
                break;
            // Local holding, being on hold and remote hold all map to the same Telecom hold state.
            case Holding:
                setOnHold();
                break;
            case OnHold:
                setOnHold();
                break;
            case Connecting:
                setInitializing();
                break;
            case Failed:
                setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
                break;
            case Busy:
                setDisconnected(new DisconnectCause(DisconnectCause.BUSY));
                break;
            case Declined:
                setDisconnected(new DisconnectCause(DisconnectCause.REJECTED));
                break;
            case Calling:
                updateCallInfoData();
                setDialing();
                break;
            case RemoteHold:
                setOnHold();
                break;
            case Resuming:
                setActive();
                break;
            // Disconnected reports a remote disconnect but, unlike Terminated, keeps the listener
            // and does not destroy the connection.
            case Disconnected:
                setDisconnected(new DisconnectCause(DisconnectCause.REMOTE));
                break;
            case Terminated:
                // Unregistering first stops further state callbacks from reaching a connection
                // that destroy() is about to release.
                getCall().unregisterCallStateListener(this);
                setDisconnected(new DisconnectCause(DisconnectCause.REMOTE));
                destroy();
                break;

        }
    }

}
