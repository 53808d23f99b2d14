/*
 * WebViewAdapter variant that passes null to its superclass, builds Ot web view clients, creates
 * WebResourceResponse objects directly, and returns the process CookieManager or null.
 */
package ads.integration;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.google.android.gms.internal.ads.Lc;
import com.google.android.gms.internal.ads.MT;
import com.google.android.gms.internal.ads.Ot;
import com.google.android.gms.internal.ads.ct;
import com.google.android.gms.internal.ads.nt;

import java.io.InputStream;
import java.util.Map;

import s0.u_2;

public class LegacyWebViewAdapter extends WebViewAdapter {
    public LegacyWebViewAdapter() {
        super(null);
    }

    @Override
    public final nt createWebViewClient(ct view, Lc lc, boolean flag, MT mt) {
        return new Ot(view, lc, flag, mt);
    }

    @Override
    public final WebResourceResponse createWebResourceResponse(String mimeType, String encoding, int status, String reason, Map headers, InputStream data) {
        // Uses the six-argument constructor, which carries a status code, a reason phrase and
        // response headers along with the body.
        return new WebResourceResponse(mimeType, encoding, status, reason, headers, data);
    }

    @Override
    public final CookieManager getCookieManager(Context context) {
        u_2.r();
        // Returns null when cookies are switched off in AdUtils, so callers must handle a null
        // manager.
        if (AdUtils.isCookieManagerDisabled()) {
            return null;
        }
        // Any throwable from getInstance is caught. It is logged, passed to u_2.q().w with a tag,
        // and null is returned instead of the exception.
        try {
            return CookieManager.getInstance();
        } catch (Throwable th) {
            AdLog.error("Failed to obtain CookieManager.", th);
            u_2.q().w(th, "ApiLevelUtil.getCookieManager");
            return null;
        }
    }
}
