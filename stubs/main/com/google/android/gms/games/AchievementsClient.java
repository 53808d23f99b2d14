// Stand-in for Play Games v2's AchievementsClient, which no registry serves: unlocked achievement
// ids are kept in the SharedPreferences "games" (key "achievements"); the achievements screen is an
// Intent listing them (extra "unlocked"), which no installed app needs to answer.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public final class AchievementsClient {
    private final Context context;

    public AchievementsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private Set<String> unlocked() {
        return new HashSet<>(GamesSignInClient.prefs(context).getStringSet("achievements", new HashSet<>()));
    }

    /** getAchievementsIntent */
    public Task<Intent> a() {
        return GamesSignInClient.call(context, () -> new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
                .putExtra("unlocked", unlocked().toArray(new String[0])));
    }

    /** unlockImmediate */
    public Task<Void> b(String id) {
        return GamesSignInClient.call(context, () -> {
            Set<String> ids = unlocked();
            // Any id is accepted and stored here, whereas the real client fails for an achievement
            // id the game does not define.
            ids.add(id);
            GamesSignInClient.prefs(context).edit().putStringSet("achievements", ids).apply();
            return null;
        });
    }
}
