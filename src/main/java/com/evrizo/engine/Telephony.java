/*
 * Bridges Android call-state events and Telecom phone-account checks to native code. The
 * constructor registers a PhoneCallListener with the TelephonyManager. The listener's callbacks
 * collapse platform call states into at most one non-idle report and one idle report per call
 * cycle. Each report goes to the native callStateChanged method as a CallState name. isBusy
 * answers on demand whether a regular call counts as busy: it first looks for an enabled VoIP
 * phone account and reads the system call state only if none is found.
 */
package com.evrizo.engine;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class Telephony {

    private Context context;
    /**
     * True from the moment a RINGING or OFFHOOK report is sent until the matching IDLE report. The
     * listener callbacks share it to suppress repeated reports.
     */
    private boolean isOnHold = false;

    public Telephony(Context cx) {
        context = cx;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneCallListener phoneListener = new PhoneCallListener();
        // Only the TelephonyManager registration holds the listener; the Telephony instance keeps
        // no reference to it.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public enum CallState {
        IDLE,
        RINGING,
        OFFHOOK
    }

    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.d("Telephony", "onCallStateChanged: " + state);
            // Example: RINGING, then OFFHOOK, then IDLE produces only two native calls, RINGING
            // and IDLE, because the flag is already set when OFFHOOK arrives.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // IDLE is forwarded only after a non-idle report, so an idle callback with
                    // nothing reported before it sends nothing.
                    if (isOnHold) {
                        Telephony.this.callStateChanged(CallState.IDLE.toString());
                        isOnHold = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (!isOnHold) {
                        Telephony.this.callStateChanged(CallState.OFFHOOK.toString());
                        isOnHold = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (!isOnHold) {
                        Telephony.this.callStateChanged(CallState.RINGING.toString());
                        isOnHold = true;
                    }
                    break;
            }
        }
    }

    /**
     * Implemented in native code; it receives one of the strings IDLE, RINGING or OFFHOOK.
     */
    private native void callStateChanged(String state);

    // Returns true if a regular phone call is ringing or off-hook,
    // unless one of the VoIP ConnectionService accounts is enabled.
    public boolean isBusy() {
        // Trust the self-managed ConnectionService first if it is enabled.
        // If it isn't enabled then fall back to the old ConnectionService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ComponentName componentName = new ComponentName(context.getApplicationContext().getPackageName(),
                    "com.evrizo.engine.sdk.telecom.SelfManagedVoipConnectionService");
            PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(componentName, "SMCS_1");
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            PhoneAccount account = telecomManager.getPhoneAccount(phoneAccountHandle);

            // Any enabled account makes the method return false without consulting the real call
            // state.
            if (account != null && account.isEnabled()) {
                Log.d("Telephony", "Self-managed ConnectionService enabled");
                return false;
            } else {
                Log.d("Telephony", "no self-managed ConnectionService");
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ComponentName componentName = new ComponentName(context.getApplicationContext().getPackageName(),
                    "com.evrizo.engine.sdk.telecom.VoipConnectionService");
            PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(componentName, "1234");
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            PhoneAccount account = telecomManager.getPhoneAccount(phoneAccountHandle);

            if (account != null && account.isEnabled()) {
                Log.d("Telephony", "ConnectionService enabled");
                return false;
            } else {
                Log.d("Telephony", "no ConnectionService");
            }
        }

        // Reached only when neither phone account is found and enabled, or on API levels below M,
        // where no account is checked.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING ||
                telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }
}
