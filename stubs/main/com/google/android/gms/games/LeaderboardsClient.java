// Stand-in for Play Games v2's LeaderboardsClient, which no registry serves: each leaderboard keeps
// the player's best score in the SharedPreferences "games" (key "score." + id); the leaderboards
// screen is an Intent with one extra per leaderboard id, its best score.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public final class LeaderboardsClient {
    private final Context context;

    public LeaderboardsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** getAllLeaderboardsIntent */
    public Task<Intent> a() {
        return GamesSignInClient.call(context, () -> {
            Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
            for (Map.Entry<String, ?> e : GamesSignInClient.prefs(context).getAll().entrySet()) {
                if (e.getKey().startsWith("score.")) intent.putExtra(e.getKey().substring(6), (Long) e.getValue());
            }
            return intent;
        });
    }

    /** submitScoreImmediate: a score below the best is taken and not kept. */
    public Task<Void> b(String id, long score) {
        return GamesSignInClient.call(context, () -> {
            SharedPreferences prefs = GamesSignInClient.prefs(context);
            // Always keeps the higher score here, whereas a real leaderboard set to
            // smaller-is-better keeps the lower one.
            if (score > prefs.getLong("score." + id, Long.MIN_VALUE)) prefs.edit().putLong("score." + id, score).apply();
            return null;
        });
    }
}
