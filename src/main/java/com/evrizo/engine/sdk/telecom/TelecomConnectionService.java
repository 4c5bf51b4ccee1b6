package com.evrizo.engine.sdk.telecom;

import android.content.Context;
import android.content.Intent;

/**
 * A phone account of the app with Android's Telecom framework.
 */
public interface TelecomConnectionService {

    void enableTelecomConnectionService(Context context);

    void disableTelecomConnectionService();

    /**
     * @return an intent that opens the settings where the user enables the account, or null
     */
    Intent getPhoneAccountIntent();
}
