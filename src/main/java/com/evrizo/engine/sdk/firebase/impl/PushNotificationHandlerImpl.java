/*
 * Handles an incoming push by getting the engine for the context and attempting automatic sign-in.
 * If the engine then reports a login, it forces keep-alive registration with the session id
 * carried in the push data.
 */
package com.evrizo.engine.sdk.firebase.impl;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.EngineFactory;
import com.evrizo.engine.sdk.firebase.PushNotificationHandler;

public class PushNotificationHandlerImpl implements PushNotificationHandler {
    
    @Override
    public void handlePush(Context context, RemoteMessage remoteMessage) {
        Engine engine = EngineFactory.getInstance(context);
        engine.autoSignIn();
        if (engine.isLoggedIn()) {
            // The session id is read from the push data map; if the key is absent, the lookup
            // gives null and that null is what forceInitialRegistration receives.
            String currentSessionId = remoteMessage.getData().get("X-Evrizo-Session-Id");

            engine.getKeepAliveService().forceInitialRegistration(currentSessionId);
        }

    }
}
