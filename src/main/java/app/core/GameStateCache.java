/*
 * Keeps the best score for each leaderboard id, each held in a CrcSaltVerifier, and the set of
 * unlocked achievement ids, and mirrors both in the given SharedPreferences. Call load first with
 * the leaderboard ids so their stored scores are read. Later submissions and unlocks change memory
 * only, until save writes them back. Each score is stored under its own leaderboard id, and the
 * achievements are stored under one key as a comma list. The dirty flag turns on when loading
 * finds data or when a submission or unlock changes something, and only reset turns it off.
 */
package app.core;

import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.text.StringsKt;

import app.gamelogic.CrcSaltVerifier;

public final class GameStateCache {
    private boolean dirty;
    private final HashSet<String> achievements = new HashSet<>();
    /**
     * Holds one verifier per leaderboard id. load and submitScore create entries on demand, and
     * nothing removes them, not even reset.
     */
    private final HashMap<String, CrcSaltVerifier> leaderboardScores = new HashMap<>();
    private final SharedPreferences preferences;

    public GameStateCache(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final Set<String> getAchievements() {
        return this.achievements;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    /**
     * For each id, reuses or creates its entry and passes the stored string, or an empty string
     * when none is stored, together with the id to verify. A positive value afterwards marks the
     * cache dirty.
     */
    public final void load(List<String> leaderboardIds) {
        for (String str : leaderboardIds) {
            CrcSaltVerifier scoreEntry = leaderboardScores.get(str);
            if (scoreEntry == null) {
                scoreEntry = new CrcSaltVerifier();
                leaderboardScores.put(str, scoreEntry);
            }
            String string = preferences.getString(str, "");
            if (string == null) {
                string = "";
            }
            scoreEntry.verify(string, str);
            if (scoreEntry.getStoredValue() > 0) {
                dirty = true;
            }
        }
        String unlockedStr = preferences.getString("ach", "");
        if (unlockedStr == null) {
            unlockedStr = "";
        }
        // Strings of one character or less are skipped. For example, "a1," has length 3 and is
        // parsed into a1.
        if (unlockedStr.length() > 1) {
            HashSet<String> hashSet = achievements;
            // Splits on commas, matching what save writes: each id followed by a comma, e.g.
            // "a1,a2,". The empty part after the last comma is no id.
            Collection parts = (Collection) StringsKt.split(unlockedStr, new String[]{","}, false, 0);
            Collections.addAll(hashSet, (String[]) parts.toArray(new String[0]));
            hashSet.remove("");
            // The parsed ids are added to whatever set is already in memory rather than replacing
            // it, so ids held before the load count here too.
            if (achievements.size() > 0) {
                dirty = true;
            }
        }
    }

    /**
     * Writes only scores above 0, each as the string its entry signs with the leaderboard id. A
     * score of 0 therefore leaves the string stored earlier under that id in place.
     */
    public final void save() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, CrcSaltVerifier> entry : leaderboardScores.entrySet()) {
            String key = entry.getKey();
            CrcSaltVerifier value = entry.getValue();
            if (value.getStoredValue() > 0) {
                editor.putString(key, value.sign(key));
            }
        }
        // With no achievements the "ach" key is not written, so any earlier list stays stored.
        if (achievements.size() > 0) {
            com.badlogic.gdx.utils.StringBuilder unlockedStr = new com.badlogic.gdx.utils.StringBuilder();
            Iterator<String> iterator = achievements.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                // Each id is followed by a comma, so a set holding a1 and a2 gives "a1,a2," in the
                // set's iteration order, which is the form load splits.
                unlockedStr.append(str).append(",");
            }
            editor.putString("ach", unlockedStr.toString());
        }
        // apply updates the in-memory preferences at once and writes the file in the background.
        editor.apply();
    }

    /**
     * Keeps the highest score. With 120 stored, submitting 90 changes nothing, while 150 replaces
     * it and marks the cache dirty. An unknown id gets a new entry first.
     */
    public final void submitScore(String leaderboardId, int score) {
        CrcSaltVerifier scoreEntry = leaderboardScores.get(leaderboardId);
        if (scoreEntry == null) {
            scoreEntry = new CrcSaltVerifier();
            leaderboardScores.put(leaderboardId, scoreEntry);
        }
        if (score > scoreEntry.getStoredValue()) {
            scoreEntry.setStoredValue(score);
            dirty = true;
        }
    }

    /**
     * Returns 0 for an id that was never loaded or submitted.
     */
    public final int getScore(String leaderboardId) {
        CrcSaltVerifier scoreEntry = leaderboardScores.get(leaderboardId);
        if (scoreEntry != null) {
            return scoreEntry.getStoredValue();
        }
        return 0;
    }

    /**
     * Sets an existing entry to 0 in memory without changing dirty, and ignores unknown ids.
     */
    public final void resetScore(String leaderboardId) {
        CrcSaltVerifier scoreEntry = leaderboardScores.get(leaderboardId);
        if (scoreEntry != null) {
            scoreEntry.setStoredValue(0);
        }
    }

    /**
     * Marks the cache dirty only when the id was not already in the set. Removing an id leaves
     * dirty unchanged.
     */
    public final void addAchievement(String achievementId) {
        if (achievements.add(achievementId)) {
            dirty = true;
        }
    }

    public final void removeAchievement(String achievementId) {
        achievements.remove(achievementId);
    }

    /**
     * Empties the whole preferences file, including any keys besides the scores and "ach". Score
     * entries stay in the map, each reset through its verifier.
     */
    public final void reset() {
        dirty = false;
        Iterator<CrcSaltVerifier> it = leaderboardScores.values().iterator();
        while (it.hasNext()) {
            it.next().reset();
        }
        achievements.clear();
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }
}
