/*
 * A Play services client that can also disconnect and register sign-in callbacks.
 */
package playservices;

import com.google.android.gms.common.api.Api;

import signin.SignInCallbacks;

public interface GameClient extends Api.Client {
    void disconnect();

    void registerListener(SignInCallbacks callbacks);
}
