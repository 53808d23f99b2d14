package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.core.GameCore;

import app.game.SoundEffect;

public final class ConfirmRestartListener extends ClickListener {
    ConfirmRestartListener(PauseDialog pauseDialog, PauseDialog.RestartDialog restartDialog) {
        this.pauseDialog = pauseDialog;
        this.restartDialog = restartDialog;
    }

    final PauseDialog pauseDialog;
    final PauseDialog.RestartDialog restartDialog;

    @Override
    public void clicked(InputEvent event, float x, float y) {
        GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
        // Input stays off while the restart runs. hide gives it back to the pause dialog, and
        // dismiss then to the game screen. onRestart and afterRestart must be set beforehand.
        Gdx.input.setInputProcessor(null);
        pauseDialog.getOnRestart().invoke();
        restartDialog.hide();
        pauseDialog.dismiss(pauseDialog.getAfterRestart());
    }
}
