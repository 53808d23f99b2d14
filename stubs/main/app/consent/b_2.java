// Stand-in for UMP's FormError (b_2) and OnConsentFormDismissedListener (b_2.a_2), which the project
// lacks and no registry serves: app.consent's copy of UMP names them so, and the x1 stand-in
// (UserMessagingPlatform for AdsManager) answers with them too.
package app.consent;

public final class b_2 {
    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** getErrorCode */
    public int a() {
        return code;
    }

    /** getMessage */
    public String b() {
        return message;
    }

    public interface a_2 {
        /** onConsentFormDismissed, with null when no error occurred. */
        void a(b_2 error);
    }
}
