// Stand-in for the UMP internal that the app.consent copy reaches through a(Context) (R8 name
// m1.a_2), which no registry serves: b() is the ConsentInformation, c() the form presenter. The
// consent state is the x1 stand-in's (x1.c_2), not a second copy.
package m1;

import android.app.Activity;
import android.content.Context;

import app.consent.ConsentInformation;
import app.consent.e_2;
import x1.d_2;

public final class a_2 implements ConsentInformation {
    private final x1.c_2 info;

    private a_2(Context context) {
        info = x1.f_2.a(context);
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public ConsentInformation b() {
        return this;
    }

    public P_2 c() {
        return new P_2();
    }

    @Override
    public boolean canRequestAds() {
        return info.b();
    }

    @Override
    public ConsentStatus getStatus() {
        return ConsentStatus.values()[x1.c_2.status()];
    }

    /**
     * Updates the consent information as x1's update does; then, whether or not the server
     * answered, hands a consent form to formListener when consent is required and not yet
     * obtained, and otherwise tells consentListener that consent needs nothing more.
     */
    @Override
    public void requestUpdate(Activity activity, d_2 params, ConsentDismissListener consentListener,
            ConsentFormLoadListener formListener) {
        Runnable then = () -> {
            if (x1.c_2.status() == 2 && !x1.c_2.obtained()) formListener.onConsentFormLoaded(new e_2());
            else consentListener.onConsentDismissed();
        };
        info.c(activity, params, then::run, error -> then.run());
    }
}
