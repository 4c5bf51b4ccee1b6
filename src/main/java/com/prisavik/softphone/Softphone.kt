package com.prisavik.softphone

import org.json.JSONException
import org.json.JSONObject

/**
 * The SoftPhone interface
 * Access to the methods of the softphone.
 */

interface Softphone {

    /**
     * One-time setup of the Softphone
     *
     * @param config Json setup configuration
     */
    fun setup(config: JSONObject)

    /**
     * starts the registration process
     * @param config : Json login details
     * returns nothing
     */
    @Throws(Exception::class)
    fun registerTo(config: JSONObject)

    /**
     * Unregister
     */
    fun unregister()

    /**
     * Invite a User to a Call
     *@param user details Json object
     *@param makeCallResultListener A callback for getting the call related failure and success
     */
    fun call(
        user: JSONObject,
        makeCallResultListener: MakeCallResultListener
    )

    /**
     * Accept an incoming call
     *
     * @param callId id of the call as returned in the call state
     * JSON object
     */
    fun answerCall(callId: String)

    /**
     * Decline an incoming call
     *
     * @param callId id of the call as returned in the call state
     * JSON object
     */
    fun declineCall(callId: String)

    /**
     * Terminate a call
     *
     * @param callId id of the call as returned in the call state
     * JSON object
     */
    fun hangupCall(callId: String)

    /**
     * Toggle the Mute State of the Microphone
     *
     * @param callId id of the call as returned in the call state
     * JSON object
     */
    fun toggleMute(callId: String)

    /**
     * Check the Mute State of the Microphone
     *
     * @param callId ID of a successfully established call
     */
    fun isMuted(callId: String): Boolean


    /**
     * Toggle the Hold state of a call
     *
     * @param callId id of the already answered call
     */
    fun toggleHoldCall(callId: String)

    /**
     * This method allows a consumer to do a blind transfer of an already established call
     * @param callId id of the established call which is required to be transferred
     * @param remoteParty address of the call transfer target
     */
    fun blindTransfer(callId: String, remoteParty: String)

    /**
     * Transfer method to transfer one established call to another established call
     *
     * @param callId Call Id of the incoming call or outbound call to be transferred
     * @param callIdTarget Call Id of the incoming call or outbound call
     */
    fun transfer(callId: String, callIdTarget: String)

    /**
     * Send a DTMF tone to a established call
     *
     * @param callId id of the established call to which the DTMF is to be sent
     * @param tone dtmf tone to send
     */
    fun sendDTMF(callId: String, tone: String)


    /**
     * Call to toggle(alternating) between speaker and headset
     *
     */
    fun toggleSpeakerPhone()

    /**
     * resume events
     */
    fun resume()

    /**
     * set the application active state to the SDK.
     * @param isAppActive
     */
    fun setAppActive(isAppActive: Boolean)

    /**
     * This is read-only for consumers. The interface sets no format for the string.
     */
    val version: String

    /**
     * Getter and setter for the selected audio output route.
     *
     * Valid routes for the current device configuration are returned by [availableAudioRoutes].
     */
    var selectedAudioRoute: Int
    /**
     * Getter for a list of currently valid audio routes
     *
     * For details see the  selectedAudioRoute getter/setter.
     */
    val availableAudioRoutes: IntArray


    /**
     * speaker phone indication
     *  true:  speaker phone is on
     *  false: speaker phone is off.
     */
    val isSpeakerPhoneOn: Boolean

    /**
     * The default getter builds a new empty JSONObject on every read and never throws. An
     * implementation that does not override it reports no status, and changes a caller makes to
     * the returned object are never seen by the softphone. The throws declaration is there for
     * Java callers of overriding getters.
     */
    @get:Throws(JSONException::class)
    val status: JSONObject
        get() = JSONObject()

    /**
     * Gets or sets the flag that determines whether or not the vibrator will be used for inbound calls.
     *
     * True if vibrator should be used, false otherwise.
     */
    var isVibrationForInboundCallsEnabled: Boolean

    /**
     * Gets or sets the logging severity, Refer [LogMessageHandler.LogSeverity]
     */

    var loggingSeverity: LogMessageHandler.LogSeverity

}
