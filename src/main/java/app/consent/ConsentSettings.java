/*
 * Builds a consent snapshot. The builder keeps the application context and its settings, and
 * build() works out whether consent counts as given. It then hands itself to the package-private
 * constructor, which copies the builder's flag value.
 */
package app.consent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import m1.p0_2;
import m1.x0_2;

public class ConsentSettings {
    private final boolean consentGiven;
    private final int flags;

    ConsentSettings(boolean consentGiven,
        Builder builder) {
        this.consentGiven = consentGiven;
        this.flags = Builder.readFlagValue(builder);
    }

    public int getFlags() {
        return flags;
    }

    public boolean isConsentGiven() {
        return consentGiven;
    }

    public static class Builder {
        private final Context appContext;
        private final List testDeviceIds = new ArrayList<>();
        private int flagValue = 0;
        private boolean forceAllowed;
        public Builder(Context context) {
            // Only the application context is kept, so the builder does not hold on to a passed-in
            // Activity.
            this.appContext = context.getApplicationContext();
        }
        static int readFlagValue(Builder builder) {
            return builder.flagValue;
        }
        public ConsentSettings build() {
            boolean hasConsent = x0_2.a(true) || testDeviceIds.contains(p0_2.a(appContext)) || forceAllowed;

            return new ConsentSettings(hasConsent, this);
        }
    }
}
