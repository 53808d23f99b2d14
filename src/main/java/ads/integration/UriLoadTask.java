/*
 * Callable that calls u_2.r() and then returns AdUtils.loadFromUri for the Uri it was built with.
 */
package ads.integration;

import android.net.Uri;

import java.util.concurrent.Callable;

import s0.u_2;

public final class UriLoadTask implements Callable {

    public final Uri uri;

    public UriLoadTask(Uri uri) {
        this.uri = uri;
    }

    @Override
    public final Object call() {
        u_2.r();
        return AdUtils.loadFromUri(this.uri);
    }
}
