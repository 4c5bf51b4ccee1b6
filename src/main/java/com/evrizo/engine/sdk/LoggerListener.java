package com.evrizo.engine.sdk;

/**
 * Receives the log messages of the engine and of the SDK.
 *
 * @see Engine#registerEngineLoggerListener(LoggerListener)
 */
public interface LoggerListener {

    void onLogMessage(Engine.LoggingSeverity severity, String channel, String timeStampIso, long threadId, String message);
}
