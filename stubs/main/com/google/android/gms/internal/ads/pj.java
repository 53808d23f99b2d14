/* Stand-in for AdMob's Play-services asset client, which no registry serves: fetches the request itself over HTTP; null when that fails. */
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

public final class pj {
    public pj(Context context) {
    }

    public NetworkResponse a(Request<?> request) {
        try {
            return new BasicNetwork(new HurlStack()).performRequest(request);
        } catch (VolleyError e) {
            return null;
        }
    }
}
