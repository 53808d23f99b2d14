/* Stand-in for AdMob's runtime registry, which no registry serves: r() gives the AdUtils, q() the error reporter, whose w logs what it is given. */
package s0;

import ads.integration.AdLog;
import ads.integration.AdUtils;

public final class u_2 {
    private static final AdUtils UTILS = new AdUtils();
    private static final u_2 REPORTER = new u_2();

    public static AdUtils r() {
        return UTILS;
    }

    public static u_2 q() {
        return REPORTER;
    }

    public void w(Throwable error, String where) {
        AdLog.error("Reported from " + where, error);
    }
}
