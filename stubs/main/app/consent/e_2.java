// Stand-in for UMP's ConsentForm (app.consent.e_2) of the app.consent copy, which the project lacks
// and no registry serves: showing it shows nothing and records the consent in the x1 stand-in's
// state, then the listener hears of the dismissal on the main looper.
package app.consent;

import android.app.Activity;

public final class e_2 {
    public void show(Activity activity, b_2.a_2 listener) {
        x1.f_2.a(activity);
        x1.c_2.obtain();
        x1.f_2.post(() -> listener.a(null));
    }
}
