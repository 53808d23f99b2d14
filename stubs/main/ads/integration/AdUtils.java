/*
 * Stand-in for AdMob's AdUtil, which no registry serves: whether the screen is unlocked, whether
 * cookies are switched off, and loading the bytes a URI names.
 */
package ads.integration;

import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.internal.ads.ye0;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class AdUtils {
    static final ye0 uriHandler = new ye0(Looper.getMainLooper());
    static volatile boolean cookieManagerDisabled;

    boolean screenUnlocked = true;

    static void setScreenUnlocked(AdUtils utils, boolean unlocked) {
        utils.screenUnlocked = unlocked;
    }

    static boolean isCookieManagerDisabled() {
        return cookieManagerDisabled;
    }

    /** The bytes behind the URI, or null when it cannot be read. */
    static byte[] loadFromUri(Uri uri) {
        try (InputStream in = new URL(uri.toString()).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            AdLog.warn("Failed to load " + uri + " " + e);
            return null;
        }
    }
}
