/*
 * Exposes the engine singleton through the SDK Engine interface and is itself kept as a single
 * process-wide instance. The constructor connects the engine to an executor on the main looper,
 * the Android context and a persistence strategy. It also installs listener adapters that turn
 * engine enums into SDK enums by ordinal and pass events to registered listeners. start() fills in
 * default configuration values, starts the engine and builds the network and keep-alive wrappers,
 * and login() or loginSoftphone() builds the call service. Until start, getNetworkService and
 * getKeepAliveService return null; until login, getCallService and getAudioController return null.
 * The auto sign-in and self-managed connection service flags are stored through the persistence
 * strategy.
 */
package com.evrizo.engine.sdk.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evrizo.engine.ApiAccessStrategy;
import com.evrizo.engine.Executor;
import com.evrizo.engine.PersistenceStrategy;
import com.evrizo.engine.PowerMonitor;
import com.evrizo.engine.SigningInFailure;
import com.evrizo.engine.SignoutReason;
import com.evrizo.engine.sdk.AudioController;
import com.evrizo.engine.sdk.CallService;
import com.evrizo.engine.sdk.Configuration;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.EngineListener;
import com.evrizo.engine.sdk.KeepAliveService;
import com.evrizo.engine.sdk.LoggerListener;
import com.evrizo.engine.sdk.NetworkService;
import com.evrizo.engine.sdk.PathStrategy;
import com.evrizo.engine.sdk.Version;
import com.evrizo.engine.sdk.log.LogUtils;

import java.util.concurrent.CopyOnWriteArraySet;

import org.webrtc.ContextUtils;

public class EngineImpl implements Engine {

    private com.evrizo.engine.Engine engine;
    private com.evrizo.engine.EngineListener engineListener;
    private com.evrizo.engine.LoggerListener loggerListener;

    private PersistenceStrategy persistenceStrategy;
    private ApiAccessStrategy apiAccessStrategy;
    private com.evrizo.engine.PathStrategy pathStrategy;

    /**
     * Set by the first getInstance call that passes resetIfNecessary as true.
     */
    private static EngineImpl engineImpl;

    private Context context;

    /**
     * Null until login; logout sets it back to null.
     */
    private CallService callService;
    /**
     * Null until the first start; each later start replaces it with a new wrapper.
     */
    private NetworkService networkService;
    private KeepAliveService keepAliveService;

    /**
     * Being a set, a listener registered twice is held once.
     */
    private CopyOnWriteArraySet<EngineListener> userAccountListeners = new CopyOnWriteArraySet<>();
    private Executor looperExecutor;
    /**
     * SDK logger set by registerEngineLoggerListener; while it is null, engine log messages are
     * dropped.
     */
    private LoggerListener engineLoggerListener;

    private EngineImpl(Context context) {

        this.context = context;

        // The static executor and Android context are set before the engine instance is fetched
        // below.
        looperExecutor = new LooperExecutor(context.getMainLooper());
        com.evrizo.engine.Engine.setExecutor(looperExecutor);
        com.evrizo.engine.Engine.setAndroidContext(context);

        persistenceStrategy = new PersistenceStrategyImpl(context);

        ContextUtils.initialize(context);

        engine = com.evrizo.engine.Engine.getInstance();

        engineListener = new com.evrizo.engine.EngineListener() {

            @Override
            public void onSigningIn() {
                for (EngineListener userAccountListener : userAccountListeners) {
                    userAccountListener.onSigningIn();
                }
            }

            @Override
            public void onSigningInFailed(SigningInFailure _signingInFailure) {
                for (EngineListener userAccountListener : userAccountListeners) {
                    // The engine value is used as an index into the SDK enum's values(), so both
                    // enums must list their constants in the same order starting at 0. Example: a
                    // swigValue of 2 selects the third SDK constant; a value past the end throws
                    // ArrayIndexOutOfBoundsException.
                    userAccountListener.onSigningInFailed(EngineListener.SigningInFailureCode.values()[_signingInFailure.swigValue()]);
                }
            }

            @Override
            public void onSignedIn() {
                for (EngineListener userAccountListener : userAccountListeners) {
                    userAccountListener.onSignedIn();
                }
            }

            @Override
            public void onSigningOut(SignoutReason signoutReason) {
                for (EngineListener userAccountListener : userAccountListeners) {
                    userAccountListener.onSigningOut(EngineListener.SingingOutReason.values()[signoutReason.swigValue()]);
                }
            }

            @Override
            public void onSignedOut(SignoutReason signoutReason) {
                for (EngineListener userAccountListener : userAccountListeners) {
                    userAccountListener.onSignedOut(EngineListener.SingingOutReason.values()[signoutReason.swigValue()]);
                }
            }
        };

        loggerListener = new com.evrizo.engine.LoggerListener() {
            @Override
            public void onLogMessage(Severity severity, String log_source_uri, String timeStrIso, long threadId, String message) {
                if (engineLoggerListener != null) {
                    // Severity is mapped by the same ordinal indexing, so LoggingSeverity must
                    // match the engine's Severity order.
                    engineLoggerListener.onLogMessage(LoggingSeverity.values()[severity.swigValue()], log_source_uri, timeStrIso, threadId, message);
                }
            }
        };

        engine.setEngineListener(engineListener);
        engine.setLoggerListener(loggerListener);
        engine.setPersistenceStrategy(persistenceStrategy);
    }

    /**
     * If no instance exists and resetIfNecessary is false, the result is null. Once an instance
     * exists, the context argument is ignored.
     */
    public static Engine getInstance(Context context, boolean resetIfNecessary) {

        if (engineImpl == null && resetIfNecessary) {
            LogUtils.e("ENGINE","new engine");
            engineImpl = new EngineImpl(context);
        }

        return engineImpl;
    }

    public static void setLogSeverityLevel(LoggingSeverity severity) {
        // Converted by numeric value, not ordinal: getValue() must equal the engine's swig value
        // for the same level.
        com.evrizo.engine.Engine.setLogSeverityLevel(com.evrizo.engine.LoggerListener.Severity.swigToEnum(severity.getValue()));
    }

    public static LoggingSeverity getLogSeverityLevel() {
        com.evrizo.engine.LoggerListener.Severity severity = com.evrizo.engine.Engine.getLogSeverityLevel();
        // Linear search by numeric value; null if no SDK level carries the engine's value.
        for (LoggingSeverity logSeverity : LoggingSeverity.class.getEnumConstants()) {
            if (logSeverity.getValue() == severity.swigValue()) {
                return logSeverity;
            }
        }

        return null;
    }

    @Override
    public boolean isStarted()
    {
        return engine.isStarted();   
    }
    
    @Override
    public void start() {

        // A second start is a no-op, so defaults are not reapplied and the service wrappers are
        // kept.
        if (engine.isStarted()) {
            return;
        }
        
        String certificateStorePath = getConfiguration().getCertificateStorePath();
        if(certificateStorePath == null || certificateStorePath.isEmpty()){
            // Used when no certificate store path has been configured, or the configured one is
            // empty.
            getConfiguration().setCertificateStorePath("/etc/security/cacerts");
        }

        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String AppVersionName = packageInfo.versionName;
        int AppVersionCode = packageInfo.versionCode;

        String sipUserAgent = getConfiguration().getUserAgentHeader();

        if(sipUserAgent == null || sipUserAgent.isEmpty()){
            // Default SIP user agent, e.g. "Evrizo Softphone/Android/<versionName>.<versionCode>
            // (Engine <api>; Android <release>; <model>)". It is stored so later reads see the
            // same value.
            sipUserAgent = "Evrizo Softphone/Android/" + AppVersionName
                    + "." + AppVersionCode + " (Engine " + engine.getVersion().GetApiVersion() + "; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
            getConfiguration().setUserAgentHeader(sipUserAgent);
        }

        engine.start();
        // Applies a strategy given through setApiAccessStrategy before the engine was started.
        if (apiAccessStrategy != null) {
            engine.setApiAccessStrategy(apiAccessStrategy);
        }

        networkService = new NetworkServiceImpl(engine.getNetworkService());
        keepAliveService = new KeepAliveServiceImpl(engine.getKeepAliveService());
    }

    @Override
    public void stop() {
        
        // The services are kept, so getters still return the old wrappers after stop.
        if(engine.isStarted()){
            engine.stop();
        }
    }

    @Override
    public CallService getCallService() {
        return callService;
    }

    @Override
    public NetworkService getNetworkService() {
        return networkService;
    }

    @Override
    public boolean isLoggedIn() {
        return engine.isLoggedIn();
    }

    @Override
    public void login(String userName, String password) {

        // Already logged in: the call is ignored and the existing call service is kept.
        if (engine.isLoggedIn()) {
            return;
        }

        new UserCredentials(userName, password);

        engine.loginSoftphone();
        
        boolean useSelfManagedConnectionService = false;
        // False unless setUseSelfManagedConnectionService has stored a value.
        if(persistenceStrategy.hasValueForKey("useSelfManagedConnectionService"))
        {
            useSelfManagedConnectionService = persistenceStrategy.readBoolValue("useSelfManagedConnectionService");
        }
        
        // Built after the engine login call, replacing any earlier call service.
        callService = new CallServiceImpl(context, engine.getCallService(), useSelfManagedConnectionService);
    }

    @Override
    public void logout() {

        // The engine logout is called even when not logged in. Clearing the call service makes
        // getAudioController return null afterwards.
        engine.logout();

        if (callService != null) {
            ((CallServiceImpl) callService).clean();
            callService = null;
        }
    }

    @Override
    public void setServerUrl(String url) {
        engine.getConfiguration().setServerUrl(url);
    }

    @Override
    public Configuration getConfiguration() {
        // Each call builds a new wrapper over the same engine configuration, so a value set
        // through one wrapper is read back through any other.
        return new ConfigurationImpl(engine.getConfiguration());
    }

    @Override
    public void registerEngineListener(EngineListener engineListener) {
        // Kept in a set, so a listener registered twice is notified once. The set is copy-on-write,
        // so a listener may unregister itself from within its callback.
        userAccountListeners.add(engineListener);
    }

    @Override
    public void unregisterEngineListener(EngineListener engineListener) {
        if (userAccountListeners.contains(engineListener)) {
            userAccountListeners.remove(engineListener);
        }
    }

    @Override
    public void registerEngineLoggerListener(LoggerListener loggerListener) {
        // Only one logger is kept; registering another replaces it. The listener is also handed to
        // LogUtils.
        this.engineLoggerListener = loggerListener;
        LogUtils.setupLoggerListener(engineLoggerListener);
    }

    @Override
    public KeepAliveService getKeepAliveService() {
        return keepAliveService;
    }

    @Override
    public AudioController getAudioController() {

        AudioController audioController = null;

        if (callService != null) {
            audioController = ((CallServiceImpl)callService).getAudioController();
        }

        return audioController;
    }

    @Override
    public Version getVersion() {
        return new VersionImpl(engine.getVersion());
    }

    @Override
    public void setApiAccessStrategy(String apiEndpoint, final String accessKey, final String domainName, final String userName) {
        
        apiAccessStrategy = new ApiAccessStrategyImpl(apiEndpoint, accessKey, domainName, userName);
        
        // The strategy is handed to the engine now when it is already started, else by start().
        if(engine.isStarted())        
        {
            engine.setApiAccessStrategy(apiAccessStrategy);
        }
    }
    
    @Override
    public void provideConfig(String config) {

        // Ignored while logged in.
        if(!engine.isLoggedIn())
        {
            engine.provideConfig(config);
        }
    }

    @Override
    public void loginSoftphone() {

        // Same steps as login(), but without the credential arguments; it does nothing while
        // logged in.
        if(!engine.isLoggedIn())
        {
            engine.loginSoftphone();
            boolean useSelfManagedConnectionService = false;
            if(persistenceStrategy.hasValueForKey("useSelfManagedConnectionService"))
            {
                useSelfManagedConnectionService = persistenceStrategy.readBoolValue("useSelfManagedConnectionService");
            }
            callService = new CallServiceImpl(context, engine.getCallService(), useSelfManagedConnectionService);
        }
    }

    @Override
    public void setAutoSignIn(boolean enable) {
        persistenceStrategy.writeBoolValue("autoSignIn", enable);
    }

    @Override
    public boolean isAutoSignIn() {
        // Defaults to false when never set.
        if (persistenceStrategy.hasValueForKey("autoSignIn")) {
            return persistenceStrategy.readBoolValue("autoSignIn");
        } else {
            return false;
        }
    }

    @Override
    public void setPathStrategy(final PathStrategy pathStrategy) {
        // The adapter asks the SDK strategy each time the engine requests the user path, so
        // changes in what the SDK strategy returns are seen later.
        this.pathStrategy = new com.evrizo.engine.PathStrategy() {
            @Override
            public String getUserPath() {
                return pathStrategy.getUserPath();
            }
        };
        engine.setPathStrategy(this.pathStrategy);
    }

    @Override
    public void autoSignIn() {
        // Does nothing unless the stored flag is true. Otherwise it starts the engine if needed
        // and logs in with the stored username and password.
        if (isAutoSignIn()) {
            if (!isStarted()) {
                start();
            }

            if (!isLoggedIn()) {
                LogUtils.d(EngineImpl.class.getSimpleName(), "attempt Auto SignIn");
                login(getConfiguration().getUsername(), getConfiguration().getPassword());
            }
        }
    }

    @Override
    public void setPushToken(String firebaseToken) {
        if (isStarted()) {
            // Compared with the token part of the stored URI, since getPushNotificationUri strips
            // the "fcm:" and package prefix; the same token again changes nothing. Calls before
            // start are ignored.
            if (!firebaseToken.equals(getConfiguration().getPushNotificationUri())) {
                getConfiguration().setPushNotificationUri(context.getPackageName(), firebaseToken);
                if (isLoggedIn()) {
                    // When logged in, registration is redone with a null token so the new URI is
                    // sent.
                    getKeepAliveService().forceInitialRegistration(null);
                }
            }
        }
    }
    
    @Override
    public void setUseSelfManagedConnectionService(final boolean useSelfManagedConnectionService)
    {
        // Read only by login and loginSoftphone, so a change takes effect at the next login.
        persistenceStrategy.writeBoolValue("useSelfManagedConnectionService", useSelfManagedConnectionService);
    }

    @Override
    public void setSuspendWhenInBackground(final boolean suspendWhenInBackground)
    {
        // Static setting, so it applies process-wide rather than to this instance.
        PowerMonitor.setEnabled(suspendWhenInBackground);
    }
}
