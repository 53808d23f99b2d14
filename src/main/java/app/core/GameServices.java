package app.core;

import app.game.GameMode;
import app.game.GameSaves;

/**
 * Online services the game uses: connection state, cloud saves, achievements, and scores per game
 * mode.
 */
public interface GameServices {
    void showRecords();

    void showAchievements();

    boolean isCloudSaveAvailable();

    boolean isRecordsEnabled();

    boolean isSignedIn();

    void saveSnapshot(GameSaves gameSaves);

    void requestSnapshot(ResultCallback callback);

    void unlockAchievement(String achievementId);

    void recordScore(GameMode gameMode, int score);
}
