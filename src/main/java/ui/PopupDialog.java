/*
 * Centered popup card shown over a half-transparent black scrim, with a close button in its
 * top-right corner. show routes input through a multiplexer in which the stage comes first and a
 * key handler second, then scales two rounded cards up and fades the content in. hide, called by
 * the close button or by Back/Escape, restores the previous input processor at once and removes
 * the popup after a 0.65 s fade. setSize sizes the cards and content, recenters the popup on the
 * screen and places the close button.
 */
package ui;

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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;
import app.core.ThemeColors;
import app.game.SoundEffect;

/**
 * A base class for popups
 */
public abstract class PopupDialog extends Group {

    /**
     * Screen-sized; positionChanged keeps it at the screen origin wherever the popup is placed.
     */
    private final Image scrim;
    private final Group content;
    /**
     * The key handler sees a key only if the stage has not handled it.
     */
    private final InputMultiplexer inputMultiplexer;
    private final Image cardFront;
    private final Image cardBack;
    private final ImageButton closeButton;
    private InputProcessor previousProcessor;

    public PopupDialog() {

        scrim = new Image(GameCore.accessor.getCurrent().getAssets().getRegion("white"));
        content = new Group();

        inputMultiplexer = new InputMultiplexer(GameCore.accessor.getCurrent().getStage(), new InputAdapter() {

            // Back or Escape closes the popup.
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    hide();
                    // Consumes the key so no later processor receives it.
                    return true;
                } else return false;
            }
        });

        scrim.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        scrim.setColor(Color.BLACK);
        // Half alpha is the shown state; show starts it at 0 and fades it back to 0.5.
        scrim.getColor().a = 0.5f;
        final NinePatch patch = GameCore.accessor.getCurrent().getAssets().getNinePatch("white_rounded");
        cardFront = new Image(patch);
        cardFront.setColor(ThemeColors.getPanel());
        // Added after cardFront, so it draws over it; its delayed scale leaves a rim of the panel
        // color briefly visible.
        cardBack = new Image(patch);
        cardBack.setColor(ThemeColors.getBackground());
        closeButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "close");

        // A square of 7 % of the game height, e.g. 134.4 for a height of 1920.
        closeButton.setSize(GameCore.accessor.getCurrent().getGameHeight() * .07f, GameCore.accessor.getCurrent().getGameHeight() * .07f);


        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                hide();
            }
        });
        // Placed inside content, so it fades in and out with the content.
        content.addActor(closeButton);

        addActor(scrim);
        addActor(cardFront);
        addActor(cardBack);
        addActor(content);
    }

    protected final Group getContent() {
        return content;
    }

    /**
     * The close button's height, the smallest height that still holds it.
     */
    public final float getMinHeight() {
        return closeButton.getHeight();
    }

    public final void show() {
        // Saved so that hide can hand input back.
        previousProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Clears a pending removal from an earlier hide, so reshowing during the hide animation is
        // not undone.
        clearActions();

        scrim.clearActions();
        cardFront.clearActions();
        cardBack.clearActions();

        scrim.getColor().a = 0f;
        // Cards scale from zero around the center origin set in setSize.
        cardFront.setScale(0f);
        cardBack.setScale(0f);

        cardFront.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.circleOut));
        cardBack.addAction(Actions.sequence(Actions.delay(.1f), Actions.scaleTo(1, 1, 0.3f, Interpolation.circleOut)));
        content.getColor().a = 0;
        // The content fades in at 0.4 s, once cardBack finishes scaling at 0.4 s.
        content.addAction(Actions.sequence(Actions.delay(.4f), Actions.alpha(1, 0.3f)));
        scrim.addAction(Actions.alpha(0.5f, 0.3f));
        // Adds the popup to the stage; setSize must already have run for it to be centered.
        GameCore.accessor.getCurrent().getStage().addActor(this);
    }

    public final void hide() {
        clearActions();
        scrim.clearActions();
        cardFront.clearActions();
        cardBack.clearActions();
        // The cards shrink only after the content's 0.3 s fade ends; cardBack goes first because
        // it is on top.
        cardBack.addAction(Actions.sequence(Actions.delay(.3f), Actions.scaleTo(0f, 0f, 0.3f, Interpolation.circleOut)));
        cardFront.addAction(Actions.sequence(Actions.delay(.35f), Actions.scaleTo(0f, 0f, 0.3f, Interpolation.circleOut)));
        content.addAction(Actions.alpha(0, 0.3f));
        scrim.addAction(Actions.alpha(0f, 0.65f));
        // Input is restored immediately, not after the animation, so the popup ignores input while
        // it fades out.
        Gdx.input.setInputProcessor(previousProcessor);
        // 0.65 s matches the scrim fade and the end of the cardFront shrink (0.35 + 0.3).
        addAction(Actions.sequence(Actions.delay(.65f), Actions.removeActor()));
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        // Offsets the scrim by the popup position so it still starts at the screen's bottom-left
        // corner.
        scrim.setX(-getX());
        scrim.setY(-getY());
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        cardFront.setSize(width, height);
        // The origin must be reset after each resize, or scaling would not center on the card.
        cardFront.setOrigin(Align.center);
        cardBack.setSize(width, height);
        cardBack.setOrigin(Align.center);
        content.setSize(width, height);
        // Centers on the screen; for example, an 800 × 600 popup on a 1080 × 1920 screen sits at
        // (140, 660), and this also triggers positionChanged to move the scrim.
        setPosition(Gdx.graphics.getWidth() / 2f - width / 2, Gdx.graphics.getHeight() / 2f - height / 2);
        // Top-right corner of the card, in content coordinates.
        closeButton.setPosition(width - closeButton.getWidth(), height - closeButton.getHeight());
    }
}
