package app.core;

/**
 * Reports the outcome of a sign-in attempt.
 */
public interface ConnectionListener {
    void onSignInFailed();

    void onSignedIn();
}
