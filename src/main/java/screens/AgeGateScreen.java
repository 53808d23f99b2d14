package screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static app.core.GameCore.accessor;
import static app.game.SoundEffect.CLICK;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;


/**
 * Screen asking the player for their age on a numeric keypad.
 */
public final class AgeGateScreen extends BaseScreen {

    private final Group content;

    private final Label      display;
    private final TextButton backButton;
    private final TextButton continueButton;

    /**
     * Holds only the digits 0-9: empty, or up to three digits with no leading zero. It therefore
     * always parses to a value from 1 to 999.
     */
    private String input = "";

    /**
     * The stage comes first, so it sees keys before BackKeyListener. Field initializers run after
     * super(), so getStage() is read once BaseScreen's constructor has finished.
     */
    private final InputMultiplexer multiplexer = new InputMultiplexer(getStage(), new BackKeyListener());

    private Runnable onContinue;

    public AgeGateScreen() {
        super();

        content = new Group();

        display = new Label("", accessor.getCurrent().getAssets().getSkin(), "big");
        backButton = new TextButton("<", accessor.getCurrent().getAssets().getSkin(), "transparent");

        continueButton = new TextButton(accessor.getCurrent().getBundle().get("continue"), accessor.getCurrent().getAssets().getSkin());

        buildLayout();
    }

    /**
     * Plays the scale-in and fade-in animation of the content group.
     */
    private void animateIn() {
        content.setScale(0f);
        content.getColor().a = 0f;
        content.addAction(parallel(scaleTo(1f, 1f, 0.5f, Interpolation.circleOut), alpha(1f, 0.5f)));
    }

    /**
     * Plays the scale-out animation and calls after when it finishes.
     *
     * @param after callback invoked once the fade-out animation completes
     */
    private void animateOut(Function0<Unit> after) {
        content.addAction(sequence(parallel(scaleTo(2.5f, 2.5f, 0.5f, Interpolation.circleIn), alpha(0f, 0.5f)),
                                   run(() -> after.invoke()),
                                   removeActor()));
    }

    /**
     * Appends a digit to the current input string and updates the display.
     *
     * Leading zeros are silently discarded. A maximum of 3 digits is enforced.
     * After each accepted digit, the backspace and continue buttons fade in.
     *
     * @param digit the digit to append, 0-9
     */
    private void appendDigit(int digit) {
        // Dropping a leading zero keeps the number from ever being 0 and keeps the display from
        // showing "0".
        if (digit == 0 && input.length() == 0) return;
        if (input.length() == 3) return;

        input += digit;
        this.display.setText(input);

        // Clears any pending fadeOut and removeActor from deleteDigit. Without this, typing right
        // after emptying the input would still remove the button once the old sequence ends.
        backButton.clearActions();
        backButton.addAction(fadeIn(0.5f));

        continueButton.clearActions();
        continueButton.addAction(fadeIn(0.5f));
        // The continue button is not added in buildLayout and is removed when the input empties,
        // so it is added again here. Re-adding an actor already in the group moves it to the top
        // instead of duplicating it.
        content.addActor(continueButton);
    }

    /**
     * Removes the last digit from the input string and updates the display.
     *
     * When the string becomes empty, the continue button fades out and is removed
     * from the content group, and the backspace button is hidden again.
     */
    private void deleteDigit() {
        if (input.length() > 0) {
            input = input.substring(0, input.length() - 1);

            display.setText(input);

            if (input.length() == 0) {
                continueButton.clearActions();
                continueButton.addAction(sequence(fadeOut(0.3f), removeActor()));

                backButton.clearActions();
                // Only fades out; unlike the continue button, the back button stays in the group.
                backButton.addAction(fadeOut(0.3f));
            }
        }
    }

    /**
     * Builds all UI elements on the content group.
     *
     * Creates the question label, the display area, the numeric buttons (1-9, 0),
     * the backspace button, and the continue button. All listeners are registered
     * here.
     */
    private void buildLayout() {
        content.setSize(accessor.getCurrent().getGameWidth(), accessor.getCurrent().getGameHeight());
        // Centres the content horizontally. Vertically it puts 40% of the spare height below it:
        // screen 1000, content 800 gives y = 400 - 320 = 80.
        content.setPosition(Gdx.graphics.getWidth() / 2f - content.getWidth() / 2f,
                             Gdx.graphics.getHeight() / 2.5f - content.getHeight() / 2.5f);
        // Makes the scale animations grow and shrink around the middle instead of the bottom-left
        // corner.
        content.setOrigin(Align.center);

        Label question = new Label(accessor.getCurrent().getBundle().get("age_request"), accessor.getCurrent().getAssets().getSkin(), "small");
        question.setSize(content.getWidth() * 0.9f, accessor.getCurrent().getGameHeight() * 0.15f);
        question.setWrap(true);
        question.setAlignment(Align.center);
        question.setPosition(content.getWidth() / 2f - question.getWidth() / 2f, content.getHeight() * 0.82f);
        content.addActor(question);

        Actor whiteFrame = new Image(accessor.getCurrent().getAssets().getNinePatch("white_frame"));
        whiteFrame.setSize(accessor.getCurrent().getGameHeight() * 0.395f, accessor.getCurrent().getGameHeight() * 0.1f);
        whiteFrame.setPosition(content.getWidth() / 2f - whiteFrame.getWidth() / 2f, content.getHeight() * 0.7f);
        content.addActor(whiteFrame);

        display.setWidth(whiteFrame.getWidth());
        display.setHeight(whiteFrame.getHeight());
        display.setAlignment(Align.center);
        display.setPosition(whiteFrame.getX(), whiteFrame.getY());
        content.addActor(display);

        backButton.setSize(whiteFrame.getHeight(), whiteFrame.getHeight());
        // A square as tall as the frame, placed against the frame's right edge and centred
        // vertically.
        backButton.setPosition(whiteFrame.getRight() - backButton.getWidth(),
                                whiteFrame.getY() + whiteFrame.getHeight() / 2 - backButton.getHeight() / 2);
        backButton.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float screenX, float screenY) {
                accessor.getCurrent().getSound().play(CLICK);
                deleteDigit();
            }
        });
        // Starts invisible but stays in the group and still takes clicks; deleteDigit ignores
        // empty input.
        backButton.setColor(1f, 1f, 1f, 0f);
        content.addActor(backButton);

        final float size = accessor.getCurrent().getGameHeight() * 0.14f;

        // 3x3 keypad for the digits 1-9; 0 is placed centred below it
        for (int digit = 1; digit < 10; digit++) {
            final int column = (digit - 1) % 3, line = (digit - 1) / 3;

            Actor button = new TextButton(String.valueOf(digit), accessor.getCurrent().getAssets().getSkin());
            button.setSize(size, size);
            button.setPosition(content.getWidth() / 2f + button.getWidth() * (column - 1) - button.getWidth() / 2f,
                                content.getHeight() * 0.55f - line * button.getHeight());

            final int value = digit;
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float screenX, float screenY) {
                    accessor.getCurrent().getSound().play(CLICK);
                    appendDigit(value);
                }
            });
            content.addActor(button);
        }

        Actor buttonZero = new TextButton("0", accessor.getCurrent().getAssets().getSkin());
        buttonZero.setSize(size, size);
        // size * 3 puts 0 one row below the 7-8-9 row, in the middle column.
        buttonZero.setPosition(content.getWidth() / 2f - buttonZero.getWidth() / 2f, content.getHeight() * 0.55f - size * 3f);

        buttonZero.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float screenX, float screenY) {
                accessor.getCurrent().getSound().play(CLICK);
                appendDigit(0);
            }
        });
        content.addActor(buttonZero);

        continueButton.setSize(accessor.getCurrent().getGameHeight() * 0.35f, accessor.getCurrent().getGameHeight() * 0.105133474f);
        continueButton.setPosition(content.getWidth() / 2f - continueButton.getWidth() / 2f, content.getHeight() * 0.02f);
        continueButton.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float screenX, float screenY) {
                accessor.getCurrent().getSound().play(CLICK);
                // This check keeps parseInt away from an empty string.
                if (input.length() > 0) {
                    // Input is off while the screen fades out, so the button is not clicked again.
                    Gdx.input.setInputProcessor(null);
                    accessor.getCurrent().setPlayerAge(Integer.parseInt(input));
                    animateOut(() -> {
                        accessor.getCurrent().showMainMenu();
                        return Unit.INSTANCE;
                    });
                    // Runs at once, before the animation ends and before showMainMenu is called.
                    if (getOnContinue() != null) getOnContinue().run();
                }
            }
        });
    }

    public Runnable getOnContinue() { return onContinue; }
    public void setOnContinue(Runnable r) { onContinue = r; }

    @Override
    public void show() {
        super.show();
        getStage().addActor(content);
        // Puts the content first in the stage's draw order, so actors already on the stage draw
        // over it and are hit-tested first.
        content.toBack();
        animateIn();
        // Set after super.show(), so this multiplexer replaces any processor set there.
        Gdx.input.setInputProcessor(multiplexer);
    }

    public static final class BackKeyListener extends InputAdapter {
        BackKeyListener() {}

        @Override public boolean keyDown(int keycode) {
            // Back or Escape exits the app whatever has been typed. Returning true consumes the
            // key.
            if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                accessor.getCurrent().exitApp();
                return true;
            }
            return false;
        }
    }
}
