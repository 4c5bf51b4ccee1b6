/*
 * Adapts the native engine's call service to the SDK call API. The constructor installs engine
 * listeners that keep two maps keyed by each call's unique id, one of engine Call objects and one
 * of SDK wrapper objects, and passes engine events on to the registered SDK listeners. Most
 * per-call operations take an id, look it up in the engine map and forward to that call, returning
 * a fixed default when the id is absent. Placing a call goes through a system dialer intent, a
 * self-managed ConnectionService with an asynchronous result matched by a random operation id, or
 * straight to the engine, depending on which telecom mode is enabled.
 */
package com.evrizo.engine.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrizo.engine.Call;
import com.evrizo.engine.CallStateListener;
import com.evrizo.engine.HeaderFieldValues;
import com.evrizo.engine.ICall;
import com.evrizo.engine.sdk.AudioController;
import com.evrizo.engine.sdk.AudioControllerCS;
import com.evrizo.engine.sdk.CallEncryptionChangeListener;
import com.evrizo.engine.sdk.CallLifecycleListener;
import com.evrizo.engine.sdk.CallOperationResultListener;
import com.evrizo.engine.sdk.CallPresentationListener;
import com.evrizo.engine.sdk.CallService;
import com.evrizo.engine.sdk.CallsStateListener;
import com.evrizo.engine.sdk.Logger;
import com.evrizo.engine.sdk.MediaStatsUpdatedListener;
import com.evrizo.engine.sdk.telecom.impl.SelfManagedTelecomConnectionServiceImpl;
import com.evrizo.engine.sdk.telecom.impl.TelecomConnectioServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class CallServiceImpl implements CallService, CallControl  {

	/**
	 * Engine calls by unique id. An entry is added when the engine reports a call created and
	 * removed when it reports it terminated, always in step with callWrappers, so a key present
	 * here is expected there too.
	 */
	private HashMap<String, Call> ongoingCalls = new HashMap<String, Call>();
	/**
	 * SDK wrappers under the same keys as ongoingCalls. Each wrapper is built with this object as
	 * its control, so wrapper operations come back through the id-based methods below.
	 */
	private HashMap<String, CallImpl> callWrappers = new HashMap<String, CallImpl>();
    /**
     * Registration order is kept here so the first-registered listener is notified first. The
     * sets are copy-on-write, so a listener may unregister itself while it is notified.
     */
    private CopyOnWriteArraySet<CallLifecycleListener> callLifecycleListeners = new CopyOnWriteArraySet<CallLifecycleListener>();
    private CopyOnWriteArraySet<CallsStateListener> callStateListeners = new CopyOnWriteArraySet<CallsStateListener>();
    private CopyOnWriteArraySet<CallEncryptionChangeListener> callEncryptionChangeListeners = new CopyOnWriteArraySet<CallEncryptionChangeListener>();
    private CopyOnWriteArraySet<MediaStatsUpdatedListener> mediaStatsUpdatedListeners = new CopyOnWriteArraySet<MediaStatsUpdatedListener>();
    private CopyOnWriteArraySet<CallPresentationListener> callPresentationListeners = new CopyOnWriteArraySet<CallPresentationListener>();
    /**
     * Single engine call-state listener, installed in the constructor, that converts engine states
     * and fans them out to callStateListeners.
     */
    private CallStateImpl callStateImpl;
	private com.evrizo.engine.CallLifecycleListener callLifecycleListener;
    private com.evrizo.engine.CallEncryptionChangeListener mCallEncryptionChangeListener;
    private com.evrizo.engine.MediaStatsUpdatedListener mMediaStatsUpdatedListener;
    /**
     * Set true only at the end of the constructor and false again in clean().
     */
    private boolean isActive;
    private com.evrizo.engine.CallService callService;
	private Context context;
	private static final String LOG_TAG = "CallService";
	/**
	 * Pending ConnectionService call placements, keyed by a random operation id from placeCall. An
	 * entry leaves this map when its success or failure is delivered, or at once if the placement
	 * could not be started.
	 */
	private HashMap<String, CallOperationResultListener> mCallOperationResultListeners = new HashMap<>();

	private AudioController audioController;

	// connection service stuff...
	private SelfManagedTelecomConnectionServiceImpl mSelfManagedTelecomConnectionService = new SelfManagedTelecomConnectionServiceImpl();
	/**
	 * Taken from the platform state after the enable or disable step, not from the constructor
	 * flag, so it is false if enabling did not take effect.
	 */
	private boolean mSelfManagedTelecomConnectionServiceEnabled = false;


	/**
	 * Order matters here: the telecom mode is settled first, because the audio controller type,
	 * the wrapper class and the lifecycle registration all depend on it, and the engine listeners
	 * are installed last so no event arrives before the maps and listener sets exist.
	 */
	public CallServiceImpl(final Context context, com.evrizo.engine.CallService callService, boolean enableSelfManagedConnectionService){
		this.callService = callService;
		this.context = context;
		callStateImpl = new CallStateImpl();

		if (enableSelfManagedConnectionService) {
			mSelfManagedTelecomConnectionService.enableTelecomConnectionService(context);
		} else {
			// Disabling is done only when the service is currently enabled, so a constructor
			// asking for no self-managed service undoes an earlier enable.
			if (SelfManagedTelecomConnectionServiceImpl.isEnabled(context)) {
				mSelfManagedTelecomConnectionService.disableTelecomConnectionService(context);
			}
		}
		mSelfManagedTelecomConnectionServiceEnabled = SelfManagedTelecomConnectionServiceImpl.isEnabled(context);
		// The ConnectionService variant of the audio controller is used only in self-managed mode,
		// the same condition that selects CallImplCS wrappers below.
		audioController =
				(mSelfManagedTelecomConnectionServiceEnabled) ? new AudioControllerCS(context, this) : new AudioController(context, this);

		if (mSelfManagedTelecomConnectionServiceEnabled) {
			Logger.info(LOG_TAG, "Self-managed ConnectionService enabled.");
			// The set is empty at this point, so the self-managed service is the first lifecycle
			// listener and learns of created and terminated calls before any listener registered
			// later.
			registerCallServiceListener(mSelfManagedTelecomConnectionService);
		} else {
			Logger.info(LOG_TAG, "Self-managed ConnectionService NOT enabled.");
		}

		callLifecycleListener = new com.evrizo.engine.CallLifecycleListener(){

			/* (non-Javadoc)
			 * @see com.evrizo.engine.CallLifecycleListener#onCallCreated(com.evrizo.engine.Call)
			 */
			@Override
			public void onCallCreated(Call call) {
				// Both maps are filled before listeners are notified, so a listener calling
				// getCall or getCalls from onCallCreated already sees the new call.
				ongoingCalls.put(call.getUniqueId(), call);
				if (mSelfManagedTelecomConnectionServiceEnabled) {
					callWrappers.put(call.getUniqueId(), new CallImplCS(call.getUniqueId(), CallServiceImpl.this));
				} else {
					callWrappers.put(call.getUniqueId(), new CallImpl(call.getUniqueId(), CallServiceImpl.this));
				}
				CallServiceImpl.this.notifyOnCallCreated(callWrappers.get(call.getUniqueId()));
			}

			/* (non-Javadoc)
			 * @see com.evrizo.engine.CallLifecycleListener#onCallTerminated(com.evrizo.engine.Call)
			 */
			@Override
			public void onCallTerminated(Call call) {
                // Listeners are notified before the entries are removed, so they can still read
                // the call's state and details through this service; once removed, the id-based
                // methods return their defaults.
                CallServiceImpl.this.notifyOnCallTerminated(callWrappers.get(call.getUniqueId()));
				ongoingCalls.remove(call.getUniqueId());
				callWrappers.remove(call.getUniqueId());


			}
		};
		this.callService.setCallLifecycleListener(callLifecycleListener);
		this.callService.setCallStateListener(callStateImpl);

        mCallEncryptionChangeListener = new com.evrizo.engine.CallEncryptionChangeListener(){
                    @Override
                    public void onCallEncryptionChanged(Call call, ICall.CallRTPEncryptionLevel newEncryptionLevel) {
                        // The engine level is converted by using its swigValue as an index into
                        // the SDK enum, so both enums must list their constants in the same order;
                        // for example swigValue 2 selects the third SDK constant. The call
                        // argument is null when no wrapper exists for the id.
                        CallServiceImpl.this.notifyOnCallEncryptionChanged(getCallObject(call.getUniqueId()), com.evrizo.engine.sdk.Call.CallRTPEncryptionLevel.values()[newEncryptionLevel.swigValue()]);
                    }
        };
        this.callService.setCallEncryptionChangeListener(mCallEncryptionChangeListener);

        mMediaStatsUpdatedListener = new com.evrizo.engine.MediaStatsUpdatedListener(){

            @Override
            public void onMediaStatsUpdated(Call call,
											int perceivedQuality,
											double jitterLocal,
											double jitterRemote,
											int cumulativeLostLocal,
											long cumulativeExpectedLocal,
											int cumulativeLostRemote,
											long cumulativeExpectedRemote,
											double currentRoundTripTime,
											double totalRoundTripTime,
											double averageRoundTripTime) {
                // The statistics are passed through unchanged; only the engine call is replaced by
                // its SDK wrapper, which is null for an id not in callWrappers.
                CallServiceImpl.this.notifyOnMediaStatsUpdated(getCallObject(call.getUniqueId()),
                        perceivedQuality,
                        jitterLocal,
                        jitterRemote,
                        cumulativeLostLocal,
                        cumulativeExpectedLocal,
                        cumulativeLostRemote,
                        cumulativeExpectedRemote,
                        currentRoundTripTime,
                        totalRoundTripTime,
                        averageRoundTripTime);

            }

        };
        this.callService.setMediaStatsUpdatedListener(mMediaStatsUpdatedListener);

        isActive = true;
	}

    /**
     * Finds any existing Call objects related to the uniqueId and returns the Call object.
     *
     * @param uniqueId
     *        uniqueId identifying the Call object to be returned.
     * @return {@link com.evrizo.engine.sdk.Call} object found. <p/> {@code null} if not found.
     */
    private com.evrizo.engine.sdk.Call getCallObject(String uniqueId) {
        // Returns null for an unknown id, which includes calls already terminated, since their
        // wrappers are removed then.
        return callWrappers.get(uniqueId);
    }

	/**
	 * Stops further use. The listener sets and both call maps are emptied, and callService is
	 * released.
	 */
	protected void clean() {
		// After this the maps are empty, so id-based queries return their defaults and getCalls
		// returns an empty list.
		isActive = false;
		callService = null;
		callLifecycleListeners.clear();
		callStateListeners.clear();
		callEncryptionChangeListeners.clear();
		callPresentationListeners.clear();
		mediaStatsUpdatedListeners.clear();
		ongoingCalls.clear();
		callWrappers.clear();
	}

	@Override
	public List<com.evrizo.engine.sdk.Call> getCalls(){
		List<com.evrizo.engine.sdk.Call> list = new ArrayList<>();
		// The list follows the engine map's iteration order, not creation order, and is a new
		// list, so later changes to the maps do not alter it.
		for(Call curCall: ongoingCalls.values()){
			list.add(callWrappers.get(curCall.getUniqueId()));
		}
		return list;
	}

    @Override
    public boolean isActive() {
        return isActive;
    }

	@Override
	public com.evrizo.engine.sdk.Call getCall(String id) {
		return callWrappers.get(id);
	}

	@Override
	public com.evrizo.engine.sdk.Call placeCall(String phoneNumber){
		// When the managed telecom service is enabled the number goes to the system dialer as a
		// tel URI. NEW_TASK is set because the context may not be an Activity. Null is returned
		// since no call object exists yet at this point.
		if (TelecomConnectioServiceImpl.isEnabled(context)) {
			final Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return null;
		} else {
			Call call = callService.placeCall(phoneNumber);
			// The call is looked up through ongoingCalls and then callWrappers by the same unique
			// id, which expects the engine's created callback to have run before
			// callService.placeCall returned.
			return callWrappers.get(ongoingCalls.get(call.getUniqueId()).getUniqueId());
		}
	}

	@Override
	public void placeCall(final String remoteParty, final String displayName, final CallOperationResultListener resultListener) {
		// Checks the platform state at call time rather than the flag cached by the constructor.
		if (SelfManagedTelecomConnectionServiceImpl.isEnabled(context)) {
			// The random id is handed to the ConnectionService and comes back in
			// connectionServiceCallSuccess or connectionServiceCallFailure, which use it to find
			// this resultListener.
			String callOpUUID = UUID.randomUUID().toString();
			mCallOperationResultListeners.put(callOpUUID, resultListener);
			if (!mSelfManagedTelecomConnectionService.placeCall(remoteParty, displayName, callOpUUID)) {
				Logger.error(LOG_TAG, "placeCall - placing call via ConnectionService failed!");
				// The entry is dropped so it does not linger; the result listener receives no
				// callback in this branch.
				mCallOperationResultListeners.remove(callOpUUID);
			}
		} else {
			Logger.info(LOG_TAG, "placeCall - cannot use ConnectionService, placing call directly.");
			com.evrizo.engine.sdk.Call call = placeCall(remoteParty);
			// Success is reported synchronously with whatever placeCall(String) returned, which is
			// null when the system-dialer route was taken.
			resultListener.callOperationSuccess(call);
		}
	}

	/**
	 * Finds the pending listener for a placement that succeeded. If the id is empty and exactly
	 * one placement is pending, that one is used: with pending {"a" → L} and an empty id, "a" is
	 * selected and L is notified and removed. With zero or several pending, or a non-empty id not
	 * in the map, nothing is notified and the map is unchanged.
	 */
	public void connectionServiceCallSuccess(final String callOpUUID, final com.evrizo.engine.sdk.Call call) {
		CallOperationResultListener callOpResultListener = null;
		String selectedCallOpUUID = callOpUUID;

		if (TextUtils.isEmpty(callOpUUID)) {
			if (mCallOperationResultListeners.size() == 1) {
				for (Map.Entry<String, CallOperationResultListener> callOperationResultListenerEntry : mCallOperationResultListeners.entrySet()) {
					selectedCallOpUUID = callOperationResultListenerEntry.getKey();
					Logger.error(LOG_TAG, "connectionServiceCallSuccess - missing callOpUUID, cannot identify result listener, "
							+ "using the only available one for id " + selectedCallOpUUID);
					callOpResultListener = callOperationResultListenerEntry.getValue();
					break;
				}
			} else {
				Logger.error(LOG_TAG, "connectionServiceCallSuccess - missing callOpUUID, cannot identify result listener");
			}
		} else {
			callOpResultListener = mCallOperationResultListeners.get(callOpUUID);
		}

		if (null != callOpResultListener) {
			callOpResultListener.callOperationSuccess(call);
			// Removed by the selected id rather than the argument, so the single-entry fallback
			// removes the right entry.
			mCallOperationResultListeners.remove(selectedCallOpUUID);
		} else {
			Logger.error(LOG_TAG, "connectionServiceCallSuccess - no result listener found for id " + callOpUUID);
		}
	}

	/**
	 * Resolves the listener exactly as connectionServiceCallSuccess does, but reports
	 * callOperationFailure with the given reason.
	 */
	public void connectionServiceCallFailure(final String callOpUUID, final CallOperationResultListener.FailureReasons reason) {
		CallOperationResultListener callOpResultListener = null;
		String selectedCallOpUUID = callOpUUID;

		if (TextUtils.isEmpty(callOpUUID)) {
			if (mCallOperationResultListeners.size() == 1) {
				for (Map.Entry<String, CallOperationResultListener> callOperationResultListenerEntry : mCallOperationResultListeners.entrySet()) {
					selectedCallOpUUID = callOperationResultListenerEntry.getKey();
					Logger.error(LOG_TAG, "connectionServiceCallFailure - missing callOpUUID, cannot identify result listener, "
							+ "using the only available one for id " + selectedCallOpUUID);
					callOpResultListener = callOperationResultListenerEntry.getValue();
					break;
				}
			} else {
				Logger.error(LOG_TAG, "connectionServiceCallFailure - missing callOpUUID, cannot identify result listener");
			}
		} else {
			callOpResultListener = mCallOperationResultListeners.get(callOpUUID);
		}

		if (null != callOpResultListener) {
			callOpResultListener.callOperationFailure(reason);
			mCallOperationResultListeners.remove(selectedCallOpUUID);
		} else {
			Logger.error(LOG_TAG, "connectionServiceCallFailure - no result listener found for id " + callOpUUID);
		}
	}

	public void connectionServiceOnShowIncomingCallUi(final String uniqueId) {
		com.evrizo.engine.sdk.Call call = getCall(uniqueId);
		// Only calls with a wrapper are presented; an unknown id is ignored without logging.
		if (null != call) {
			// notify presentation listeners
			for (CallPresentationListener presentationListener : callPresentationListeners) {
				presentationListener.onShowIncomingCallUi(call);
			}
		}
	}

	/**
	 * Always places the call straight through the engine, skipping both telecom routes that
	 * placeCall(String) may take.
	 */
	public com.evrizo.engine.sdk.Call placeVoipCall(String phoneNumber) {
		Call call = callService.placeCall(phoneNumber);
		return callWrappers.get(ongoingCalls.get(call.getUniqueId()).getUniqueId());
	}

    private void notifyOnCallCreated(com.evrizo.engine.sdk.Call call) {
        for(CallLifecycleListener curListener: callLifecycleListeners){
            curListener.onCallCreated(call);
        }
    }

    private void notifyOnCallTerminated(com.evrizo.engine.sdk.Call call) {
        for(CallLifecycleListener curListener: callLifecycleListeners){
            curListener.onCallTerminated(call);
        }
    }

	@Override
	public void registerCallServiceListener(
			CallLifecycleListener callLifecycleListener) {
		callLifecycleListeners.add(callLifecycleListener);
	}

	@Override
	public void unregisterCallServiceListener(
			CallLifecycleListener callLifecycleListener) {
		if(callLifecycleListeners.contains(callLifecycleListener)){
			callLifecycleListeners.remove(callLifecycleListener);
		}
	}

	@Override
	public void registerCallsStateListener(CallsStateListener listener) {
		callStateListeners.add(listener);
	}

	@Override
	public void unRegisterCallsStateListener(CallsStateListener listener) {
		if(callStateListeners.contains(listener)){
			callStateListeners.remove(listener);
		}
	}

    /**
     * Notifies the {@link com.evrizo.engine.sdk.CallEncryptionChangeListener}s that
     * a call's RTP encryption has changed.
     *
     * @param call Call in which the RTP encryption has changed
     * @param rtpEncryptionLevel The new RTP encryption level.
     */
    private void notifyOnCallEncryptionChanged(com.evrizo.engine.sdk.Call call, com.evrizo.engine.sdk.Call.CallRTPEncryptionLevel rtpEncryptionLevel) {
        for(CallEncryptionChangeListener curListener: callEncryptionChangeListeners){
            curListener.onCallEncryptionChanged(call, rtpEncryptionLevel);
        }
    }

    @Override
    public void registerCallEncryptionChangeListener(CallEncryptionChangeListener listener) {
        callEncryptionChangeListeners.add(listener);
    }

    @Override
    public void unregisterCallEncryptionChangeListener(CallEncryptionChangeListener listener) {
        if(callEncryptionChangeListeners.contains(listener)){
            callEncryptionChangeListeners.remove(listener);
        }
    }

	@Override
	public void registerCallPresentationListener(CallPresentationListener listener) {
		callPresentationListeners.add(listener);
	}

	@Override
	public void unregisterCallPresentationListener(CallPresentationListener listener) {
		if (callPresentationListeners.contains(listener)) {
			callPresentationListeners.remove(listener);
		}
	}

    /**
     * Notifies the {@link com.evrizo.engine.sdk.MediaStatsUpdatedListener}s that
     * a call's media statistics have been updated.
     *
     * @param call Call whose media statistics have been updated
	 * @param perceivedQuality the perceived quality of the RTP stream
	 * @param jitterLocal local jitter
	 * @param jitterRemote remote jitter
	 * @param cumulativeLostLocal local cumulative packets lost
	 * @param cumulativeExpectedLocal local cumulative packets expected
	 * @param cumulativeLostRemote remote cumulative packets lost
	 * @param cumulativeExpectedRemote remote cumulative packets expected
	 * @param currentRoundTripTime current round trip time
	 * @param totalRoundTripTime total round trip time
	 * @param averageRoundTripTime average round trip time
     */
    private void notifyOnMediaStatsUpdated(com.evrizo.engine.sdk.Call call,
										   int perceivedQuality,
										   double jitterLocal,
										   double jitterRemote,
										   int cumulativeLostLocal,
										   long cumulativeExpectedLocal,
										   int cumulativeLostRemote,
										   long cumulativeExpectedRemote,
										   double currentRoundTripTime,
										   double totalRoundTripTime,
										   double averageRoundTripTime) {
        for(MediaStatsUpdatedListener curListener: mediaStatsUpdatedListeners){
            curListener.onMediaStatsUpdated(call,
                    perceivedQuality,
                    jitterLocal,
                    jitterRemote,
                    cumulativeLostLocal,
                    cumulativeExpectedLocal,
                    cumulativeLostRemote,
                    cumulativeExpectedRemote,
                    currentRoundTripTime,
					totalRoundTripTime,
					averageRoundTripTime);
        }
    }

    @Override
    public void registerMediaStatsUpdatedListener(MediaStatsUpdatedListener listener) {
        mediaStatsUpdatedListeners.add(listener);
    }

    @Override
    public void unregisterMediaStatsUpdatedListener(MediaStatsUpdatedListener listener) {
        // Removing a listener that was never registered has no effect, the same result the
        // contains checks give in the other unregister methods.
        mediaStatsUpdatedListeners.remove(listener);
    }

	@Override
	public void setCallStateListener(CallStateListener callStateListener, String callId) {
		// Sets the engine call's own state listener, separate from the service-wide callStateImpl;
		// unknown ids are ignored.
		if(ongoingCalls.containsKey(callId)){
			ongoingCalls.get(callId).setCallStateListener(callStateListener);
		}
	}

	@Override
	public ICall.CallState getCallState(String callId) {

		if(ongoingCalls.containsKey(callId)){
			return ongoingCalls.get(callId).getCallState();
		}
		// An unknown id reads as Terminated, which also covers a call removed after it ended.
		return ICall.CallState.Terminated;
	}

	@Override
	public boolean isIncoming(String callId) {
		if(ongoingCalls.containsKey(callId)){
			return ongoingCalls.get(callId).isIncoming();
		}
		return false;
	}

	@Override
	public String getRemotePartyDisplayName(String callId) {
		if(ongoingCalls.containsKey(callId)){
			return ongoingCalls.get(callId).getRemotePartyDisplayName();
		}
		return null;
	}

	@Override
	public String getRemotePartyDisplayNumber(String callId) {
		if(ongoingCalls.containsKey(callId)){
			return ongoingCalls.get(callId).getRemotePartyDisplayNumber();
		}
		return null;
	}

	@Override
	public String getRemotePartyId(String callId) {
		if(ongoingCalls.containsKey(callId)){
			return ongoingCalls.get(callId).getRemotePartyId();
		}
		return null;
	}

	@Override
	public ArrayList<String> getExtensionHeader(String headerName, String callId) {
		// Returns null when the call is unknown or the header has no values; otherwise a new list
		// holding the values in engine order, for example two values give a two-element list.
		ArrayList<String> values = null;
		if (ongoingCalls.containsKey(callId)) {
			HeaderFieldValues fv = ongoingCalls.get(callId).getExtensionHeader(headerName);
			if (null != fv && !fv.isEmpty()) {
				values = new ArrayList<>();
				// The engine reports the size as a long; the loop reads each index from 0 up to
				// that size.
				long l = fv.size();
				for (int i = 0; i < l; i++) {
					values.add(fv.get(i));
				}
			}
		}

		return values;
	}

	@Override
	public String getUniqueId(String callId) {
		if(ongoingCalls.containsKey(callId)){
			return ongoingCalls.get(callId).getUniqueId();
		}
		return null;
	}

	@Override
	public String getCallId(String callId) {
		if(ongoingCalls.containsKey(callId)){
			return ongoingCalls.get(callId).getCallId();
		}
		return null;
	}

	@Override
	public long getDuration(String callId) {
		if(ongoingCalls.containsKey(callId)){
			return ongoingCalls.get(callId).getDuration();
		}
		return 0;
	}

	@Override
	public long getStartTime(String callId) {
		if(ongoingCalls.containsKey(callId)){
			return ongoingCalls.get(callId).getStartTime();
		}
		return 0;
	}

	@Override
	public void answer(String callId) {
		if(ongoingCalls.containsKey(callId)){
			// The audio controller is prepared before the engine answers.
			audioController.prepareConnectedCall();
			ongoingCalls.get(callId).answer();
		}
	}

	@Override
	public void decline(String callId){
		if(ongoingCalls.containsKey(callId)){
			ongoingCalls.get(callId).decline();
		}
	}

	@Override
	public void hangup(String callId) {
		if(ongoingCalls.containsKey(callId)){
			ongoingCalls.get(callId).hangup();
		}
	}

	@Override
	public void hold(String callId) {
		if(ongoingCalls.containsKey(callId)){
			ongoingCalls.get(callId).hold();
		}
	}

	@Override
	public void resume(String callId) {
		if(ongoingCalls.containsKey(callId)){
			ongoingCalls.get(callId).resume();
		}
	}

	@Override
	public void transferToAttended(String dstCallId, String srcCallId) {
		if(ongoingCalls.containsKey(srcCallId)){
			// The destination is looked up in the same map and passed as an engine Call; only the
			// source id is checked.
			ongoingCalls.get(srcCallId).transferTo(ongoingCalls.get(dstCallId));
		}
	}

	@Override
	public void transferTo(String targetNumber, String srcCallId) {
		if(ongoingCalls.containsKey(srcCallId)){
			ongoingCalls.get(srcCallId).transferTo(targetNumber);
		}
	}

	@Override
	public void sendDtmf(ICall.DtmfTone dtmf, String callId) {
		if(ongoingCalls.containsKey(callId)){
			ongoingCalls.get(callId).sendDtmf(dtmf);
		}
	}

	@Override
	public void mute(String callId) {
		if(ongoingCalls.containsKey(callId)){
			ongoingCalls.get(callId).mute();
		}
	}

	@Override
	public void unMute(String callId) {
		if(ongoingCalls.containsKey(callId)){
			ongoingCalls.get(callId).unmute();
		}
	}

	@Override
	public boolean isMuted(String callId) {
		if(ongoingCalls.containsKey(callId)){
			return ongoingCalls.get(callId).isMuted();
		}
		return false;
	}

	@Override
	public com.evrizo.engine.sdk.Call.CallFailure getLastCallFailure(String callId) {
		if (ongoingCalls.containsKey(callId)) {
			// Converted by swigValue index like the other enums, so CallFailure must list its
			// constants in the engine's order. UnknownFailure is returned for an id not in the
			// map.
			return com.evrizo.engine.sdk.Call.CallFailure.values()[ongoingCalls.get(callId).getLastCallFailure().swigValue()];
		}

		return com.evrizo.engine.sdk.Call.CallFailure.UnknownFailure;
	}

	@Override
	public String getLastCallFailureReason(String callId) {
		if (ongoingCalls.containsKey(callId)) {
			return ongoingCalls.get(callId).getLastCallFailureReason();
		}
		// For an unknown id this literal string is returned instead of null, unlike the other
		// string getters.
		return "UnknownFailure";
	}

	protected AudioController getAudioController() {
		return audioController;
	}

	/**
	 * Installed once on the engine service in the constructor; each state change is converted by
	 * swigValue index into CallStates and sent to every CallsStateListener, with a null call when
	 * the id has no wrapper.
	 */
	private class CallStateImpl extends CallStateListener{

		/* (non-Javadoc)
		 * @see com.evrizo.engine.CallStateListener#onCallStateChanged(com.evrizo.engine.Call, com.evrizo.engine.ICall.CallState)
		 */
		@Override
		public void onCallStateChanged(Call call, ICall.CallState state) {
			for(CallsStateListener listener: callStateListeners){
				listener.onCallStateChanged(getCallObject(call.getUniqueId()), com.evrizo.engine.sdk.Call.CallStates.values()[state.swigValue()]);
			}

		}

	}
}
