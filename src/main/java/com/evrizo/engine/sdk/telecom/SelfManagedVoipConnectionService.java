/*
 * Handles Telecom requests for self-managed VoIP calls by building SelfManagedVoipCallConnection
 * objects from request extras, and reports each outgoing result to the engine's CallServiceImpl
 * under the request's callOpUUID. onCreate must run first: it fetches the engine and starts
 * automatic sign-in, and every callback reads that engine. Outgoing creation reports success with
 * the connection's call. If anything throws, it reports an Unknown failure and returns a
 * connection with an ERROR cause. When Telecom itself refuses an outgoing call, the failure is
 * classified as not permitted, likely emergency, or unknown before being reported, while incoming
 * failures are only logged.
 */
package com.evrizo.engine.sdk.telecom;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.evrizo.engine.sdk.CallOperationResultListener;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.EngineFactory;
import com.evrizo.engine.sdk.Logger;
import com.evrizo.engine.sdk.impl.CallServiceImpl;

public class SelfManagedVoipConnectionService extends ConnectionService {
    private static final String LOG_TAG = "SelfManagedVoipConnectionService";

    /**
     * Extras keys read from ConnectionRequest: the unique call ID for incoming calls, and the
     * display name plus operation UUID for outgoing ones.
     */
    public static final String ID_CALL_UNIQUE_ID = "callUniqueId";
    public static final String ID_DISPLAYNAME = "displayName";
    public static final String ID_CALL_OP_UUID = "callOpUUID";

    // Fallback list of emergency numbers used before TelephonyManager.isEmergencyNumber is available
    private static final String[] EMERGENCY_NUMBERS_GLOBAL = new String[]{"14", "15", "16", "17", "18", "19", "000",
            "019", "100", "101", "102", "103", "104", "105", "107", "108", "109", "110", "111", "112", "113", "114",
            "115", "116", "117", "118", "119", "120", "121", "122", "123", "124", "125", "126", "127", "128", "129",
            "130", "131", "132", "133", "140", "144", "150", "151", "160", "166", "170", "171", "175", "180", "181",
            "185", "190", "191", "192", "193", "194", "195", "197", "198", "199", "555", "777", "811", "888", "902",
            "907", "911", "912", "913", "933", "939", "945", "977", "990", "991", "993", "994", "995", "996", "997",
            "998", "999", "1055", "1098", "1122", "1131", "1220", "1280", "1300", "1515", "1548", "1669", "1730",
            "1915", "3600", "8200", "9999", "10111", "10177", "12395", "95110", "442020", "777777", "7720373",
            "7732604", "22511237", "22514242"};

    /**
     * Set in onCreate and read by every callback without a null check.
     */
    private Engine mEngine;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(LOG_TAG, "onCreate");
        // Fetches the engine for the application context and starts sign-in as soon as the service
        // is created, before any connection request is handled.
        mEngine = EngineFactory.getInstance(getApplicationContext());
        mEngine.autoSignIn();
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle connectionManagerPhoneAccount,
                                                 ConnectionRequest request) {
        // Declared outside the try so the catch can still report the failure under this ID; it
        // stays null if an exception comes before the read.
        String callOpUUID = null;
        try {
            Bundle bundle = request.getExtras();
            Logger.debug(LOG_TAG, "onCreateOutgoingConnection - extras=" + (bundle.isEmpty() ? "empty" : bundle.toString()));
            callOpUUID = request.getExtras().getString(ID_CALL_OP_UUID);
            String displayName = request.getExtras().getString(ID_DISPLAYNAME);
            Logger.debug(LOG_TAG, "onCreateOutgoingConnection - callOpUUID=" +  callOpUUID + ", remote="
                    + request.getAddress() +  ", displayName=" + displayName);

            // The connection is built from the dialed address, the display name from the extras
            // and the operation UUID.
            SelfManagedVoipCallConnection connection = new SelfManagedVoipCallConnection(mEngine,
                    request.getAddress(), displayName, callOpUUID);
            // Copies the request extras onto the connection, then hands the connection's engine
            // call to CallServiceImpl under the same callOpUUID to mark that operation successful.
            connection.setExtras(request.getExtras());

            ((CallServiceImpl)mEngine.getCallService()).connectionServiceCallSuccess(callOpUUID,
                    connection.getCall());

            return connection;
        } catch (Exception e) {
            // Any exception, from reading extras through reporting success, reports an Unknown
            // failure for callOpUUID and gives Telecom a failed connection with an ERROR cause
            // instead of throwing.
            Logger.error(LOG_TAG, "onCreateOutgoingConnection - Exception when trying to create CallConnection: ", e);
            ((CallServiceImpl)mEngine.getCallService()).connectionServiceCallFailure(callOpUUID, CallOperationResultListener.FailureReasons.Unknown);
            return Connection.createFailedConnection (new DisconnectCause( DisconnectCause.ERROR));
        }
    }

    @Override
    public void onCreateOutgoingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount,
                                                 ConnectionRequest request) {
        Logger.debug(LOG_TAG, "onCreateOutgoingConnectionFailed for " + request.getAddress());
        // Checks run in order: system permission first, then the emergency test, then Unknown, and
        // exactly one reason is reported to CallServiceImpl for this callOpUUID.
        String callOpUUID = request.getExtras().getString(ID_CALL_OP_UUID);

        TelecomManager telecomManager = (TelecomManager)getSystemService(Context.TELECOM_SERVICE);
        // Tested first, so a call the system refuses reports NotPermitted even when the number
        // would also pass the emergency check.
        boolean isOutgoingCallPermitted = telecomManager.isOutgoingCallPermitted(request.getAccountHandle());
        // For an address such as tel:5551234 this yields 5551234.
        String dialedNumber = request.getAddress().getSchemeSpecificPart();
        CallOperationResultListener.FailureReasons failureReason;

        if(!isOutgoingCallPermitted) {
            Logger.error(LOG_TAG, "onCreateOutgoingConnectionFailed - call to " + dialedNumber
                + " is currently not permitted by the system");
            failureReason = CallOperationResultListener.FailureReasons.NotPermitted;
        }
        else if(dialedNumber.matches("[0-9]{2,16}") && isEmergencyNumber(dialedNumber)) {
            Logger.error(LOG_TAG, "onCreateOutgoingConnectionFailed - call to " + dialedNumber
                    + " is likely an emergency call!");
            failureReason = CallOperationResultListener.FailureReasons.EmergencyNumberNotPermitted;
        }
        else {
            Logger.error(LOG_TAG, "onCreateOutgoingConnectionFailed - call to " + dialedNumber
                + " failed for reasons unknown!");
            failureReason = CallOperationResultListener.FailureReasons.Unknown;
        }

        ((CallServiceImpl)mEngine.getCallService()).connectionServiceCallFailure(callOpUUID,
                failureReason);
    }

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle connectionManagerPhoneAccount,
                                                 final ConnectionRequest request) {
        try {
            Logger.debug(LOG_TAG, "onCreateIncomingConnection");
            // Incoming calls are keyed by the engine's unique call ID from the extras; no
            // callOpUUID is read and nothing is reported to CallServiceImpl on this path.
            String callUniqueId = request.getExtras().getString(ID_CALL_UNIQUE_ID);
            Logger.debug(LOG_TAG, "onCreateIncomingConnection - callUniqueId=" + callUniqueId + ", address=" + request.getAddress());

            SelfManagedVoipCallConnection connection = new SelfManagedVoipCallConnection(mEngine, callUniqueId);
            connection.setExtras(request.getExtras());

            Uri uri = request.getAddress();
            // The address is set only when the request carries one; otherwise none is set here.
            if(uri != null) {
                Logger.debug(LOG_TAG, "onCreateIncomingConnection - setAddress to " + uri);
                connection.setAddress(uri, TelecomManager.PRESENTATION_ALLOWED);
            }

            Bundle extras = new Bundle();
            // True only on releases before P; the extra tells Telecom that answering this call
            // ends the current foreground call.
            boolean answeringDropsFgCall = Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
            extras.putBoolean(Connection.EXTRA_ANSWERING_DROPS_FG_CALL, answeringDropsFgCall);
            connection.putExtras(extras);

            return connection;
        } catch (Exception e) {
            Logger.error(LOG_TAG, "onCreateIncomingConnection - Exception when trying to create CallConnection: ", e);
            // On any exception this returns null rather than a failed connection.
            return null;
        }
    }

    @Override
    public void onCreateIncomingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount,
                                                 ConnectionRequest request) {
        // Incoming failures are only logged, and the engine is not notified.
        Logger.debug(LOG_TAG, "onCreateIncomingConnectionFailed");
    }

    /**
     * Below Q, the number must exactly equal an entry of the fallback list, so one extra or
     * missing digit means no match; from Q on, TelephonyManager.isEmergencyNumber decides.
     */
    private boolean isEmergencyNumber(String dialedNumber) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            for (String eNumber : EMERGENCY_NUMBERS_GLOBAL) {
                if (eNumber.equals(dialedNumber)) {
                    return true;
                }
            }
            return false;
        } else {
            TelephonyManager telephonyManager =
                    (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.isEmergencyNumber(dialedNumber);
        }
    }
}
