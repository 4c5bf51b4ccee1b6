/*
 * Reports calls to Android's Telecom framework through a self-managed phone account that needs
 * MANAGE_OWN_CALLS and API 26 or later. enableTelecomConnectionService must run first: it stores
 * the context and the account handle that placeCall, onCallCreated and the no-argument disable
 * rely on. Outgoing calls go through placeCall, which carries a display name and an operation id
 * in nested extras. Incoming calls arrive through onCallCreated as a CallLifecycleListener and are
 * handed to TelecomManager.addNewIncomingCall with an address and the call's unique id. The static
 * isEnabled and the Context-taking disable rebuild the same handle, so they also work on an
 * instance that was never enabled.
 */
package com.evrizo.engine.sdk.telecom.impl;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallLifecycleListener;
import com.evrizo.engine.sdk.Logger;
import com.evrizo.engine.sdk.telecom.SelfManagedVoipConnectionService;
import com.evrizo.engine.sdk.telecom.TelecomConnectionService;

public class SelfManagedTelecomConnectionServiceImpl implements TelecomConnectionService, CallLifecycleListener {
    private static final String LOG_TAG = SelfManagedTelecomConnectionServiceImpl.class.getSimpleName();
    /**
     * Serves as both the handle id and the account label. isEnabled and
     * disableTelecomConnectionService(Context) rebuild the handle from it and the package name, so
     * it must match what enable registered.
     */
    private static String ACCOUNT_ID = "SMCS_1";
    private Context mContext;
    private PhoneAccountHandle mPhoneAccountHandle;

    @Override
    public void enableTelecomConnectionService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.debug(LOG_TAG, "enableTelecomConnectionService");
            // The context is stored before the permission check, so it is kept even when
            // registration is refused.
            mContext = context;

            if (PermissionChecker.checkSelfPermission(mContext.getApplicationContext(), Manifest.permission.MANAGE_OWN_CALLS) == PermissionChecker.PERMISSION_GRANTED) {
                ComponentName componentName = new ComponentName(context.getApplicationContext().getPackageName(), SelfManagedVoipConnectionService.class.getName());
                mPhoneAccountHandle = new PhoneAccountHandle(componentName, ACCOUNT_ID);


                // Static, so the last instance to enable overwrites it. The account accepts tel
                // and sip URIs and is marked self-managed, which keeps these calls out of the
                // system dialer UI.
                sPhoneAccount = PhoneAccount.builder(mPhoneAccountHandle, ACCOUNT_ID)
                        .addSupportedUriScheme(PhoneAccount.SCHEME_TEL)
                        .addSupportedUriScheme(PhoneAccount.SCHEME_SIP)
                        .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                        .build();

                TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                telecomManager.registerPhoneAccount(sPhoneAccount);
            } else {
                Logger.error(LOG_TAG, "enableTelecomConnectionService - cannot use ConnectionService, MANAGE_OWN_CALLS permission not granted");
            }
        }
    }

    /**
     * Builds a handle equal to the one enable registers and asks Telecom for it. The result is
     * true only if the account is registered and the user or system has it enabled. Below API 26
     * the result is always false.
     */
    public static boolean isEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ComponentName componentName = new ComponentName(context.getApplicationContext().getPackageName(), SelfManagedVoipConnectionService.class.getName());
            PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(componentName, ACCOUNT_ID);

            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            PhoneAccount phoneAccount = telecomManager.getPhoneAccount(phoneAccountHandle);
            return phoneAccount != null && phoneAccount.isEnabled();
        }

        return false;
    }

    /**
     * The stored handle is preferred. Without it, an equal handle is rebuilt from the package name
     * and ACCOUNT_ID, so an account registered by an earlier instance can still be removed.
     */
    public void disableTelecomConnectionService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PhoneAccountHandle phoneAccountHandleToRemove;
            if (mPhoneAccountHandle != null) {
                phoneAccountHandleToRemove = mPhoneAccountHandle;
            } else {
                ComponentName componentName = new ComponentName(context.getApplicationContext().getPackageName(), SelfManagedVoipConnectionService.class.getName());
                phoneAccountHandleToRemove = new PhoneAccountHandle(componentName, ACCOUNT_ID);
            }
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            telecomManager.unregisterPhoneAccount(phoneAccountHandleToRemove);
        }
    }

    /**
     * Uses mContext and mPhoneAccountHandle, so it depends on an earlier successful enable call.
     */
    @Override
    public void disableTelecomConnectionService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
            telecomManager.unregisterPhoneAccount(mPhoneAccountHandle);
        }
    }

    /**
     * Returns true only when the OS is new enough, the permission is granted and
     * TelecomManager.placeCall did not throw. Every other path logs the cause and returns false.
     */
    public boolean placeCall(String remoteParty, String displayName, String callOpUUID) {
        boolean retVal = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (PermissionChecker.checkSelfPermission(mContext.getApplicationContext(), Manifest.permission.MANAGE_OWN_CALLS) == PermissionChecker.PERMISSION_GRANTED) {
                Logger.info(LOG_TAG, "placeCall - ConnectionService enabled, placing call to " + remoteParty + " (" + displayName + "), callOpUUID=" + callOpUUID);

                TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);

                Uri uri;
                // A value that already starts with "sip:" is parsed as given. Anything else, such
                // as "5551234", is wrapped as a tel URI with that number.
                if (remoteParty.startsWith("sip:")) {
                    uri = Uri.parse(remoteParty);
                } else {
                    uri = Uri.fromParts(PhoneAccount.SCHEME_TEL, remoteParty, null);
                }

                Bundle callExtras = new Bundle();
                // Naming the handle routes the outgoing call to this self-managed account rather
                // than to a SIM.
                callExtras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, mPhoneAccountHandle);

                // These values reach the connection service inside EXTRA_OUTGOING_CALL_EXTRAS. A
                // null or empty display name is omitted, while callOpUUID is always put, even when
                // it is null.
                final Bundle miscInfo = new Bundle();
                if (displayName != null && !displayName.isEmpty()) {
                    miscInfo.putString("displayName", displayName);
                }
                miscInfo.putString("callOpUUID", callOpUUID);

                callExtras.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, miscInfo);

                try {
                    telecomManager.placeCall(uri, callExtras);
                    retVal = true;
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "TelecomManager.placeCall failed with exception: ", e);
                }

            } else {
                Logger.error(LOG_TAG, "placeCall - cannot use ConnectionService, MANAGE_OWN_CALLS permission not granted");
            }
        } else {
            Logger.warning(LOG_TAG, "placeCall - cannot use ConnectionService, OS version too old");
        }

        return retVal;
    }

    /**
     * Only incoming calls are reported here, and outgoing calls are ignored because placeCall
     * already registered them with Telecom.
     */
    @Override
    public void onCallCreated(Call call) {
        if (call.isIncoming()) {
            Logger.info(LOG_TAG, "onCallCreated - incoming call detected, uniqueId: " + call.getUniqueId());

            if (PermissionChecker.checkSelfPermission(mContext.getApplicationContext(), Manifest.permission.MANAGE_OWN_CALLS) == PermissionChecker.PERMISSION_GRANTED) {
                Bundle callInfo = new Bundle();

                // Prefer the display number, then the remote party id (SIP), then the display name
                String displayNumber = call.getRemotePartyDisplayNumber();
                // The scheme follows the source of the value. A display number or display name
                // gets tel, and a remote party id gets sip. For example, if the number is empty
                // and the id is "100", the address becomes a sip URI with "100" as its
                // scheme-specific part.
                String scheme;
                if (TextUtils.isEmpty(displayNumber)) {
                    displayNumber = call.getRemotePartyId();
                    if (TextUtils.isEmpty(displayNumber)) {
                        displayNumber = call.getRemotePartyDisplayName();
                        scheme = PhoneAccount.SCHEME_TEL;
                    } else {
                        scheme = PhoneAccount.SCHEME_SIP;
                    }
                } else {
                    scheme = PhoneAccount.SCHEME_TEL;
                }

                // If all three sources are empty, no address is set and Telecom receives only the
                // unique id.
                if (!TextUtils.isEmpty(displayNumber)) {
                    Uri uri;
                    // A value already carrying the "sip:" prefix is parsed directly, so the prefix
                    // is not doubled by fromParts.
                    if (displayNumber.startsWith("sip:")) {
                        uri = Uri.parse(displayNumber);
                    } else {
                        uri = Uri.fromParts(scheme, displayNumber, null);
                    }
                    if (uri != null) {
                        Logger.info(LOG_TAG, "onCallCreated - setting incoming call address in ConnectionRequest to " + uri);

                        callInfo.putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS, uri);
                        // The same address is also stored under the custom "incoming_number" key
                        // next to the standard Telecom extra.
                        callInfo.putParcelable("incoming_number", uri);
                    }
                }

                // The connection service uses this id to match the Telecom connection back to the
                // SDK call.
                callInfo.putString("callUniqueId", call.getUniqueId());
                TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
                telecomManager.addNewIncomingCall(mPhoneAccountHandle, callInfo);
            } else {
                Logger.error(LOG_TAG, "onCallCreated - cannot use ConnectionService, MANAGE_OWN_CALLS permission not granted");
            }
        }
    }

    @Override
    public void onCallTerminated(Call call) {
    }

    /**
     * No settings intent is offered for the self-managed account.
     */
    @Override
    public Intent getPhoneAccountIntent() {
        return null;
    }

    private static PhoneAccount sPhoneAccount;
}
