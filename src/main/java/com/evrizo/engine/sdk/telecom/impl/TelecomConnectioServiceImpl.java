/*
 * Registers a phone account with Android Telecom, with connection-manager and call-provider
 * capabilities, on API 23 and later, and reports SDK calls to it. enableTelecomConnectionService
 * must run first, because it stores the TelecomManager, handle and context that the other instance
 * methods use. Each created call, incoming or outgoing, is passed to addNewIncomingCall while the
 * account is enabled, and outgoing calls are marked with a "callType" extra. getPhoneAccountIntent
 * gives an intent for the screen where the user turns the account on.
 */
package com.evrizo.engine.sdk.telecom.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallLifecycleListener;
import com.evrizo.engine.sdk.R;
import com.evrizo.engine.sdk.telecom.TelecomConnectionService;
import com.evrizo.engine.sdk.telecom.VoipConnectionService;

public class TelecomConnectioServiceImpl implements TelecomConnectionService, CallLifecycleListener {
    /**
     * Used as the handle id both in enable and in the static isEnabled check, so the two must stay
     * equal.
     */
    private static String ACCOUNT_ID = "1234";
    private TelecomManager telecomManager;
    private PhoneAccountHandle phoneAccountHandle;
    private static PhoneAccount phoneAccount;
    private Context context;

    @Override
    public void enableTelecomConnectionService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            telecomManager = (TelecomManager)context.getSystemService(Context.TELECOM_SERVICE);

            ComponentName componentName = new ComponentName(context.getApplicationContext().getPackageName(), VoipConnectionService.class.getName());


            phoneAccountHandle = new PhoneAccountHandle(componentName, ACCOUNT_ID);
            // The label comes from the app's phone_account_label string resource.
            phoneAccount = PhoneAccount.builder(phoneAccountHandle, context.getString(R.string.phone_account_label))
                    .setCapabilities(PhoneAccount.CAPABILITY_CONNECTION_MANAGER | PhoneAccount.CAPABILITY_CALL_PROVIDER)
                    .build();
            telecomManager.registerPhoneAccount(phoneAccount);

            // The context is stored only after registration, and onCallCreated passes it to
            // isEnabled.
            this.context = context;
        }
    }

    /**
     * Rebuilds the registered handle and returns true only when Telecom knows the account and it
     * is enabled. Below API 23 the result is always false.
     */
    public static boolean isEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ComponentName componentName = new ComponentName(context.getApplicationContext().getPackageName(), VoipConnectionService.class.getName());
            PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(componentName, ACCOUNT_ID);

            TelecomManager telecomManager = (TelecomManager)context.getSystemService(Context.TELECOM_SERVICE);
            PhoneAccount phoneAccount = telecomManager.getPhoneAccount(phoneAccountHandle);
            return phoneAccount != null && phoneAccount.isEnabled();
        }

        return false;
    }

    @Override
    public void disableTelecomConnectionService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Needs telecomManager and phoneAccountHandle from an earlier enable call.
            telecomManager.unregisterPhoneAccount(phoneAccountHandle);
        }
    }

    @Override
    public Intent getPhoneAccountIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Samsung devices the Telecom settings activity is targeted directly by component
            // name. Other devices use the generic action for changing phone accounts, and below
            // API 23 the result is null.
            if(Build.MANUFACTURER.equalsIgnoreCase("Samsung")){
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.server.telecom",
                        "com.android.server.telecom.settings.EnableAccountPreferenceActivity"));
                return intent;
            }
            else {
                return new Intent(TelecomManager.ACTION_CHANGE_PHONE_ACCOUNTS);
            }
        } else
            return null;
    }

    @Override
    public void onCallCreated(Call call) {
        // isEnabled is checked on every call, so calls are not reported while the user has the
        // account disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isEnabled(context)) {
            Bundle callInfo = new Bundle();
            // The address always uses the tel scheme built from the display number, whatever form
            // the remote party has.
            callInfo.putParcelable("incoming_number", Uri.fromParts(PhoneAccount.SCHEME_TEL, call.getRemotePartyDisplayNumber(), null));
            callInfo.putString("VOIP_CONNECTION_SERVICE_CALL_ID", call.getUniqueId());
            // Outgoing calls also go through addNewIncomingCall, and only this extra tells the
            // connection service they are outgoing.
            if(!call.isIncoming())
                callInfo.putString("callType", "outgoing");
            telecomManager.addNewIncomingCall(phoneAccountHandle, callInfo);
        }
    }

    @Override
    public void onCallTerminated(Call call) {

    }


}
