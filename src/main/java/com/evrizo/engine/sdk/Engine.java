package com.evrizo.engine.sdk;

/**
 * Engine is the top level object that gives access to all API functionality.
 */
public interface Engine {
    /**
     * Ordered from most verbose, Trace (0), to most severe, Fatal (6). The level is set
     * process-wide through EngineFactory.setLogSeverityLevel, and Logger has a method for each
     * level.
     */
    enum LoggingSeverity {
                /**
             * Output most debugging information
             */
        Trace(0),
        Debug(1),
        Info(2),
        Message(3),
        Warning(4),
        Error(5),
        Fatal(6);

        LoggingSeverity(int id) {
          this.id = id;
        }

        public int getValue() {
          return id;
        }
        /**
         * getValue returns this explicit id, which is independent of ordinal.
         */
        private final int id;
    }

    void autoSignIn();

    AudioController getAudioController();

    CallService getCallService();

    Configuration getConfiguration();

    KeepAliveService getKeepAliveService();

    NetworkService getNetworkService();

    Version getVersion();

    /**
     * Pairs with setAutoSignIn and autoSignIn.
     */
    boolean isAutoSignIn();

    /**
     * is the engine currently logged on to the remote server.
     *
     * @return the login state.
     */
    boolean isLoggedIn();

    /**
     * is the engine currently started.
     *
     * @return the started state. true if engine start() has been called.
     */
    boolean isStarted();

    /**
     * Start a login procedure to the remote server with the given credentials.
     *
     * @see EngineListener
     */
    void login(String userName, String userPassword);

    /**
     * Start a softphone login procedure to the remote server.
     *
     * @see EngineListener
     */
    void loginSoftphone();

    /**
     * logout from the remote server.
     *
     * @see EngineListener
     */
    void logout();

    void provideConfig(String config);

    /**
     * Register a callback to be notified of {@link Engine} feedback
     *
     * @param listener the listener that is being registered to receive events.
     */
    void registerEngineListener(EngineListener listener);

    /**
     * Register a listener for log messages.
     *
     * @param listener the listener that is receiving log messages.
     */
    void registerEngineLoggerListener(LoggerListener listener);

    /**
     * All four arguments are plain strings told apart only by position, so argument order matters.
     */
    void setApiAccessStrategy(String apiEndpoint, String accessKey, String domainName, String userName);

    void setAutoSignIn(boolean autoSignIn);

    void setPathStrategy(PathStrategy pathStrategy);

    void setPushToken(String pushToken);

    /**
     * Configuration also has setServerUrl.
     */
    void setServerUrl(String serverUrl);

    void setSuspendWhenInBackground(final boolean suspend);

    void setUseSelfManagedConnectionService(final boolean useSelfManaged);

    /**
     * isStarted reports true once this has been called.
     */
    void start();

    void stop();

    /**
     * Unregister a callback to be notified of {@link Engine} feedback
     *
     * @param listener the listener that is being unregistered.
     */
    void unregisterEngineListener(EngineListener listener);
}
