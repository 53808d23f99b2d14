// Stand-in for the UMP internal form presenter (R8 name m1.P_2), which no registry serves: a
// consent form can be loaded once the consent information says consent is required.
package m1;

import android.app.Activity;

import app.consent.ConsentHelper;
import app.consent.b_2;
import app.consent.e_2;

public final class P_2 {
    /** Loads the consent form. */
    public void b(ConsentHelper.ConsentLoadCallback loaded, ConsentHelper.FormResultListener failed) {
        x1.f_2.post(() -> {
            if (x1.c_2.status() == 2) loaded.onFormLoaded(new e_2());
            else failed.onResult(new b_2(3, "No consent form is available."));
        });
    }

    /** Shows the privacy options form (x1's). */
    public void e(Activity activity, b_2.a_2 listener) {
        x1.f_2.c(activity, listener);
    }
}
