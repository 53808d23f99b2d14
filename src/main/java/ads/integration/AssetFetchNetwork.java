package ads.integration;

import android.content.Context;

import com.google.android.gms.internal.ads.N6;
import com.google.android.gms.internal.ads.Oe;
import com.google.android.gms.internal.ads.Q6;
import com.google.android.gms.internal.ads.R6;
import com.google.android.gms.internal.ads.Xe;
import com.google.android.gms.internal.ads.Z6;
import com.google.android.gms.internal.ads.a7;
import com.google.android.gms.internal.ads.de0;
import com.google.android.gms.internal.ads.ee0;
import com.google.android.gms.internal.ads.i7;
import com.google.android.gms.internal.ads.n7;
import com.google.android.gms.internal.ads.pj;
import com.google.android.gms.internal.ads.zzapq;

import java.io.File;
import java.util.regex.Pattern;

import ads.g_2;

public final class AssetFetchNetwork extends a7 {

    private final Context context;

    private AssetFetchNetwork(Context context, Z6 baseNetwork) {
        super(baseNetwork);
        this.context = context;
    }

    /**
     * Requests pass through this network before the base network. The admob_volley directory is
     * created under the app cache directory, and 20971520 bytes is 20 MiB.
     */
    public static R6 newRequestQueue(Context context) {
        final AssetFetchNetwork network = new AssetFetchNetwork(context, new n7(null, null));
        File file = new File(ee0.a(de0.a(), context.getCacheDir(), "admob_volley"));
        R6 queue = new R6(new i7(file, 20971520), network, 4);
        queue.d();
        return queue;
    }

    // Serves matching asset requests through gmscore when it is recent enough.
    @Override
    public final N6 a(Q6 request) throws zzapq {
        // A request that fails any check here, or that gets a null gmscore response, goes to the
        // base network instead. The base network is therefore always the fallback.
        if (request.a() == 0) {
            String url = request.x();
            final Oe oe = Xe.X3;
            if (Pattern.matches((String) t0.y_2.c().a(oe), url)) {
                t0.v_2.b();
                if (g_2.w(this.context, 13400000)) {
                    N6 response = new pj(this.context).a(request);
                    if (response != null) {
                        AdLog.debug("Got gmscore asset response: " + String.valueOf(request.x()));
                        return response;
                    }
                    AdLog.debug("Failed to get gmscore asset response: " + String.valueOf(request.x()));
                }
            }
        }
        return super.a(request);
    }
}
