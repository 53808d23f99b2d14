// Stand-in for UMP's ConsentRequestParameters (R8 name x1.d_2) and its Builder (d_2.a_2), which no
// registry serves: the under-age-of-consent tag is kept. app.consent's copy of UMP takes it too.
package x1;

/**
 * UMP's real builder also takes consent debug settings, which this one lacks.
 */
public final class d_2 {
    public final boolean underAgeOfConsent;

    private d_2(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public static final class a_2 {
        private boolean underAgeOfConsent;

        /** setTagForUnderAgeOfConsent */
        public a_2 b(boolean underAgeOfConsent) {
            this.underAgeOfConsent = underAgeOfConsent;
            return this;
        }

        /** build */
        public d_2 a() {
            return new d_2(underAgeOfConsent);
        }
    }
}
