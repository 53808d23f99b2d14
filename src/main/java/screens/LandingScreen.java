/*
 * Runs the tutorial as a state machine over the step index. show builds the board, tile queue and
 * power panel and animates them in. showStep posts each step's dialog and highlight, and the
 * BoardListener lets through only the matching tap and calls nextStep when the step's action
 * completes. nextStep waits for the board's animation before advancing. render watches for the
 * last dialog to close, and leave fades out and hands control back to GameCore.showMainMenu.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.core.GameCore;
import app.game.BoardListener;
import app.game.BoardView;
import app.game.EffectPanel;
import app.game.GameMode;
import app.game.MessageDialog;
import app.game.TileStack;
import kotlin.Unit;
import ui.TerminateDialog;

/**
 * The tutorial ("how to play"). It plays the TUTORIAL mode on a fixed opening (an 8 and a 4) with a
 * fixed queue and walks through dropping and merging, picking up a tile and pairing it, and the
 * powers. Each step shows its text in a MessageDialog; the board then accepts only the tap the step
 * asks for and moves on once it is done. Back offers to leave through TerminateDialog. Nothing is
 * saved. It ends on the main menu.
 */
public final class LandingScreen extends BaseScreen {
    /** Bundle keys of the steps, in order. */
    private static final String[] STEPS = {"tut_drop", "tut_pick", "tut_pair", "tut_powers", "tut_end"};
    /** The column each board step allows (above its one tile in row 0, or for the pick step that tile); -1 for any. */
    private static final int[] STEP_COLUMNS = {2, 1, 2, -1, -1};

    /**
     * Holds every tutorial actor, so the enter and leave animations scale and fade them together
     * around its centre.
     */
    private final Group root = new Group();
    /**
     * Assets come from the running GameCore, so this screen can only be built after create.
     */
    private final Image boardFrame = new Image(GameCore.accessor.getCurrent().getAssets().getNinePatch("gf_bg"));
    private final Image highlight = new Image(GameCore.accessor.getCurrent().getAssets().getNinePatch("white_frame"));
    private final BoardView board = new BoardView();
    private final TileStack tiles = new TileStack();
    private final EffectPanel effects = new EffectPanel();
    private final TerminateDialog terminateDialog = new TerminateDialog();
    private final InputMultiplexer inputMultiplexer;
    private MessageDialog message;
    private int step;
    /** Set while a step is done and the next one waits for the board's animations. */
    private boolean advancing;

    public LandingScreen() {
        super();
        // The frame lies over the board: taps go through it to the cells.
        highlight.setTouchable(Touchable.disabled);
        // The stage comes first, then the key handler. BACK or ESCAPE reach the adapter only if
        // the stage does not consume them.
        inputMultiplexer = new InputMultiplexer(getStage(), new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    showTerminateDialog();
                    return true;
                }
                return false;
            }
        });
        // Kotlin () -> Unit callbacks written in Java must return Unit.INSTANCE. Cancel takes no
        // action here, while Home leaves to the menu.
        terminateDialog.setOnCancel(() -> Unit.INSTANCE);
        terminateDialog.setOnHome(() -> {
            leave();
            return Unit.INSTANCE;
        });

        board.setTileProvider(tiles);
        board.setEffectDispenser(effects);
        board.setBoardListener(new BoardListener() {
            @Override
            public boolean canTap(int row, int col) {
                // No taps are accepted while a step is advancing or on the final text step.
                if (advancing || step >= STEPS.length - 1) return false;
                if (STEPS[step].equals("tut_powers")) {
                    // Using a power on a tile, or cancelling it on an empty cell, ends the step.
                    if (effects.getSelectedEffect() == null) return false;
                    // This step ends on the tap itself rather than on a placed or picked event.
                    // nextStep's delay lets the board finish applying the power first.
                    nextStep();
                    return true;
                }
                // For example, in tut_drop (column 2) a tap at row 3 of column 2 passes and a tap
                // at row 0 is refused. In tut_pick only row 0 of column 1 passes.
                return col == STEP_COLUMNS[step] && (STEPS[step].equals("tut_pick") ? row == 0 : row > 0);
            }

            @Override
            public void onTilePicked() {
                if (STEPS[step].equals("tut_pick")) nextStep();
            }

            @Override
            public void onTilePlaced() {
                // A placement ends every step except tut_pick, which ends on the pick. A repeated
                // event during the delay is dropped by nextStep's guard.
                if (!STEPS[step].equals("tut_pick")) nextStep();
            }
        });
    }

    @Override
    public void show() {
        // super.show points input at the stage; the multiplexer replaces it at the end of this
        // method.
        super.show();
        GameMode mode = GameMode.TUTORIAL;
        board.setGameMode(mode);
        tiles.setMode(mode);
        effects.setGameMode(mode);
        layout();
        getStage().addActor(root);

        // Resetting first and then spawning the fixed tiles and the queue in this call order (4,
        // 8, 2) makes every run start from the same position.
        effects.reset();
        tiles.reset();
        board.spawnFixedTiles();
        tiles.spawnTile(4);
        tiles.spawnTile(8);
        tiles.spawnTile(2);

        // The content starts collapsed and invisible and grows in over 0.5 s. The first step's
        // dialog appears only after that animation, through Actions.run.
        root.setScale(0);
        root.getColor().a = 0;
        root.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(1, 1, 0.5f, Interpolation.circleOut), Actions.alpha(1, 0.5f)),
                Actions.run(this::showStep)));
        // Set after super.show so that the Back key reaches the adapter.
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // The last step's text closes the tutorial once it has been read.
        if (step == STEPS.length - 1 && message != null && !message.hasParent()) {
            // Cleared before leave so this check does not fire again on the frames of the exit
            // animation.
            message = null;
            leave();
        }
    }

    private void layout() {
        float width = GameCore.accessor.getCurrent().getGameWidth();
        float height = GameCore.accessor.getCurrent().getGameHeight();
        // The same layout as the game screen.
        root.setSize(width, height);
        // Centred horizontally. Vertically the offset is (screen height − height)/2.5; for
        // example, 1920 and 1412 put root at 203.2, leaving less space below than above.
        root.setPosition(Gdx.graphics.getWidth() / 2f - width / 2f, Gdx.graphics.getHeight() / 2.5f - height / 2.5f);
        root.setOrigin(Align.center);

        // The board is 0.421 of the play height wide, and its height keeps the mode's
        // rows-to-columns ratio.
        board.setSize(height * 0.421f, height * 0.421f * GameMode.TUTORIAL.getRows() / GameMode.TUTORIAL.getColumns());
        board.setPosition(width / 2f - board.getWidth() / 2f, height * 0.15f);
        // The frame is larger than the board by 0.13 of a cell in each dimension and shares its
        // bottom edge.
        boardFrame.setSize(board.getWidth() + board.getCellSize() * 0.13f, board.getHeight() + board.getCellSize() * 0.13f);
        boardFrame.setPosition(width / 2f - boardFrame.getWidth() / 2f, board.getY());
        tiles.setTileSize(board.getCellSize());
        tiles.setSize(board.getCellSize(), board.getCellSize() * 2);
        tiles.setPosition(width / 2f - tiles.getWidth() / 2f, height * 0.695f);
        effects.setSize(board.getWidth(), board.getCellSize());
        effects.setPosition(width / 2f - effects.getWidth() / 2f, height * 0.01f);

        // Actors are added back to front: the highlight draws over the board and the powers panel
        // draws on top.
        root.addActor(boardFrame);
        root.addActor(tiles);
        root.addActor(board);
        root.addActor(highlight);
        root.addActor(effects);
    }

    /** Shows the current step's text and frames the cells the step allows. */
    private void showStep() {
        // Clearing advancing opens the board to taps for the new step.
        advancing = false;
        // Powers are given only when the tut_powers step begins.
        if (STEPS[step].equals("tut_powers")) effects.initEffects();

        int col = STEP_COLUMNS[step];
        highlight.setVisible(col >= 0);
        if (col >= 0) {
            float cell = board.getCellSize();
            boolean oneCell = STEPS[step].equals("tut_pick");
            // The highlight spans the whole column for drop and pair steps, or one cell at row 0
            // for tut_pick. For example, column 2 with a 100 px cell starts 200 px right of the
            // board's left edge.
            highlight.setBounds(board.getX() + col * cell, board.getY(), cell, oneCell ? cell : board.getHeight());
        }

        // Each step gets a new dialog, with its text read from the bundle under the step's key.
        message = new MessageDialog(GameCore.accessor.getCurrent().getBundle().get(STEPS[step]),
                GameCore.accessor.getCurrent().getGameWidth() * 0.9f,
                GameCore.accessor.getCurrent().getGameHeight() * 0.35f);
        // The dialog is centred on the full screen, since it is added to the stage and not to
        // root.
        message.setPosition(Gdx.graphics.getWidth() / 2f - message.getWidth() / 2f, Gdx.graphics.getHeight() / 2f - message.getHeight() / 2f);
        getStage().addActor(message);
        message.show();
    }

    /** Moves on once the board has finished animating the move that ended the step. */
    private void nextStep() {
        // The guard stops doubled events, such as a placement right after a power tap, from
        // skipping a step.
        if (advancing) return;
        advancing = true;
        highlight.setVisible(false);
        // The 1.2 s delay runs on root, so leave's clearActions also cancels a pending advance.
        root.addAction(Actions.sequence(Actions.delay(1.2f), Actions.run(() -> {
            step++;
            showStep();
        })));
    }

    private void showTerminateDialog() {
        getStage().addActor(terminateDialog);
        terminateDialog.setPosition(Gdx.graphics.getWidth() / 2f - terminateDialog.getWidth() / 2f,
                Gdx.graphics.getHeight() / 2f - terminateDialog.getHeight() / 2f);
        terminateDialog.show();
    }

    private void leave() {
        // Input is cut at once, so no tap lands during the 0.5 s fade.
        Gdx.input.setInputProcessor(null);
        root.clearActions();
        // showMainMenu runs after the fade. removeActor then drops root from the shared stage,
        // where the menu would otherwise keep drawing it.
        root.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(0, 0, 0.5f, Interpolation.circleIn), Actions.alpha(0, 0.5f)),
                Actions.run(() -> GameCore.accessor.getCurrent().showMainMenu()),
                Actions.removeActor()));
    }
}
