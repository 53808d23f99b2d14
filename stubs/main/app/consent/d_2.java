// Stand-in for UMP's ConsentRequestParameters (app.consent.d_2) and its Builder (d_2.a_2) of the
// app.consent copy, which the project lacks and no registry serves.
package app.consent;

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
