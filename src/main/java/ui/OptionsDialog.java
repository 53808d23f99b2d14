/*
 * Builds and runs a modal options panel as a scene2d Group: a full-screen dark scrim, two rounded
 * cards, and a content group holding a title, a close button and a table of toggles and action
 * buttons. The constructor lays everything out once from the game and screen sizes. show()
 * captures the current input processor, routes input through a multiplexer of the stage plus a
 * Back/Escape handler, plays the open animation and adds the dialog to the stage. hide() reverses
 * the animation, restores the captured processor and detaches the dialog once the animation ends,
 * so show() must run before hide().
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
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;
import app.core.ThemeColors;

import app.game.SoundEffect;

public final class OptionsDialog extends Group {

    /**
     * Holds the title, close button and table, so show() and hide() can fade all the content with
     * a single alpha action.
     */
    private final Group contentGroup;

    /**
     * The stage comes first and the Back/Escape adapter second, so a key reaches the adapter only
     * when the stage does not consume it. show() installs this multiplexer in place of whatever
     * processor was active.
     */
    private final InputMultiplexer inputMux;

    /**
     * Full-screen black scrim behind the cards; show() and hide() animate its alpha between 0 and
     * 0.5.
     */
    private final Image dimOverlay;

    private final Image backgroundCard;

    /**
     * Same size and nine-patch as backgroundCard, but tinted with the background colour. It draws
     * above backgroundCard because it is added later, and it scales in 0.1 s after it.
     */
    private final Image shadowCard;

    /**
     * The processor that was active when show() last ran; hide() reinstalls it.
     */
    private InputProcessor prevInputProcessor;

    /**
     * Run by the how-to button after hide(). It must be set before that button is pressed, because
     * it is invoked with no null check.
     */
    public Function0<Unit> onTutorial;

    public OptionsDialog() {
        // Created before the setPosition call below, because setPosition triggers positionChanged,
        // which moves this image.
        dimOverlay = new Image(GameCore.accessor.getCurrent().getAssets().getRegion("white"));

        contentGroup = new Group();

        inputMux = new InputMultiplexer(GameCore.accessor.getCurrent().getStage(), new InputAdapter() {

            @Override
            public boolean keyDown(int keyCode) {
                // Back and Escape close the dialog and report the key as handled; other keys fall
                // through unhandled.
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
                    hide();
                    return true;
                }

                return false;
            }

        });

        // Size comes from the game's logical dimensions; for example, a 720 x 1280 game gives a
        // 676.8 x 1126.4 dialog.
        float width = GameCore.accessor.getCurrent().getGameWidth() * 0.94f;
        float height = GameCore.accessor.getCurrent().getGameHeight() * 0.88f;

        setSize(width, height);
        // Centred on the graphics backbuffer size rather than the game size; for example, a
        // 720-pixel-wide screen gives x = 360 - 338.4 = 21.6.
        setPosition(Gdx.graphics.getWidth() / 2f - getWidth() / 2f, Gdx.graphics.getHeight() / 2f - getHeight() / 2f);

        // Sized to the whole screen; positionChanged shifts it so it stays anchored to the screen
        // origin, even though it is a child of this group.
        dimOverlay.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        dimOverlay.setColor(Color.BLACK);
        // This is only the resting alpha; show() resets it to 0 and fades it back to 0.5.
        dimOverlay.getColor().a = 0.5f;

        contentGroup.setSize(getWidth(), getHeight());

        NinePatch backgroundNinePatch = GameCore.accessor.getCurrent().getAssets().getNinePatch("white_rounded");
        backgroundCard = new Image(backgroundNinePatch);
        backgroundCard.setColor(ThemeColors.getPanel());
        backgroundCard.setSize(getWidth(), getHeight());
        // A centre origin makes the scale animations in show() and hide() grow and shrink the card
        // around its middle rather than its corner.
        backgroundCard.setOrigin(Align.center);

        shadowCard = new Image(backgroundNinePatch);
        shadowCard.setColor(ThemeColors.getBackground());
        shadowCard.setSize(getWidth(), getHeight());
        shadowCard.setOrigin(Align.center);

        ImageButton closeButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "close");
        closeButton.setSize(GameCore.accessor.getCurrent().getGameHeight() * 0.07f, GameCore.accessor.getCurrent().getGameHeight() * 0.07f);
        // Places the button in the top-right corner in local coordinates: x is the dialog width
        // minus the button width, and y is the dialog height minus the button height.
        closeButton.setPosition(getWidth() - closeButton.getWidth(), getHeight() - closeButton.getHeight());
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                hide();
            }
        });

        Label optionsLabel = new Label(GameCore.accessor.getCurrent().getBundle().get("options"), GameCore.accessor.getCurrent().getAssets().getSkin(), "big");
        optionsLabel.setWrap(true);
        optionsLabel.setAlignment(Align.top);
        optionsLabel.setSize(getWidth() * 0.9f, GameCore.accessor.getCurrent().getGameHeight() * 0.05f);
        // An x of 5% with a width of 90% centres the title; y sits 10% of the game height below
        // the dialog top.
        optionsLabel.setPosition(getWidth() * 0.05f, getHeight() - GameCore.accessor.getCurrent().getGameHeight() * 0.1f);

        Label soundLabel = new Label(GameCore.accessor.getCurrent().getBundle().get("sound"), GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
        soundLabel.setAlignment(Align.left);
        soundLabel.setSize(getWidth() * 0.8f, GameCore.accessor.getCurrent().getGameHeight() * 0.105133474f);

        ImageButton soundCheckbox = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "checkbox");
        soundCheckbox.addListener(new SoundToggleListener());
        // Mirrors the current sound setting. setChecked fires a change event, not a click, so
        // SoundToggleListener does not toggle anything here.
        soundCheckbox.setChecked(GameCore.accessor.getCurrent().getSound().isEnabled());

        Label cloudSaveLabel = new Label(GameCore.accessor.getCurrent().getBundle().get("disable_cloud_save"), GameCore.accessor.getCurrent().getAssets().getSkin(), "small");
        cloudSaveLabel.setAlignment(Align.left);
        cloudSaveLabel.setSize(getWidth() * 0.8f, GameCore.accessor.getCurrent().getGameHeight() * 0.105133474f);

        ImageButton cloudSaveCheckbox = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "checkbox");
        cloudSaveCheckbox.addListener(new CloudSaveToggleListener());
        // Inverted because the row reads as disabling cloud save: checked means cloud saving is
        // off.
        cloudSaveCheckbox.setChecked(!GameCore.accessor.getCurrent().isCloudSaveEnabled());

        Actor onTutorialButton = new TextButton(GameCore.accessor.getCurrent().getBundle().get("how_to"), GameCore.accessor.getCurrent().getAssets().getSkin());
        onTutorialButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);

                hide();
                // hide() runs first, so the dialog is already closing and input is back with the
                // previous processor before the tutorial callback takes over.
                getOnTutorial().invoke();
            }
        });

        Actor onRateButton = new TextButton(GameCore.accessor.getCurrent().getBundle().get("rate"), GameCore.accessor.getCurrent().getAssets().getSkin());
        onRateButton.addListener(new RateListener());

        Actor onPrivacyButton = new TextButton(GameCore.accessor.getCurrent().getBundle().get("privacy"), GameCore.accessor.getCurrent().getAssets().getSkin());
        onPrivacyButton.addListener(new PrivacyListener());

        Actor onMoreButton = new TextButton(GameCore.accessor.getCurrent().getBundle().get("more"), GameCore.accessor.getCurrent().getAssets().getSkin());
        onMoreButton.addListener(new MoreAppsListener());

        Actor onAdsSettingsButton = new TextButton(GameCore.accessor.getCurrent().getBundle().get("ads_settings"), GameCore.accessor.getCurrent().getAssets().getSkin());
        onAdsSettingsButton.addListener(new AdsSettingsListener());

        // All action buttons share one size: 86% of the dialog width, and the same game-height
        // fraction that the label rows use.
        float buttonWidth = getWidth() * 0.86f;
        float buttonHeight = GameCore.accessor.getCurrent().getGameHeight() * 0.105133474f;
        float checkboxSize = GameCore.accessor.getCurrent().getGameHeight() * 0.07f;

        Table table = new Table();
        table.setSize(buttonWidth, getHeight() * 0.82f);
        // Centred horizontally, spanning 82% of the dialog height and starting 3% of the game
        // height above the bottom, which leaves room for the title above.
        table.setPosition(getWidth() / 2f - table.getWidth() / 2f, GameCore.accessor.getCurrent().getGameHeight() * 0.03f);

        // Every cell expands vertically, so spare table height is split evenly between the rows,
        // whichever optional rows are present.
        table.defaults().expandY();
        // The label cell takes the rest of the row width and is left-aligned, padded by a fifth of
        // a checkbox. The checkbox fills the second column at a fixed square size.
        table.add(soundLabel).expandX().left().padLeft(checkboxSize * 0.2f);
        table.add(soundCheckbox).size(checkboxSize, checkboxSize);
        table.row();

        // The cloud-save row is added only when cloud saving is available, so the table has five
        // to seven rows depending on this check and the ads check below.
        if (GameCore.accessor.getCurrent().isCloudSaveAvailable()) {
            table.add(cloudSaveLabel).expandX().left().padLeft(checkboxSize * 0.2f);
            table.add(cloudSaveCheckbox).size(checkboxSize, checkboxSize);
            table.row();
        }

        // Action buttons span both columns so they line up under the label-plus-checkbox rows.
        table.add(onTutorialButton).size(buttonWidth, buttonHeight).expandX().colspan(2);
        table.row();
        table.add(onRateButton).size(buttonWidth, buttonHeight).expandX().colspan(2);
        table.row();
        table.add(onPrivacyButton).size(buttonWidth, buttonHeight).expandX().colspan(2);
        table.row();
        table.add(onMoreButton).size(buttonWidth, buttonHeight).expandX().colspan(2);
        table.row();

        // the ads settings button is only shown where the platform supports it
        if (GameCore.accessor.getCurrent().getPlatform().supportsAdsSettings()) {
            table.add(onAdsSettingsButton).size(buttonWidth, buttonHeight).expandX().colspan(2);
        }

        contentGroup.addActor(optionsLabel);
        contentGroup.addActor(closeButton);
        contentGroup.addActor(table);

        // Add order is draw order: the scrim at the back, then the two cards, then the content on
        // top.
        addActor(dimOverlay);
        addActor(backgroundCard);
        addActor(shadowCard);
        addActor(contentGroup);
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();

        // Offsets the scrim by the negative of the dialog position, so in local coordinates it
        // starts at the screen origin; for example, a dialog at (21.6, 76.8) puts it at (-21.6,
        // -76.8).
        dimOverlay.setX(-getX());
        dimOverlay.setY(-getY());
    }

    public void show() {
        // Captured on every show() so hide() can return input to whatever was active before.
        prevInputProcessor = Gdx.input.getInputProcessor();
        Gdx.input.setInputProcessor(inputMux);

        // Clearing first cancels any unfinished hide(), including its delayed removeActor on this
        // group, so reopening quickly does not detach the dialog mid-open.
        clearActions();
        dimOverlay.clearActions();
        backgroundCard.clearActions();
        shadowCard.clearActions();

        // Starts from an invisible scrim and zero-scale cards. The background card then scales in
        // over 0 to 0.3 s, the shadow card over 0.1 to 0.4 s, the scrim fades to 0.5 over 0.3 s,
        // and the content fades in from 0.4 to 0.7 s.
        dimOverlay.getColor().a = 0;
        backgroundCard.setScale(0);
        shadowCard.setScale(0);

        backgroundCard.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.circleOut));
        shadowCard.addAction(Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(1, 1, 0.3f, Interpolation.circleOut)));

        contentGroup.getColor().a = 0;
        contentGroup.addAction(Actions.sequence(Actions.delay(0.4f), Actions.alpha(1, 0.3f)));

        dimOverlay.addAction(Actions.alpha(0.5f, 0.3f));

        // Added to the stage last, so it draws above the stage's existing actors; adding an actor
        // already on the stage moves it to the end.
        GameCore.accessor.getCurrent().getStage().addActor(this);
    }

    public void hide() {
        clearActions();
        dimOverlay.clearActions();
        backgroundCard.clearActions();
        shadowCard.clearActions();

        // On close, the content fades out over 0 to 0.3 s, the shadow card shrinks over 0.3 to 0.6
        // s, the background card over 0.35 to 0.65 s, and the scrim fades over 0.65 s.
        shadowCard.addAction(Actions.sequence(Actions.delay(0.3f), Actions.scaleTo(0, 0, 0.3f, Interpolation.circleOut)));
        backgroundCard.addAction(Actions.sequence(Actions.delay(0.35f), Actions.scaleTo(0, 0, 0.3f, Interpolation.circleOut)));
        contentGroup.addAction(Actions.alpha(0, 0.3f));

        dimOverlay.addAction(Actions.alpha(0, 0.65f));

        // Input is handed back at once rather than after the animation, so the Back/Escape handler
        // stops running as soon as hiding starts.
        Gdx.input.setInputProcessor(prevInputProcessor);

        // Removal waits 0.65 s, the end of the longest close animation, so none of the animations
        // is cut off.
        addAction(Actions.sequence(Actions.delay(0.65f), Actions.removeActor()));
    }

    /** Callback run after the dialog hides when the how-to button is pressed. */
    public Function0<Unit> getOnTutorial() {
        return onTutorial;
    }

    /**
     * Writes the same field as the public onTutorial, so either can be used to set the callback.
     */
    public void setOnTutorial(Function0<Unit> callback) {
        this.onTutorial = callback;
    }

    /**
     * These listeners hold no state and read the current GameCore at click time; each plays a
     * click sound and performs one action.
     */
    static final class SoundToggleListener extends ClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Flips the stored setting from its current value rather than reading the checkbox,
            // and plays the click after the flip.
            GameCore.accessor.getCurrent().getSound().setEnabled(!GameCore.accessor.getCurrent().getSound().isEnabled());
            GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
        }

    }

    static final class CloudSaveToggleListener extends ClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // "Disable" semantics: checked means the cloud features are off.
            GameCore.accessor.getCurrent().setCloudSaveEnabled(!GameCore.accessor.getCurrent().isCloudSaveEnabled());
            // Toggles from the stored value, not the checkbox. The constructor initialises the
            // checkbox inversely to that value, so the two move together on each click.
            GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
        }

    }

    static final class RateListener extends ClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
            GameCore.accessor.getCurrent().getPlatform().rateApp();
        }

    }

    static final class PrivacyListener extends ClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
            GameCore.accessor.getCurrent().getPlatform().openPrivacy();
        }

    }

    static final class MoreAppsListener extends ClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
            GameCore.accessor.getCurrent().getPlatform().openMoreApps();
        }

    }

    /**
     * Reachable only when the platform reports supportsAdsSettings, because the button is added to
     * the table under that check.
     */
    static final class AdsSettingsListener extends ClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
            GameCore.accessor.getCurrent().getPlatform().openAdsSettings();
        }

    }

}
