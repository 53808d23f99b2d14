// Stand-in for Play Games v2's GamesSignInClient, which no registry serves: one local player, whose
// sign-in is kept in the app's SharedPreferences "games" (key "signed_in") across launches. Every
// games client answers with a completed Task; its listeners run on the main thread.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;

import Z0.b_2;

public final class GamesSignInClient {
    private final SharedPreferences prefs;

    public GamesSignInClient(Context context) {
        prefs = prefs(context);
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("games", Context.MODE_PRIVATE);
    }

    /** Runs the call for a signed-in player; without one the task fails with SIGN_IN_REQUIRED. */
    static <T> Task<T> call(Context context, Callable<T> call) {
        if (!prefs(context).getBoolean("signed_in", false)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        try {
            return Tasks.forResult(call.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** signIn: signs the local player in. */
    public Task<b_2> a() {
        // Signs in at once, with none of the sign-in screen the real client shows.
        prefs.edit().putBoolean("signed_in", true).apply();
        return b();
    }

    /** isAuthenticated */
    public Task<b_2> b() {
        return Tasks.forResult(new b_2(prefs.getBoolean("signed_in", false)));
    }
}
