package app.core;

import app.game.GameMode;
import app.game.GameSaves;

/**
 * Online services the game uses: connection state, cloud saves, achievements, and levels per game
 * mode.
 */
public interface GameServices {
    void connect();

    void disconnect();

    boolean isConnected();

    boolean isConnecting();

    boolean isSignedIn();

    void saveSnapshot(GameSaves gameSaves);

    void setResultCallback(ResultCallback callback);

    void submitAchievement(String achievementId);

    void submitLevel(GameMode gameMode, int level);
}
