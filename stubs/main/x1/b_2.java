// Stand-in for UMP's FormError (R8 name x1.b_2) and OnConsentFormDismissedListener (b_2.a_2),
// which no registry serves.
package x1;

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
