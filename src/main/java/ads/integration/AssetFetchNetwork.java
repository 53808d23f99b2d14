/*
 * Volley network that answers some GET requests another way before it falls back to plain HTTP.
 * newRequestQueue wires it into a started queue with a disk cache. performRequest handles only GET
 * requests whose whole URL matches a pattern read from ConfigFlags, and only when g_2.w accepts
 * the context. In that case it returns the non-null response from pj, and otherwise it logs and
 * uses the normal BasicNetwork path.
 */
package ads.integration;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.internal.ads.Xe;
import com.google.android.gms.internal.ads.de0;
import com.google.android.gms.internal.ads.ee0;
import com.google.android.gms.internal.ads.pj;

import java.io.File;
import java.util.regex.Pattern;

import ads.g_2;
import client.ClientApi;
import client.ConfigFlags;

public final class AssetFetchNetwork extends BasicNetwork {

    private final Context context;

    private AssetFetchNetwork(Context context, BaseHttpStack baseNetwork) {
        super(baseNetwork);
        this.context = context;
    }

    public static RequestQueue newRequestQueue(Context context) {
        // Passing null for the URL rewriter and socket factory makes HurlStack use its defaults.
        final AssetFetchNetwork network = new AssetFetchNetwork(context, new HurlStack(null, null));
        File file = new File(ee0.a(de0.a(), context.getCacheDir(), "admob_volley"));
        // The cache is capped at 20971520 bytes (20 MiB), and 4 network dispatcher threads serve
        // requests.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(file, 20971520), network, 4);
        // The queue is started here, so callers receive it already running.
        queue.start();
        return queue;
    }

    // Serves matching asset requests through gmscore when it is recent enough.
    @Override
    public final NetworkResponse performRequest(Request<?> request) throws VolleyError {
        if (request.getMethod() == Request.Method.GET) {
            String url = request.getUrl();
            // Pattern.matches requires the entire URL to match, not just part of it.
            if (Pattern.matches((String) ConfigFlags.getInstance().read(Xe.X3), url)) {
                ClientApi.getUtils();
                if (g_2.w(this.context, 13400000)) {
                    NetworkResponse response = new pj(this.context).a(request);
                    if (response != null) {
                        AdLog.debug("Got gmscore asset response: " + request.getUrl());
                        return response;
                    }
                    AdLog.debug("Failed to get gmscore asset response: " + request.getUrl());
                }
            }
        }
        // Reached for non-GET requests, URLs that do not match, a rejected g_2.w check, or a null
        // pj response.
        return super.performRequest(request);
    }
}
