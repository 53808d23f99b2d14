/*
 * Shows a modal in which the player resolves a save conflict by choosing the local or the cloud
 * save. It uses the same scrim-and-two-cards layout and open/close animation as the options panel,
 * but places its actors at absolute positions instead of in a table. Callers construct it with the
 * conflicting save's device name and time, register a ConflictListener, then call show(). Each
 * accept button hides the dialog first and then notifies the listener if one is set. While the
 * dialog is open, input goes through a multiplexer of the stage followed by KeyConsumer, and
 * hide() restores the processor that show() captured.
 */
package ui;

import com.badlogic.gdx.Gdx;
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
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;
import app.core.ThemeColors;

import app.game.SoundEffect;

/** Modal that asks whether to keep the local or the cloud save when the two conflict.
 * It also carries the cloud-save toggle. Scales in/out like OptionsDialog, with a faded scrim, and swallows key presses. */
public final class SaveConflictDialog extends Group {

    /** Receives the player's resolution of the conflict. */
    public interface ConflictListener {

        /** Called when the player picks the local save. */
        void acceptLocal();

        /** Called when the player picks the cloud save. */
        void acceptCloud();

    }

    /**
     * Parent of every label, button and the checkbox, so they fade in and out together.
     */
    private final Group contentGroup = new Group();

    /**
     * The stage comes first, then KeyConsumer, so stage widgets get first chance at a key and
     * everything else is absorbed.
     */
    private final InputMultiplexer inputMux;

    private final Image dimOverlay;

    private final Image backgroundCard;

    private final Image shadowCard;

    /**
     * May stay null, since both accept listeners check it before calling.
     */
    private ConflictListener listener;

    /**
     * The processor that was active when show() ran, reinstalled by hide().
     */
    private InputProcessor prevInputProcessor;

    /** Builds the dialog describing the conflicting save.
     * @param conflictingSaveDeviceName device name shown for the conflicting save
     * @param time time shown for the conflicting save */
    public SaveConflictDialog(String conflictingSaveDeviceName, String time) {
        // Must exist before the setPosition call below, which triggers positionChanged and moves
        // it.
        dimOverlay = new Image(GameCore.accessor.getCurrent().getAssets().getRegion("white"));

        inputMux = new InputMultiplexer(GameCore.accessor.getCurrent().getStage(), new KeyConsumer());

        GameCore game = GameCore.accessor.getCurrent();

        float width = GameCore.accessor.getCurrent().getGameWidth();
        // Height is derived from the game width, not the height: a 720-wide game gives a dialog
        // 1152 high and 0.94 x 720 = 676.8 wide.
        float height = game.getGameWidth() * 1.6f;

        setSize(width * 0.94f, height);
        // Centred on the graphics backbuffer size, as in OptionsDialog.
        setPosition(Gdx.graphics.getWidth() / 2f - getWidth() / 2f, Gdx.graphics.getHeight() / 2f - getHeight() / 2f);

        dimOverlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        dimOverlay.setColor(Color.BLACK);
        // Resting alpha only; show() starts it at 0 and fades it to 0.5.
        dimOverlay.getColor().a = 0.5f;

        contentGroup.setSize(getWidth(), getHeight());

        NinePatch backgroundNinePatch = GameCore.accessor.getCurrent().getAssets().getNinePatch("white_rounded");
        backgroundCard = new Image(backgroundNinePatch);
        backgroundCard.setColor(ThemeColors.getPanel());
        backgroundCard.setSize(getWidth(), getHeight());
        // A centre origin makes the card scale about its middle.
        backgroundCard.setOrigin(Align.center);

        shadowCard = new Image(backgroundNinePatch);
        shadowCard.setColor(ThemeColors.getBackground());
        shadowCard.setSize(getWidth(), getHeight());
        shadowCard.setOrigin(Align.center);

        // Shared width for the labels, each centred with x = width / 2 - labelWidth / 2.
        float labelWidth = getWidth() * 0.86f;

        Label headerLabel = new Label(game.getBundle().get("save_conflict"), GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
        headerLabel.setWrap(true);
        headerLabel.setAlignment(Align.center);
        headerLabel.setSize(labelWidth, game.getGameHeight() * 0.05f);
        // The header sits 7% of the game height below the dialog top; everything else is placed
        // upward from the bottom edge in game-height fractions.
        headerLabel.setPosition(getWidth() / 2f - labelWidth / 2f, getHeight() - game.getGameHeight() * 0.07f);

        Label infoLabel = new Label(game.getBundle().format("cloud_load_conflict", conflictingSaveDeviceName, time), GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
        infoLabel.setWrap(true);
        infoLabel.setAlignment(Align.left);
        infoLabel.setSize(labelWidth, game.getGameHeight() * 0.45f);
        // The info text spans 30% to 75% of the game height above the dialog bottom; with a
        // 1280-high game that is y 384 to 960, above the cloud-save line at 320.
        infoLabel.setPosition(getWidth() / 2f - labelWidth / 2f, game.getGameHeight() * 0.3f);

        Label cloudSaveLabel = new Label(game.getBundle().get("disable_cloud_save"), GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
        cloudSaveLabel.setAlignment(Align.left);
        cloudSaveLabel.setSize(labelWidth, game.getGameHeight() * 0.05f);
        cloudSaveLabel.setPosition(getWidth() / 2f - labelWidth / 2f, game.getGameHeight() * 0.25f);

        // checkbox placed at the right end of the cloud-save label's line
        float checkboxSize = game.getGameHeight() * 0.07f;
        ImageButton cloudSaveCheckbox = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "checkbox");
        cloudSaveCheckbox.setSize(checkboxSize, checkboxSize);
        // The box's right edge lands 0.08 box widths past the label's right edge, and the box is
        // dropped 1% of the game height below the label's y. For example, an 89.6-pixel box beside
        // a label at 320 goes to y 307.2.
        cloudSaveCheckbox.setPosition(getWidth() / 2f + labelWidth / 2f - checkboxSize * 0.92f, cloudSaveLabel.getY() - game.getGameHeight() * 0.01f);
        cloudSaveCheckbox.addListener(new CloudSaveCheckListener(game, cloudSaveCheckbox));

        float buttonWidth = getWidth() * 0.916f;
        float buttonHeight = GameCore.accessor.getCurrent().getGameHeight() * 0.105133474f;

        Actor acceptLocalButton = new TextButton(game.getBundle().get("accept_local"), GameCore.accessor.getCurrent().getAssets().getSkin(), "default");
        acceptLocalButton.setSize(buttonWidth, buttonHeight);
        // Buttons stack from the bottom, cloud at 2% and local at 13% of the game height. With a
        // 1280-high game, the cloud button spans y 25.6 to about 160.2 and the local button starts
        // at 166.4.
        acceptLocalButton.setPosition(getWidth() / 2f - buttonWidth / 2f, game.getGameHeight() * 0.13f);
        acceptLocalButton.addListener(new AcceptLocalListener(game, this));

        Actor acceptCloudButton = new TextButton(game.getBundle().get("accept_cloud"), GameCore.accessor.getCurrent().getAssets().getSkin(), "default");
        acceptCloudButton.setSize(buttonWidth, buttonHeight);
        acceptCloudButton.setPosition(getWidth() / 2f - buttonWidth / 2f, game.getGameHeight() * 0.02f);
        acceptCloudButton.addListener(new AcceptCloudListener(game, this));

        contentGroup.addActor(headerLabel);
        contentGroup.addActor(infoLabel);
        contentGroup.addActor(cloudSaveLabel);
        contentGroup.addActor(cloudSaveCheckbox);
        contentGroup.addActor(acceptLocalButton);
        contentGroup.addActor(acceptCloudButton);

        // Add order is draw order: the scrim, then the cards, then the content on top.
        addActor(dimOverlay);
        addActor(backgroundCard);
        addActor(shadowCard);
        addActor(contentGroup);
    }

    /**
     * Keeps the game and the checkbox it watches, and derives the setting from the checkbox rather
     * than from the stored value.
     */
    static final class CloudSaveCheckListener extends ClickListener {

        private final GameCore game;

        private final ImageButton cloudSaveCheckbox;

        CloudSaveCheckListener(GameCore game, ImageButton cloudSaveCheckbox) {
            this.game = game;
            this.cloudSaveCheckbox = cloudSaveCheckbox;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // a checked box means cloud saving is disabled
            game.getSound().play(SoundEffect.CLICK);
            // Button registers its own click listener in its constructor, before this one, so
            // isChecked already holds the new state here.
            game.setCloudSaveEnabled(!cloudSaveCheckbox.isChecked());
        }

    }

    static final class AcceptLocalListener extends ClickListener {

        private final GameCore game;

        private final SaveConflictDialog dialog;

        AcceptLocalListener(GameCore game, SaveConflictDialog dialog) {
            this.game = game;
            this.dialog = dialog;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.getSound().play(SoundEffect.CLICK);
            // Hides before notifying, so input is back with the previous processor and the close
            // animation has started when acceptLocal runs.
            dialog.hide();

            // The listener is optional; with none set, the choice only closes the dialog.
            if (dialog.listener != null) {
                dialog.listener.acceptLocal();
            }
        }

    }

    static final class AcceptCloudListener extends ClickListener {

        private final GameCore game;

        private final SaveConflictDialog dialog;

        AcceptCloudListener(GameCore game, SaveConflictDialog dialog) {
            this.game = game;
            this.dialog = dialog;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.getSound().play(SoundEffect.CLICK);
            // Same order as AcceptLocalListener: close first, then report acceptCloud if a
            // listener is set.
            dialog.hide();
            if (dialog.listener != null) {
                dialog.listener.acceptCloud();
            }
        }

    }

    static final class KeyConsumer extends InputAdapter {

        // Every key press is consumed, Back included; the dialog is only closed by its buttons.
        @Override
        public boolean keyDown(int key) {
            // Returning true marks the key as handled and ends the multiplexer's dispatch; this
            // runs only for keys the stage did not consume.
            return true;
        }

    }

    /** Registers the listener notified of the player's choice.
     * @param listener callback target */
    public void setListener(ConflictListener listener) {
        // Replaces any earlier listener; it only needs to be set before an accept button is
        // clicked.
        this.listener = listener;
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();

        // keep the scrim covering the whole screen wherever the dialog sits
        dimOverlay.setX(-getX());
        dimOverlay.setY(-getY());
    }

    /** Scales the card in the same way OptionsDialog.show() expands its own. */
    public void show() {
        // Remembers the active processor for hide() and routes input through the multiplexer while
        // the dialog is open.
        prevInputProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(inputMux);

        // Cancels a pending hide, including its delayed removal, before restarting the open
        // animation.
        clearActions();
        dimOverlay.clearActions();
        backgroundCard.clearActions();
        shadowCard.clearActions();

        // Starts from a transparent scrim and zero-scale cards; the content begins to appear only
        // once both cards finish at 0.4 s.
        dimOverlay.getColor().a = 0;
        backgroundCard.setScale(0);
        shadowCard.setScale(0);

        backgroundCard.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.circleOut));
        shadowCard.addAction(Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(1, 1, 0.3f, Interpolation.circleOut)));

        contentGroup.getColor().a = 0;
        contentGroup.addAction(Actions.sequence(Actions.delay(0.4f), Actions.alpha(1, 0.3f)));

        dimOverlay.addAction(Actions.alpha(0.5f, 0.3f));

        // Added last so it draws above what is already on the stage.
        GameCore.accessor.getCurrent().getStage().addActor(this);
    }

    /** Runs the hide animation used by both accept buttons and restores the previous input processor. */
    private void hide() {
        clearActions();
        dimOverlay.clearActions();
        backgroundCard.clearActions();
        shadowCard.clearActions();

        // The content fades first, over 0.3 s, then the cards shrink; the background card finishes
        // at 0.65 s, together with the scrim fade.
        shadowCard.addAction(Actions.sequence(Actions.delay(0.3f), Actions.scaleTo(0, 0, 0.3f, Interpolation.circleOut)));
        backgroundCard.addAction(Actions.sequence(Actions.delay(0.35f), Actions.scaleTo(0, 0, 0.3f, Interpolation.circleOut)));
        contentGroup.addAction(Actions.alpha(0, 0.3f));

        dimOverlay.addAction(Actions.alpha(0, 0.65f));

        // Restored immediately, while the close animation is still playing.
        Gdx.input.setInputProcessor(prevInputProcessor);

        // Detached at 0.65 s, when the last animation ends.
        addAction(Actions.sequence(Actions.delay(0.65f), Actions.removeActor()));
    }

}
