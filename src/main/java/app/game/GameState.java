/*
 * Keeps a copy of one mode's game and converts it to and from a single text field of a
 * GameModeSave, the previous-state string. save writes three ';'-separated sections, and load
 * parses exactly that layout back after checking the section and entry counts. The score is not
 * written as a plain field: save stores the token from score.sign("n"), and load passes that token
 * back through score.verify. The getters return the live tiles array and queue, so changes made
 * through them alter this state directly.
 */
package app.game;

import app.gamelogic.CrcSaltVerifier;
import io.github.teldenia.g2048.domain.LoadFailedException;

import kotlin.internal.ProgressionUtilKt;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * The undo snapshot for one game mode: the board, the queue of next tiles and the powers. tiles is
 * indexed [row][column], with height rows of width cells. Each of the three parts has a flag that
 * is set while its copy is stored.
 */
public final class GameState {
    private final CrcSaltVerifier score;
    private final int width;
    private final int height;
    /**
     * Boxed cells, each set to 0 at construction. save unboxes every cell, so none may be null.
     */
    private final Integer[][] tiles;
    private int maxTile;
    private int moveCount;
    private boolean boardSaved;
    private final GameMode gameMode;
    /**
     * save requires each pair's first value, while the second may be null and is written as
     * "null".
     */
    private final LinkedList<MutablePair<Integer, Integer>> queue;
    private boolean queueSaved;
    private int moves;
    private int divideCount;
    private boolean effectsSaved;
    private boolean divideActive;
    private boolean pickupActive;
    private boolean removeActive;
    private int pickupCount;
    private int removeCount;

    public GameState(GameMode gameMode) {
        this.gameMode = gameMode;
        this.width = this.gameMode.getColumns();
        this.height = this.gameMode.getRows();
        // Sizes come from the mode, so a saved string only loads into a state built for a mode
        // with the same rows and columns.
        this.tiles = new Integer[this.height][];
        for (int i = 0; i < this.height; i++) {
            this.tiles[i] = new Integer[this.width];
            for (int j = 0; j < this.width; j++) {
                this.tiles[i][j] = 0;
            }
        }
        this.score = new CrcSaltVerifier();
        // A new game starts with a max tile of 4.
        this.maxTile = 4;
        this.queue = new LinkedList<>();
    }

    public final void setRemoveCount(int removeCount) {
        this.removeCount = removeCount;
    }

    public final void setRemoveActive(boolean removeActive) {
        this.removeActive = removeActive;
    }

    public final void setQueueSaved(boolean queueSaved) {
        this.queueSaved = queueSaved;
    }

    public final int getMoves() {
        return this.moves;
    }

    public final int getDivideCount() {
        return this.divideCount;
    }

    public final boolean isEffectsSaved() {
        return this.effectsSaved;
    }

    public final boolean isBoardSaved() {
        return this.boardSaved;
    }

    public final Integer[][] getTiles() {
        return this.tiles;
    }

    public final int getMaxTile() {
        return this.maxTile;
    }

    public final int getPickupCount() {
        return this.pickupCount;
    }

    public final int getMoveCount() {
        return this.moveCount;
    }

    public final int getRemoveCount() {
        return this.removeCount;
    }

    public final CrcSaltVerifier getScore() {
        return this.score;
    }

    public final boolean isQueueSaved() {
        return this.queueSaved;
    }

    public final LinkedList<MutablePair<Integer, Integer>> getQueue() {
        return this.queue;
    }

    public final boolean getDivideActive() {
        return this.divideActive;
    }

    public final boolean getPickupActive() {
        return this.pickupActive;
    }

    public final boolean getRemoveActive() {
        return this.removeActive;
    }

    // The state has three ';'-separated parts: tiles followed by the signed score, max tile, move
    // count and board flag; the queue's pairs; the counters and flags.
    public final void load(GameModeSave gameModeSave) throws LoadFailedException {
        List<String> topParts = StringsKt.split(gameModeSave.getPreviousState(), new String[]{";"}, false, 0);
        // The split keeps empty strings, so an empty queue section still counts and the top level
        // must give exactly three parts.
        if (topParts.size() != 3) throw new LoadFailedException();
        List<String> tilesData = StringsKt.split(topParts.get(0), new String[]{","}, false, 0);
        List<String> queueData = StringsKt.split(topParts.get(1), new String[]{","}, false, 0);
        List<String> metaData = StringsKt.split(topParts.get(2), new String[]{","}, false, 0);
        // The first section needs one entry per cell plus four; on a 4 by 4 board that is 16 + 4 =
        // 20 entries.
        if (tilesData.size() != (this.width * this.height) + 4) throw new LoadFailedException();
        if (metaData.size() != 9) throw new LoadFailedException();
        // offset runs on across rows, so cell [i][j] takes entry i * width + j. On a 4-wide board,
        // cell [1][2] is entry 6.
        int offset = 0;
        int i = 0;
        int rows = this.height;
        while (i < rows) {
            int j = 0;
            int columns = this.width;
            while (j < columns) {
                this.tiles[i][j] = Integer.parseInt(tilesData.get(offset));
                j++;
                offset++;
            }
            i++;
        }
        // After the tile loop, offset equals width * height, so the four trailing entries are read
        // from there in the order save wrote them.
        this.score.verify(tilesData.get(offset), "n");
        this.maxTile = Integer.parseInt(tilesData.get(offset + 1));
        this.moveCount = Integer.parseInt(tilesData.get(offset + 2));
        this.boardSaved = Boolean.parseBoolean(tilesData.get(offset + 3));
        this.queue.clear();
        // Pairs are stored flat; walk them two entries at a time up to the last pair start.
        int last = ProgressionUtilKt.getProgressionLastElement(0, queueData.size() - 2, 2);
        // Example: 4 entries give a last start of 2 and the pairs (0,1) and (2,3). An empty
        // section splits to one empty string, which gives -1, so no pair is read. With an odd
        // count, the final lone entry is skipped.
        if (last >= 0) {
            int position = 0;
            while (true) {
                int index = position;
                int secondIndex = index + 1;
                // The literal "null" restores a null second value, matching how save prints one.
                MutablePair<Integer, Integer> pair = new MutablePair<>(Integer.parseInt(queueData.get(index)), Objects.equals(queueData.get(secondIndex), "null") ? null : Integer.valueOf(Integer.parseInt(queueData.get(secondIndex))));
                this.queue.addLast(pair);
                if (index == last) break;
                position = index + 2;
            }
        }
        // parseBoolean yields true only for "true" in any letter case, so any other text loads as
        // false.
        this.queueSaved = Boolean.parseBoolean(metaData.get(0));
        this.moves = Integer.parseInt(metaData.get(1));
        this.divideCount = Integer.parseInt(metaData.get(2));
        this.pickupCount = Integer.parseInt(metaData.get(3));
        this.removeCount = Integer.parseInt(metaData.get(4));
        this.divideActive = Boolean.parseBoolean(metaData.get(5));
        this.pickupActive = Boolean.parseBoolean(metaData.get(6));
        this.removeActive = Boolean.parseBoolean(metaData.get(7));
        this.effectsSaved = Boolean.parseBoolean(metaData.get(8));
    }

    public final void save(GameModeSave gameModeSave) {
        StringBuilder rawState = new StringBuilder();
        int i = 0;
        int rows = this.height;
        while (i < rows) {
            int j = 0;
            int columns = this.width;
            while (j < columns) {
                // Row-major like load, with each cell followed by a comma.
                rawState.append(this.tiles[i][j].intValue()).append(",");
                j++;
            }
            i++;
        }
        // This order (tiles, then the score token, max tile, move count and board flag) is the one
        // load reads back by position.
        rawState.append(this.score.sign("n")).append(",");
        rawState.append(this.maxTile).append(",");
        rawState.append(this.moveCount).append(",");
        rawState.append(this.boardSaved).append(";");
        // With an empty queue, the lone "," is turned into ";" below, so the middle section ends
        // up empty: "...,false;;true,...".
        if (this.queue.size() == 0) {
            rawState.append(",");
        } else {
            Iterator<MutablePair<Integer, Integer>> iterator = this.queue.iterator();
            while (iterator.hasNext()) {
                MutablePair<Integer, Integer> merge = iterator.next();
                // Example: a queue of (2, null) and (4, 8) writes "2,null,4,8,", and the replace
                // below turns the final comma into ";".
                rawState.append(merge.getFirst().intValue()).append(",").append(merge.getSecond()).append(",");
            }
        }
        // Turn the trailing separator into the section end.
        rawState.replace(rawState.length() - 1, rawState.length(), ";");
        // The nine values of the last section have no trailing separator and must stay in this
        // order, because load reads them by index 0 to 8.
        gameModeSave.setPreviousState(
            rawState.append(this.queueSaved).append(",")
                .append(this.moves).append(",")
                .append(this.divideCount).append(",")
                .append(this.pickupCount).append(",")
                .append(this.removeCount).append(",")
                .append(this.divideActive).append(",")
                .append(this.pickupActive).append(",")
                .append(this.removeActive).append(",")
                .append(this.effectsSaved).toString()
        );
    }

    public final void setMoves(int moves) {
        this.moves = moves;
    }

    public final void setDivideCount(int divideCount) {
        this.divideCount = divideCount;
    }

    public final void setDivideActive(boolean removeActive) {
        this.divideActive = removeActive;
    }

    public final void setEffectsSaved(boolean effectsSaved) {
        this.effectsSaved = effectsSaved;
    }

    public final void setBoardSaved(boolean boardSaved) {
        this.boardSaved = boardSaved;
    }

    public final void setMaxTile(int maxTile) {
        this.maxTile = maxTile;
    }

    public final void setPickupCount(int pickupCount) {
        this.pickupCount = pickupCount;
    }

    public final void setPickupActive(boolean pickupActive) {
        this.pickupActive = pickupActive;
    }

    public final void setMoveCount(int moveCount) {
        this.moveCount = moveCount;
    }
}
