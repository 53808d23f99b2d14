package playservices;

import android.content.Context;
import android.os.Looper;

final class UnsupportedClientFactory extends com.google.android.gms.common.api.a_2.a_3 {
    /**
     * Always ends by throwing: "throw null" raises a NullPointerException, so this factory never
     * returns a client.
     */
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 b(Context context, Looper looper, Q0.e_2 clientSettings, Object apiOptions,
            com.google.android.gms.common.api.c_2.a_2 connected, com.google.android.gms.common.api.c_2.b_2 failed) {
        c.a_2.a(apiOptions);
        int version = s1.a_2.M;
        throw null;
    }
}
