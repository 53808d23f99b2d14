/*
 * Shows the end-of-game result on the DialogBase panel: a title and the final score, then either a
 * new-record label or the best score, above a row of share, play and home buttons. The actions are
 * left to four Function0 callbacks that the caller sets. They are invoked with no null check, so
 * each one must be set before its button or key is used. Play and Back/Escape run onPlay and then
 * pass afterPlay to dismiss, home runs onHome and then dismisses with a no-op, and share only runs
 * onShare. showResult calls the inherited show and then chooses which score labels are attached.
 */
package ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;


import app.core.GameCore;
import app.core.ThemeColors;

import app.game.GameMode;
import app.game.SoundEffect;

public final class GameOverPopup extends DialogBase {
    /**
     * The callbacks are exposed both as public fields and through the getters and setters below.
     * The handlers read them at click time, so a later assignment applies to the next click.
     */
    public Function0<Unit> onShare;
    public Function0<Unit> onPlay;
    public Function0<Unit> afterPlay;
    public Function0<Unit> onHome;
    private final ImageButton playButton;
    private final ImageButton shareButton;
    private final ImageButton homeButton;
    private final Label gameOverTitle;
    private final Label newRecordLabel;
    private final Label finalScoreValue;
    private final Label bestScoreValue;
    private final Label bestScoreLabel;

    public GameOverPopup() {
        super();
        this.playButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "play");
        this.shareButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "share");
        this.homeButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "home");
        // Texts come from the current bundle once, at construction.
        this.gameOverTitle = new Label(GameCore.accessor.getCurrent().getBundle().get("game_over"), GameCore.accessor.getCurrent().getAssets().getSkin(), "big");
        this.newRecordLabel = new Label(GameCore.accessor.getCurrent().getBundle().get("new_record"), GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
        this.finalScoreValue = new Label("0", GameCore.accessor.getCurrent().getAssets().getSkin(), "digits");
        this.bestScoreValue = new Label("0", GameCore.accessor.getCurrent().getAssets().getSkin(), "digits");
        this.bestScoreLabel = new Label(GameCore.accessor.getCurrent().getBundle().get("your_best"), GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
        this.getPrimaryBar().setColor(ThemeColors.getRed());
        this.gameOverTitle.setWidth(this.getContentGroup().getWidth());
        this.gameOverTitle.setAlignment(Align.center);
        // Labels span the full content width and are centred, with y as a fraction of content
        // height: title 0.93, final score label 0.87, its value 0.82.
        this.gameOverTitle.setY(this.getContentGroup().getHeight() * 0.93F);
        this.getContentGroup().addActor(this.gameOverTitle);
        Label finalScoreLabel = new Label(GameCore.accessor.getCurrent().getBundle().get("fin_score"), GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
        finalScoreLabel.setWidth(this.getContentGroup().getWidth());
        finalScoreLabel.setAlignment(Align.center);
        finalScoreLabel.setY(this.getContentGroup().getHeight() * 0.87F);
        this.getContentGroup().addActor(finalScoreLabel);
        this.finalScoreValue.setWidth(this.getContentGroup().getWidth());
        this.finalScoreValue.setAlignment(Align.center);
        this.finalScoreValue.setY(this.getContentGroup().getHeight() * 0.82F);
        this.getContentGroup().addActor(this.finalScoreValue);
        this.bestScoreLabel.setWidth(this.getContentGroup().getWidth());
        this.bestScoreLabel.setAlignment(Align.center);
        this.bestScoreLabel.setY(this.getContentGroup().getHeight() * 0.75F);
        this.bestScoreValue.setWidth(this.getContentGroup().getWidth());
        this.bestScoreValue.setAlignment(Align.center);
        this.bestScoreValue.setY(this.getContentGroup().getHeight() * 0.7F);
        this.newRecordLabel.setWidth(this.getContentGroup().getWidth());
        this.newRecordLabel.setAlignment(Align.center);
        // This label has the same y as bestScoreLabel; showResult attaches only one of them, so
        // they never overlap.
        this.newRecordLabel.setY(this.getContentGroup().getHeight() * 0.75F);
        // A content height of 1000 gives buttons 105.13 px square.
        float buttonSize = this.getContentGroup().getHeight() * 0.105133474F;
        this.playButton.setSize(buttonSize, buttonSize);
        // The button is centred on x and on 8% of content height: with a height of 1000, y = 80 -
        // 52.57 = 27.43.
        this.playButton.setPosition(this.getContentGroup().getWidth() / 2.0F - this.playButton.getWidth() / 2.0F, this.getContentGroup().getHeight() * 0.08F - this.playButton.getHeight() / 2);
        this.playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                GameOverPopup.this.getOnPlay().invoke();
                // Play hands afterPlay to the inherited dismiss instead of calling it here.
                GameOverPopup.this.dismiss(GameOverPopup.this.getAfterPlay());
            }
        });
        this.getContentGroup().addActor(this.playButton);
        this.shareButton.setSize(buttonSize, buttonSize);
        // Share sits 1.2 button widths left of play, which leaves a gap of 0.2 buttons (about 21
        // px at size 105.13); home mirrors it on the right.
        this.shareButton.setPosition(this.getContentGroup().getWidth() / 2.0F - buttonSize / 2.0F - 1.2F * buttonSize, this.getContentGroup().getHeight() * 0.08F - buttonSize / 2.0F);
        this.shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                // Share does not dismiss, so the popup stays open after sharing.
                GameOverPopup.this.getOnShare().invoke();
            }
        });
        this.getContentGroup().addActor(this.shareButton);
        this.homeButton.setSize(buttonSize, buttonSize);
        this.homeButton.setPosition(this.getContentGroup().getWidth() / 2.0F - buttonSize / 2.0F + 1.2F * buttonSize, this.getContentGroup().getHeight() * 0.08F - buttonSize / 2.0F);
        this.homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                GameOverPopup.this.getOnHome().invoke();
                // The callback given to dismiss only returns Unit.INSTANCE, so home runs nothing
                // after onHome.
                GameOverPopup.this.dismiss(() -> Unit.INSTANCE);
            }
        });
        this.getContentGroup().addActor(this.homeButton);
        // The stage comes first in the multiplexer, so only keys its widgets leave unhandled reach
        // the adapter.
        this.setInputProcessor(new InputMultiplexer(GameCore.accessor.getCurrent().getStage(), new InputAdapter() {
            // Back or Escape acts like the play button
            @Override
            public boolean keyDown(int keyCode) {
                if (keyCode != Input.Keys.BACK && keyCode != Input.Keys.ESCAPE) {
                    return false;
                } else {
                    // These are the same steps as the play button's handler, without the click
                    // sound.
                    GameOverPopup.this.getOnPlay().invoke();
                    GameOverPopup.this.dismiss(GameOverPopup.this.getAfterPlay());
                    return true;
                }
            }
        }));
    }

    public final Function0<Unit> getAfterPlay() {
        return this.afterPlay;
    }

    public final Function0<Unit> getOnHome() {
        return this.onHome;
    }

    public final Function0<Unit> getOnPlay() {
        return this.onPlay;
    }

    public final Function0<Unit> getOnShare() {
        return this.onShare;
    }

    public final void setAfterPlay(Function0<Unit> afterPlay) {
        this.afterPlay = afterPlay;
    }

    public final void setOnHome(Function0<Unit> onHome) {
        this.onHome = onHome;
    }

    public final void setOnPlay(Function0<Unit> onPlay) {
        this.onPlay = onPlay;
    }

    public final void setOnShare(Function0<Unit> onShare) {
        this.onShare = onShare;
    }

    /**
     * Can be called on each game over: addActor and removeActor on labels that are already
     * attached or detached still leave exactly one of the two states attached.
     */
    public final void showResult(GameMode gameMode, int finalScore, int bestScore) {
        super.show(gameMode);
        // Ties count as a record: a final score of 120 with a best of 120 shows the new-record
        // label, while 90 with a best of 120 shows the best score.
        if (finalScore >= bestScore) {
            this.getContentGroup().addActor(this.newRecordLabel);
            this.getContentGroup().removeActor(this.bestScoreLabel);
            this.getContentGroup().removeActor(this.bestScoreValue);
        } else {
            this.getContentGroup().removeActor(this.newRecordLabel);
            this.getContentGroup().addActor(this.bestScoreLabel);
            this.getContentGroup().addActor(this.bestScoreValue);
        }

        // Scores are written after show, as plain decimal text.
        this.finalScoreValue.setText(String.valueOf(finalScore));
        this.bestScoreValue.setText(String.valueOf(bestScore));
    }
}
