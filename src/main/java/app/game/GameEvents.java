/*
 * Callbacks reporting moves, reached tile values, score changes and game over.
 */
package app.game;

public interface GameEvents {

    void onMovesAvailable();

    void onTileReached(int value);

    void onScoreChanged();

    void onGameOver();

    void onBeforeMove();

    void onNoMoves();
}
