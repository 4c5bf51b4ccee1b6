/*
 * STAND-IN, not the product: a Robolectric shadow that hands PowerMonitor's native idleModeChanged
 * to the SipEngine stand-in of the native SIP engine.
 */
package standin.engine;

import com.evrizo.engine.PowerMonitor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = PowerMonitor.class, isInAndroidSdk = false)
public class ShadowPowerMonitor {

    @Implementation
    protected void idleModeChanged(boolean idle) {
        SipEngine.get().idleModeChanged(idle);
    }
}
