/*
 * Loads SoftPhoneBridge through its React package and records every device event in two
 * index-aligned lists. Promises are replaced by JsPromise, which keeps whatever resolve or reject
 * hands it. The inherited setup still resets the softphone singleton and engine before each test.
 * Tests call bridge methods, run the looper and read results from the promise or the emitted
 * events.
 */
package com.prisavik.softphonebridge;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.prisavik.softphone.SoftphoneTestCase;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.react.ShadowReactContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The JavaScript side: it loads the module through the package, calls its methods and receives
 * the device events.
 */
public class SoftPhoneBridgeTest extends SoftphoneTestCase {
    private SoftPhoneBridge bridge;
    private final List<String> emitted = new ArrayList<>();
    private final List<Object> emittedData = new ArrayList<>();

    @Before
    public void loadModule() {
        // Registered before the context and module exist, so every event the bridge emits lands in
        // emitted and emittedData.
        ShadowReactContext.register(DeviceEventManagerModule.RCTDeviceEventEmitter.class, (name, data) -> {
            emitted.add(name);
            emittedData.add(data);
        });
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        SoftPhoneBridgePackage reactPackage = new SoftPhoneBridgePackage();
        assertTrue(reactPackage.createViewManagers(reactContext).isEmpty());
        // The package offers no view managers, and its first native module is the bridge, exposed
        // to JavaScript under the name SoftPhoneBridge.
        bridge = (SoftPhoneBridge) reactPackage.createNativeModules(reactContext).get(0);
        assertEquals("SoftPhoneBridge", bridge.getName());
    }

    private static ReadableMap registration() {
        return JavaOnlyMap.of("server", "pbx.example.org", "userDomain", "alice@example.org", "password", "secret", "protocol", "udp");
    }

    @Test
    public void callResolvesWithTheCallDataAndEmitsTheCallState() {
        JsPromise registered = new JsPromise();
        bridge.registerTo(registration(), registered);
        idle();
        // registerTo resolves with a null value; settled tells that apart from a promise never
        // settled.
        assertEquals(null, registered.value);
        assertTrue(registered.settled);

        JsPromise call = new JsPromise();
        bridge.call(JavaOnlyMap.of("remote", "1234"), call);
        idle();
        assertEquals("1234", ((ReadableMap) call.value).getString("remotePartyNumber"));
        // lastIndexOf on emitted gives the index of the newest CallState data in emittedData.
        int callState = emitted.lastIndexOf("CallState");
        assertEquals(7, ((ReadableMap) emittedData.get(callState)).getInt("state"));
        assertTrue(emitted.contains("LogMessageEvent"));
    }

    @Test
    public void callWithoutRemoteRejects() {
        JsPromise call = new JsPromise();
        // No registerTo runs in this test, yet the rejection names the missing remote, not the
        // engine, so that check comes first on this path.
        bridge.call(JavaOnlyMap.of("displayName", "Bob"), call);
        idle();
        assertEquals("Call failed", call.code);
        assertEquals("Cannot place new call, contact does not contain Remote!", call.message);
    }

    @Test
    public void statusResolvesWithTheRegistrationAndNetworkStates() {
        bridge.registerTo(registration(), new JsPromise());
        idle();
        JsPromise status = new JsPromise();
        // No idle() is needed: getStatus settles the promise before returning.
        bridge.getStatus(status);
        ReadableMap value = (ReadableMap) status.value;
        assertEquals("Registered", value.getString("registrationState"));
        assertEquals("Connected", value.getString("networkState"));
    }

    /** A promise as JavaScript awaits it. */
    private static class JsPromise implements Promise {
        /**
         * Set by resolve and by every reject overload.
         */
        boolean settled;
        Object value;
        String code;
        String message;

        @Override
        public void resolve(Object value) {
            settled = true;
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            settled = true;
            this.code = code;
            this.message = message;
        }

        @Override
        public void reject(String code, Throwable throwable) {
            // Each reject overload funnels into reject(String, String). Overloads with a Throwable
            // keep its message, and those with only userInfo leave the message null.
            reject(code, throwable.getMessage());
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            reject(code, message);
        }

        @Override
        public void reject(Throwable throwable) {
            reject(null, throwable.getMessage());
        }

        @Override
        public void reject(Throwable throwable, WritableMap userInfo) {
            reject(null, throwable.getMessage());
        }

        @Override
        public void reject(String code, WritableMap userInfo) {
            // The cast picks the reject(String, String) overload, since a bare null would match
            // more than one two-argument reject.
            reject(code, (String) null);
        }

        @Override
        public void reject(String code, Throwable throwable, WritableMap userInfo) {
            reject(code, throwable.getMessage());
        }

        @Override
        public void reject(String code, String message, WritableMap userInfo) {
            reject(code, message);
        }

        @Override
        public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
            reject(code, message);
        }

        @Override
        @Deprecated
        public void reject(String message) {
            reject(null, message);
        }
    }
}
