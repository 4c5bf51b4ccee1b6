package com.evrizo.engine.sdk.log;

import android.util.Log;

import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.LoggerListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logging class that formats messages and forwards them to the logger listener
 */
public class LogUtils {

    private static LoggerListener loggerListener;

    public static void setupLoggerListener(LoggerListener listener)
    {
        loggerListener = listener;
    }

    /**
     * Logs messages at debug level.
     *
     * @param tag     Log messages are tagged with a specific tag so you can identify where messages are coming from.
     * @param message Log Message
     */
    public static void d(final String tag, String message) {
        toLoggerListener(Log.DEBUG, tag, message);
    }

    /**
     * Logs messages at debug level.
     *
     * @param tag            Log messages are tagged with a specific tag so you can identify where messages are coming from.
     * @param log            Log Message as string format
     * @param formatter_args message formatter.
     */
    public static void d(final String tag, String log, Object... formatter_args) {
        toLoggerListener(Log.DEBUG, tag, formatMessage(log, formatter_args));
    }

    /**
     * Logs messages at verbose level.
     *
     * @param tag     Log messages are tagged with a specific tag so you can identify where messages are coming from.
     * @param message Log Message
     */
    public static void v(final String tag, String message) {
        toLoggerListener(Log.VERBOSE, tag, message);
    }

    /**
     * Logs messages at verbose level.
     *
     * @param tag            Log messages are tagged with a specific tag so you can identify where messages are coming from.
     * @param log            Log Message as string format
     * @param formatter_args message formatter.
     */
    public static void v(final String tag, String log, Object... formatter_args) {
        toLoggerListener(Log.VERBOSE, tag, formatMessage(log, formatter_args));
    }

    /**
     * Logs messages at info level.
     *
     * @param tag     Log messages are tagged with a specific tag so you can identify where messages are coming from.
     * @param message Log Message
     */
    public static void i(final String tag, String message) {
        toLoggerListener(Log.INFO, tag, message);
    }

    /**
     * Logs messages at info level.
     *
     * @param tag            Log messages are tagged with a specific tag so you can identify where messages are coming from.
     * @param log            Log Message as string format
     * @param formatter_args message formatter.
     */
    public static void i(final String tag, String log, Object... formatter_args) {
        toLoggerListener(Log.INFO, tag, formatMessage(log, formatter_args));
    }

    /**
     * Logs messages at error level.
     *
     * @param tag     Log messages are tagged with a specific tag so you can identify where messages are coming from.
     * @param message Log Message
     */
    public static void e(final String tag, String message) {
        Log.e(tag, message);
        toLoggerListener(Log.ERROR, tag, message);
    }

    /**
     * Logs messages at error level.
     *
     * @param tag            Log messages are tagged with a specific tag so you can identify where messages are coming from.
     * @param log            Log Message as string format
     * @param formatter_args message formatter.
     */
    public static void e(final String tag, String log, Object... formatter_args) {
        String message = formatMessage(log, formatter_args);
        Log.e(tag, message);
        toLoggerListener(Log.ERROR, tag, message);
    }

    /**
     * Logs messages at warning level.
     *
     * @param tag     Log messages are tagged with a specific tag so you can identify where messages are coming from.
     * @param message Log Message
     */
    public static void w(final String tag, String message) {
        Log.w(tag, message);
        toLoggerListener(Log.WARN, tag, message);
    }

    /**
     * Logs messages at warning level.
     *
     * @param tag            Log messages are tagged with a specific tag so you can identify where messages are coming from.
     * @param log            Log Message as string format
     * @param formatter_args message formatter.
     */
    public static void w(final String tag, String log, Object... formatter_args) {
        String message = formatMessage(log, formatter_args);
        Log.w(tag, message);
        toLoggerListener(Log.WARN, tag, message);
    }

    private static String formatMessage(String log, Object[] formatter_args) {
        if (log == null) {
            return "";
        }

        if (formatter_args != null && formatter_args.length > 0) {
            try {
                log = String.format(log, formatter_args);
            } catch (Exception e) {
            }
        }
        return log;
    }

    private static void toLoggerListener(int logSeverity, String tag, String message)
    {
        if (loggerListener == null) {
            return;
        }

        Engine.LoggingSeverity severity = Engine.LoggingSeverity.Info;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        Date time = new Date(System.currentTimeMillis());
        String formattedTime = sdf.format(time);
        switch(logSeverity) {
            case Log.DEBUG:
                severity = Engine.LoggingSeverity.Debug;
                break;
            case Log.ERROR:
                severity = Engine.LoggingSeverity.Error;
                break;
            case Log.INFO:
                severity = Engine.LoggingSeverity.Info;
                break;
            case Log.VERBOSE:
                severity = Engine.LoggingSeverity.Trace;
                break;
            case Log.WARN:
                severity = Engine.LoggingSeverity.Warning;
                break;
            case Log.ASSERT:
                severity = Engine.LoggingSeverity.Trace;
                break;
            default:
                // do  nothing, we have set the default already
        }

        long id = Thread.currentThread().getId();
        String formattedMessage = tag + ": " + message;
        loggerListener.onLogMessage(severity, "EngineSDK", formattedTime, id, formattedMessage);
    }
}
