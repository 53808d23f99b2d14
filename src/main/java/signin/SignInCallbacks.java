package signin;

import android.os.IInterface;

/**
 * Binder callback interface; SignInCallbacksStub sets its descriptor.
 */
public interface SignInCallbacks extends IInterface {
    /**
     * Callback for sign-in results.
     */
    void onSignInResult(AuthSignInResult result);
}
