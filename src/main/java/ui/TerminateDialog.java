/*
 * Modal confirm dialog drawn as a Group: a black dimming image, two stacked rounded cards, and a
 * panel holding a prompt and cancel and OK buttons. show saves the current input processor and
 * installs a multiplexer of the stage and a Back/Esc handler. It then scales the cards in and
 * fades the panel and dim layer in. hide reverses the animations, restores the saved processor at
 * once and removes the actor after 0.65 s. Call show before hide, since hide hands input back to
 * whatever show saved. Set onCancel and onHome before any input arrives; the getters throw while
 * they are unset.
 */
package ui;

import static app.core.GameCore.accessor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import app.core.ThemeColors;
import app.game.SoundEffect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

// A Group that holds the dialog
public final class TerminateDialog extends Group {
    // Bound to the buttons
    public Function0<Unit> onCancel;
    public Function0<Unit> onHome;

    /**
     * Black full-screen layer behind the cards; positionChanged keeps it anchored to the screen
     * origin.
     */
    private final Image dimOverlay;
    private final Group panel;
    /**
     * The processor active before show; hide restores it. It is null until show runs.
     */
    private InputProcessor previousInputProcessor;
    /**
     * The stage comes first, so UI actors see each event before the Back/Esc adapter does.
     */
    private final InputMultiplexer inputMultiplexer;

    /**
     * Lateinit-style getter: throwUninitializedPropertyAccessException always throws, so the null
     * return is never reached.
     */
    public final Function0<Unit> getOnCancel() {
        Function0<Unit> callback = this.onCancel;
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onCancel");
            return null;
        } else {
            return callback;
        }
    }

    public final void setOnCancel(Function0<Unit> callback) {
        // Rejects null, so once set a callback cannot be cleared back to null.
        Intrinsics.checkNotNullParameter(callback, "<set-?>");
        onCancel = callback;
    }

    public final Function0<Unit> getOnHome() {
        Function0<Unit> callback = this.onHome;
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onHome");
            return null;
        } else {
            return callback;
        }
    }

    public final void setOnHome(Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "<set-?>");
        onHome = callback;
    }

    // The two cards
    private final Image cardFront;
    private final Image cardBack;

    public final void show() {
        // Captured before replacing, so hide can hand input back to the earlier processor.
        previousInputProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Clearing first stops a running hide, including its queued removeActor, from finishing
        // after the dialog reappears.
        clearActions();
        dimOverlay.clearActions();
        cardFront.clearActions();

        cardBack.clearActions();
        dimOverlay.getColor().a = 0f; // black overlay, alpha 0
        // Cards start at scale 0 around their centred origins.
        cardFront.setScale(0.0f);
        cardBack.setScale(0.0f);
        cardFront.addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.circleOut));
        // Timeline: the front card grows during 0–0.3 s and the back card during 0.1–0.4 s.
        cardBack.addAction(Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.circleOut)));

        panel.getColor().a = 0f;
        // The panel stays invisible until 0.4 s, when both cards have finished, then fades in by
        // 0.7 s. The dim layer fades to 0.5 over 0–0.3 s.
        panel.addAction(Actions.sequence(Actions.delay(0.4f), Actions.alpha(1f, 0.3f)));
        dimOverlay.addAction(Actions.alpha(0.5f, 0.3f));
    }


    public final void hide() {
        clearActions();
        dimOverlay.clearActions();
        cardFront.clearActions();
        cardBack.clearActions();
        // Timeline: the panel and dim layer fade out during 0–0.3 s. The back card shrinks during
        // 0.3–0.6 s and the front card during 0.35–0.65 s.
        cardBack.addAction(Actions.sequence(Actions.delay(0.3f), Actions.scaleTo(0.0f, 0.0f, 0.3f, Interpolation.circleOut)));
        cardFront.addAction(Actions.sequence(Actions.delay(0.35f), Actions.scaleTo(0.0f, 0.0f, 0.3f, Interpolation.circleOut)));
        panel.addAction(Actions.alpha(0.0f, 0.3f));
        dimOverlay.addAction(Actions.alpha(0.0f, 0.3f));
        // Input is restored at once rather than after the animation, so keys stop reaching this
        // dialog immediately.
        Gdx.input.setInputProcessor(previousInputProcessor);
        // The 0.65 s delay matches the end of the front card's shrink, so nothing is cut off.
        addAction(Actions.sequence(Actions.delay(0.65f), Actions.removeActor()));
    }

    // Overridden so the overlay always covers the whole screen from the screen origin
    @Override
    protected void positionChanged() {
        super.positionChanged();
        // Example: with the dialog at (40, 300), the overlay sits at (-40, -300) in the group's
        // own coordinates.
        dimOverlay.setX(-getX());
        dimOverlay.setY(-getY());
    }

    public TerminateDialog() {
        // The "white" region is tinted black and given alpha later.
        dimOverlay = new Image(accessor.getCurrent().getAssets().getRegion("white"));
        panel = new Group();

        inputMultiplexer = new InputMultiplexer(accessor.getCurrent().getStage(), new InputAdapter() {
            @Override
            public boolean keyDown(int keyCode) {

                // Back (Android) or Esc (desktop)
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
                    // Back/Esc acts like the cancel button, without the click sound: the callback
                    // runs first, then hide.
                    getOnCancel().invoke();
                    TerminateDialog.this.hide();
                    return true;
                }
                return false;
            }
        });

        // The dialog is 82.6% of the game width by 24% of the game height. A 480 × 800 game gives
        // 396.48 × 192.
        float w = accessor.getCurrent().getGameWidth() * 0.826f;
        float h = accessor.getCurrent().getGameHeight() * 0.24f;
        setSize(w, h);

        // The overlay fills the screen
        dimOverlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        dimOverlay.setColor(Color.BLACK);
        dimOverlay.getColor().a = 0.5f; // alpha 0.5
        // The panel matches the card size, so the positions of its children are relative to the
        // card area.
        panel.setSize(getWidth(), getHeight());

        NinePatch whiteRounded = accessor.getCurrent().getAssets().getNinePatch("white_rounded");
        // Both cards share one NinePatch and differ only in tint.
        cardFront = new Image(whiteRounded);
        cardFront.setColor(ThemeColors.getPanel());
        cardFront.setSize(getWidth(), getHeight());
        // Centred, so the cards scale from their middle.
        cardFront.setOrigin(Align.center);
        cardBack = new Image(whiteRounded);
        cardBack.setColor(ThemeColors.getRed());
        cardBack.setSize(getWidth(), getHeight());
        cardBack.setOrigin(Align.center);

        // Prompt text
        Label titleLabel = new Label(accessor.getCurrent().getBundle().get("terminate_tut"), accessor.getCurrent().getAssets().getSkin(), "small");
        titleLabel.setWrap(true);
        // Top-aligned. The label fills 90% × 80% of the card, inset by 5%.
        titleLabel.setAlignment(Align.top);
        titleLabel.setSize(getWidth() * 0.9f, getHeight() * 0.8f);
        titleLabel.setPosition(getWidth() * 0.05f, getHeight() * 0.05f);

        // About 10.5% of the game height; 800 gives about 84.1.
        float buttonSize = accessor.getCurrent().getGameHeight() * 0.105133474f;
        ImageButton cancelGrayButton = new ImageButton(accessor.getCurrent().getAssets().getSkin(), "cancel_gray");

        // Cancel button click
        cancelGrayButton.setSize(buttonSize, buttonSize);
        // The cancel button sits 0.7 button-widths in from the left and 0.1 up from the bottom.
        cancelGrayButton.setPosition(buttonSize * 0.7f, buttonSize * 0.1f);
        cancelGrayButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Play the click sound
                accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                // Run the cancel callback
                TerminateDialog.this.getOnCancel().invoke();
                // Hide the dialog
                hide();
            }
        });


        ImageButton okGrayButton = new ImageButton(accessor.getCurrent().getAssets().getSkin(), "ok_gray");
        // OK button click
        okGrayButton.setSize(buttonSize, buttonSize);
        // Mirrors cancel: the right edge sits 0.7 button-widths from the right. Width 396.48 with
        // size 84.1 gives x ≈ 253.5.
        okGrayButton.setPosition(getWidth() - buttonSize * 1.7f, buttonSize * 0.1f);
        // OK runs hide before onHome, the reverse of cancel's order.
        okGrayButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                // Hide the dialog
                hide();
                // Run the home callback
                TerminateDialog.this.getOnHome().invoke();
            }
        });


        // Assemble the dialog
        panel.addActor(titleLabel);
        panel.addActor(cancelGrayButton);
        panel.addActor(okGrayButton);
        // Later children draw on top: the red back card covers the front card, and the panel draws
        // over both.
        addActor(dimOverlay);
        addActor(cardFront);
        addActor(cardBack);
        addActor(panel);
    }

}
