package app.gamelogic;

import kotlin.jvm.internal.Intrinsics;

import com.badlogic.gdx.scenes.scene2d.Action;

import app.game.BoardView;
import app.game.GameEvents;

public final class FieldUpdateAction extends Action {
    private GameEvents gameListener;

    public final void setGameField(BoardView boardView) {
        Intrinsics.checkNotNullParameter(boardView, "gameField");

        this.gameListener = boardView.getGameListener();
    }

    @Override
    public boolean act(float delta) {
        // Does nothing when the board had no listener. It returns true, so the action ends after
        // its first act().
        if (this.gameListener != null) {
            this.gameListener.onScoreChanged();
        }

        return true;
    }

    @Override
    public void reset() {
        // Drops the listener so a pooled action does not keep it alive after use.
        this.gameListener = null;
    }
}
