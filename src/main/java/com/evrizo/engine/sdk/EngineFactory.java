/*
 * Static facade over EngineImpl. getInstance asks it to create the engine when absent, while
 * hasInstance only queries, without creating, and tests the result for null. The log severity
 * getter and setter delegate directly.
 */
package com.evrizo.engine.sdk;

import android.content.Context;

import com.evrizo.engine.sdk.impl.EngineImpl;

public class EngineFactory {

    public static Engine getInstance( Context ctx){
        return EngineImpl.getInstance(ctx, true);
    }

    public static boolean hasInstance( Context ctx){
        return EngineImpl.getInstance(ctx, false) != null;
    }


    public static Engine.LoggingSeverity getLogSeverityLevel() {
        return EngineImpl.getLogSeverityLevel();
    }

    public static void setLogSeverityLevel( final Engine.LoggingSeverity logSeverity) {
        EngineImpl.setLogSeverityLevel(logSeverity);
    }
}
