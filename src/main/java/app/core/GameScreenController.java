package app.core;

/**
 * Everything the game screens ask of the platform: sign-in, ads, purchases, sound, scores,
 * achievements and cloud saves.
 */
public interface GameScreenController {
    int getBestScore();

    boolean hasConnection();

    boolean isAchievementUnlocked(String achievement);

    boolean isAdsRemoved();

    boolean isConnected();

    boolean isInterstitialAvailable();

    boolean isSignedIn();

    boolean isSoundEnabled();

    void connect();

    void disconnect();

    void loadAchievements();

    void restartGame();

    void setAdListenerForScreen(L2.a_2 listener);

    void setAdsAllowed(boolean ads);

    void setGameListener(GameListener listener);

    void setMusicEnabled(boolean enabled);

    void setPlayerAge(int age);

    void setProductListener(L2.a_2 listener);

    void setSoundEnabled(boolean soundEnabled);

    void showAchievements();

    void showInterstitial();

    void showLeaderboards();

    void submitScores();

    /**
     * Parameter order is metadata, path, then name. The callbacks take the name first.
     */
    void submitSnapshot(String metadata, String path, String snapshotName);

    void unlockAchievementById(String achievement);
}
