/*
 * Shows a modal message card with a dimmed backdrop, a wrapped text label and an OK button, and
 * animates it in and out. show saves the current input processor and routes input through a
 * multiplexer of the stage plus a Back/Escape key handler. The OK button and that key both clear
 * the input processor and call hide. hide plays the exit animation, then restores the saved
 * processor and detaches the dialog, so show is expected to run before hide.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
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

public final class MessageDialog extends Group {
    /**
     * Captured by show and put back at the end of hide; if hide runs without a prior show, this is
     * null and no input processor is left installed.
     */
    private InputProcessor previousProcessor;

    public MessageDialog(String str, float dialogWidth, float dialogHeight) {
        this.text = str;
        TextureRegion white = GameCore.accessor.getCurrent().getAssets().getRegion("white");
        this.dim = new Image(white);
        this.content = new Group();
        this.inputMultiplexer = new InputMultiplexer(
                GameCore.accessor.getCurrent().getStage(),
                new InputAdapter() {
                    @Override
                    public boolean keyDown(int keyCode) {
                        boolean handled = false;
                        // Back (Android) or Escape closes the dialog
                        if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
                            // Clearing the processor stops all input during the exit animation, so
                            // a second key press or tap cannot start hide again.
                            Gdx.input.setInputProcessor(null);
                            hide();
                            handled = true;
                        }
                        return handled;
                    }
                }
        );

        setSize(dialogWidth, dialogHeight);
        // The backdrop takes the full screen size rather than the dialog size; positionChanged
        // shifts it so it does not move with the dialog.
        dim.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        dim.setColor(Color.BLACK);
        dim.getColor().a = 0.3f;
        content.setSize(dialogWidth, dialogHeight);

        NinePatch ninePatch = GameCore.accessor.getCurrent().getAssets().getNinePatch("white_rounded");
        card = new Image(ninePatch);
        card.setColor(ThemeColors.getPanel());
        card.setSize(getWidth(), getHeight());
        card.setOrigin(Align.center);

        cardShadow = new Image(ninePatch);
        cardShadow.setColor(ThemeColors.getRed());
        cardShadow.setSize(getWidth(), getHeight());
        cardShadow.setOrigin(Align.center);

        // Button size comes from the game height; for example, with a height of 1000 it is about
        // 105.1, the button spans y 10.5 to 115.6, and the label starts at about 126.2.
        float buttonSize = GameCore.accessor.getCurrent().getGameHeight() * 0.105133474f;
        Label label = new Label(
                str,
                GameCore.accessor.getCurrent().getAssets().getSkin(),
                "small"
        );
        label.setWrap(true);
        label.setAlignment(Align.center);
        // The label gets 90% of the width, centred by the 5% x offset, and 90% of the height left
        // above a band of 1.2 button sizes, so its bounds stay clear of the button.
        label.setSize(getWidth() * 0.9f, (getHeight() - buttonSize * 1.2f) * 0.9f);
        label.setPosition(getWidth() * 0.05f, buttonSize * 1.2f);

        ImageButton okButton = new ImageButton(
                GameCore.accessor.getCurrent().getAssets().getSkin(),
                "ok_gray"
        );
        okButton.setSize(buttonSize, buttonSize);
        okButton.setPosition(
                getWidth() / 2f - buttonSize / 2f,
                buttonSize * 0.1f
        );
        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                Gdx.input.setInputProcessor(null);
                hide();
            }
        });

        content.addActor(label);
        content.addActor(okButton);

        // Children draw in insertion order: the backdrop is at the back, cardShadow is drawn over
        // card, and the text and button are on top.
        addActor(dim);
        addActor(card);
        addActor(cardShadow);
        addActor(content);
    }

    private final String text;
    private final Image dim;
    private final Image card;
    private final Image cardShadow;
    private final Group content;
    private final InputMultiplexer inputMultiplexer;

    @Override
    protected void positionChanged() {
        super.positionChanged();

        // Offsetting by the group's own position keeps the backdrop's corner at the parent's
        // origin wherever the dialog is placed.
        dim.setX(-getX());
        dim.setY(-getY());
    }

    public final void hide() {
        clearActions();
        dim.clearActions();
        card.clearActions();
        cardShadow.clearActions();
        content.clearActions();

        // Content and backdrop fade out from 0 to 0.3 s, cardShadow shrinks from 0.3 to 0.6 s, and
        // card shrinks from 0.35 to 0.65 s, each toward its centred origin.
        cardShadow.addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.scaleTo(0f, 0f, 0.3f, Interpolation.circleOut)
        ));
        card.addAction(Actions.sequence(
                Actions.delay(0.35f),
                Actions.scaleTo(0f, 0f, 0.3f, Interpolation.circleOut)
        ));
        content.addAction(Actions.alpha(0f, 0.3f));
        dim.addAction(Actions.alpha(0f, 0.3f));

        // The 0.65 s delay equals the end of the card's shrink, so input is restored and the actor
        // removed only after every exit animation has finished.
        addAction(Actions.sequence(
                Actions.delay(0.65f),
                Actions.run(() -> Gdx.input.setInputProcessor(previousProcessor)),
                Actions.removeActor()
        ));
    }

    public final void show() {
        previousProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(inputMultiplexer);

        clearActions();
        dim.clearActions();
        card.clearActions();
        cardShadow.clearActions();

        // Start values are forced to hidden. The card then grows from 0 to 0.3 s, cardShadow from
        // 0.1 to 0.4 s, and content fades in from 0.4 to 0.7 s.
        dim.getColor().a = 0f;
        card.setScale(0f);
        cardShadow.setScale(0f);
        card.addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.circleOut));
        cardShadow.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.circleOut)
        ));

        content.getColor().a = 0f;
        content.addAction(Actions.sequence(
                Actions.delay(0.4f),
                Actions.alpha(1f, 0.3f)
        ));

        dim.addAction(Actions.alpha(0.3f, 0.3f));
    }
}
