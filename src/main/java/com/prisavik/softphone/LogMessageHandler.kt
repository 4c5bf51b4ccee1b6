package com.prisavik.softphone

import org.json.JSONObject

/**
 * Interface allowing the SDK consumer to receive log messages logged by the SDK
 */
interface LogMessageHandler {

    /**
     * Callback to send logs to the consumer, called on every log
     *
     * @param logData Json object that houses key value pairs for Key : [LogMessageHandler.KEY_LOG_SEVERITY] Value : Typically one of [LogMessageHandler.LogSeverity] specifically name Debug,Info,Warning,Error,Fatal
     *                The log message (Key: [LogMessageHandler.KEY_LOG_MESSAGE]) for the given severity
     *                The channel on which the log was produced [LogMessageHandler.KEY_LOG_CHANNEL]
     *                The timestamp on which the log was generated [LogMessageHandler.KEY_LOG_TIMESTAMP]
     */
    fun onLogMessage(logData: JSONObject)

    /**
     * The numbers in value do not match the ordinals: Info has ordinal 1 but value 2, and Warning
     * has ordinal 2 but value 4. Any code that stores, sends or compares a numeric level must use
     * value, not ordinal.
     */
    enum class LogSeverity(val value: Int) {
        Debug(0),
        Info(2),
        Warning(4),
        Error(5),
        Fatal(6)
    }

    companion object {
        /**
         * These are the exact key strings of the JSON object passed to onLogMessage. Renaming one
         * breaks every consumer that reads that field.
         */
        val KEY_LOG_SEVERITY = "severity"
        val KEY_LOG_MESSAGE = "message"
        val KEY_LOG_CHANNEL = "channel"
        val KEY_LOG_TIMESTAMP = "timestamp"
    }
}
