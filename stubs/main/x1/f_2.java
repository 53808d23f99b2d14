// Stand-in for UMP's UserMessagingPlatform (R8 name x1.f_2), which no registry serves: the forms
// show nothing; consent state is x1.c_2's. Listeners are called on the main looper.
package x1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.consent.b_2;

public final class f_2 {
    /** How many times the privacy options form was asked for. */
    public static int privacyOptionsShown;

    /** getConsentInformation */
    public static c_2 a(Context context) {
        return new c_2(context);
    }

    /** loadAndShowConsentFormIfRequired: when consent is required, the form records it. */
    public static void b(Activity activity, b_2.a_2 listener) {
        a(activity);
        post(() -> {
            // Consent is obtained without any user choice, unlike UMP, where the user answers the
            // form.
            if (c_2.status() == 2) c_2.obtain();
            listener.a(null);
        });
    }

    /** showPrivacyOptionsForm: there is one only when consent was required. */
    public static void c(Activity activity, b_2.a_2 listener) {
        a(activity);
        privacyOptionsShown++;
        post(() -> {
            if (c_2.status() == 2) {
                c_2.obtain();
                listener.a(null);
            } else {
                listener.a(new b_2(3, "The privacy options form is not required."));
            }
        });
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
