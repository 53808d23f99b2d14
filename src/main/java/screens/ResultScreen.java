package screens;

import app.core.GameCore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.game.BoardView;
import app.game.EffectPanel;
import app.game.GameEvents;
import app.game.GameHud;
import app.game.GameMode;
import app.game.GameModeSave;
import app.game.GameState;
import app.game.LastChanceDialog;
import app.game.MessageDialog;
import app.game.NoMovesToast;
import app.game.SoundEffect;
import app.game.SpawnRate;
import app.game.TileNames;
import app.game.TileStack;

import ui.GameOverPopup;
import ui.PauseDialog;
import ui.WinDialog;

import kotlin.Unit;

/**
 * The screen on which the game is played.
 * To prevent the user from losing any progress, the game will automatically be saved upon pausing.
 */
public class ResultScreen extends BaseScreen {
    // Fields
    private final Group root;
    private final GameHud hud;
    private final Image boardFrame;
    private final BoardView board;
    private final TileStack tileStack;
    private final EffectPanel effectPanel;
    private final ImageButton undoButton;
    private boolean lastChanceAvailable;
    private GameState previousState;
    private final InputMultiplexer inputMultiplexer;

    public GameMode gameMode;

    /**
     * Initializes the result screen
     */
    public ResultScreen() {
        super();
        // Initialize fields
        root = new Group();
        hud = new GameHud();
        boardFrame = new Image(GameCore.accessor.getCurrent().getAssets().getNinePatch("gf_bg"));
        board = new BoardView();
        tileStack = new TileStack();
        effectPanel = new EffectPanel();
        undoButton = new ImageButton(GameCore.accessor.getCurrent().getAssets().getSkin(),"undo");
        lastChanceAvailable = true;

        this.inputMultiplexer = new InputMultiplexer(getStage(), new InputAdapter() {

            @Override
            public boolean keyDown(int keycode) {
                // Only back and escape are consumed; other keys return false.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    pause();
                    return true;
                }
                return false;
            }
        });

        undoButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A ClickListener added to a button still fires while the button is disabled, so
                // the check is made here.
                if (undoButton.isDisabled())
                    return;
                GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
                // Panels are restored only when previousState holds a saved board; otherwise the
                // click plays the sound and changes nothing.
                if (previousState.isBoardSaved()) {
                    restorePreviousState();
                    updateUndoButton();
                }
            }
        });

        board.setGameListener(new GameEvents() {
            @Override
            public void onBeforeMove() {
                // This stores the board and both panels into previousState before the move is
                // applied, so undo returns to the position before the move.
                storePreviousState();
                updateUndoButton();
            }

            @Override
            public void onTileReached(int maxTile) {
                showTileMenu(maxTile);
            }

            @Override
            public void onScoreChanged() {
                GameCore.accessor.getCurrent().getServiceHub().getAchievementNotifier().checkBetterThanMe(getGameMode(), board.getScore());
                hud.setScore(board.getScore());
                // The crown needs a score of at least 1, so a score of 0 with a best of 0 shows
                // none.
                if (board.getScore() >= 1 && board.getScore() >= board.getBestScore())
                    hud.setCrownVisible(true);
                else
                    hud.setCrownVisible(false);
            }

            @Override
            public void onGameOver() {
                // The last chance is offered only when the remote flag is on, lastChanceAvailable
                // is still true, and no-ads is owned or a rewarded ad is ready. Otherwise the
                // result menu shows.
                if (GameCore.accessor.getCurrent().getPlatform().isRemoteFlagOn("use_last_chance")) {
                    if (lastChanceAvailable) {
                        if (GameCore.accessor.getCurrent().getPlatform().isConnected() || GameCore.accessor.getCurrent().getPlatform().isRewardedAdReady()) {
                            showNoMovesToast();
                            // showLastChanceDialog() clears lastChanceAvailable, so a second game
                            // over in the same game goes straight to the result menu.
                            showLastChanceDialog();
                        } else
                            showResultMenu();
                    } else
                        showResultMenu();
                } else
                    showResultMenu();
            }

            @Override
            public void onMovesAvailable() {
                hideNoMovesToast();
            }

            @Override
            public void onNoMoves() {
                showNoMovesToast();
            }
        });

        layoutElements();
    }

    /**
     * Plays the screen fading in animation.
     */
    private void playEntranceAnimation() {
        // Root starts at zero scale and fully transparent, then grows and fades in over 0.5 s.
        root.setScale(0);
        root.getColor().a = 0;

        root.addAction(Actions.parallel(
                Actions.scaleTo(1, 1, 0.5f, Interpolation.circleOut),
                Actions.alpha(1, 0.5f)
        ));
    }

    /**
     * Removes the last chance dialog from the screens root element
     */
    private void hideLastChanceDialog() {
        LastChanceDialog popup = GameCore.accessor.getCurrent().getServiceHub().getLastChanceDialog();

        if (popup.hasParent())
            popup.hide();
    }

    /**
     * Removes the info popup from the screens root element which can be used to
     * continue the game.
     */
    private void hideNoMovesToast() {
        NoMovesToast toast = GameCore.accessor.getCurrent().getServiceHub().getNoMovesToast();

        if (toast.hasParent())
            toast.hide();
    }

    /**
     * Tries to load the complete game state. If anything goes wrong the loading process will immediately terminate and
     * return false.
     *
     * @return True if the game has been successfully restored.
     */
    private boolean restoreSavedGame() {
        GameModeSave save = GameCore.accessor.getCurrent().getSave().getSave(getGameMode());
        // Last-chance availability is taken from the save, so a game that already spent its last
        // chance does not get another one after a reload.
        lastChanceAvailable = save.isLastChanceAvailable();

        // All three parts are cleared before loading, so a load that fails halfway never mixes
        // with the previous game. Any Throwable from the loads returns false, and show() then
        // starts a fresh game.
        board.reset(false, true);
        tileStack.reset();
        effectPanel.reset();

        try {
            previousState.load(save);
            tileStack.restoreState(save);
            effectPanel.restoreFromSave(save);
            board.load(save);
        } catch (Throwable t) {
            return false;
        }

        return true;
    }

    /**
     * Places the elements on the view.
     */
    private void layoutElements() {
        root.setSize(GameCore.accessor.getCurrent().getGameWidth(), GameCore.accessor.getCurrent().getGameHeight());
        // Horizontally centred, but divided by 2.5 vertically. For a screen height of 1000 and
        // root height of 800, y = 400 - 320 = 80, which is below the centred 100.
        root.setPosition(Gdx.graphics.getWidth() / 2f - root.getWidth() / 2f,
                Gdx.graphics.getHeight() / 2.5f - root.getHeight() / 2.5f);
        // With the origin at the centre, the entrance and exit scaling shrink toward the middle.
        root.setOrigin(Align.center);
        hud.setSize(root.getWidth() * 0.9f, root.getHeight() * 0.07f);
        hud.setX(root.getWidth() / 2f - hud.getWidth() / 2f);
        hud.setY(root.getHeight() * 0.92f);
        hud.setPauseListener(() -> {
            pause();
            return Unit.INSTANCE;
        });
        root.addActor(hud);

        board.setTileProvider(tileStack);
        board.setEffectDispenser(effectPanel);

        undoButton.setDisabled(true);

        // Add order sets draw order: later actors draw on top.
        root.addActor(undoButton);
        root.addActor(boardFrame);
        root.addActor(tileStack);
        root.addActor(board);
        root.addActor(effectPanel);
    }

    /**
     * Places the board in its initial state
     */
    private void resetBoardState() {
        // This returns to a fresh game: the last chance is available again, all state flags are
        // cleared and undo is disabled.
        lastChanceAvailable = true;
        previousState.setBoardSaved(false);
        previousState.setQueueSaved(false);
        previousState.setEffectsSaved(false);
        undoButton.setDisabled(true);

        board.reset(false, false);
        tileStack.reset();
        effectPanel.reset();

        board.spawnStartTiles();

        // Three queued tiles, each sampled independently.
        tileStack.spawnTile(SpawnRate.INSTANCE.sample());
        tileStack.spawnTile(SpawnRate.INSTANCE.sample());
        tileStack.spawnTile(SpawnRate.INSTANCE.sample());
    }

    /**
     * Fills the board and all panels with the content stored in {@link #previousState}.
     */
    private void restorePreviousState() {
        effectPanel.restoreState(previousState);
        tileStack.loadFrom(previousState);
        board.restoreState(previousState);
    }

    /**
     * Stores the current content of the board and all panels in {@link #previousState}.
     */
    private void storePreviousState() {
        board.saveState(previousState);
        tileStack.saveTo(previousState);
        effectPanel.saveState(previousState);
    }

    /**
     * Saves the current game data.
     */
    private void saveGameProgress() {
        // The existing save is loaded and overwritten field by field. Max tile is only ever
        // raised, and best score always comes from the board.
        GameModeSave save = GameCore.accessor.getCurrent().getSave().getSave(getGameMode());

        board.writeSave(save);
        tileStack.writeTiles(save);
        effectPanel.writeSave(save);
        previousState.save(save);

        if (board.getMaxTile() > save.getMaxTile())
            save.setMaxTile(board.getMaxTile());

        save.setBestScore(board.getBestScore());
        // This persists whether the last chance is spent, for reloadSavedGame() and
        // restoreSavedGame().
        save.setLastChanceAvailable(lastChanceAvailable);
        save.save();
    }

    /**
     * Will place the menu on top of the board with the action buttons for result handling.
     */
    private void showResultMenu() {
        hideNoMovesToast();
        hideLastChanceDialog();
        board.setLocked(true);
        saveGameProgress();
        GameCore.accessor.getCurrent().getGameServices().recordScore(getGameMode(), board.getScore());

        GameOverPopup menu = GameCore.accessor.getCurrent().getServiceHub().getGameOverPopup();

        menu.setOnShare(() -> {
            GameCore.accessor.getCurrent().getPlatform().shareText(
                    GameCore.accessor.getCurrent().getBundle().get("share_via"),
                    GameCore.accessor.getCurrent().getBundle().get("share_score_subj"),
                    GameCore.accessor.getCurrent().getBundle().format("share_score_txt", board.getScore()));
            return Unit.INSTANCE;
        });

        menu.setOnPlay(() -> {
            tileStack.reset();
            board.reset(true, false);
            effectPanel.reset();
            return Unit.INSTANCE;
        });

        menu.setAfterPlay(() -> {
            board.setLocked(false);
            resetBoardState();
            return Unit.INSTANCE;
        });

        menu.setOnHome(() -> {
            root.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.scaleTo(0, 0, 0.5f, Interpolation.circleIn),
                            Actions.alpha(0, 0.5f)),
                    Actions.run(() -> {
                        // The board is reset and saved before leaving, so the next show() starts a
                        // new game instead of the finished one. removeActor then takes root off
                        // the stage, and show() adds it again.
                        resetBoardState();
                        saveGameProgress();
                        menu.remove();
                        GameCore.accessor.getCurrent().showMainMenu();
                    }), Actions.removeActor())
            );
            return Unit.INSTANCE;
        });

        root.addActor(menu);
        // The menu is added first and the frame and board are raised afterwards, so they draw
        // above it.
        boardFrame.toFront();
        board.toFront();
        menu.showResult(getGameMode(), board.getScore(), board.getBestScore());

        getStage().addAction(Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.run(() -> {
                            GameCore.accessor.getCurrent().getAds().showAfterMinute();
                        })
                )
        );
    }

    /**
     * Displays the last chance dialog which lets the player watch an ad to continue the game.
     */
    private void showLastChanceDialog() {
        // Undo is disabled and the last chance is consumed before the duplicate check, so both
        // still apply when the dialog is already showing.
        undoButton.setDisabled(true);
        lastChanceAvailable = false;

        board.setLocked(true);

        LastChanceDialog popup = GameCore.accessor.getCurrent().getServiceHub().getLastChanceDialog();

        if (popup.hasParent())
            return;

        popup.setSize(effectPanel.getWidth(), effectPanel.getHeight());
        popup.setPosition(root.getWidth() / 2f - popup.getWidth() / 2f, effectPanel.getY());
        // The board stays locked until effectPanel runs its after-select callback. When connected,
        // that callback is set at once; otherwise it is set only once the platform's ad listener
        // fires.
        popup.setPlayAdsListener(() -> {
            if (GameCore.accessor.getCurrent().getPlatform().isConnected()) {
                effectPanel.setAfterSelectCallback(() -> {
                    board.setLocked(false);
                    return Unit.INSTANCE;
                });
            } else {
                GameCore.accessor.getCurrent().getPlatform().showRewardedAd(() -> {
                    effectPanel.setAfterSelectCallback(() -> {
                        board.setLocked(false);
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                });
            }
            return Unit.INSTANCE;
        });

        root.addActor(popup);
        popup.show();
    }

    /**
     * Adds an info popup to the screens root element which can be used to
     * continue the game.
     */
    private void showNoMovesToast() {
        NoMovesToast toast = GameCore.accessor.getCurrent().getServiceHub().getNoMovesToast();

        if (toast.hasParent())
            return;

        // With a cell of 100 and a board 400 wide, the toast is 414x120.
        toast.setSize(board.getWidth() + board.getCellSize() * 0.14f, board.getCellSize() * 1.2f);
        toast.setPosition(root.getWidth() / 2f - toast.getWidth() / 2f, root.getHeight() * 0.875f);
        // When the toast finishes, the game ends in the result menu.
        toast.setOnFinish(() -> {
            showResultMenu();
            return Unit.INSTANCE;
        });

        root.addActor(toast);
        toast.show();
    }

    /**
     * Shows a message dialog on the screen board providing information about the current
     * game state, allowing the resume or restart the game.
     */
    private void showPauseMenu() {
        board.setLocked(true);

        PauseDialog menu = GameCore.accessor.getCurrent().getServiceHub().getPauseDialog();

        menu.setOnRestart(() -> {
            GameCore.accessor.getCurrent().getGameServices().recordScore(getGameMode(), board.getScore());
            hideNoMovesToast();
            tileStack.reset();
            board.reset(true, false);
            effectPanel.reset();
            return Unit.INSTANCE;
        });

        menu.setAfterRestart(() -> {
            board.setLocked(false);
            resetBoardState();
            return Unit.INSTANCE;
        });

        menu.setOnPlay(() -> {
            board.setLocked(false);
            return Unit.INSTANCE;
        });


        // Nothing is reset or saved here; pause() has already saved, so the game can be reloaded
        // later.
        menu.setOnHome(() -> {
            root.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.scaleTo(0, 0, 0.5f, Interpolation.circleIn),
                            Actions.alpha(0, 0.5f)),
                    Actions.run(() -> {
                        menu.remove();
                        GameCore.accessor.getCurrent().showMainMenu();
                    }), Actions.removeActor())
            );
            return Unit.INSTANCE;
        });

        root.addActor(menu);
        boardFrame.toFront();
        board.toFront();
        menu.showGame(getGameMode(), board.getScore(), board.getBestScore());
    }

    /**
     * Displays a message dialog on the game root which informs the player
     * about the new tile created and continue the game
     *
     * @param tile The new tile achieved by the player
     */
    private void showTileMenu(int tile) {
        board.setLocked(true);

        WinDialog menu = GameCore.accessor.getCurrent().getServiceHub().getWinDialog();

        getStage().addAction(Actions.sequence(
                        Actions.delay(.3f),
                        Actions.run(() -> {
                            // The review prompt is checked only when no interstitial is available,
                            // 0.3 s after the dialog.
                            if (!GameCore.accessor.getCurrent().getAds().showAfterIdle()) {
                                GameCore.accessor.getCurrent().checkReviewPrompt();
                            }
                        })
                )
        );

        menu.setOnPlay(() -> {
            // The dismiss handler is replaced with a no-op before the board is unlocked.
            menu.setOnDismiss(() -> Unit.INSTANCE);
            board.setLocked(false);
            return Unit.INSTANCE;
        });

        menu.setOnShare(() -> {
            GameCore.accessor.getCurrent().getPlatform().shareText(
                    GameCore.accessor.getCurrent().getBundle().get("share_via"),
                    GameCore.accessor.getCurrent().getBundle().format("share_tile_subj", TileNames.INSTANCE.getLabel(board.getMaxTile())),
                    GameCore.accessor.getCurrent().getBundle().format("share_tile_txt", TileNames.INSTANCE.getLabel(board.getMaxTile()))
            );
            return Unit.INSTANCE;
        });

        root.addActor(menu);
        boardFrame.toFront();
        board.toFront();
        // The labels are for the reached tile and its double; for example, tile 64 also passes 128
        // to getLabel.
        menu.showTile(getGameMode(), TileNames.INSTANCE.getLabel(tile), TileNames.INSTANCE.getLabel(tile*2));
    }

    /**
     * Places the board on the game and sets the size of it
     */
    private void layoutBoard() {
        // The width is 42.1% of root height and the height follows rows/columns. For root height
        // 1000 and 4x4 this gives 421x421; for 5 rows and 4 columns it gives 421x526.25.
        board.setSize(root.getHeight() * 0.421f, root.getHeight() * 0.421f * getGameMode().getRows() / getGameMode().getColumns());
        board.setX(root.getWidth() / 2f - board.getWidth() / 2f);
        board.setY(root.getHeight() * 0.15f);

        // The frame is 0.13 cells larger on each axis, centred horizontally, with its bottom at
        // the board's y.
        boardFrame.setSize(board.getWidth() + board.getCellSize() * 0.13f, board.getHeight() + board.getCellSize() * 0.13f);
        boardFrame.setPosition(root.getWidth() / 2f - boardFrame.getWidth() / 2f, board.getY());

        tileStack.setTileSize(board.getCellSize());
        tileStack.setSize(board.getCellSize(), board.getCellSize() * 2);
        tileStack.setX(root.getWidth() / 2f - tileStack.getWidth() / 2f);
        tileStack.setY(root.getHeight() * 0.695f);

        effectPanel.setSize(board.getWidth(), board.getCellSize());
        effectPanel.setPosition(root.getWidth() / 2f - effectPanel.getWidth() / 2f, root.getHeight() * 0.01f);

        undoButton.setSize(root.getHeight() * 0.1f, root.getHeight() * 0.1f);
        // The button is centred horizontally on the last column and vertically on the tile
        // stack's middle, raised by 0.05 cell.
        undoButton.setPosition(board.getRight() - board.getCellSize() / 2 - undoButton.getWidth() / 2f,
                tileStack.getY() + tileStack.getHeight() / 2f + board.getCellSize() * 0.05f - undoButton.getHeight() / 2f);
    }

    /**
     * Enables the undo button if a move has been made
     */
    private void updateUndoButton() {
        // Undo is enabled only when the board, the tile queue and the powers have each stored their
        // part of the snapshot.
        undoButton.setDisabled(!(previousState.isBoardSaved() && previousState.isQueueSaved() && previousState.isEffectsSaved()));
    }

    /**
     * This function returns the current game mode.
     *
     * @return The current game mode
     */
    public final GameMode getGameMode() {
        return gameMode;
    }

    /**
     * This function is used to reload the last saved game.
     */
    public final void reloadSavedGame() {
        GameModeSave save = GameCore.accessor.getCurrent().getSave().getSave(getGameMode());
        lastChanceAvailable = save.isLastChanceAvailable();

        board.reset(false, true);
        tileStack.reset();
        effectPanel.reset();

        try {
            previousState.load(save);
            tileStack.restoreState(save);
            effectPanel.restoreFromSave(save);
            board.load(save);
            updateUndoButton();
        } catch (Throwable t) {
            // Any failure while loading falls back to a fresh game.
            resetBoardState();
        }
    }

    /**
     * Sets the current game mode
     *
     * @param gameMode The new game mode
     */
    public final void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    public void pause() {
        super.pause();

        // Every pause saves. The pause dialog appears only while the board is unlocked, so pausing
        // during another dialog does not stack a second one.
        saveGameProgress();

        if (!board.isLocked())
            showPauseMenu();
    }

    @Override
    public void show() {
        super.show();

        // previousState is only created here, so show() must run before the undo button, pause()
        // or any save path is used. setGameMode() must also come first, because the board, the
        // panels and layoutBoard() all read the mode.
        previousState = new GameState(getGameMode());
        board.setGameMode(getGameMode());
        tileStack.setMode(getGameMode());
        effectPanel.setGameMode(getGameMode());
        layoutBoard();

        this.getStage().addActor(root);

        if (restoreSavedGame()) {
            updateUndoButton();
        } else {
            resetBoardState();
        }

        // The board is unlocked after loading even if it was locked when saved.
        board.setLocked(false);

        playEntranceAnimation();

        Gdx.input.setInputProcessor(inputMultiplexer);

        // The Plus tutorial shows only on the first launch of that mode. The flag is flushed
        // before the dialog, so it never shows twice.
        if (getGameMode() == GameMode.MODE_PLUS && !GameCore.accessor.getCurrent().getPrefs().getBoolean("fLaunchPlus", false)) {
            GameCore.accessor.getCurrent().getPrefs().putBoolean("fLaunchPlus", true);
            GameCore.accessor.getCurrent().getPrefs().flush();

            root.addAction(Actions.sequence(
                    Actions.delay(0.5f),

                    Actions.run(() -> {
                        String message = GameCore.accessor.getCurrent().getBundle().get("mode_plus_tut");
                        MessageDialog explanationDialog = new MessageDialog(
                                message,
                                GameCore.accessor.getCurrent().getGameWidth() * 0.9f,
                                GameCore.accessor.getCurrent().getGameHeight() * 0.5f);
                        explanationDialog.setX(Gdx.graphics.getWidth() / 2f - explanationDialog.getWidth() / 2f);
                        explanationDialog.setY(Gdx.graphics.getHeight() / 2f - explanationDialog.getHeight() / 2f);
                        // The dialog is not a child of root, so root's scale and alpha animation
                        // does not affect it.
                        GameCore.accessor.getCurrent().getStage().addActor(explanationDialog);
                        explanationDialog.show();
                    })
            ));
        }
    }
}
