package app.consent;

import android.app.Activity;

import x1.d_2;

/** Provides a way for apps to request consent information updates. */
public interface ConsentInformation {
    enum ConsentStatus {
        /** The consent status is unknown. */
        UNKNOWN,

        /** No consent is required. */
        NOT_REQUIRED,

        /** Consent is required. */
        REQUIRED
    }

    boolean canRequestAds();

    ConsentStatus getStatus();


    interface ConsentFormLoadListener {
        void onConsentFormLoaded(e_2 consentForm);
    }

    /**
     * Takes two separate callbacks: one for when consent is dismissed and one that receives the
     * loaded form.
     */
    void requestUpdate(
        Activity activity,
        d_2 params,
        ConsentDismissListener consentListener,
        ConsentFormLoadListener consentFormListener);
    interface ConsentDismissListener {
        void onConsentDismissed();
    }

}
