/*
 * Builds a new Bundle for every review request, carrying the client's version code under
 * playcore_version_code.
 */
package review;

import android.os.Bundle;

/**
 * The options sent with each review request.
 */
final class ReviewBundles {
    private ReviewBundles() {
    }

    static Bundle create() {
        Bundle bundle = new Bundle();
        // The version code of the Play Core common library this client is built with (core-common 2.0.4).
        bundle.putInt("playcore_version_code", 20004);
        return bundle;
    }
}
