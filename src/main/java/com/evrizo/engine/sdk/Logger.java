package com.evrizo.engine.sdk;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Interface to the logging functionality; prefixes each message with its tag.
 */
public class Logger {

    /**
     * log a trace message
     */
    public static void trace(final String sys, final String msg) {
        // Every method formats messages as "tag: msg"; for example, trace("Call", "x") logs "Call:
        // x".
        com.evrizo.engine.Logger.trace(sys + ": " + msg);
    }

    /**
     * log a debug message
     */
    public static void debug(final String sys, final String msg) {
        com.evrizo.engine.Logger.debug(sys + ": " + msg);
    }

    /**
     * log an info message
     */
    public static void info(final String sys, final String msg) {
        com.evrizo.engine.Logger.info(sys + ": " + msg);
    }

    /**
     * log a message
     */
    public static void message(final String sys, final String msg) {
        com.evrizo.engine.Logger.message(sys + ": " + msg);
    }

    /**
     * log a warning
     */
    public static void warning(final String sys, final String msg) {
        com.evrizo.engine.Logger.warning(sys + ": " + msg);
    }

    /**
     * log an error
     */
    public static void error(final String sys, final String msg) {
        com.evrizo.engine.Logger.error(sys + ": " + msg);
    }

    /**
     * log an error with the stack trace of the given throwable
     */
    public static void error(final String sys, final String msg, final Throwable tr) {
        StringWriter sw = new StringWriter();
        // tr must not be null, or this throws NullPointerException.
        tr.printStackTrace(new PrintWriter(sw));
        // The stack trace follows the message on a new line.
        com.evrizo.engine.Logger.error(sys + ": " + msg + "\n" + sw.toString());
    }

    /**
     * log a fatal error
     */
    public static void fatal(final String sys, final String msg) {
        com.evrizo.engine.Logger.fatal(sys + ": " + msg);
    }
}
