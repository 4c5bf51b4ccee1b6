package com.evrizo.engine.sdk.firebase;

import com.google.firebase.messaging.RemoteMessage;
import com.evrizo.engine.sdk.firebase.impl.PushNotificationHandlerImpl;

public class PushNotificationManager {
    
    // Every incoming push is currently treated as meant for the SDK
    public static boolean shouldHandlePush(RemoteMessage message) {
        return true;
    }

    /**
     * Creates a new handler on every call; no instance is cached or shared between pushes.
     */
    public static PushNotificationHandler getHandler() {
        return new PushNotificationHandlerImpl();
    }
}
