// Stand-in for the UMP internal load-success listener (R8 name m1.N_2), which no registry serves:
// it shows the loaded form.
package m1;

import android.app.Activity;

import app.consent.ConsentHelper;
import app.consent.b_2;
import app.consent.e_2;

public final class N_2 implements ConsentHelper.ConsentLoadCallback {
    private final Activity activity;
    private final b_2.a_2 listener;

    public N_2(Activity activity, b_2.a_2 listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onFormLoaded(e_2 consentForm) {
        consentForm.show(activity, listener);
    }
}
