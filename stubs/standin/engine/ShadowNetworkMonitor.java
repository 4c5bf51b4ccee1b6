/*
 * STAND-IN, not the product: a Robolectric shadow that hands NetworkMonitor's native
 * onNetworkStateChanged to the SipEngine stand-in of the native SIP engine.
 */
package standin.engine;

import com.evrizo.engine.NetworkMonitor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NetworkMonitor.class, isInAndroidSdk = false)
public class ShadowNetworkMonitor {

    @Implementation
    protected void onNetworkStateChanged() {
        SipEngine.get().networkStateChanged();
    }
}
