/*
 * STAND-IN, not the product: a Robolectric shadow that hands Telephony's native callStateChanged
 * to the SipEngine stand-in of the native SIP engine.
 */
package standin.engine;

import com.evrizo.engine.Telephony;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Telephony.class, isInAndroidSdk = false)
public class ShadowTelephony {

    @Implementation
    protected void callStateChanged(String state) {
        SipEngine.get().mobileCallStateChanged(state);
    }
}
