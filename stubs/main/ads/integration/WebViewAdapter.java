/* Stand-in for AdMob's WebView API-level adapter base, which no registry serves: what an adapter for one API level answers. */
package ads.integration;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.google.android.gms.internal.ads.Lc;
import com.google.android.gms.internal.ads.MT;
import com.google.android.gms.internal.ads.ct;
import com.google.android.gms.internal.ads.nt;

import java.io.InputStream;
import java.util.Map;

public abstract class WebViewAdapter {
    protected WebViewAdapter(Object unused) {
    }

    public abstract nt createWebViewClient(ct view, Lc lc, boolean flag, MT mt);

    public abstract WebResourceResponse createWebResourceResponse(String mimeType, String encoding, int status, String reason, Map headers, InputStream data);

    public abstract CookieManager getCookieManager(Context context);
}
