/*
 * Runs a column-drop merge board as a scene2d Group. Taps map to grid cells, and tiles popped from
 * the tile provider fall into the tapped column. Each column is then packed toward row 0, and
 * equal tiles merge either in pairs along the column or in neighbour shapes, raising score, best
 * score and max tile. setGameMode must run before the first size change and before load or
 * spawning, because it builds the grid that the other methods index into. The grid array changes
 * at once while actors follow through delayed Actions, so chained merges add up their delays.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.core.GameCore;
import app.gamelogic.CrcSaltVerifier;
import app.gamelogic.FieldUpdateAction;
import app.gamelogic.SoundActionFactory;

import io.github.teldenia.g2048.domain.LoadFailedException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import kotlin.NoWhenBranchMatchedException;

public final class BoardView extends Group {
    /**
     * Source of falling tiles for placeTile; pick and discard effects also hand tiles back to it
     * through pairTile and pushTile. The field is public and also reachable through
     * getTileProvider.
     */
    public TileStackApi tileProvider;
    /**
     * Holds the selectable effects. handleTap reads its selection, notifyStateChange and load ask
     * whether an effect is still active, and placeTile reports each new move count to it.
     */
    public EffectPanel effectDispenser;
    /**
     * When set, it can refuse taps cell by cell and is told of placed and picked tiles. While it
     * is non-null, updateMaxTile reports no achievements.
     */
    private BoardListener boardListener;
    /**
     * While true, taps on tiles only bounce them and taps on empty cells do nothing.
     */
    private boolean locked;
    /**
     * Indexed [row][col]. Row 0 sits at y = 0 of the group, so a cell's actor position is (col *
     * cellSize, row * cellSize). After each collapseColumn the occupied cells of a column form an
     * unbroken run starting at row 0, and isColumnFull and findLowestTile rely on that.
     */
    private TileHolder[][] grid;
    private GameEvents gameListener;
    private int rows;
    private int columns;
    /**
     * Read once when the board is built, so the current GameCore assets must already hold the
     * "empty" region at that point.
     */
    private final TextureRegion emptyRegion = GameCore.accessor.getCurrent().getAssets().getRegion("empty");
    /**
     * Starts at 4, the same value reset and the constructor pass to SpawnRate. It only grows,
     * through updateMaxTile, until a reset, load or restore.
     */
    private int maxTile = 4;
    /**
     * Goes up by one per placed tile and down by one per pick or discard effect. Only placeTile
     * forwards it to the effect dispenser.
     */
    private int moveCount;
    private GameMode gameMode;
    /**
     * Side length of one square cell, computed in sizeChanged from the width alone.
     */
    private float cellSize;

    /**
     * Both scores are read and written only through getStoredValue, setStoredValue and
     * addToStoredValue. writeSave and load pass them through sign and verify under the keys "j"
     * and "j_best".
     */
    private final CrcSaltVerifier score = new CrcSaltVerifier();
    private final CrcSaltVerifier bestScore = new CrcSaltVerifier();
    /**
     * Scratch map that findBestColumn reuses. It is cleared at the start of each call, and its
     * smallest key decides the column.
     */
    private final TreeMap<Integer, Integer> candidates = new TreeMap<>();

    /**
     * SpawnRate is set to 4 here to match the initial maxTile, before any game mode or load has
     * changed it.
     */
    public BoardView() {
        SpawnRate.INSTANCE.configure(4);
        this.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // only the first pointer taps the board
                if (pointer > 0) {
                    return;
                }
                // The bounds test uses local coordinates. With cellSize 100 and a 400 wide board,
                // a touch at x = 250, y = 30 gives column 2 and row 0. A touch at exactly x = 400
                // passes this test but gives column 4, which the next check rejects.
                if (!(x < 0.0F) && !(x > BoardView.this.getWidth()) && !(y < 0.0F) && !(y > BoardView.this.getHeight())) {
                    int col = (int) (x / BoardView.this.getCellSize());
                    int row = (int) (y / BoardView.this.getCellSize());
                    if (row >= 0 && row < BoardView.this.rows && col >= 0 && col < BoardView.this.columns) {
                        BoardView.this.handleTap(row, col);
                    }
                }
            }
        });
    }

    public final int getScore() {
        return this.score.getStoredValue();
    }

    public final int getBestScore() {
        return this.bestScore.getStoredValue();
    }

    public final GameEvents getGameListener() {
        return this.gameListener;
    }

    public final TileStackApi getTileProvider() {
        return this.tileProvider;
    }

    public final float getCellSize() {
        return this.cellSize;
    }

    /**
     * Rebuilds the board from a GameModeSave written by writeSave. Tiles are created at their
     * final positions without animation, and the listener is told the score changed. A wrong field
     * count, or a full board with no active effect, throws LoadFailedException.
     */
    public final void load(GameModeSave save) throws LoadFailedException {
        this.bestScore.setStoredValue(0);
        // The limit of -1 keeps trailing empty fields, so an empty last field still counts toward
        // the exact length check below.
        List<String> data = Arrays.asList(save.getGameFieldState().split(",", -1));
        // For example, a board with 6 rows and 5 columns expects 6 * 5 + 4 = 34 fields: one per
        // cell in row-major order from row 0, then the four trailing values.
        if (data.size() != this.columns * this.rows + 4) {
            throw new LoadFailedException();
        } else {
            int index = 0;
            for (int row = 0; row < this.rows; ++row) {
                for (int col = 0; col < this.columns; ++col) {
                    // Zero marks an empty cell. A field that is not an integer ends the load with
                    // NumberFormatException from parseInt rather than LoadFailedException.
                    int tileType = Integer.parseInt(data.get(index++));
                    if (tileType != 0) {
                        TileActor newTile = GameCore.accessor.getCurrent().getServiceHub().createTileActor(tileType);
                        this.grid[row][col].setTile(newTile);
                        newTile.setSize(this.cellSize, this.cellSize);
                        newTile.setPosition(col * this.cellSize, row * this.cellSize);
                        this.addActor(newTile);
                    }
                }
            }

            // the tile values are followed by the signed score, the signed best score, the max tile and the move count
            this.score.verify(data.get(index++), "j");
            // bestScore was zeroed at the top of load, before verify receives the stored best
            // field.
            this.bestScore.verify(data.get(index++), "j_best");
            this.maxTile = Integer.parseInt(data.get(index++));
            this.moveCount = Integer.parseInt(data.get(index));
            // Spawn odds follow the restored max tile, just as updateMaxTile keeps them in step
            // during play.
            SpawnRate.INSTANCE.configure(this.maxTile);
            GameEvents listener = this.gameListener;
            if (listener != null) {
                listener.onScoreChanged();
            }

            // hasEmptyCell is true while some cell is empty. A saved full board is accepted only
            // when an effect can still be applied, and the game is then paused.
            if (!this.hasEmptyCell()) {
                if (this.getEffectDispenser().hasActiveEffect()) {
                    listener = this.gameListener;
                    if (listener != null) {
                        listener.onNoMoves();
                    }
                } else {
                    throw new LoadFailedException();
                }
            }

        }
    }

    /**
     * Starts a game with a 2 and a 4 in row 0 of two different random columns, both growing from
     * scale 0 over 0.3 seconds. reset runs first without animation, so old tiles leave at once and
     * score, max tile and move count return to their start values.
     */
    public final void spawnStartTiles() {
        this.reset(false, false);
        int startCol = MathUtils.random(0, this.columns - 1);
        TileActor firstTile = GameCore.accessor.getCurrent().getServiceHub().createTileActor(2);
        firstTile.setX(startCol * this.cellSize);
        firstTile.setY(0.0F);
        firstTile.setSize(this.cellSize, this.cellSize);
        firstTile.setScale(0.0F);
        firstTile.addAction(Actions.scaleTo(1.0F, 1.0F, 0.3F, Interpolation.swingOut));
        this.grid[0][startCol].setTile(firstTile);

        // The first tile already fills its bottom cell, so this redraws until an empty bottom cell
        // is found. The board needs at least two columns for the loop to end.
        while (!this.grid[0][startCol].isEmpty()) {
            startCol = MathUtils.random(0, this.columns - 1);
        }

        TileActor secondTile = GameCore.accessor.getCurrent().getServiceHub().createTileActor(4);
        secondTile.setX(startCol * this.cellSize);
        secondTile.setY(0.0F);
        secondTile.setSize(this.cellSize, this.cellSize);
        secondTile.setScale(0.0F);
        secondTile.addAction(Actions.scaleTo(1.0F, 1.0F, 0.3F, Interpolation.swingOut));
        this.grid[0][startCol].setTile(secondTile);
        this.addActor(firstTile);
        this.addActor(secondTile);
    }

    /**
     * Same setup as spawnStartTiles, but with a fixed 8 in column 1 and a 4 in column 2 of row 0.
     * The board therefore needs at least three columns.
     */
    public final void spawnFixedTiles() {
        this.reset(false, false);
        TileActor firstTile = GameCore.accessor.getCurrent().getServiceHub().createTileActor(8);
        firstTile.setX(1 * this.cellSize);
        firstTile.setY(0.0F);
        firstTile.setSize(this.cellSize, this.cellSize);
        firstTile.setScale(0.0F);
        firstTile.addAction(Actions.scaleTo(1.0F, 1.0F, 0.3F, Interpolation.swingOut));
        this.grid[0][1].setTile(firstTile);
        TileActor secondTile = GameCore.accessor.getCurrent().getServiceHub().createTileActor(4);
        secondTile.setX(2 * this.cellSize);
        secondTile.setY(0.0F);
        secondTile.setSize(this.cellSize, this.cellSize);
        secondTile.setScale(0.0F);
        secondTile.addAction(Actions.scaleTo(1.0F, 1.0F, 0.3F, Interpolation.swingOut));
        this.grid[0][2].setTile(secondTile);
        this.addActor(firstTile);
        this.addActor(secondTile);
    }

    /**
     * Paints the empty-cell region under every cell, tinted by the group colour and parentAlpha.
     * The tile actors are drawn over it afterwards by Group.draw.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(this.getColor().r, this.getColor().g, this.getColor().b, this.getColor().a * parentAlpha);
        for (int row = 0; row < this.rows; ++row) {
            for (int col = 0; col < this.columns; ++col) {
                // The batch works in parent coordinates here, so the group's own x and y are
                // added. Children are positioned locally and need no such offset.
                batch.draw(this.emptyRegion, this.getX() + col * this.cellSize, this.getY() + row * this.cellSize, this.cellSize, this.cellSize);
            }
        }

        super.draw(batch, parentAlpha);
    }

    /**
     * With restart true the best score is cleared as well. animate staggers the tile exits by
     * cell, and all grid cells are emptied at once in both modes.
     */
    public final void reset(boolean animate, boolean restart) {
        if (restart) {
            this.bestScore.setStoredValue(0);
        }

        this.score.setStoredValue(0);
        GameEvents listener = this.gameListener;
        if (listener != null) {
            listener.onScoreChanged();
        }

        // Restores the same start values the constructor sets, so spawn odds restart from a max
        // tile of 4.
        this.maxTile = 4;
        this.moveCount = 0;
        SpawnRate.INSTANCE.configure(4);
        for (int row = 0; row < this.rows; ++row) {
            for (int col = 0; col < this.columns; ++col) {
                if (!this.grid[row][col].isEmpty()) {
                    if (animate) {
                        Actor tile = this.grid[row][col].getTile();
                        if (tile != null) {
                            // Each tile waits 0.05 seconds per row and per column, so cell (2, 3)
                            // starts shrinking after 0.25 seconds, and the actor removes itself
                            // when done. Its holder is still emptied right away, so new tiles can
                            // use the cell during the animation.
                            tile.addAction(Actions.sequence(Actions.delay(row * 0.05F + col * 0.05F), Actions.scaleTo(0.0F, 0.0F, 0.3F, Interpolation.swingIn), Actions.removeActor()));
                        }

                        this.grid[row][col].clearTile(false);
                    } else {
                        // The animated branch removes the actor through its own action and passes
                        // false. Here no action is queued and true is passed.
                        this.grid[row][col].clearTile(true);
                    }
                }
            }
        }

    }

    /**
     * Returns the board to the snapshot written by saveState. isBoardSaved marks a stored snapshot
     * and is cleared here, so each snapshot restores once and a second call throws
     * IllegalArgumentException.
     */
    public final void restoreState(GameState stateHolder) {
        if (stateHolder.isBoardSaved()) {
            for (int row = 0; row < this.rows; ++row) {
                for (int col = 0; col < this.columns; ++col) {
                    TileActor current = this.grid[row][col].getTile();
                    int currentType = current != null ? current.getTileType() : 0;
                    int targetType = stateHolder.getTiles()[row][col];
                    // Only cells whose value differs from the snapshot are redone, so cells that
                    // already match keep their actors and do not animate.
                    if (targetType != currentType) {
                        Actor oldTile = this.grid[row][col].getTile();
                        if (oldTile != null) {
                            // The old tile shrinks over 0.2 seconds while the replacement waits
                            // 0.2 seconds before growing, so the two do not overlap visibly.
                            oldTile.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.2F, Interpolation.swingIn), Actions.removeActor()));
                        }

                        this.grid[row][col].clearTile(false);
                        if (targetType != 0) {
                            TileActor newTile = GameCore.accessor.getCurrent().getServiceHub().createTileActor(targetType);
                            newTile.setSize(this.cellSize, this.cellSize);
                            newTile.setPosition(col * this.cellSize, row * this.cellSize);
                            newTile.setScale(0.0F);
                            newTile.addAction(Actions.sequence(Actions.delay(0.2F), Actions.scaleTo(1.0F, 1.0F, 0.2F, Interpolation.swingOut)));
                            this.grid[row][col].setTile(newTile);
                            this.addActor(newTile);
                        }
                    }
                }
            }

            // The best score is not part of the snapshot and is left as it is, so an undo never
            // lowers it.
            this.score.setStoredValue(stateHolder.getScore().getStoredValue());
            GameEvents listener = this.gameListener;
            if (listener != null) {
                listener.onScoreChanged();
            }

            this.maxTile = stateHolder.getMaxTile();
            // Spawn odds are set back to match the restored max tile.
            SpawnRate.INSTANCE.configure(this.maxTile);
            this.moveCount = stateHolder.getMoveCount();
            stateHolder.setBoardSaved(false);
            // Lets the listener re-evaluate moves, no-moves or game over for the restored board.
            this.notifyStateChange();
        } else {
            throw new IllegalArgumentException("Broken game state");
        }
    }

    /**
     * Stores the tile values (0 for an empty cell), score, max tile and move count, and sets
     * the board flag, which restoreState requires.
     */
    public final void saveState(GameState stateHolder) {
        for (int row = 0; row < this.rows; ++row) {
            for (int col = 0; col < this.columns; ++col) {
                TileActor tile = this.grid[row][col].getTile();
                // stateHolder.getTiles() must already be an array of at least rows by columns,
                // because it is written in place.
                stateHolder.getTiles()[row][col] = tile != null ? tile.getTileType() : 0;
            }
        }

        stateHolder.getScore().setStoredValue(this.score.getStoredValue());
        stateHolder.setMaxTile(this.maxTile);
        stateHolder.setMoveCount(this.moveCount);
        stateHolder.setBoardSaved(true);
    }

    /**
     * Writes the format load reads: one field per cell in row-major order from row 0, with 0 for
     * empty cells, followed by score, best score, max tile and move count, all comma-separated
     * with no trailing comma.
     */
    public final void writeSave(GameModeSave save) {
        StringBuilder builder = new StringBuilder();
        for (int row = 0; row < this.rows; ++row) {
            for (int col = 0; col < this.columns; ++col) {
                TileActor tile = this.grid[row][col].getTile();
                builder.append(tile != null ? tile.getTileType() : 0).append(',');
            }
        }

        // Each score is written in the form produced by sign with the same key load later passes
        // to verify, so the keys must stay paired between the two methods.
        builder.append(this.score.sign("j")).append(',');
        builder.append(this.bestScore.sign("j_best")).append(',');
        builder.append(this.maxTile).append(',');
        builder.append(this.moveCount);
        save.setGameFieldState(builder.toString());
    }

    public final EffectPanel getEffectDispenser() {
        return this.effectDispenser;
    }

    public final void setEffectDispenser(EffectPanel dispenser) {
        this.effectDispenser = dispenser;
    }

    public final int getMaxTile() {
        return this.maxTile;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    /**
     * The grid is rebuilt only when the column or row count differs from the current one, so
     * switching between modes of equal size keeps the tiles. The mode is still stored in every
     * case, because canPlaceAt and collapseColumn read its flags.
     */
    public final void setGameMode(GameMode mode) {
        this.gameMode = mode;
        if (this.columns != mode.getColumns() || this.rows != mode.getRows()) {
            if (this.grid != null) {
                for (int row = 0; row < this.rows; ++row) {
                    for (int col = 0; col < this.columns; ++col) {
                        if (!this.grid[row][col].isEmpty()) {
                            // Tiles of the old grid are cleared before the array is replaced,
                            // because after the swap they can no longer be reached through the
                            // grid.
                            this.grid[row][col].clearTile(true);
                        }
                    }
                }
            }

            this.columns = mode.getColumns();
            int newRows = mode.getRows();
            this.rows = newRows;
            // Every cell gets its own holder, so no cell is null once a mode is set. The methods
            // above depend on that when they call isEmpty.
            TileHolder[][] newGrid = new TileHolder[newRows][];

            for (int row = 0; row < newRows; ++row) {
                int colCount = this.columns;
                TileHolder[] tileHolderArray = new TileHolder[colCount];

                for (int col = 0; col < colCount; ++col) {
                    tileHolderArray[col] = new TileHolder();
                }

                newGrid[row] = tileHolderArray;
            }

            this.grid = newGrid;
        }

    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setGameListener(GameEvents gameEvents) {
        this.gameListener = gameEvents;
    }

    public final void setTileProvider(TileStackApi gameStack) {
        this.tileProvider = gameStack;
    }

    public final void setBoardListener(BoardListener listener) {
        this.boardListener = listener;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // columns is still 0 until setGameMode has run, and dividing by it would give an infinite
        // cell size.
        if (this.columns == 0) {
            throw new IllegalStateException("Set game mode first.");
        } else {
            // Cells are square and sized from the width alone. For example, a width of 400 with 4
            // columns gives 100, and the height is not consulted.
            this.cellSize = this.getWidth() / this.columns;
        }
    }

    /**
     * Remove effect. The tile plays its sound, shrinks over 0.2 seconds and detaches itself.
     * Tapping an empty cell here throws IllegalArgumentException.
     */
    private final void removeTileAt(int row, int col) {
        if (this.grid[row][col].isEmpty()) {
            throw new IllegalArgumentException("Cant remove tile, cell [" + row + "][" + col + "] is empty");
        } else {
            Actor tile = this.grid[row][col].getTile();
            if (tile != null) {
                tile.addAction(Actions.sequence(SoundActionFactory.INSTANCE.createPlaySoundAction(SoundEffect.REMOVE), Actions.scaleTo(0.0F, 0.0F, 0.2F, Interpolation.swingIn), Actions.removeActor()));
            }

            this.grid[row][col].clearTile(false);
            // The 0.21-second delay lets the shrink finish before the tiles above slide into the
            // gap and any merges start.
            this.collapseColumn(col, 0.21F);
        }
    }

    /**
     * Pick effect. The tapped tile goes back onto the tile provider, and the column closes its gap
     * at once.
     */
    private final void discardTileAt(int row, int col) {
        TileActor tile = this.grid[row][col].getTile();
        if (tile != null) {
            this.getTileProvider().pushTile(tile);
            this.grid[row][col].clearTile(false);
            this.collapseColumn(col, 0.0F);
        }

        // The move count drops even when the cell held no tile. The effect dispenser only sees the
        // new count on the next placeTile.
        --this.moveCount;
    }

    private final void useTileAt(int row, int col) {
        // Pairing is only possible while the provider's top entry is a single tile. Otherwise
        // nothing changes, not even the move count.
        if (!this.getTileProvider().isTopSingle()) {
            return;
        }

        TileActor tile = this.grid[row][col].getTile();
        if (tile != null) {
            // The board tile joins the provider's top tile as a pair. handleTap later drops such a
            // pair as two tiles.
            this.getTileProvider().pairTile(tile);
            this.grid[row][col].clearTile(false);
            this.collapseColumn(col, 0.0F);
        }

        --this.moveCount;
        BoardListener listener = this.boardListener;
        if (listener != null) {
            listener.onTilePicked();
        }

    }

    /**
     * Runs the selected effect on the tapped cell, then deactivates it, so each selection is used
     * once. An effect of any other type throws NoWhenBranchMatchedException.
     */
    private final void applyEffect(int row, int col) {
        IconGroup effect = this.getEffectDispenser().getSelectedEffect();
        if (effect == null) {
            throw new IllegalStateException("Effect dispenser does not have active effect");
        } else {
            if (effect instanceof DivideButton) {
                this.divideTile(row, col);
            } else if (effect instanceof PickIndicator) {
                this.discardTileAt(row, col);
            } else {
                if (!(effect instanceof RemoveButton)) {
                    throw new NoWhenBranchMatchedException();
                }

                this.removeTileAt(row, col);
            }

            this.getEffectDispenser().deactivateEffect(effect);
        }
    }

    /**
     * Replaces the tile with one of half its value. For example, 16 becomes 8, both actors swap
     * after 0.2 seconds, and score and max tile stay the same. Calling it on an empty cell throws
     * IllegalStateException.
     */
    private final void divideTile(int row, int col) {
        TileActor tile = this.grid[row][col].getTile();
        if (tile == null) {
            throw new IllegalStateException("Tile cant be null");
        }

        tile.addAction(Actions.sequence(Actions.delay(0.2F), SoundActionFactory.INSTANCE.createPlaySoundAction(SoundEffect.DIVIDE), Actions.scaleTo(0.0F, 0.0F, 0.2F), Actions.removeActor()));
        // a tile of 2 cannot be halved and simply disappears
        if (tile.getTileType() / 2 < 2) {
            this.grid[row][col].clearTile(false);
        } else {
            // For 2, half is 1, which is below 2, so that branch above only empties the cell and
            // no tile of 1 is ever made.
            TileActor newTile = GameCore.accessor.getCurrent().getServiceHub().createTileActor(tile.getTileType() / 2);
            newTile.setSize(this.cellSize, this.cellSize);
            newTile.setPosition(col * this.cellSize, row * this.cellSize);
            newTile.setScale(0.0F);
            newTile.addAction(Actions.sequence(Actions.delay(0.2F), Actions.scaleTo(1.0F, 1.0F, 0.2F)));
            this.grid[row][col].setTile(newTile);
            this.addActor(newTile);
        }

        // The delay starts the collapse just after the new tile appears. With the half value, the
        // column may then merge again.
        this.collapseColumn(col, 0.21F);
    }

    /**
     * Decides whether a tap on a tile starts a pair instead of a bounce. It needs a bonus-enabled
     * mode, a provider whose top tile is not already paired, and at least one empty cell on the
     * board.
     */
    private final boolean canPlaceAt(int row, int col) {
        if (!this.gameMode.isBonusEnabled()) {
            return false;
        } else if (this.getTileProvider().isTopPaired()) {
            return false;
        } else if (!this.hasEmptyCell()) {
            return false;
        } else {
            // Only the top tile of a column qualifies. For example, with 5 rows, a tile in row 2
            // qualifies when row 3 is empty, and a tile in row 4 always qualifies.
            return row == this.rows - 1 || this.grid[row + 1][col].isEmpty();
        }
    }

    /**
     * If the board has an empty cell, the listener gets onMovesAvailable. If the board is full, it
     * gets onNoMoves when an effect is still available and onGameOver otherwise.
     */
    private final void notifyStateChange() {
        if (!this.hasEmptyCell()) {
            if (this.getEffectDispenser().hasActiveEffect()) {
                GameEvents listener = this.gameListener;
                if (listener != null) {
                    listener.onNoMoves();
                }
            } else {
                GameEvents listener = this.gameListener;
                if (listener != null) {
                    listener.onGameOver();
                }
            }
        } else {
            GameEvents listener = this.gameListener;
            if (listener != null) {
                listener.onMovesAvailable();
            }
        }

    }

    /**
     * Only called by placeTile when a tile lands in the top row. Once the column is full, every
     * cell has a tile, so the getTile() calls below are not null.
     */
    private final void checkMerge(int col) {
        TileActor topTile = this.grid[this.rows - 1][col].getTile();
        Integer topValue = topTile != null ? Integer.valueOf(topTile.getTileType()) : null;
        TileActor belowTile = this.grid[this.rows - 2][col].getTile();
        // The two topmost tiles must be equal first. Then every tile from row 1 up to rows - 2
        // must be half the one below it.
        if (!Objects.equals(topValue, belowTile != null ? Integer.valueOf(belowTile.getTileType()) : null)) {
            return;
        }

        // each tile up to the second highest row must be half of the tile in the row before it
        int lastRow = this.rows - 2;
        for (int i = 1; i <= lastRow; ++i) {
            // For example, with 5 rows, the column 64, 32, 16, 8, 8 from row 0 passes: 32 = 64 /
            // 2, 16 = 32 / 2 and 8 = 16 / 2. It then reports (8, 64).
            int type = this.grid[i][col].getTile().getTileType();
            int tileValue = this.grid[i - 1][col].getTile().getTileType();
            if (type != tileValue / 2) {
                return;
            }
        }

        // Reports the second-highest tile value and the row 0 value of the finished column to the
        // achievement notifier.
        GameCore.accessor.getCurrent().getServiceHub().getAchievementNotifier().onMergeCompleted(this.grid[this.rows - 2][col].getTile().getTileType(), this.grid[0][col].getTile().getTileType());
    }

    /**
     * Closes the gaps in a column, then looks for merges after delay. For example, [4, empty, 8,
     * empty, 2] from row 0 becomes [4, 8, 2, empty, empty]. Modes with neighbour merges use
     * mergeNeighbours and the others use mergeColumn. Both call back here after a merge, so a chain
     * of merges keeps adding delay.
     */
    private final void collapseColumn(int col, float delay) {
        int rowCount = this.rows;
        int emptyRow = 0;

        // Finds the first empty row, which is -1 if the column is full.
        while (true) {
            if (emptyRow >= rowCount) {
                emptyRow = -1;
                break;
            }

            if (this.grid[emptyRow][col].isEmpty()) {
                break;
            }

            ++emptyRow;
        }

        // Searches for the first occupied row above that gap, which is -1 if nothing sits above
        // it. When emptyRow is -1, the check below skips the move.
        int filledRow = emptyRow + 1;

        while (true) {
            if (filledRow >= rowCount) {
                filledRow = -1;
                break;
            }

            if (!this.grid[filledRow][col].isEmpty()) {
                break;
            }

            ++filledRow;
        }

        // move every tile after the first gap down so that the column has no holes
        if (emptyRow != -1 && filledRow > emptyRow) {
            for (; filledRow < this.rows; ++filledRow) {
                if (!this.grid[filledRow][col].isEmpty()) {
                    this.grid[emptyRow][col].setTile(this.grid[filledRow][col].getTile());
                    Actor actor = this.grid[filledRow][col].getTile();
                    if (actor != null) {
                        // The grid updates at once, while the actor waits for the given delay and
                        // then slides 0.1 seconds into its new cell.
                        actor.addAction(Actions.sequence(Actions.delay(delay), Actions.moveTo(col * this.cellSize, emptyRow * this.cellSize, 0.1F)));
                    }

                    this.grid[filledRow][col].clearTile(false);
                    ++emptyRow;
                }
            }
        }

        // Merging runs on every call, even when nothing moved, so a freshly placed tile that lands
        // on an equal one is still merged.
        if (this.gameMode.isNeighbourMerge()) {
            this.mergeNeighbours(col, delay + 0.15F);
        } else {
            this.mergeColumn(col, delay + 0.1F);
        }
    }

    /**
     * Merges equal neighbours in adjacent rows, scanning from the bottom pair (0, 1) upward and
     * stopping at the first empty cell. Every merge replaces the lower tile with one of double
     * value, adds that value to the score and collapses the column again.
     */
    private final void mergeColumn(int col, float delay) {
        int upperRow = 1;
        int lowerRow = 0;

        while (upperRow < this.rows) {
            if (this.grid[lowerRow][col].isEmpty()) {
                break;
            }

            if (this.grid[upperRow][col].isEmpty()) {
                break;
            }

            // For example, the column 4, 4, 8 gives 8 at row 0 and adds 8 to the score. The nested
            // collapse pulls the old 8 down to row 1, and the nested merge turns 8 and 8 into 16
            // at row 0.
            if (TileUtils.isSameTile(this.grid[lowerRow][col].getTile(), this.grid[upperRow][col].getTile())) {
                int newValue = this.grid[lowerRow][col].getTile().getTileType() * 2;
                this.score.addToStoredValue(newValue);
                if (this.score.getStoredValue() > this.bestScore.getStoredValue()) {
                    this.bestScore.setStoredValue(this.score.getStoredValue());
                }

                FieldUpdateAction fieldUpdateAction = Actions.action(FieldUpdateAction.class);
                fieldUpdateAction.setGameField(this);
                Actor lowerTile = this.grid[lowerRow][col].getTile();
                if (lowerTile != null) {
                    // The lower tile disappears at delay + 0.2 seconds. That is after the upper
                    // one has slid onto it (delay to delay + 0.1) and the merged tile has begun to
                    // grow (delay + 0.1).
                    lowerTile.addAction(Actions.sequence(Actions.delay(delay + 0.2F), Actions.removeActor()));
                }

                Actor upperTile = this.grid[upperRow][col].getTile();
                if (upperTile != null) {
                    upperTile.addAction(Actions.sequence(Actions.delay(delay), Actions.moveTo(col * this.cellSize, lowerRow * this.cellSize, 0.1F), Actions.delay(0.1F), Actions.removeActor()));
                }

                this.grid[lowerRow][col].clearTile(false);
                this.grid[upperRow][col].clearTile(false);
                // updateMaxTile runs only for a new record, so spawn odds and achievements change
                // only when the highest tile rises.
                if (newValue > this.maxTile) {
                    this.updateMaxTile(newValue, delay);
                }

                TileActor newTile = GameCore.accessor.getCurrent().getServiceHub().createTileActor(newValue);
                newTile.setSize(this.cellSize, this.cellSize);
                newTile.setPosition(col * this.cellSize, lowerRow * this.cellSize);
                newTile.setScale(0.0F);
                // Scoring already happened above. The sound and the FieldUpdateAction run only
                // after the merged tile has reached full size.
                newTile.addAction(Actions.sequence(Actions.delay(delay + 0.1F), Actions.scaleTo(1.0F, 1.0F, 0.1F), SoundActionFactory.INSTANCE.createPlaySoundAction(this.getMergeEffect(newValue)), fieldUpdateAction));
                this.grid[lowerRow][col].setTile(newTile);
                this.addActor(newTile);
                // The collapse starts after the merge animation and can itself start further
                // merges. Afterwards the loop re-examines the same pair, now holding the merged
                // tile.
                this.collapseColumn(col, delay + 0.2F);
                // check the same pair of rows again with the merged tile
                continue;
            }

            ++lowerRow;
            ++upperRow;
        }

    }

    /**
     * Neighbour merge. Scans from row 0 up to the first empty cell and performs only the first
     * merge it finds; later merges come from the collapseColumn calls it triggers. A single
     * partner (U, L or R) doubles the value and every larger shape quadruples it, e.g. an 8 with U
     * and L gives 32.
     */
    private final void mergeNeighbours(int col, float delay) {
        int leftCol = col - 1;
        int rightCol = col + 1;
        int i = 1;

        // Row j is the cell being examined. Rows with no match (NONE) move the scan one row up.
        for (int length = this.rows; i <= length; ++i) {
            int j = i - 1;
            TileHolder cell = this.grid[j][col];
            if (cell.isEmpty()) {
                break;
            }

            TileActor tile = cell.getTile();
            int tileValue = tile.getTileType();
            int newValue = tileValue * 2;
            // The shape decides which cells are emptied, how much the value grows and which row
            // gets the result. The moveSame calls empty the target cell before the merged tile is
            // put there.
            MergeShape shape = this.classifyMerge(j, col);
            switch (shape) {
                case SAME_U_LU_RU:
                    newValue = tileValue * 4;
                    this.moveSameULURU(j, col, delay);
                    break;
                case SAME_U:
                    this.moveSameU(j, col, delay);
                    break;
                case SAME_L:
                    this.moveSameL(j, col, delay);
                    break;
                case SAME_R:
                    this.moveSameR(j, col, delay);
                    break;
                case SAME_L_R:
                    newValue = tileValue * 4;
                    this.moveSameLR(j, col, delay);
                    break;
                case SAME_U_LU:
                    newValue = tileValue * 4;
                    this.moveSameULU(j, col, delay);
                    break;
                case SAME_U_RU:
                    newValue = tileValue * 4;
                    this.moveSameURU(j, col, delay);
                    break;
                case SAME_U_U_LU_RU:
                    newValue = tileValue * 4;
                    this.moveSameUULURU(j, col, delay);
                    break;
                case SAME_U_U:
                    newValue = tileValue * 4;
                    this.moveSameUU(j, col, delay);
                    break;
                case SAME_U_U_LU:
                    newValue = tileValue * 4;
                    this.moveSameUULU(j, col, delay);
                    break;
                case SAME_U_U_RU:
                    newValue = tileValue * 4;
                    this.moveSameUURU(j, col, delay);
                    break;
                case SAME_U_L:
                    newValue = tileValue * 4;
                    this.moveSameUL(j, col, delay);
                    break;
                case SAME_U_R:
                    newValue = tileValue * 4;
                    this.moveSameUR(j, col, delay);
                    break;
                case SAME_U_L_R:
                    newValue = tileValue * 4;
                    this.moveSameULR(j, col, delay);
                    break;
                case NONE:
                    continue;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            this.score.addToStoredValue(newValue);
            if (this.score.getStoredValue() > this.bestScore.getStoredValue()) {
                this.bestScore.setStoredValue(this.score.getStoredValue());
            }

            if (newValue > this.maxTile) {
                this.updateMaxTile(newValue, delay);
            }

            FieldUpdateAction fieldUpdateAction = Actions.action(FieldUpdateAction.class);
            fieldUpdateAction.setGameField(this);
            // Shapes whose partners lie in the row above put the result one row higher. For
            // example, U with LU at row 0 puts the merged tile at row 1.
            int targetRow = j + shape.getRowOffset();
            TileActor newTile = GameCore.accessor.getCurrent().getServiceHub().createTileActor(newValue);
            newTile.setSize(this.cellSize, this.cellSize);
            newTile.setPosition(col * this.cellSize, targetRow * this.cellSize);
            newTile.setScale(0.0F);
            newTile.addAction(Actions.sequence(Actions.delay(delay + 0.1F), Actions.scaleTo(1.0F, 1.0F, 0.1F), SoundActionFactory.INSTANCE.createPlaySoundAction(this.getMergeEffect(newValue)), fieldUpdateAction));
            this.grid[targetRow][col].setTile(newTile);
            this.addActor(newTile);
            // Only the columns that lost tiles are collapsed. Each collapse may start a further
            // neighbour merge after another delay.
            switch (shape) {
                case SAME_U_LU_RU:
                case SAME_L_R:
                case SAME_U_U_LU_RU:
                case SAME_U_L_R:
                    this.collapseColumn(col, delay + 0.2F);
                    this.collapseColumn(leftCol, delay + 0.2F);
                    this.collapseColumn(rightCol, delay + 0.2F);
                    break;
                case SAME_U:
                case SAME_U_U:
                    this.collapseColumn(col, delay + 0.2F);
                    break;
                case SAME_L:
                case SAME_U_LU:
                case SAME_U_U_LU:
                case SAME_U_L:
                    this.collapseColumn(col, delay + 0.2F);
                    this.collapseColumn(leftCol, delay + 0.2F);
                    break;
                case SAME_R:
                case SAME_U_RU:
                case SAME_U_U_RU:
                case SAME_U_R:
                    this.collapseColumn(col, delay + 0.2F);
                    this.collapseColumn(rightCol, delay + 0.2F);
                    break;
                case NONE:
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            break;
        }

    }

    /**
     * U only: the upper tile slides down onto row, and the lower tile is removed after the slide.
     * The merged tile later takes row.
     */
    private final void moveSameU(int row, int col, float delay) {
        this.slideCell(this.grid[row + 1][col], row, col, delay);
        this.clearCell(this.grid[row][col], delay + 0.2F);
    }

    /**
     * L only: the left tile slides onto the centre, which is then cleared for the merged tile.
     */
    private final void moveSameL(int row, int col, float delay) {
        this.slideCell(this.grid[row][col - 1], row, col, delay);
        this.clearCell(this.grid[row][col], delay + 0.2F);
    }

    /**
     * R only: the mirror of moveSameL.
     */
    private final void moveSameR(int row, int col, float delay) {
        this.slideCell(this.grid[row][col + 1], row, col, delay);
        this.clearCell(this.grid[row][col], delay + 0.2F);
    }

    /**
     * L and R: both sides slide into the centre cell, which is then cleared to receive the result.
     */
    private final void moveSameLR(int row, int col, float delay) {
        this.slideCell(this.grid[row][col - 1], row, col, delay);
        this.slideCell(this.grid[row][col + 1], row, col, delay);
        this.clearCell(this.grid[row][col], delay + 0.2F);
    }

    /**
     * U with LU: the result goes into the upper cell, so the up-left tile and the centre tile both
     * slide up there.
     */
    private final void moveSameULU(int row, int col, float delay) {
        int upperRow = row + 1;
        this.clearCell(this.grid[upperRow][col], delay + 0.2F);
        this.slideCell(this.grid[upperRow][col - 1], upperRow, col, delay);
        this.slideCell(this.grid[row][col], upperRow, col, delay);
    }

    /**
     * U with LU and RU: the upper cell becomes the target, and both upper neighbours and the
     * centre slide into it.
     */
    private final void moveSameULURU(int row, int col, float delay) {
        int upperRow = row + 1;
        this.clearCell(this.grid[upperRow][col], delay + 0.2F);
        this.slideCell(this.grid[upperRow][col + 1], upperRow, col, delay);
        this.slideCell(this.grid[upperRow][col - 1], upperRow, col, delay);
        this.slideCell(this.grid[row][col], upperRow, col, delay);
    }

    /**
     * U with R: the target stays at row, and the upper and right tiles slide down and left into
     * it.
     */
    private final void moveSameUR(int row, int col, float delay) {
        this.clearCell(this.grid[row][col], delay + 0.2F);
        this.slideCell(this.grid[row + 1][col], row, col, delay);
        this.slideCell(this.grid[row][col + 1], row, col, delay);
    }

    /**
     * U with L: the mirror of moveSameUR.
     */
    private final void moveSameUL(int row, int col, float delay) {
        this.clearCell(this.grid[row][col], delay + 0.2F);
        this.slideCell(this.grid[row + 1][col], row, col, delay);
        this.slideCell(this.grid[row][col - 1], row, col, delay);
    }

    /**
     * U with RU: the mirror of moveSameULU, targeting the upper cell.
     */
    private final void moveSameURU(int row, int col, float delay) {
        int upperRow = row + 1;
        this.clearCell(this.grid[upperRow][col], delay + 0.2F);
        this.slideCell(this.grid[upperRow][col + 1], upperRow, col, delay);
        this.slideCell(this.grid[row][col], upperRow, col, delay);
    }

    /**
     * U twice: the middle of the three stacked tiles is the target, with the lower one sliding up
     * and the top one sliding down.
     */
    private final void moveSameUU(int row, int col, float delay) {
        this.slideCell(this.grid[row][col], row + 1, col, delay);
        this.clearCell(this.grid[row + 1][col], delay + 0.2F);
        this.slideCell(this.grid[row + 2][col], row + 1, col, delay);
    }

    /**
     * U twice with LU: three tiles slide into the middle cell, one each from below, above and the
     * upper left.
     */
    private final void moveSameUULU(int row, int col, float delay) {
        int upperRow = row + 1;
        this.clearCell(this.grid[upperRow][col], delay + 0.2F);
        this.slideCell(this.grid[upperRow][col - 1], upperRow, col, delay);
        this.slideCell(this.grid[row][col], upperRow, col, delay);
        this.slideCell(this.grid[row + 2][col], upperRow, col, delay);
    }

    /**
     * U with L and R: the centre is the target, and three tiles converge on it from above and both
     * sides.
     */
    private final void moveSameULR(int row, int col, float delay) {
        this.clearCell(this.grid[row][col], delay + 0.2F);
        this.slideCell(this.grid[row + 1][col], row, col, delay);
        this.slideCell(this.grid[row][col - 1], row, col, delay);
        this.slideCell(this.grid[row][col + 1], row, col, delay);
    }

    /**
     * U twice with RU: the mirror of moveSameUULU.
     */
    private final void moveSameUURU(int row, int col, float delay) {
        int upperRow = row + 1;
        this.clearCell(this.grid[upperRow][col], delay + 0.2F);
        this.slideCell(this.grid[upperRow][col + 1], upperRow, col, delay);
        this.slideCell(this.grid[row][col], upperRow, col, delay);
        this.slideCell(this.grid[row + 2][col], upperRow, col, delay);
    }

    /**
     * U twice with LU and RU: the largest shape, in which four tiles slide into the middle cell.
     */
    private final void moveSameUULURU(int row, int col, float delay) {
        int upperRow = row + 1;
        this.clearCell(this.grid[upperRow][col], delay + 0.2F);
        this.slideCell(this.grid[upperRow][col + 1], upperRow, col, delay);
        this.slideCell(this.grid[upperRow][col - 1], upperRow, col, delay);
        this.slideCell(this.grid[row][col], upperRow, col, delay);
        this.slideCell(this.grid[row + 2][col], upperRow, col, delay);
    }

    /**
     * The holder is emptied at once, while the actor stays visible until the delay has passed and
     * then detaches itself.
     */
    private final void clearCell(TileHolder holder, float delay) {
        Actor tile = holder.getTile();
        if (tile != null) {
            tile.addAction(Actions.sequence(Actions.delay(delay), Actions.removeActor()));
        }

        holder.clearTile(false);
    }

    /**
     * Moves the actor to the cell at column toCol and row fromRow over 0.1 seconds, lets it rest
     * 0.1 seconds and then removes it. The holder is emptied at once.
     */
    private final void slideCell(TileHolder holder, int fromRow, int toCol, float delay) {
        Actor tile = holder.getTile();
        if (tile != null) {
            tile.addAction(Actions.sequence(Actions.delay(delay), Actions.moveTo(toCol * this.cellSize, fromRow * this.cellSize, 0.1F), Actions.delay(0.1F), Actions.removeActor()));
        }

        holder.clearTile(false);
    }

    // U is the row above the cell, U_U the one above that, L and R the neighbours in the same row, LU and RU those in the row above
    private final MergeShape classifyMerge(int centerRow, int col) {
        int upRow = centerRow + 1;
        int leftCol = col - 1;
        int rightCol = col + 1;
        TileHolder cell = this.grid[centerRow][col];
        // Cells outside the board are passed as null. Which tiles count as matching is decided by
        // TileUtils.isSameAsTargetOf.
        TileHolder upCell = upRow < this.rows ? this.grid[upRow][col] : null;
        boolean touchUp = TileUtils.isSameAsTargetOf(cell.getTile(), upCell);
        MergeShape shape;
        if (touchUp) {
            TileHolder up2Cell = centerRow + 2 < this.rows ? this.grid[centerRow + 2][col] : null;
            boolean touchUp2 = touchUp && TileUtils.isSameAsTargetOf(cell.getTile(), up2Cell);
            TileHolder leftCell = leftCol >= 0 ? this.grid[centerRow][leftCol] : null;
            TileHolder rightCell = rightCol < this.columns ? this.grid[centerRow][rightCol] : null;
            TileHolder upLeftCell = leftCol >= 0 ? this.grid[upRow][leftCol] : null;
            TileHolder upRightCell = rightCol < this.columns ? this.grid[upRow][rightCol] : null;
            boolean touchLeft = TileUtils.isSameAsTargetOf(cell.getTile(), leftCell);
            boolean touchRight = TileUtils.isSameAsTargetOf(cell.getTile(), rightCell);
            boolean touchUpLeft = TileUtils.isSameAsTargetOf(cell.getTile(), upLeftCell);
            boolean touchUpRight = TileUtils.isSameAsTargetOf(cell.getTile(), upRightCell);
            // Vertical triples take priority, then L and R together, then LU and RU together, then
            // single sides. For example, a cell matching U, L and LU becomes SAME_U_L, not
            // SAME_U_LU.
            if (touchUp2 && touchUpLeft && touchUpRight) {
                shape = MergeShape.SAME_U_U_LU_RU;
            } else if (touchUp2 && touchUpLeft) {
                shape = MergeShape.SAME_U_U_LU;
            } else if (touchUp2 && touchUpRight) {
                shape = MergeShape.SAME_U_U_RU;
            } else if (touchUp2) {
                shape = MergeShape.SAME_U_U;
            } else if (touchLeft && touchRight) {
                shape = MergeShape.SAME_U_L_R;
            } else if (touchUpLeft && touchUpRight) {
                shape = MergeShape.SAME_U_LU_RU;
            } else if (touchLeft) {
                shape = MergeShape.SAME_U_L;
            } else if (touchRight) {
                shape = MergeShape.SAME_U_R;
            } else if (touchUpLeft) {
                shape = MergeShape.SAME_U_LU;
            } else if (touchUpRight) {
                shape = MergeShape.SAME_U_RU;
            } else {
                shape = MergeShape.SAME_U;
            }
        } else {
            // Without an upper match, only the same-row neighbours can pair with the cell.
            TileHolder leftCell = leftCol >= 0 ? this.grid[centerRow][leftCol] : null;
            TileHolder rightCell = rightCol < this.columns ? this.grid[centerRow][rightCol] : null;
            boolean touchLeft = TileUtils.isSameAsTargetOf(cell.getTile(), leftCell);
            boolean touchRight = TileUtils.isSameAsTargetOf(cell.getTile(), rightCell);
            if (touchLeft && touchRight) {
                shape = MergeShape.SAME_L_R;
            } else if (touchLeft) {
                shape = MergeShape.SAME_L;
            } else if (touchRight) {
                shape = MergeShape.SAME_R;
            } else {
                shape = MergeShape.NONE;
            }
        }

        return shape;
    }

    /**
     * Achievements are reported only when no board listener (the tutorial) is set. From 2048 on,
     * the game listener also receives the new max tile once the merge delay has passed.
     */
    private final void updateMaxTile(int newTile, float delay) {
        // Called only when a merge beats the current maximum, so each new highest value is
        // reported once.
        if (this.boardListener == null) {
            GameCore.accessor.getCurrent().getServiceHub().getAchievementNotifier().onTileReached(newTile);
        }

        this.maxTile = newTile;
        // The notification runs as an action on the board, so it comes after the merge animation's
        // delay rather than at once.
        if (newTile > 1024) {
            this.addAction(Actions.sequence(Actions.delay(delay), Actions.run(() -> notifyMaxTile(this))));
        }

        SpawnRate.INSTANCE.configure(this.maxTile);
    }

    /**
     * Reads maxTile when the action runs, not when it was queued. If a larger tile arrived in the
     * meantime, the listener gets the newer value.
     */
    private static final void notifyMaxTile(BoardView board) {
        GameEvents listener = board.gameListener;
        if (listener != null) {
            listener.onTileReached(board.maxTile);
        }

    }

    /**
     * Picks the merge sound for a tile value. Each power of two from 2 to 32768 has its own sound.
     */
    private final SoundEffect getMergeEffect(int tile) {
        SoundEffect effect;
        switch (tile) {
            case 2:
                effect = SoundEffect.MERGE_2;
                break;
            case 4:
                effect = SoundEffect.MERGE_4;
                break;
            case 8:
                effect = SoundEffect.MERGE_8;
                break;
            case 16:
                effect = SoundEffect.MERGE_16;
                break;
            case 32:
                effect = SoundEffect.MERGE_32;
                break;
            case 64:
                effect = SoundEffect.MERGE_64;
                break;
            case 128:
                effect = SoundEffect.MERGE_128;
                break;
            case 256:
                effect = SoundEffect.MERGE_256;
                break;
            case 512:
                effect = SoundEffect.MERGE_512;
                break;
            case 1024:
                effect = SoundEffect.MERGE_1024;
                break;
            case 2048:
                effect = SoundEffect.MERGE_2048;
                break;
            case 4096:
                effect = SoundEffect.MERGE_4096;
                break;
            case 8192:
                effect = SoundEffect.MERGE_8192;
                break;
            case 16384:
                effect = SoundEffect.MERGE_16K;
                break;
            case 32768:
                effect = SoundEffect.MERGE_32K;
                break;
            // Every other value, including 65536 and above, falls back to the largest sound.
            default:
                effect = SoundEffect.MERGE_64K;
                break;
        }

        return effect;
    }

    /**
     * Takes a tile from the provider, moves it into the board and drops it into the first empty
     * row of col. addScore adds the tile's value to the score. The column is full when the tile
     * lands in the top row, and only then does checkMerge run.
     */
    private final void placeTile(TileActor tile, int col, boolean addScore) {
        // Raises the board above its siblings so the incoming tile is drawn over them during its
        // flight.
        this.toFront();
        if (addScore) {
            this.score.addToStoredValue(tile.getTileType());
            if (this.score.getStoredValue() > this.bestScore.getStoredValue()) {
                this.bestScore.setStoredValue(this.score.getStoredValue());
            }
        }

        FieldUpdateAction fieldUpdateAction = Actions.action(FieldUpdateAction.class);
        fieldUpdateAction.setGameField(this);
        // Actions left over from the tile's previous parent are dropped, and the tile is regrown
        // to full size.
        tile.clearActions();
        tile.addAction(Actions.scaleTo(1.0F, 1.0F, 0.1F));
        // Both positions are converted before addActor, while getParent() still returns the old
        // parent. The offset between the old parent and the board keeps the tile where it was on
        // screen.
        tile.setX(tile.getParent().getX() - this.getX() + tile.getX());
        tile.setY(tile.getParent().getY() - this.getY() + tile.getY());
        this.addActor(tile);
        int targetRow = 0;

        // Because columns stay packed, the first empty row is the top of the stack. If the column
        // were full, targetRow would stay 0.
        for (int row = 0; row < this.rows; ++row) {
            if (this.grid[row][col].isEmpty()) {
                targetRow = row;
                break;
            }
        }

        this.grid[targetRow][col].setTile(tile);
        // checkMerge runs before collapseColumn can merge anything, so it sees the full column as
        // placed.
        if (targetRow == this.rows - 1) {
            this.checkMerge(col);
        }

        // The tile first moves in 0.3 seconds to the column's x and the top row's y, then drops to
        // its cell in 0.1 seconds. After that the place sound and the FieldUpdateAction run.
        tile.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(col * this.cellSize - tile.getX(), 0.0F, 0.3F), Actions.moveBy(0.0F, (this.rows - 1) * this.cellSize - tile.getY(), 0.3F, Interpolation.swingIn)), Actions.moveTo(col * this.cellSize, targetRow * this.cellSize, 0.1F, Interpolation.pow2In), SoundActionFactory.INSTANCE.createPlaySoundAction(SoundEffect.PLACE), fieldUpdateAction));
        // 0.4 seconds equals the flight time, so merges start only once the tile has landed.
        this.collapseColumn(col, 0.4F);
        ++this.moveCount;
        this.getEffectDispenser().onMoveCountChanged(this.moveCount);
        BoardListener listener = this.boardListener;
        if (listener != null) {
            listener.onTilePlaced();
        }

    }

    // the smallest key wins: columns topped by a smaller tile first, then by a larger one, then empty columns, then equal tiles
    private final int findBestColumn(int tileValue, int cursorCol) {
        // Chooses where the second tile of a pair goes. The column just used (cursorCol) and full
        // columns are skipped, and cursorCol is returned when nothing else qualifies.
        this.candidates.clear();
        for (int i = 0; i < this.columns; ++i) {
            if (i != cursorCol && !this.isColumnFull(i)) {
                TileHolder holder = this.findLowestTile(i);
                if (holder == null) {
                    // TreeMap.put replaces equal keys, so among empty columns, or among columns
                    // topped by an equal tile, the one with the highest index wins.
                    this.candidates.put(Integer.MAX_VALUE - 1, i);
                } else {
                    TileActor latestTile = holder.getTile();
                    if (latestTile != null) {
                        if (latestTile.getTileType() == tileValue) {
                            this.candidates.put(Integer.MAX_VALUE, i);
                        } else if (latestTile.getTileType() < tileValue) {
                            // For a tile of 8, a column topped by 2 gets the key 2 - 1073741824 -
                            // 8 and one topped by 4 gets 4 - 1073741824 - 8. The 2 column wins, so
                            // the smallest such top is chosen.
                            this.candidates.put(latestTile.getTileType() - 1073741824 - tileValue, i);
                        } else {
                            // For a tile of 8, a top of 16 gives -8 and a top of 32 gives -24. The
                            // 32 column wins, so the largest top is chosen.
                            this.candidates.put(tileValue - latestTile.getTileType(), i);
                        }
                    }
                }
            }
        }

        Map.Entry<Integer, Integer> entry = this.candidates.firstEntry();
        if (entry != null) {
            cursorCol = entry.getValue();
        }

        return cursorCol;
    }

    /**
     * Routes a tap by cell contents and board state. A tile can bounce, take the selected effect
     * or start a pair. An empty cell cancels a selected effect or drops the next tile into its
     * column, whatever row was tapped.
     */
    private final void handleTap(int row, int col) {
        BoardListener listener = this.boardListener;
        // A set board listener can refuse a tap by cell.
        if (listener == null || listener.canTap(row, col)) {
            if (!this.grid[row][col].isEmpty()) {
                if (this.locked) {
                    TileActor tile = this.grid[row][col].getTile();
                    if (tile != null) {
                        this.bounce(tile);
                    }

                } else if (this.getEffectDispenser().getSelectedEffect() != null) {
                    GameEvents events = this.gameListener;
                    if (events != null) {
                        events.onBeforeMove();
                    }

                    // Effects only reach non-empty cells here, which matches removeTileAt and
                    // divideTile, since both throw on an empty cell.
                    this.applyEffect(row, col);
                    this.notifyStateChange();
                } else if (this.canPlaceAt(row, col)) {
                    GameEvents events = this.gameListener;
                    if (events != null) {
                        events.onBeforeMove();
                    }

                    this.useTileAt(row, col);
                    this.notifyStateChange();
                } else {
                    TileActor tile = this.grid[row][col].getTile();
                    if (tile != null) {
                        this.bounce(tile);
                    }

                }
            } else {
                if (this.locked) {
                    return;
                }

                // When an effect is selected, tapping an empty cell deselects it, and no tile
                // falls.
                if (this.getEffectDispenser().getSelectedEffect() != null) {
                    this.getEffectDispenser().clearSelection();
                    return;
                }

                if (this.getTileProvider().isEmpty()) {
                    return;
                }

                GameEvents events = this.gameListener;
                if (events != null) {
                    events.onBeforeMove();
                }

                // A paired top drops two tiles. The first lands in the tapped column without
                // scoring, and the second goes to the column findBestColumn picks and adds its
                // value to the score.
                if (this.getTileProvider().isTopPaired()) {
                    this.placeTile(this.getTileProvider().popTile(), col, false);
                    if (this.hasEmptyCell()) {
                        // Runs after the first placement, so the grid already includes that tile.
                        // getTopValue now reads the second tile of the pair.
                        int bestColIndex = this.findBestColumn(this.getTileProvider().getTopValue(), col);
                        // findBestColumn can fall back to the tapped column, which the first tile
                        // may just have filled.
                        if (!this.isColumnFull(bestColIndex)) {
                            this.placeTile(this.getTileProvider().popTile(), bestColIndex, true);
                        }
                    }
                } else {
                    this.placeTile(this.getTileProvider().popTile(), col, true);
                }

                this.notifyStateChange();
            }

        }
    }

    /**
     * Only an idle tile bounces, which keeps repeated taps from stacking moves. It rises 12% of a
     * cell in 0.1 seconds and bounces back to the position read before the jump.
     */
    private final void bounce(TileActor tile) {
        if (!tile.hasActions()) {
            tile.addAction(Actions.sequence(SoundActionFactory.INSTANCE.createPlaySoundAction(SoundEffect.JUMP), Actions.moveTo(tile.getX(), tile.getY() + this.cellSize * 0.12F, 0.1F), Actions.moveTo(tile.getX(), tile.getY(), 0.3F, Interpolation.bounceOut)));
        }

    }

    /**
     * Returns the occupied cell with the highest row index in col, which in a packed column is the
     * top of the stack, or null for an empty column.
     */
    private final TileHolder findLowestTile(int col) {
        for (int row = this.rows - 1; -1 < row; --row) {
            if (!this.grid[row][col].isEmpty()) {
                return this.grid[row][col];
            }
        }

        return null;
    }

    /**
     * Only the top row is checked. That is enough because collapseColumn keeps each column packed
     * from row 0.
     */
    private final boolean isColumnFull(int col) {
        return !this.grid[this.rows - 1][col].isEmpty();
    }

    /**
     * Returns true as soon as any cell is empty, and false only for a completely full board.
     */
    private final boolean hasEmptyCell() {
        for (int row = this.rows - 1; -1 < row; --row) {
            for (int col1 = 0; col1 < this.columns; ++col1) {
                if (this.grid[row][col1].isEmpty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Merge patterns found by classifyMerge, using the neighbour letters described there.
     * mergeNeighbours doubles the value for SAME_U, SAME_L and SAME_R and quadruples it for every
     * other shape except NONE.
     */
    private static enum MergeShape {
        SAME_L(0),
        SAME_R(0),
        SAME_L_R(0),
        SAME_U(0),
        /**
         * Offset 1 is used by shapes whose merged tile lands one row higher: the middle of three
         * stacked tiles, or the upper cell when an upper-diagonal neighbour takes part.
         */
        SAME_U_U(1),
        SAME_U_L(0),
        SAME_U_R(0),
        SAME_U_LU(1),
        SAME_U_RU(1),
        SAME_U_L_R(0),
        SAME_U_LU_RU(1),
        SAME_U_U_LU_RU(1),
        SAME_U_U_LU(1),
        SAME_U_U_RU(1),
        NONE(0);

        // rows between the examined cell and the cell that receives the merged tile
        private final int rowOffset;

        private MergeShape(int rowOffset) {
            this.rowOffset = rowOffset;
        }

        public final int getRowOffset() {
            return this.rowOffset;
        }
    }
}
