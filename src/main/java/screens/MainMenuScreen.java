/*
 * Builds and runs the main menu: a content group holding a logo, two play buttons with a score
 * board under each, and a bottom row of icon buttons. The constructor lays out the fixed actors
 * once. Each show() re-adds the group, refreshes scores, rebuilds the bottom row from the current
 * platform and game-services state, zooms the group in, installs input, and may open a one-time
 * announcement. The play buttons and the tutorial option clear the input processor and zoom the
 * group out before switching screens. That prevents further taps during the transition. Back or
 * Escape exits the app.
 */
package screens;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.core.GameCore;
import app.game.GameMode;
import app.game.ScoreBoard;
import app.game.SoundEffect;

import ui.ActionDialog;
import ui.AchievementsPopup;
import ui.AdsDisabledDialog;
import ui.OptionsDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MainMenuScreen extends BaseScreen {

    private final Group contentGroup = new Group();
    private final ScoreBoard mainScoreBoard = new ScoreBoard(GameMode.MAIN);
    private final ScoreBoard plusScoreBoard = new ScoreBoard(GameMode.MODE_PLUS);

    private final List<Actor> visibleButtons = new ArrayList<>();
    private final Group bottomButtonRow = new Group();

    private final ImageButton cartButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "cart");
    private final ImageButton recordsButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "records");
    private final ImageButton achievementsButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "achievements");
    private final ImageButton optionsButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(), "options");

    private Image bottomButtonsBg;
    /**
     * InputMultiplexer offers each event to the stage first and to the back-key listener only if
     * the stage did not handle it.
     */
    private final InputMultiplexer inputMultiplexer = new InputMultiplexer(getStage(), new BackKeyListener());

    public MainMenuScreen() {
        NinePatch framePatch = GameCore.accessor.getCurrent().getAssets().getAtlas().createPatch("white_frame");
        // Scale the frame patch relative to a 2688-pixel reference height.
        float scale = GameCore.accessor.getCurrent().getGameHeight() / 2688F;
        framePatch.scale(scale, scale);
        buildLayout();
    }

    private void buildLayout() {
        contentGroup.setSize(GameCore.accessor.getCurrent().getGameWidth(), GameCore.accessor.getCurrent().getGameHeight());
        // The group is centered horizontally, but vertically it is offset by a 2.5 divisor instead
        // of 2; for example, a 2000 screen height and a 1500 group height give 800 - 600 = 200
        // rather than the centered 250.
        contentGroup.setPosition(Gdx.graphics.getWidth() / 2F - contentGroup.getWidth() / 2F, Gdx.graphics.getHeight() / 2.5F - contentGroup.getHeight() / 2.5F);
        contentGroup.setOrigin(Align.center);

        Image logo = new Image(GameCore.accessor.getCurrent().getAssets().getDrawable("logo"));
        // Both dimensions derive from the game height, so the logo keeps its aspect ratio whatever
        // the width.
        logo.setSize(GameCore.accessor.getCurrent().getGameHeight() * 0.21026695F, GameCore.accessor.getCurrent().getGameHeight() * 0.29075974F);
        logo.setPosition(contentGroup.getWidth() / 2F - logo.getWidth() / 2F, contentGroup.getHeight() * 0.7F);
        logo.setOrigin(Align.center);
        logo.setScale(0.9F);

        TextButton mainButton = new TextButton("2048", GameCore.accessor.getCurrent().getAssets().getSkin(), "play");
        mainButton.setSize(GameCore.accessor.getCurrent().getGameWidth() * 0.65F, GameCore.accessor.getCurrent().getGameWidth() * 0.25F);
        mainButton.setPosition(contentGroup.getWidth() / 2F - mainButton.getWidth() / 2F, contentGroup.getHeight() * 0.52F);
        mainButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                // Clearing the processor stops any taps during the 0.5 second fade; show()
                // reinstalls the multiplexer when the menu returns.
                Gdx.input.setInputProcessor(null);
                // startGame runs only after the zoom-out animation finishes.
                fadeOut(() -> {
                    GameCore.accessor.getCurrent().startGame(GameMode.MAIN);
                    return Unit.INSTANCE;
                });
            }
        });

        mainScoreBoard.refresh();
        mainScoreBoard.setSize(GameCore.accessor.getCurrent().getGameWidth() * 0.6F, GameCore.accessor.getCurrent().getGameWidth() * 0.15F);
        // The board's top edge sits on the button's bottom edge, so the button must be positioned
        // before this line.
        mainScoreBoard.setPosition(contentGroup.getWidth() / 2F - mainScoreBoard.getWidth() / 2F, mainButton.getY() - mainScoreBoard.getHeight());

        TextButton plusButton = new TextButton("2048+", GameCore.accessor.getCurrent().getAssets().getSkin(), "play");
        plusButton.setSize(GameCore.accessor.getCurrent().getGameWidth() * 0.65F, GameCore.accessor.getCurrent().getGameWidth() * 0.25F);
        plusButton.setPosition(contentGroup.getWidth() / 2F - plusButton.getWidth() / 2F, contentGroup.getHeight() * 0.27F);
        plusButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                Gdx.input.setInputProcessor(null);
                fadeOut(() -> {
                    GameCore.accessor.getCurrent().startGame(GameMode.MODE_PLUS);
                    return Unit.INSTANCE;
                });
            }
        });

        plusScoreBoard.refresh();
        plusScoreBoard.setSize(GameCore.accessor.getCurrent().getGameWidth() * 0.6F, GameCore.accessor.getCurrent().getGameWidth() * 0.15F);
        plusScoreBoard.setPosition(contentGroup.getWidth() / 2F - plusScoreBoard.getWidth() / 2F, plusButton.getY() - plusScoreBoard.getHeight());

        // This factor must match the one in arrangeBottomButtons, which sizes the row and
        // background from it.
        float buttonSize = GameCore.accessor.getCurrent().getGameHeight() * 0.105133474F;
        cartButton.setSize(buttonSize, buttonSize);
        recordsButton.setSize(buttonSize, buttonSize);
        achievementsButton.setSize(buttonSize, buttonSize);
        optionsButton.setSize(buttonSize, buttonSize);

        // arrangeBottomButtons sizes and positions this image, so buildLayout must run before the
        // first show().
        bottomButtonsBg = new Image(GameCore.accessor.getCurrent().getAssets().getNinePatch("gf_bg"));

        cartButton.addListener(new CartButtonListener());

        recordsButton.addListener(new RecordsButtonListener());

        achievementsButton.addListener(new AchievementsButtonListener());

        optionsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                OptionsDialog dialog = new OptionsDialog();
                // The tutorial choice leaves the menu for LandingScreen with the same input lock
                // and zoom-out used by the play buttons.
                dialog.setOnTutorial(() -> {
                    Gdx.input.setInputProcessor(null);
                    fadeOut(() -> {
                        GameCore.accessor.getCurrent().setScreen(new LandingScreen());
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
                dialog.show();
            }
        });

        // Add order is draw order: the background image is added before the button row so it draws
        // behind the buttons, and the play buttons draw over the score boards.
        contentGroup.addActor(logo);
        contentGroup.addActor(mainScoreBoard);
        contentGroup.addActor(plusScoreBoard);
        contentGroup.addActor(mainButton);
        contentGroup.addActor(plusButton);
        contentGroup.addActor(bottomButtonsBg);
        contentGroup.addActor(bottomButtonRow);
    }

    // Shows a newly loaded announcement once, if it matches the device language.
    private void showAnnouncement() {
        Preferences prefs = GameCore.accessor.getCurrent().getPrefs();
        // An announcement is shown only when the loaded counter exceeds the last shown one; for
        // example, loaded 3 and showed 2 opens the dialog and stores 3, so it does not appear
        // again.
        int loaded = prefs.getInteger("ann_loaded", 0);
        if (loaded > prefs.getInteger("ann_showed", 0)) {
            String language = Locale.getDefault().getLanguage();
            if (language.equals(prefs.getString("ann_lang"))) {
                String message = prefs.getString("ann_msg"), action = prefs.getString("ann_act"), link = prefs.getString("ann_url");
                // If any field is empty nothing is stored, so the same announcement is checked
                // again on the next show().
                if (!message.isEmpty() && !action.isEmpty() && !link.isEmpty()) {
                    new ActionDialog(message, action, link).show();
                    prefs.putInteger("ann_showed", loaded);
                    prefs.flush();
                }
            }
        }
    }

    private void arrangeBottomButtons() {
        // The row is rebuilt on every show(); clearing first keeps the reused buttons from being
        // added twice.
        bottomButtonRow.clearChildren();
        visibleButtons.clear();

        if (GameCore.accessor.getCurrent().getPlatform().isCartAvailable())
            visibleButtons.add(cartButton);

        if (GameCore.accessor.getCurrent().getGameServices().isRecordsEnabled())
            visibleButtons.add(recordsButton);

        // Achievements and options are always added, so the list holds at least two buttons and
        // the divisor below is never zero.
        visibleButtons.add(achievementsButton);
        visibleButtons.add(optionsButton);

        float buttonSize = GameCore.accessor.getCurrent().getGameHeight() * 0.105133474F;
        bottomButtonRow.setWidth(visibleButtons.size() * buttonSize);
        bottomButtonRow.setHeight(buttonSize);
        bottomButtonRow.setPosition(contentGroup.getWidth() / 2F - bottomButtonRow.getWidth() / 2F, contentGroup.getHeight() * 0.016F);

        // Because the row width is count times size, this works out to exactly one button size;
        // for example, 4 buttons of 100 give (400 - 100) / 3 = 100, placing them at x 0, 100, 200
        // and 300 with no gaps.
        float spaceBetween = (bottomButtonRow.getWidth() - buttonSize) / (visibleButtons.size() - 1);
        int index = 0;
        for (Actor button : visibleButtons) {
            button.setPosition(spaceBetween * index, 0);
            bottomButtonRow.addActor(button);
            index++;
        }

        // The background is widened by 13% of one button and made 1.13 buttons tall, then centered
        // slightly lower than the row, leaving a margin around it; for example, 3 buttons of 100
        // give 313 by 113.
        bottomButtonsBg.setSize(buttonSize * visibleButtons.size() + buttonSize * 0.13F, buttonSize * 1.13F);
        bottomButtonsBg.setPosition(contentGroup.getWidth() / 2F - bottomButtonsBg.getWidth() / 2F, contentGroup.getHeight() * 0.01F);
    }

    public void refreshScoreBoards() {
        mainScoreBoard.refresh();
        plusScoreBoard.refresh();
    }

    private void fadeIn() {
        // The group starts invisible at zero scale and grows around its center, set in
        // buildLayout, to full size while its alpha rises to 1 over 0.5 seconds.
        contentGroup.setScale(0F);
        contentGroup.getColor().a = 0F;
        contentGroup.addAction(Actions.parallel(Actions.scaleTo(1F, 1F, 0.5F, Interpolation.circleOut), Actions.alpha(1F, 0.5F)));
    }

    private void fadeOut(Function0<Unit> after) {
        // The scale and fade run in parallel, then the callback runs, and then the group is
        // removed from the stage; show() adds it again when the menu returns.
        contentGroup.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(2.5F, 2.5F, 0.5F, Interpolation.circleIn), Actions.alpha(0F, 0.5F)), Actions.run(after::invoke), Actions.removeActor()));
    }

    @Override
    public void show() {
        super.show();
        getStage().addActor(contentGroup);
        // Puts the group beneath any actors already on the stage.
        contentGroup.toBack();
        refreshScoreBoards();
        // Must run after the score refresh and before fadeIn so the row is laid out when the group
        // appears.
        arrangeBottomButtons();
        fadeIn();
        // Restores the input that a play button or the tutorial option cleared.
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Runs last, so any announcement dialog opens after the menu content is in place.
        showAnnouncement();
    }

    public static final class BackKeyListener extends InputAdapter {
        BackKeyListener() {}

        @Override
        public boolean keyDown(int keycode) {
            // Returning true consumes the key; any other key returns false so it stays unhandled.
            if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                GameCore.accessor.getCurrent().exitApp();
                return true;
            }
            return false;
        }
    }

    public static final class CartButtonListener extends ClickListener {
        CartButtonListener() {}

        @Override
        public void clicked(InputEvent event, float x, float y) {
            GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
            AdsDisabledDialog dialog = new AdsDisabledDialog();
            dialog.show();
        }
    }

    public static final class RecordsButtonListener extends ClickListener {
        RecordsButtonListener() {}

        @Override
        public void clicked(InputEvent event, float x, float y) {
            GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
            GameCore.accessor.getCurrent().getGameServices().showRecords();
        }
    }

    public static final class AchievementsButtonListener extends ClickListener {
        AchievementsButtonListener() {}

        @Override
        public void clicked(InputEvent event, float x, float y) {
            GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
            // Signed-in players get the game-services achievements view; others get a popup
            // instead.
            if (GameCore.accessor.getCurrent().getGameServices().isSignedIn())
                GameCore.accessor.getCurrent().getGameServices().showAchievements();
            else {
                AchievementsPopup popup = new AchievementsPopup();
                popup.show();
            }
        }
    }
}
