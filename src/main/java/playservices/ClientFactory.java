package playservices;

import android.content.Context;
import android.os.Looper;

/**
 * Builds the API client from the settings and callbacks given.
 */
final class ClientFactory extends com.google.android.gms.common.api.a_2.a_3 {

    @Override
    public final com.google.android.gms.common.api.a_2.f_2 b(Context context, Looper looper, Q0.e_2 clientSettings, Object options,
            com.google.android.gms.common.api.c_2.a_2 connected, com.google.android.gms.common.api.c_2.b_2 failed) {
        // Options must be an ApiOptions. Any other type throws ClassCastException.
        ApiOptions apiOptions = (ApiOptions) options;
        return new s1.a_2(context, looper, true, clientSettings, s1.a_2.m0(clientSettings), connected, failed);
    }
}
