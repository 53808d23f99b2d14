/*
 * Sign-in options for Play services with every option unset. The constructor stores null in each
 * object field whatever it is given, and the boolean fields are fixed at false.
 */
package playservices;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.signin.zaf;

public final class ApiOptions implements Api.ApiOptions.Optional {
    /**
     * This is a shared instance, and since every instance holds the same values, it equals any
     * other ApiOptions.
     */
    public static final ApiOptions DEFAULT = new ApiOptions(false, false, null, false, null, null, false, null, null, null);
    private final String accountName;
    private final String hostedDomain;
    private final Long pollIntervalMillis;
    private final String serverClientId;
    private final Long timeoutMillis;
    private final boolean requestIdToken = false;
    private final boolean forceRefresh = false;
    private final boolean requestEmail = false;
    private final boolean hidePopups = false;

    ApiOptions(boolean requestIdToken, boolean forceRefresh, String accountName, boolean requestEmail, String hostedDomain,
            String serverClientId, boolean hidePopups, Long timeoutMillis, Long pollIntervalMillis, zaf builder) {
        this.accountName = null;
        this.hostedDomain = null;
        this.serverClientId = null;
        this.timeoutMillis = null;
        this.pollIntervalMillis = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ApiOptions)) {
            return false;
        }
        // Compares only constants, so any two ApiOptions are equal.
        return Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null) && Objects.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Hashes constants only, so every instance has the same hash, which keeps it consistent
        // with equals.
        return Objects.hashCode(Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null);
    }
}
