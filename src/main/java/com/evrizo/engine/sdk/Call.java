package com.evrizo.engine.sdk;

import java.util.ArrayList;

public interface Call {
    /**
     * Enumeration of the possible states of the call.
     */
    enum CallStates {
        /**
         * Ids are explicit and currently equal declaration order. getValue returns the id, so
         * reordering constants alone does not change values.
         */
        Connecting(0),
        Calling(1),
        CallingWithEarlyMedia(2),
        Ringing(3),
        Busy(4),
        Declined(5),
        Failed(6),
        Connected(7),
        OnHold(8),
        Holding(9),
        Resuming(10),
        Idle(11),
        Disconnecting(12),
        Disconnected(13),
        Declining(14),
        RemoteHold(15),
        Transferring(16),
        BlindTransferring(17),
        /**
         * AudioControllerCS cancels pending call-waiting tones on Terminated before the base
         * handling runs.
         */
        Terminated(18);

        CallStates(int id) {
          this.id = id;
        }

        public int getValue() {
          return id;
        }
        private final int id;

    }

    /**
     * Enumeration of the most common failure reasons when an attempt to call another user fails.
     */
    enum CallFailure {
        /**
         * Returned by getLastCallFailure; UnknownFailure (4) covers any case not listed.
         */
        Forbidden(0),
        UserNotFound(1),
        UserUnavailable(2),
        NotAcceptableHere(3),
        UnknownFailure(4);

        CallFailure(int id) {
          this.id = id;
        }

        public int getValue() {
          return id;
        }
        private final int id;
    }

    /**
     * Delivered to CallEncryptionChangeListener.onCallEncryptionChanged.
     */
    enum CallRTPEncryptionLevel {
        /**
         * Call uses RTP encryption
         */
        EncryptionOn(0),
        /**
         * Call does not use RTP encryption
         */
        EncryptionOff(1),
        /**
         * Encryption state is unknown.
         */
        EncryptionUnknown(2);

        CallRTPEncryptionLevel(int id) {
          this.id = id;
        }

        public int getValue() {
          return id;
        }
        private final int id;
    }

    /**
     * Ids 0 to 9 are the digits, 10 is star and 11 is hash.
     */
    enum DtmfTones {
        Tone0(0),
        Tone1(1),
        Tone2(2),
        Tone3(3),
        Tone4(4),
        Tone5(5),
        Tone6(6),
        Tone7(7),
        Tone8(8),
        Tone9(9),
        ToneStar(10),
        ToneHash(11);

        DtmfTones(int id) {
          this.id = id;
        }

        public int getValue() {
          return id;
        }

        /**
         * Indexes values() by position, so it relies on each id equalling its ordinal. fromInt(10)
         * gives ToneStar; anything outside 0 to 11 throws ArrayIndexOutOfBoundsException.
         */
        public static DtmfTones fromInt( int id){
            return DtmfTones.values()[ id ];
        }


        private final int id;
    }

    /**
     * Send a DTMF tone for this call.
     *
     * @param number the DTMF digit to dial.
     */
    void sendDTMF(char number);

    /**
     * Send a DTMF tone for this call.
     *
     * @param dtmfTone - the DTMF digit to dial.
     */
    void sendDTMF(DtmfTones dtmfTone);

    /**
     * Put the call on hold.
     *
     * @see CallStateListener
     */
    void hold();
    boolean isMuted();

    /**
     * Resume the held call.
     *
     * @see CallStateListener
     */

    void resume();

    /**
     * Mute the audio of this call.
     */

    void mute();

    /**
     * Unmute the audio of this call.
     */
    void unMute();

    /**
     * Accept an incoming call.
     *
     * @see CallStateListener
     */
    void answer();

    /**
     * Decline an incoming call.
     *
     * @see CallStateListener
     */
    void decline();

    /**
     * Terminate the call.
     *
     * @see CallStateListener
     */
    void hangup();

    /**
     * Register a callback to be notified of {@link Call} state changes.
     *
     * @param listener the listener that is being registered.
     */
    void registerCallStateListener(CallStateListener listener);

    /**
     * Unregister a previously registered callback.
     *
     * @param listener the listener that is being unregistered.
     */
    void unregisterCallStateListener(CallStateListener listener);

    /**
     * Indicates if the call is incoming.
     *
     * @return true if the call is incoming.
     */
    boolean isIncoming();

    /**
     * @return the state of the call
     */
    CallStates getCallState();

    /**
     * Retrieves the identifier of the call.
     */
    String getCallId();

    /**
     * Retrieves the unique identifier of the call.
     */
    String getUniqueId();

    /**
     * Retrieves the display number of the remote party.
     *
     * @return the display number of the remote party
     */
    String getRemotePartyDisplayNumber();

    /**
     * Retrieves the display name of the remote party.
     *
     * @return the display name of the remote party
     */
    String getRemotePartyDisplayName();

    /**
     * Retrieves the ID of the remote party.
     *
     * @return the ID of the remote party
     */
    String getRemotePartyId();

    /**
     * Get the reason the call failed.
     * @return A Call.CallFailure indicating why the attempt to talk to another user failed.
     */
    CallFailure getLastCallFailure();

    /**
     * Get the reason the call failed.
     * @return A string indicating why the attempt to talk to another user failed.
     */
    String getLastCallFailureReason();

    /**
     * Transfer the call to the given destination.
     *
     * @param destinationREGID the target to transfer the call to
     */
    void transferTo(String destinationREGID);

    /**
     * Transfer the call to the given call.
     *
     * @param call the target call
     */

    void transferTo(Call call);

    /**
     * Get values of the given SIP header
     * @param key key of the SIP header
     * @return List of values attached to the given key.
     */
    ArrayList<String> getExtensionHeader(String key);

    /**
     * Retrieves the call duration.
     *
     * @return call duration.
     */
    long getDuration();

    /**
     * Retrieves the call start time.
     *
     * @return call start time.
     */
    long getStartTime();

}
