/*
 * Won-game dialog built on DialogBase. The constructor tints the primary bar green. It stacks a
 * title and two wrapped labels in the content group and places share and play buttons side by side
 * near the bottom. The Back/Esc handler is handed to setInputProcessor. showTile calls show with
 * the game mode, then fills the labels. Share runs onShare and keeps the dialog open. The play
 * button and Back/Esc pass onPlay to dismiss.
 */
package ui;

import static app.core.GameCore.accessor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import app.core.ThemeColors;
import app.game.GameMode;
import app.game.SoundEffect;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * Ending dialog for a won game. The labels hold placeholder text until showTile fills them, and
 * showTile also shows the dialog.
 */
public final class WinDialog extends DialogBase {
    /**
     * Run by the share button without dismissing.
     */
    public Function0<Unit> onShare;
    public Function0<Unit> onPlay;

    private final Label tileCreatedLabel;
    private final Label nextTileLabel;
    private final ImageButton shareButton;
    private final ImageButton playButton;

    public final void showTile(GameMode gameMode, String number, String nextNumber) {
        // Check the arguments
        Intrinsics.checkNotNullParameter(gameMode, "gameMode");
        Intrinsics.checkNotNullParameter(number, "number");
        Intrinsics.checkNotNullParameter(nextNumber, "nextNumber");
        // All three arguments are checked first, so a null throws before anything is shown.
        super.show(gameMode);

        // Update the label texts
        tileCreatedLabel.setText(accessor.getCurrent().getBundle().format("tile_created", number));
        nextTileLabel.setText(accessor.getCurrent().getBundle().format("next_tile", nextNumber));
    }

    public WinDialog() {
        tileCreatedLabel = new Label("stub", accessor.getCurrent().getAssets().getSkin(), "small");
        nextTileLabel = new Label("stub", accessor.getCurrent().getAssets().getSkin(), "small");
        shareButton = new ImageButton(accessor.getCurrent().getAssets().getSkin(), "share");
        playButton = new ImageButton(accessor.getCurrent().getAssets().getSkin(), "play");

        super.getPrimaryBar().setColor(ThemeColors.getGreen());

        Label youWinLabel = new Label(accessor.getCurrent().getBundle().get("you_win"), accessor.getCurrent().getAssets().getSkin(), "big");
        // Full content width plus centre alignment centres the text horizontally.
        youWinLabel.setWidth(super.getContentGroup().getWidth());
        youWinLabel.setAlignment(Align.center);
        // The three labels stack downward in steps of 8% of the content height: 90%, 82% and
        // 74%.
        youWinLabel.setY(super.getContentGroup().getHeight() * 0.90f);

        super.getContentGroup().addActor(youWinLabel);
        tileCreatedLabel.setWidth(super.getContentGroup().getWidth());
        tileCreatedLabel.setAlignment(Align.center);
        // Wrapping keeps long localized text within the content width.
        tileCreatedLabel.setWrap(true);
        tileCreatedLabel.setY(super.getContentGroup().getHeight() * 0.82f);
        super.getContentGroup().addActor(tileCreatedLabel);

        nextTileLabel.setWidth(super.getContentGroup().getWidth());
        nextTileLabel.setAlignment(Align.center);
        nextTileLabel.setWrap(true);
        nextTileLabel.setY(super.getContentGroup().getHeight() * 0.74f);
        super.getContentGroup().addActor(nextTileLabel);

        // Button layout
        float buttonSize = accessor.getCurrent().getGameHeight() * 0.105133474f;
        shareButton.setSize(buttonSize, buttonSize);
        // Share's right edge is 0.2 button-widths left of centre; play starts 0.2 right of centre.
        // With width 400 and size 84, share starts at 99.2 and play at 216.8. Subtracting half the
        // button height centres both on 8% of the content height.
        shareButton.setPosition(super.getContentGroup().getWidth() / 2f - 1.2f * buttonSize,
                super.getContentGroup().getHeight() * 0.08f - (shareButton.getHeight() / 2f));
        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Play the click sound
                accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                // Run the share callback
                WinDialog.this.getOnShare().invoke();
            }
        });

        super.getContentGroup().addActor(shareButton);
        playButton.setSize(buttonSize, buttonSize);
        playButton.setPosition(
                super.getContentGroup().getWidth() / 2f + (buttonSize * 0.2f),
                super.getContentGroup().getHeight() * 0.08f - (playButton.getHeight() / 2f)
        );

        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Play the click sound
                accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                // Dismiss the dialog and run the "play" callback
                WinDialog.this.dismiss(getOnPlay());
            }
        });
        super.getContentGroup().addActor(playButton);

        // Input processor (handles Back/Esc)
        setInputProcessor(new InputMultiplexer(
                accessor.getCurrent().getStage(),
                new InputAdapter() {
                    @Override
                    public boolean keyDown(int keyCode) {
                        // Back (Android) or Esc (desktop)
                        if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
                            // Dismiss the dialog and run the "play" callback
                            dismiss(getOnPlay());
                            return true;
                        }
                        return false;
                    }
                }
        ));
    }

    /**
     * Reading a callback before it is set throws UninitializedPropertyAccessException. Set both
     * callbacks before the dialog can take input.
     */
    public final Function0<Unit> getOnPlay() {
        Function0<Unit> callback = this.onPlay;
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onPlay");
            return null;
        } else {
            return callback;
        }
    }

    /**
     * Rejects null, so a set callback cannot be cleared back to null.
     */
    public final void setOnPlay(Function0<Unit> onPlay) {
        Intrinsics.checkNotNullParameter(onPlay, "<set-?>");
        this.onPlay = onPlay;
    }

    public final Function0<Unit> getOnShare() {
        Function0<Unit> callback = this.onShare;
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onShare");
            return null;
        } else {
            return callback;
        }
    }

    public final void setOnShare(Function0<Unit> onShare) {
        Intrinsics.checkNotNullParameter(onShare, "<set-?>");
        this.onShare = onShare;
    }
}
