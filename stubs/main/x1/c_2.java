// Stand-in for UMP's ConsentInformation (R8 name x1.c_2), which no registry serves. The consent
// state is kept in the app's SharedPreferences "ump": "status" (0 unknown, 1 not required,
// 2 required) and "obtained". There is no consent server: requestConsentInfoUpdate (c) takes its
// answer from serverStatus, which a test may set: 1 not required, 2 required (the default, as for
// a user who must consent), anything else fails the update. Its callbacks come on the main looper.
// canRequestAds (b) holds once consent is obtained or not required; the privacy options (a) are
// REQUIRED when consent was required. The m1 stand-ins of the app.consent copy share this state.
package x1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.consent.b_2;

public final class c_2 {
    public static int serverStatus = 2;
    /** The parameters of the latest update. */
    public static d_2 lastRequest;
    private static SharedPreferences prefs;

    /** PrivacyOptionsRequirementStatus, in the order of the stored status. */
    public enum c_3 { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(b_2 error);
    }

    c_2(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ump", Context.MODE_PRIVATE);
    }

    public static int status() {
        return prefs == null ? 0 : prefs.getInt("status", 0);
    }

    public static boolean obtained() {
        return prefs != null && prefs.getBoolean("obtained", false);
    }

    /** Records the consent a form gathered. */
    public static void obtain() {
        prefs.edit().putBoolean("obtained", true).apply();
    }

    /** getPrivacyOptionsRequirementStatus */
    public c_3 a() {
        return c_3.values()[status()];
    }

    /** canRequestAds */
    public boolean b() {
        return status() == 1 || obtained();
    }

    /** requestConsentInfoUpdate */
    public void c(Activity activity, d_2 params, OnConsentInfoUpdateSuccessListener success,
            OnConsentInfoUpdateFailureListener failure) {
        lastRequest = params;
        f_2.post(() -> {
            if (serverStatus == 1 || serverStatus == 2) {
                prefs.edit().putInt("status", serverStatus).apply();
                success.onConsentInfoUpdateSuccess();
            } else {
                failure.onConsentInfoUpdateFailure(new b_2(2, "The consent server could not be reached."));
            }
        });
    }
}
