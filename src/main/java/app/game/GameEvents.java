package app.game;

/**
 * Callbacks for game-level events. Each implementation must handle all six.
 */
public interface GameEvents {

    void onRestart();

    void onScoreChanged(int value);

    void onWin();

    void onGameOver();

    void onMove();

    void onPause();
}
