/*
 * Creates Telecom connections backed by engine calls: outgoing requests place a VoIP call to the
 * dialed number, and incoming requests wrap an existing engine call named in the extras. onCreate
 * fetches the engine and starts sign-in before any request is handled.
 */
package com.evrizo.engine.sdk.telecom;

import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccountHandle;
import android.util.Log;

import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.EngineFactory;

public class VoipConnectionService extends ConnectionService {

    public final static String VOIP_CONNECTION_SERVICE_CALL_ID = "VOIP_CONNECTION_SERVICE_CALL_ID";
    private Engine engine;
    @Override
    public void onCreate() {
        super.onCreate();
        engine = EngineFactory.getInstance(getApplicationContext());
        engine.autoSignIn();
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle connectionManagerPhoneAccount,
                                                 ConnectionRequest request) {
        VoipCallConnection connection = new VoipCallConnection(engine, request.getAddress().getSchemeSpecificPart());
        Bundle bundle = new Bundle();
        // The connection's extras are replaced with just the dialed number, for example 5551234
        // from tel:5551234.
        bundle.putString("number", request.getAddress().getSchemeSpecificPart());
        connection.setExtras(bundle);
        return connection;
    }

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle connectionManagerPhoneAccount,
                                                 final ConnectionRequest request) {
        // A connection is returned only when the extras name a call ID, no existing connection
        // already wraps that call, and no callType extra is present; every other case returns
        // null.
        if (request.getExtras().containsKey(VOIP_CONNECTION_SERVICE_CALL_ID)) {
            try {
                for (Connection connection: getAllConnections()) {
                    // Each existing connection is cast to VoipCallConnection and its call's unique
                    // ID compared with the requested one; a NullPointerException during the scan
                    // also yields null.
                    if (((VoipCallConnection)connection).getCall().getUniqueId().equals(request.getExtras().getString(VOIP_CONNECTION_SERVICE_CALL_ID))) {
                        return null;
                    }

                }

            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
            Log.e("VoipConnectionService", request.getExtras().toString());
            if (request.getExtras().containsKey("callType")) {
                return null;
            }

            return new VoipCallConnection(engine.getCallService().getCall(request.getExtras().getString(VOIP_CONNECTION_SERVICE_CALL_ID)));
        } else {
            return null;
        }



    }
}
