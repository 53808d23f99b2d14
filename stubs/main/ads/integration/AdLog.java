/* Stand-in for AdMob's client log, which no registry serves: android.util.Log under the tag "Ads"; debug lines only while debug logging is on. */
package ads.integration;

import android.util.Log;

import ads.m_2;

public final class AdLog {
    private static final String TAG = "Ads";

    public static void debug(String message) {
        if (Boolean.TRUE.equals(m_2.debugLogging)) {
            Log.d(TAG, message);
        }
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
