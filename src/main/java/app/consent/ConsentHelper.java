package app.consent;

import android.app.Activity;
import android.content.Context;

import m1.N_2;
import m1.P_2;
import m1.v0_2;

/**
 * Manages acquisition of consent information and loading/presentation of consent forms.
 */
public abstract class ConsentHelper {

    /**
     * Returns the {@link ConsentInformation} instance.
     */
    public static ConsentInformation getConsentInformation(Context context) {
        // Each call looks the instance up again through m1.a_2; no reference is kept here.
        return m1.a_2.a(context).b();
    }

    /** Loads and shows a consent form unless ads can already be requested. */
    public static void showFormIfRequired(Activity activity, final b_2.a_2 listener) {
        ConsentInformation consentInformation = m1.a_2.a(activity).b();
        // When ads can already be requested, the listener is called at once with null and no form
        // is loaded.
        if(consentInformation.canRequestAds()){
            listener.a(null);
        }else {
            P_2 presenter = m1.a_2.a(activity).c();
            v0_2.a();
            presenter.b(new N_2(activity,listener), listener::a);
        }
    }
    public static void showPrivacyOptionsForm(Activity activity, final b_2.a_2 listener) {
        // Always goes to the presenter, whether or not ads can already be requested.
        m1.a_2.a(activity).c().e(activity,listener);
    }
    public interface FormResultListener {
        void onResult(b_2 formError);
    }

    public interface ConsentLoadCallback {
        void onFormLoaded(e_2 consentForm);
    }
}
