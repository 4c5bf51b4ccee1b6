/*
 * STAND-IN, not the product: React Native's bridge to the JavaScript runtime, which cannot run on
 * the JVM. ReactContext.getJSModule hands out the JavaScript modules that the JavaScript side, here
 * the example or a test, registers with register().
 */
package standin.react;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(value = ReactContext.class, isInAndroidSdk = false)
public class ShadowReactContext {
    private static final Map<Class<?>, JavaScriptModule> JS_MODULES = new HashMap<>();

    public static <T extends JavaScriptModule> void register(Class<T> moduleInterface, T module) {
        JS_MODULES.put(moduleInterface, module);
    }

    @Implementation
    protected <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        T module = moduleInterface.cast(JS_MODULES.get(moduleInterface));
        if (module == null) {
            throw new IllegalStateException("JavaScript has no module " + moduleInterface.getName());
        }
        return module;
    }
}
