package com.evrizo.engine.sdk.telecom;

import android.net.Uri;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.telecom.TelecomManager;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.Logger;
import com.evrizo.engine.sdk.impl.CallImplCS;
import com.evrizo.engine.sdk.impl.CallServiceImpl;

import java.util.HashSet;

public class SelfManagedVoipCallConnection extends CallConnection implements CallStateListener
{
    private static final String LOG_TAG = "SelfManagedVoipCallConnection";

    private static final int DEFAULT_CAPABILITIES = CAPABILITY_SUPPORT_HOLD;

    private String mDisplayName = null;

    private Engine mEngine = null;

    private HashSet<AudioStateChangeListener> mAudioStateChangeListeners = new HashSet<>();

    public interface AudioStateChangeListener
    {
        void onAudioStateChanged(CallAudioState state);
        void onSilence();
    }

    /**
     * Constructor for an outgoing call
     * @param engine Engine instance
     * @param remoteParty tel or sip URI of the callee
     * @param displayName Display name to display for the call
     * @param callOpUUID UUID for this call operation
     */
    public SelfManagedVoipCallConnection(final Engine engine, final Uri remoteParty, final String displayName, final String callOpUUID)
    {
        // Create an outbound call and connection to the CallService
        Logger.debug(LOG_TAG, "Ctor - remoteParty: " + remoteParty + ", displayName: " + displayName + ", callOpUUID: " + callOpUUID);

        mEngine = engine;

        // Indicate that call can be hold
        setConnectionCapabilities(CAPABILITY_SUPPORT_HOLD);

        // Indicate that call is self managed and should not be added to the native call log
        setConnectionProperties(getConnectionProperties() | PROPERTY_SELF_MANAGED);

        String destination = null;
        if (remoteParty != null && "tel".equalsIgnoreCase(remoteParty.getScheme()))
        {
            destination = remoteParty.getSchemeSpecificPart();
        }
        else if (remoteParty != null && "sip".equalsIgnoreCase(remoteParty.getScheme()))
        {
            destination = Uri.decode(remoteParty.toString());
        }
        else
        {
            // Only tel and sip URIs are supported
            this.destroy();
            throw new IllegalArgumentException("Cannot place call, unsupported URI scheme in remoteParty: " + (remoteParty == null ? "null" : remoteParty));
        }

        Logger.debug(LOG_TAG, "Ctor - placing call to " + destination);

        Call call = ((CallServiceImpl)engine.getCallService()).placeVoipCall(destination);
        call.registerCallStateListener(this);
        ((CallImplCS)call).setCallConnection(this);
        this.setCall(call);

        // Indicate that we are initializing the call
        this.setInitializing();
        // Indicate that we are connected and can now invoke methods like accept(), reject(), etc.
        this.setInitialized();

        setCurrentCallState();

        if (displayName != null && !displayName.isEmpty())
        {
            mDisplayName = displayName;
            this.setCallerDisplayName(displayName, TelecomManager.PRESENTATION_ALLOWED);
        }

        // set this call as voip so that sound and routing etc getting correctly
        setAudioModeIsVoip(true);
    }

    /**
     * Constructor for an existing call
     * @param engine Engine instance
     * @param callUniqueId Unique ID of the call
     */
    public SelfManagedVoipCallConnection(final Engine engine, final String callUniqueId)
    {
        // Connect an existing call to the CallService
        Logger.debug(LOG_TAG, "Ctor - callUniqueId: " + callUniqueId);

        mEngine = engine;

        // Indicate that call can be hold
        setConnectionCapabilities(CAPABILITY_SUPPORT_HOLD);

        // Indicate that call is self managed and should not be added to the native call log
        this.setConnectionProperties(getConnectionProperties() | PROPERTY_SELF_MANAGED);

        Call call = engine.getCallService().getCall(callUniqueId);
        call.registerCallStateListener(this);
        ((CallImplCS)call).setCallConnection(this);
        this.setCall(call);

        // Indicate that we are initializing the call
        this.setInitializing();
        // Indicate that we are connected and can now invoke methods like accept(), reject(), etc.
        this.setInitialized();

        setCurrentCallState();

        String displayName = null;
        if (call.getRemotePartyDisplayName() != null)
            displayName = call.getRemotePartyDisplayName();
        else
            displayName = call.getRemotePartyDisplayNumber();

        if (displayName != null && !displayName.isEmpty())
        {
            mDisplayName = displayName;
            this.setCallerDisplayName(displayName, TelecomManager.PRESENTATION_ALLOWED);
        }

        // set this call as voip so that sound and routing etc getting correctly
        setAudioModeIsVoip(true);

        // Only a call whose present state set nothing above is shown as ringing.
        if (getState() == STATE_NEW)
            setRinging();
    }

    @Override
    public void updateCallInfoData()
    {
        Logger.debug(LOG_TAG, "updating call data");
        String displayName = (mDisplayName != null && !mDisplayName.isEmpty()) ? mDisplayName : this.getCall().getRemotePartyDisplayName();
        setCallerDisplayName(displayName, TelecomManager.PRESENTATION_ALLOWED);
        setAddress(Uri.parse("tel:" + this.getCall().getRemotePartyDisplayNumber()), TelecomManager.PRESENTATION_ALLOWED);
    }

    public void registerAudioStateChangeListener(AudioStateChangeListener audioStateChangeListener)
    {
        mAudioStateChangeListeners.add(audioStateChangeListener);
    }

    public void unregisterAudioStateChangeListener(AudioStateChangeListener audioStateChangeListener)
    {
        if (mAudioStateChangeListeners.contains(audioStateChangeListener))
            mAudioStateChangeListeners.remove(audioStateChangeListener);
    }

    /*
     * Call Audio states
     */
    @Override
    public void onCallAudioStateChanged(CallAudioState state)
    {
        // Forward the new audio state to the registered listeners
        Logger.info(LOG_TAG, "onCallAudioStateChanged to " + state + " for call " + this.call.getUniqueId());

        for (AudioStateChangeListener listener : mAudioStateChangeListeners)
            listener.onAudioStateChanged(state);
    }

    @Override
    public void onShowIncomingCallUi()
    {
        super.onShowIncomingCallUi();

        Logger.debug(LOG_TAG, "onShowIncomingCallUi for call: " + getCall().getUniqueId() + ", SIP call id: " + getCall().getCallId());
        Call.CallStates callState = getCall().getCallState();

        if (callState == Call.CallStates.Terminated
                || callState == Call.CallStates.Disconnected
                || callState == Call.CallStates.Failed
                || callState == Call.CallStates.Disconnecting)
        {
            Logger.info(LOG_TAG, "onShowIncomingCallUi - call is in state " + callState + ", not processing onShowIncomingCallUi any further.");
            return;
        }

        ((CallServiceImpl)mEngine.getCallService()).connectionServiceOnShowIncomingCallUi(getCall().getUniqueId());
    }

    @Override
    public void onReject(String replyMessage)
    {
        Logger.info(LOG_TAG, "onReject for call " + this.call.getUniqueId() + " with message " + replyMessage);
        super.onReject(replyMessage);
        this.getCall().decline();
    }

    @Override
    public void onCallEvent(String event, Bundle extras)
    {
        Logger.info(LOG_TAG, "onCallEvent for call " + this.call.getUniqueId() + " with event " + event);
        super.onCallEvent(event, extras);
    }

    @Override
    public void onSilence()
    {
        Logger.info(LOG_TAG, "onSilence for call " + this.call.getUniqueId());

        for (AudioStateChangeListener listener : mAudioStateChangeListeners)
            listener.onSilence();
    }

    private void setCurrentCallState()
    {
        onCallStateChanged(getCall().getCallState());
    }

    @Override
    public void onCallStateChanged(Call.CallStates callState)
    {
        Logger.debug(LOG_TAG, "onCallStateChanged to state " + callState + " for call " + getCall().getUniqueId());
        switch (callState)
        {
            case Connecting:
                setDialing();
                break;
            case Calling:
                setDialing();
                setRingbackRequested(true);
                updateCallInfoData();
                break;
            case CallingWithEarlyMedia:
                setDialing();
                setRingbackRequested(false);
                updateCallInfoData();
                break;
            case Ringing:
                updateCallInfoData();
                setRinging();
                break;
            case Busy:
                setDisconnected(new DisconnectCause(DisconnectCause.BUSY));
                break;
            case Declined:
                setDisconnected(new DisconnectCause(DisconnectCause.REJECTED));
                break;
            case Failed:
                setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
                break;
            case Connected:
                setConnectionCapabilities(getConnectionCapabilities() | CAPABILITY_HOLD);
                setActive();
                setAudioModeIsVoip(true);
                break;
            case OnHold:
                setOnHold();
                break;
            case Holding:
                setOnHold();
                break;
            case Resuming:
                setActive();
                break;
            case Disconnected:
                setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
                break;
            case RemoteHold:
                setOnHold();
                break;
            case Terminated:
                getCall().unregisterCallStateListener(this);
                setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
                destroy();
                break;
        }
    }

}
