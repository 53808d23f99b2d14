/*
 * Displays a rounded toast with a localized no-moves message that the player taps to dismiss. A
 * tap on tapArea plays the click sound, starts hide and immediately invokes onFinish, so the
 * callback runs at the start of the 0.65 s exit, not after removal. sizeChanged sizes both images
 * and the label from the group, so the toast should be sized before it is shown.
 */
package app.game;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;
import app.core.ThemeColors;

public final class NoMovesToast extends Group {
    private final Image panel;
    private final Image tapArea;
    private final Label message;

    public NoMovesToast() {
        message = new Label(
                GameCore.accessor.getCurrent().getBundle().get("no_moves"),
                GameCore.accessor.getCurrent().getAssets().getSkin(),
                "small");
        message.setWrap(true);
        message.setAlignment(Align.center);
        // With the label untouchable, taps over the text pass through to tapArea beneath it.
        message.setTouchable(Touchable.disabled);

        NinePatch ninePatch = GameCore.accessor.getCurrent().getAssets().getNinePatch("white_rounded");
        panel = new Image(ninePatch);
        tapArea = new Image(ninePatch);

        panel.setColor(ThemeColors.getPanel());
        tapArea.setColor(ThemeColors.getRed());

        tapArea.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                hide();
                // onFinish is not null-checked, so it must be set before the toast can be tapped.
                getOnFinish().invoke();
            }
        });

        addActor(panel);
        addActor(tapArea);
        addActor(message);
    }

    public Function0<Unit> onFinish;

    public final Function0<Unit> getOnFinish() {
        return onFinish;
    }

    public final void setOnFinish(Function0<Unit> callback) {
        onFinish = callback;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        panel.setSize(getWidth(), getHeight());
        tapArea.setSize(getWidth(), getHeight());
        // Centred origins make the scale animations grow and shrink from the middle; they are set
        // here because the centre moves with the size.
        panel.setOrigin(Align.center);
        tapArea.setOrigin(Align.center);

        // The text box is 90% wide with a 5% left margin, which centres it horizontally; it fills
        // the full height and relies on centre alignment vertically.
        message.setWidth(getWidth() * 0.9f);
        message.setHeight(getHeight());
        message.setX(getWidth() * 0.05f);
    }

    public final void hide() {
        clearActions();
        panel.clearActions();
        tapArea.clearActions();
        message.clearActions();

        tapArea.addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.scaleTo(0f, 0f, 0.3f, Interpolation.circleOut)
        ));
        panel.addAction(Actions.sequence(
                Actions.delay(0.35f),
                Actions.scaleTo(0f, 0f, 0.3f, Interpolation.circleOut)
        ));
        message.addAction(Actions.alpha(0f, 0.3f));

        // 0.65 s matches the end of the panel's shrink (0.35 + 0.3), so removal waits for the last
        // animation.
        addAction(Actions.sequence(
                Actions.delay(0.65f),
                Actions.removeActor()
        ));
    }

    public final void show() {
        clearActions();
        panel.clearActions();
        tapArea.clearActions();

        panel.setScale(0f);
        tapArea.setScale(0f);
        panel.addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.circleOut));
        tapArea.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.circleOut)
        ));

        // The text stays invisible until both images have finished scaling in at 0.4 s, then fades
        // in over 0.3 s.
        message.getColor().a = 0f;
        message.addAction(Actions.sequence(
                Actions.delay(0.4f),
                Actions.alpha(1f, 0.3f)
        ));
    }

}
