package com.evrizo.engine.sdk;

/**
 * The callback functions for Engine instance.
 *
 * @see Engine#registerEngineListener(EngineListener)
 * @see Engine#unregisterEngineListener(EngineListener)
 */
public interface EngineListener {
    /**
     * Enumeration of the possible failure codes when attempting to sign in.
     */
    enum SigningInFailureCode {
        /**
         * Cause is not known
         */
        Unknown(0),
        /**
         * Connection with the remote server could not be made.
         */
        ConnectionFailed(1),
        /**
         * Authentication with the remote server failed.
         */
        AuthenticationFailed(2),
        /**
         * Authenticated user is disabled on the server side.
         */
        UserDisabled(3),
        /**
         * User password expired.
         */
        PasswordExpired(4),
        /**
         * User account is suspended.
         */
        Suspended(5),
        /**
         * Service unavailable
         */
        ServiceUnavailable(6);

        /**
         * Ids are explicit; they match declaration order, from Unknown 0 to ServiceUnavailable 6.
         */
        SigningInFailureCode(int id) {
          this.id = id;
        }

        /**
         * Returns the explicit id rather than the ordinal; keep ids unique when adding codes.
         */
        public int getValue() {
          return id;
        }
        private final int id;
    }

    /**
     * Enumeration of the possible reasons for signing out.
     */
    enum SingingOutReason {
        /**
         * Cause is not known
         */
        SignoutReasonUnknown(0),
        /**
         * Connection with the remote server failed.
         */
        SignoutReasonConnectionFailed(1),
        /**
         * Authentication with the remote server failed.
         */
        SignoutReasonAuthenticationFailed(2),
        /**
         * Authenticated user is disabled on the server side.
         */
        SignoutReasonUserDisabled(3),
        /**
         * User password expired.
         */
        SignoutReasonPasswordExpired(4),
        /**
         * User account is suspended.
         */
        SignoutReasonSuspended(5);

        /**
         * This is the type that onSigningOut and onSignedOut receive. Its codes 1 to 5 parallel
         * SigningInFailureCode 1 to 5, but it has no ServiceUnavailable. The type name is spelled
         * SingingOutReason.
         */
        SingingOutReason(int id) {
          this.id = id;
        }

        /**
         * Returns the explicit id, from SignoutReasonUnknown 0 to SignoutReasonSuspended 5.
         */
        public int getValue() {
          return id;
        }
        private final int id;
    }

    /**
     * Called when the engine is signing in.
     */
    void onSigningIn();

    /**
     * Called when the engine is signing out.
     */

    void onSigningOut(SingingOutReason reason);

    /**
     * Called when the engine is signed in.
     */
    void onSignedIn();

    /**
     * Called when the engine is signed out.
     */
    void onSignedOut(EngineListener.SingingOutReason reason);

    /**
     * Called when the engine has failed to sign in.
     *
     * @param reason a code defining the reason for the failure.
     */
    void onSigningInFailed(EngineListener.SigningInFailureCode reason);
}
