/*
 * Wraps one custom-tabs session: a service binder, the callback that identifies the session, and
 * an optional PendingIntent id. Each outgoing call passes the callback as the session key. When an
 * id is set, the call also sends a fresh extras Bundle holding that id under the session-id key.
 * Remote failures become return values rather than exceptions: -2 from postMessage and false from
 * mayLaunchUrl.
 */
package i;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

public final class TabSession {
    private final ICustomTabsCallback callback;
    private final ComponentName componentName;
    private final PendingIntent sessionId;
    private final ICustomTabsService service;

    /**
     * Guards only postMessage; mayLaunchUrl calls the service without taking it.
     */
    private final Object lock = new Object();

    public TabSession(ICustomTabsService service, ICustomTabsCallback callback, ComponentName componentName, PendingIntent sessionId) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
        this.sessionId = sessionId;
    }

    /**
     * The session's binder identity is the callback's binder.
     */
    public IBinder asBinder() {
        return callback.asBinder();
    }

    ComponentName getComponentName() {
        return componentName;
    }

    public PendingIntent getSessionId() {
        return sessionId;
    }

    private void attachSessionId(Bundle bundle) {
        if (sessionId != null) {
            bundle.putParcelable("android.support.customtabs.extra.SESSION_ID", sessionId);
        }
    }

    /**
     * Copies into a new Bundle, so the caller's extras are not modified; null input yields a
     * bundle with only the id, or an empty bundle when there is no id.
     */
    private Bundle withSessionId(Bundle bundle) {
        Bundle copy = new Bundle();
        if (bundle != null) {
            copy.putAll(bundle);
        }
        attachSessionId(copy);
        return copy;
    }

    /**
     * Concurrent postMessage calls reach the service one at a time, but the bundle is built
     * outside the lock. A failed remote call returns -2.
     */
    public int postMessage(String message, Bundle extras) {
        Bundle bundleWithSessionId = withSessionId(extras);
        synchronized (lock) {
            try {
                return service.postMessage(callback, message, bundleWithSessionId);
            } catch (RemoteException e) {
                return -2;
            }
        }
    }

    public boolean mayLaunchUrl(Uri uri) {
        try {
            // Without a session id, null is sent as extras instead of an empty bundle; the final
            // argument is always passed as null.
            return sessionId != null ? service.mayLaunchUrl(callback, uri, withSessionId(null), null) : service.mayLaunchUrl(callback, uri, null, null);
        } catch (RemoteException e) {
            return false;
        }
    }
}
