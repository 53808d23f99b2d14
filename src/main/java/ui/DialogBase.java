/*
 * Full-screen scene2d dialog that opens by growing two colored bars from a board-sized rectangle
 * to fill the screen, then fades its content in. dismiss reverses this: the content fades out, the
 * bars shrink back to the board rectangle, the `after` callback runs, and the dialog removes
 * itself. While shown, the dialog installs its own input processor and restores the previous one
 * on dismiss. A subclass must call setInputProcessor before show, or show throws.
 */
package ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;
import app.core.ThemeColors;
import app.game.GameMode;

import kotlin.UninitializedPropertyAccessException;

/**
 * A base class for modal dialogs or screens.
 */
public abstract class DialogBase extends Group {

    /**
     * Sized to the game area rather than the screen; the bar positions are computed from its width
     * and height.
     */
    private final Group contentGroup = new Group();

    /**
     * Set only by show. dismiss divides by modeColumns, so it relies on show having run
     * first.
     */
    private int modeColumns, modeRows;
    /**
     * Added before secondaryBar, so it is drawn beneath it.
     */
    private final Image primaryBar;
    private final Image secondaryBar;
    private InputProcessor previousInputProcessor;
    protected InputProcessor inputProcessor;
    /**
     * Runs at the start of dismiss, before any animation; the `after` callback, by contrast, runs
     * only when the animation ends.
     */
    private Function0<Unit> pendingCallback;

    public DialogBase() {
        primaryBar = new Image(GameCore.accessor.getCurrent().getAssets().getRegion("white"));
        secondaryBar = new Image(GameCore.accessor.getCurrent().getAssets().getRegion("white"));

        // The dialog covers the whole screen; show grows the bars to this same size.
        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        contentGroup.setSize(GameCore.accessor.getCurrent().getGameWidth(), GameCore.accessor.getCurrent().getGameHeight());

        primaryBar.setColor(ThemeColors.getPanel());
        primaryBar.setOrigin(Align.center);
        addActor(primaryBar);

        secondaryBar.setColor(ThemeColors.getBackground());
        secondaryBar.setOrigin(Align.center);
        addActor(secondaryBar);

        addActor(contentGroup);
    }

    public final void setOnDismiss(Function0<Unit> callback) {
        pendingCallback = callback;
    }

    private static void runAfter(Function0<Unit> callback) {

        callback.invoke();
    }

    protected final Image getPrimaryBar() {
        return primaryBar;
    }

    /**
     * Throws UninitializedPropertyAccessException until setInputProcessor has given a non-null
     * value.
     */
    protected final InputProcessor getInputProcessor() {
        final InputProcessor inputProcessor = this.inputProcessor;
        if (inputProcessor != null) {
            return inputProcessor;
        } else {
            throw new UninitializedPropertyAccessException("inputProcessor");
        }
    }

    protected final Group getContentGroup() {
        return contentGroup;
    }

    /**
     * Remove this dialog
     *
     * @param after A callback to run after the removal sequence
     */
    public void dismiss(Function0<Unit> after) {

        // Restores the processor that show saved, so input goes back to what it was before the
        // dialog.
        Gdx.input.setInputProcessor(previousInputProcessor);
        if (pendingCallback != null) {
            pendingCallback.invoke();
        }
        contentGroup.clearActions();
        // The content fades out over 0.3 s while the bars wait, so the bars only start shrinking
        // after the content is gone.
        contentGroup.addAction(Actions.alpha(0, .3f));

        secondaryBar.clearActions();
        // Shrinks back to the board rectangle set by show. For example, a content height of 1000,
        // width of 600, 6 rows and 4 columns give a 421 × 631.5 rectangle at x = 300 − 210.5 =
        // 89.5, y = 156.
        secondaryBar.addAction(Actions.sequence(Actions.delay(.3f), Actions.parallel(Actions.sizeTo(contentGroup.getHeight() * .421f, contentGroup.getHeight() * .421f * modeRows / modeColumns, .5f, Interpolation.sineOut), Actions.moveTo(contentGroup.getWidth() / 2 - contentGroup.getHeight() * .421f / 2, contentGroup.getHeight() * .156f, .5f, Interpolation.sineOut))));

        primaryBar.clearActions();
        // Starts 0.1 s after secondaryBar, so it ends last, at 0.9 s. Only then does `after` run
        // and the dialog remove itself from its parent.
        primaryBar.addAction(Actions.sequence(Actions.delay(.4f), Actions.parallel(Actions.sizeTo(contentGroup.getHeight() * .421f, contentGroup.getHeight() * .421f * modeRows / modeColumns, .5f, Interpolation.sineOut), Actions.moveTo(contentGroup.getWidth() / 2 - contentGroup.getHeight() * .421f / 2, contentGroup.getHeight() * .156f, .5f, Interpolation.sineOut)), Actions.run(() -> runAfter(after)), Actions.removeActor(this)));
    }
    protected final void setInputProcessor(InputProcessor inputProcessor) {
        this.inputProcessor = inputProcessor;
    }

    /**
     * Shows the dialog, growing its background from the board of the given game mode
     *
     * @param gameMode descriptor whose dimensions are used for the animation and board
     */
    public final void show(GameMode gameMode) {

        // Stored for dismiss, which must shrink the bars back to this same rectangle.
        modeRows = gameMode.getRows();
        modeColumns = gameMode.getColumns();

        // Width is 0.421 of the content height; height keeps the rows-to-columns ratio of the
        // board.
        primaryBar.setSize(contentGroup.getHeight() * .421f, contentGroup.getHeight() * .421f * modeRows / modeColumns);
        // Centered horizontally on the content group.
        primaryBar.setPosition(contentGroup.getWidth() / 2 - primaryBar.getWidth() / 2, contentGroup.getHeight() * .156f);

        secondaryBar.setSize(contentGroup.getHeight() * .421f, contentGroup.getHeight() * .421f * modeRows / modeColumns);
        secondaryBar.setPosition(contentGroup.getWidth() / 2 - secondaryBar.getWidth() / 2, contentGroup.getHeight() * .156f);

        // Saved before replacing, so dismiss can restore it.
        previousInputProcessor = Gdx.input.getInputProcessor();
        // Throws here if the subclass never set an input processor.
        Gdx.input.setInputProcessor(getInputProcessor());

        primaryBar.clearActions();
        // Grows to screen size, centered on the content group's center, over 0.5 s.
        primaryBar.addAction(Actions.parallel(Actions.sizeTo(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 0.5f, Interpolation.sineOut), Actions.moveTo(contentGroup.getWidth() / 2 - getWidth() / 2, contentGroup.getHeight() / 2 - getHeight() / 2, 0.5f, Interpolation.sineOut)));

        secondaryBar.clearActions();
        // Trails primaryBar by 0.1 s and is drawn on top, so a band of the panel color shows
        // during the growth.
        secondaryBar.addAction(Actions.sequence(Actions.delay(.1f), Actions.parallel(Actions.sizeTo(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 0.5f, Interpolation.sineOut), Actions.moveTo(contentGroup.getWidth() / 2 - getWidth() / 2, contentGroup.getHeight() / 2 - getHeight() / 2, 0.5f, Interpolation.sineOut))));

        contentGroup.clearActions();
        // Alpha is zeroed first so the content is not visible before its fade starts.
        contentGroup.getColor().a = 0;
        // The fade starts at 0.6 s, when secondaryBar has finished growing.
        contentGroup.addAction(Actions.sequence(Actions.delay(0.6f), Actions.alpha(1, 0.3f)));
    }
}
