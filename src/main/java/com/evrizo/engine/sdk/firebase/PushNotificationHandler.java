package com.evrizo.engine.sdk.firebase;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Handles a push notification meant for the SDK.
 *
 * @see PushNotificationManager#shouldHandlePush(RemoteMessage)
 */
public interface PushNotificationHandler {

    void handlePush(Context context, RemoteMessage remoteMessage);
}
