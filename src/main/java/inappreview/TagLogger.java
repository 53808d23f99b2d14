/*
 * A thin wrapper over android.util.Log at info and error level. Messages are formatted with
 * Locale.US, so numbers print the same in every device locale.
 */
package inappreview;

import android.util.Log;

import java.util.Locale;

/**
 * Logs under the tag "PlayCore", each message prefixed with this logger's own tag.
 */
public final class TagLogger {
    private final String tag;

    public TagLogger(String tag) {
        this.tag = tag;
    }

    public void log(String format, Object... args) {
        Log.i("PlayCore", this.tag + " : " + String.format(Locale.US, format, args));
    }

    public void logError(Throwable error, String format, Object... args) {
        Log.e("PlayCore", this.tag + " : " + String.format(Locale.US, format, args), error);
    }
}
