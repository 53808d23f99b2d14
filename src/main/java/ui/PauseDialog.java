/*
 * Builds the pause screen inside DialogBase's content group: a title, best and current score rows,
 * and a centered row of four round buttons for sound, restart, play and home. The owner supplies
 * behavior through four Function0 callbacks. Play and Back/Escape dismiss with onPlay, home
 * invokes onHome and then dismisses, and restart opens a nested RestartDialog. That dialog is
 * created lazily on first use and reused afterwards. Its confirm path, handled by
 * ConfirmRestartListener, invokes onRestart, hides the restart dialog and dismisses the pause
 * dialog with afterRestart. Each dialog saves the input processor active when it opens and
 * restores it when it closes.
 */
package ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;

import app.core.ThemeColors;

import app.game.GameMode;

import app.game.SoundEffect;

import kotlin.Lazy;
import kotlin.LazyKt;



public final class PauseDialog extends DialogBase {
    public PauseDialog() {
        super();

        // Back or Escape behaves like the play button. The multiplexer is handed to the base class
        // at the end of the constructor.
        InputMultiplexer inputMultiplexer = new InputMultiplexer(
                GameCore.accessor.getCurrent().getStage(),
                new InputAdapter() {
                    @Override
                    public boolean keyDown(int keycode) {
                        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                            dismiss(getOnPlay());
                            return true;
                        }
                        return false;
                    }
                }
        );

        Label label;
        // This is the shared edge length for all four round buttons, a fixed fraction of the game
        // height.
        final float btnSizeSmall = GameCore.accessor.getCurrent().getGameHeight() * 0.105133474f;
        // Text rows are placed by y as fractions of the content height: title at 93%, best-score
        // caption 87% and value 82%, current-score caption 76.5% and value 71.5%.
        label = new Label(GameCore.accessor.getCurrent().getBundle().get("pause"), GameCore.accessor.getCurrent().getAssets().getSkin(), "big");
        label.setWidth(getContentGroup().getWidth());
        label.setAlignment(Align.center);
        label.setY(getContentGroup().getHeight() * 0.93f);
        getContentGroup().addActor(label);

        label = new Label(GameCore.accessor.getCurrent().getBundle().get("your_best"), GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
        label.setWidth(getContentGroup().getWidth());
        label.setAlignment(Align.center);
        label.setY(getContentGroup().getHeight() * 0.87f);
        getContentGroup().addActor(label);

        // The score labels and buttons are fields with initializers. Java runs those before this
        // constructor body, so they already exist here even though they are declared further down.
        bestScoreLabel.setWidth(getContentGroup().getWidth());
        bestScoreLabel.setAlignment(Align.center);
        bestScoreLabel.setY(getContentGroup().getHeight() * 0.82f);
        getContentGroup().addActor(bestScoreLabel);

        label = new Label(GameCore.accessor.getCurrent().getBundle().get("cur_score"), GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
        label.setWidth(getContentGroup().getWidth());
        label.setAlignment(Align.center);
        label.setY(getContentGroup().getHeight() * 0.765f);
        getContentGroup().addActor(label);

        currentScoreLabel.setWidth(getContentGroup().getWidth());
        currentScoreLabel.setAlignment(Align.center);
        currentScoreLabel.setY(getContentGroup().getHeight() * 0.715f);
        getContentGroup().addActor(currentScoreLabel);

        // The four buttons sit edge to edge, vertically centered at 8% of the content height. With
        // content width 800 and button size 100, the sound, restart, play and home buttons start
        // at x = 200, 300, 400 and 500, spanning 200 to 600 around the center.
        soundButton.setSize(btnSizeSmall, btnSizeSmall);
        soundButton.setPosition(getContentGroup().getWidth() / 2f - soundButton.getWidth() * 2f,
                getContentGroup().getHeight() * 0.08f - soundButton.getHeight() / 2f);
        soundButton.addListener(new SoundToggleListener());
        getContentGroup().addActor(soundButton);

        restartButton.setSize(btnSizeSmall, btnSizeSmall);
        restartButton.setPosition(getContentGroup().getWidth() / 2f - restartButton.getWidth(),
                getContentGroup().getHeight() * 0.08f - restartButton.getHeight() / 2f);
        restartButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                // Setting x and y fires RestartDialog.positionChanged, which re-anchors its
                // dimmer. Adding it to the stage after the pause dialog draws it on top. show
                // itself does not add it to the stage.
                getRestartDialog().setX(Gdx.graphics.getWidth() / 2f - getRestartDialog().getWidth() / 2f);
                getRestartDialog().setY(Gdx.graphics.getHeight() / 2f - getRestartDialog().getHeight() / 2f);
                GameCore.accessor.getCurrent().getStage().addActor(getRestartDialog());
                getRestartDialog().show();
            }
        });
        getContentGroup().addActor(restartButton);

        playButton.setSize(btnSizeSmall, btnSizeSmall);
        playButton.setPosition(getContentGroup().getWidth() / 2f,
                getContentGroup().getHeight() * 0.08f - playButton.getHeight() / 2f);
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                dismiss(getOnPlay());
            }
        });
        getContentGroup().addActor(playButton);

        homeButton.setSize(btnSizeSmall, btnSizeSmall);
        homeButton.setPosition(getContentGroup().getWidth() / 2f + homeButton.getWidth(),
                getContentGroup().getHeight() * 0.08f - homeButton.getHeight() / 2f);
        homeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                // onHome runs before the dismiss starts. dismiss gets a callback that does nothing
                // and returns Unit.INSTANCE.
                getOnHome().invoke();
                // The home button does not use dismiss's callback to leave the screen.
                dismiss(() -> Unit.INSTANCE);
            }
        });
        getContentGroup().addActor(homeButton);

        setInputProcessor(inputMultiplexer);
    }

    /**
     * Scores and the sound toggle are refreshed on every showing. The sound button's checked state
     * mirrors the current sound setting, which SoundToggleListener flips on click.
     */
    public final void showGame(GameMode gameMode, int currentScore, int bestScore) {
        super.show(gameMode);
        soundButton.setChecked(GameCore.accessor.getCurrent().getSound().isEnabled());
        currentScoreLabel.setText(String.valueOf(currentScore));
        bestScoreLabel.setText(String.valueOf(bestScore));
    }

    public final Function0<Unit> getAfterRestart() {
        return afterRestart;
    }

    public final void setAfterRestart(Function0<Unit> afterRestart) {
        this.afterRestart = afterRestart;
    }

    public final Function0<Unit> getOnHome() {
        return onHome;
    }

    public final void setOnHome(Function0<Unit> onHome) {
        this.onHome = onHome;
    }

    public final Function0<Unit> getOnPlay() {
        return onPlay;
    }

    public final void setOnPlay(Function0<Unit> onPlay) {
        this.onPlay = onPlay;
    }

    public final Function0<Unit> getOnRestart() {
        return onRestart;
    }

    public final void setOnRestart(Function0<Unit> onRestart) {
        this.onRestart = onRestart;
    }

    private final Label currentScoreLabel = new Label("0", GameCore.accessor.getCurrent().getAssets().getSkin(), "digits");
    private final Label bestScoreLabel = new Label("0", GameCore.accessor.getCurrent().getAssets().getSkin(), "digits");
    private final ImageButton restartButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "restart");
    private final ImageButton playButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "play");
    private final ImageButton soundButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "sound");
    private final ImageButton homeButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "home");
    /**
     * The restart dialog is built on the first restart click and reused afterwards. As an inner
     * instance, it hands PauseDialog.this to ConfirmRestartListener.
     */
    private final Lazy<RestartDialog> restartDialog = LazyKt.lazy(() -> this.new RestartDialog());
    /**
     * All four callbacks start null. onHome and onRestart are invoked directly by click handlers,
     * so the owner must set them before those buttons can be pressed.
     */
    public Function0<Unit> afterRestart;
    public Function0<Unit> onHome;
    public Function0<Unit> onPlay;
    public Function0<Unit> onRestart;

    private RestartDialog getRestartDialog() {
        return restartDialog.getValue();
    }

    /**
     * Confirms a restart over the pause dialog, with the same pop-in and pop-out animation pattern
     * as the purchase dialog but its own sizes, colors and dimming.
     */
    final class RestartDialog extends Group {
        public RestartDialog() {
            content = new Group();
            // Stage first for the buttons, then the adapter for Back or Escape, which acts like
            // the cancel button.
            inputMultiplexer = new InputMultiplexer(GameCore.accessor.getCurrent().getStage(),
                    new InputAdapter() {
                        @Override
                        public boolean keyDown(int keycode) {
                            if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                                // hide restores the processor saved by show.
                                Gdx.input.setInputProcessor(null);
                                hide();
                                return true;
                            }
                            return false;
                        }
                    });
            // With a 1000x2000 game, the dialog is 826x480. It is centered by the restart button's
            // handler, not here.
            setSize(
                    GameCore.accessor.getCurrent().getGameWidth() * 0.826f,
                    GameCore.accessor.getCurrent().getGameHeight() * 0.24f
            );

            dimmer = new Image(GameCore.accessor.getCurrent().getAssets().getRegion("white"));
            dimmer.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            dimmer.setColor(Color.BLACK);
            // Lighter than the purchase dialog's 0.5. show fades the dimmer back to this same 0.3.
            dimmer.getColor().a = 0.3f;

            content.setSize(getWidth(), getHeight());

            NinePatch roundedWhitePatch = GameCore.accessor.getCurrent().getAssets().getNinePatch("white_rounded");
            panelFront = new Image(roundedWhitePatch);
            panelFront.setColor(ThemeColors.getPanel());
            panelFront.setSize(getWidth(), getHeight());
            panelFront.setOrigin(Align.center);

            panelBack = new Image(roundedWhitePatch);
            // A red back panel, drawn over the panel-colored front one because it is added later.
            panelBack.setColor(ThemeColors.getRed());
            panelBack.setSize(getWidth(), getHeight());
            panelBack.setOrigin(Align.center);

            Label label = new Label(GameCore.accessor.getCurrent().getBundle().get("restart"), GameCore.accessor.getCurrent().getAssets().getSkin(), "big");
            label.setWrap(true);
            label.setAlignment(Align.top);
            // The prompt fills the middle 90% of the width and 80% of the height, aligned to the
            // top, leaving the bottom strip for the two buttons.
            label.setSize(getWidth() * 0.9f, getHeight() * 0.8f);
            label.setPosition(getWidth() * 0.05f, getHeight() * 0.05f);

            final float btnSizeSmall = GameCore.accessor.getCurrent().getGameHeight() * 0.105133474f;
            Actor cancelButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "cancel_gray");
            cancelButton.setSize(btnSizeSmall, btnSizeSmall);
            // Cancel is inset 0.7 button sizes from the left. ok below mirrors it from the right:
            // with width 826 and size 100, cancel starts at 70 and ok at 656, ending 70 short of
            // the right edge.
            cancelButton.setPosition(btnSizeSmall * 0.7f, btnSizeSmall * 0.1f);
            cancelButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                    // This matches the Back key path. hide then puts the pause dialog's processor
                    // back straight away.
                    Gdx.input.setInputProcessor(null);
                    hide();
                }
            });
            Actor okButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "ok_gray");
            okButton.setSize(btnSizeSmall, btnSizeSmall);
            okButton.setPosition(getWidth() - btnSizeSmall * 1.7f, btnSizeSmall * 0.1f);
            // ok restarts through ConfirmRestartListener, which needs both dialogs to reach the
            // callbacks and to hide and dismiss them.
            okButton.addListener(new ConfirmRestartListener(PauseDialog.this, this));

            content.addActor(label);
            content.addActor(cancelButton);
            content.addActor(okButton);

            // Draw order: dimmer, then front panel, red back panel and content on top.
            addActor(dimmer);
            addActor(panelFront);
            addActor(panelBack);
            addActor(content);
        }

        private final Image dimmer;
        private final Group content;
        /**
         * Holds the processor active when show ran, normally the pause dialog's, for hide to
         * restore.
         */
        private InputProcessor previousProcessor;
        private final InputMultiplexer inputMultiplexer;
        private final Image panelFront;
        private final Image panelBack;

        public final void hide() {
            // Input goes back at once, before a dismiss of the pause dialog can set its own.
            Gdx.input.setInputProcessor(previousProcessor);
            clearActions();
            dimmer.clearActions();
            panelFront.clearActions();
            panelBack.clearActions();
            content.clearActions();

            panelBack.addAction(Actions.sequence(
                    Actions.delay(0.30f),
                    Actions.scaleTo(0f, 0f, 0.30f, Interpolation.circleOut)
            ));
            panelFront.addAction(Actions.sequence(
                    Actions.delay(0.35f),
                    Actions.scaleTo(0f, 0f, 0.30f, Interpolation.circleOut)
            ));

            // Here the dimmer fades with the content in 0.3 s, while the panels keep shrinking
            // until 0.65 s.
            content.addAction(Actions.alpha(0f, 0.3f));
            dimmer.addAction(Actions.alpha(0f, 0.3f));

            // 0.65 s is when the front panel finishes. Only then is the group detached.
            addAction(Actions.sequence(
                    Actions.delay(0.65f),
                    Actions.removeActor()
            ));
        }

        /**
         * The caller must center this dialog and add it to the stage first, as the restart
         * button's handler does. The processor active at that moment is saved for hide.
         */
        public final void show() {
            previousProcessor = Gdx.input.getInputProcessor();
            Gdx.input.setInputProcessor(inputMultiplexer);

            clearActions();
            dimmer.clearActions();
            panelFront.clearActions();
            panelBack.clearActions();
            dimmer.getColor().a = 0f;
            panelFront.setScale(0f);
            panelBack.setScale(0f);
            panelFront.addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.circleOut));
            panelBack.addAction(Actions.sequence(
                    Actions.delay(0.1f),
                    Actions.scaleTo(1f, 1f, 0.3f, Interpolation.circleOut)
            ));
            content.getColor().a = 0f;
            // The panels grow over 0 to 0.4 s, then the content fades in from 0.4 to 0.7 s.
            content.addAction(Actions.sequence(Actions.delay(0.4f), Actions.alpha(1f, 0.3f)));
            dimmer.addAction(Actions.alpha(0.3f, 0.3f));
        }

        /**
         * This offsets the dimmer by the negated position so it stays pinned to the screen origin
         * while the dialog is centered.
         */
        @Override
        protected void positionChanged() {
            super.positionChanged();
            dimmer.setX(-getX());
            dimmer.setY(-getY());
        }
    }
}
