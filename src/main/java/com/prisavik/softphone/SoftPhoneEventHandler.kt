package com.prisavik.softphone

import org.json.JSONObject

/**
 * Softphone event interface
 */
interface SoftPhoneEventHandler {

    /**
     * On Softphone Event
     *
     * @param type Type of the event
     * @param data additional details about the event. May be empty
     */
    fun receivedEventOfType(type: String, data: JSONObject)

    /**
     * These are the strings passed as the type argument of receivedEventOfType, and handlers match
     * on them exactly. The text of MEDIA_STATS_EVENT is "MediaStatsUpdatedEvent", which differs
     * from the constant's name.
     */
    companion object {

        val NETWORK_STATE = "NetworkState"

        val REGISTRATION_STATE = "RegistrationState"

        val CALL_STATE = "CallState"

        val CALL_LIFECYCLE_EVENT = "CallLifecycleEvent"

        val CALL_MEDIA_ENCRYPTION_STATE = "CallMediaEncryptionState"

        val PLATFORM_EVENT = "PlatformEvent"

        val AUDIO_STATE_EVENT = "AudioStateEvent"

        val MEDIA_STATS_EVENT = "MediaStatsUpdatedEvent"
    }

}
