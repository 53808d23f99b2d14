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
 * Board and session state for one game mode. tiles is indexed [row][column], with height rows of
 * width cells.
 */
public final class GameState {
    private final CrcSaltVerifier moveHistory;
    private final int width;
    private final int height;
    private final Integer[][] tiles;
    private int spawnCount;
    private int score;
    private boolean won;
    private final GameMode gameMode;
    private final LinkedList pendingMerges;
    private boolean undoAvailable;
    private int undoCount;
    private int hintCount;
    private boolean lastChanceUsed;
    private boolean continued;
    private boolean lost;
    private boolean bonusActive;
    private int swapCount;
    private int shuffleCount;

    public GameState(GameMode gameMode) {
        this.gameMode = gameMode;
        this.width = this.gameMode.getColumns();
        this.height = this.gameMode.getRows();
        // Every cell is boxed but starts as 0, never null.
        this.tiles = new Integer[this.height][];
        for (int i = 0; i < this.height; i++) {
            this.tiles[i] = new Integer[this.width];
            for (int j = 0; j < this.width; j++) {
                this.tiles[i][j] = 0;
            }
        }
        this.moveHistory = new CrcSaltVerifier();
        // A new game starts with a spawn count of 4.
        this.spawnCount = 4;
        this.pendingMerges = new LinkedList();
    }

    public final void setRemoveCount(int shuffleCount) {
        this.shuffleCount = shuffleCount;
    }

    public final void setRemoveActive(boolean bonusActive) {
        this.bonusActive = bonusActive;
    }

    public final void setUndoAvailable(boolean undoAvailable) {
        this.undoAvailable = undoAvailable;
    }

    public final int getMoves() {
        return this.undoCount;
    }

    public final int getDivideCount() {
        return this.hintCount;
    }

    public final boolean isLastChanceUsed() {
        return this.lastChanceUsed;
    }

    public final boolean isWon() {
        return this.won;
    }

    /**
     * Returns the live array, so writes through it change this state directly.
     */
    public final Integer[][] getTiles() {
        return this.tiles;
    }

    public final int getSpawnCount() {
        return this.spawnCount;
    }

    public final int getPickupCount() {
        return this.swapCount;
    }

    public final int getScore() {
        return this.score;
    }

    public final int getRemoveCount() {
        return this.shuffleCount;
    }

    public final CrcSaltVerifier getMoveHistory() {
        return this.moveHistory;
    }

    public final boolean isUndoAvailable() {
        return this.undoAvailable;
    }

    /**
     * Returns the live list. load() clears and refills this same list.
     */
    public final LinkedList getPendingMerges() {
        return this.pendingMerges;
    }

    public final boolean getDivideActive() {
        return this.continued;
    }

    public final boolean getPickupActive() {
        return this.lost;
    }

    public final boolean getRemoveActive() {
        return this.bonusActive;
    }

    // The state has three ';'-separated parts: tiles followed by checksum, spawn count, score and
    // won flag; the pending pairs; the counters and flags.
    public final void load(GameModeSave gameModeSave) throws LoadFailedException {
        List topParts = StringsKt.split(gameModeSave.getPreviousState(), new String[]{";"}, false, 0);
        if (topParts.size() != 3) throw new LoadFailedException();
        List tilesData = StringsKt.split((CharSequence) topParts.get(0), new String[]{","}, false, 0);
        List mergeData = StringsKt.split((CharSequence) topParts.get(1), new String[]{","}, false, 0);
        List metaData = StringsKt.split((CharSequence) topParts.get(2), new String[]{","}, false, 0);
        // All size checks run before any field is written, so a count mismatch leaves the state
        // untouched. Example: a 4-column, 4-row mode needs 16 tiles + 4 = 20 entries.
        if (tilesData.size() != (this.width * this.height) + 4) throw new LoadFailedException();
        if (metaData.size() != 9) throw new LoadFailedException();
        int offset = 0;
        int i = 0;
        int rows = this.height;
        while (i < rows) {
            int j = 0;
            int columns = this.width;
            while (j < columns) {
                // From here on, a bad number throws NumberFormatException rather than
                // LoadFailedException. Fields already assigned stay changed.
                this.tiles[i][j] = Integer.parseInt((String) tilesData.get(offset));
                j++;
                offset++;
            }
            i++;
        }
        // The checksum entry sits right after the last tile, and it uses the same key string that
        // save() passes to sign().
        this.moveHistory.verify((String) tilesData.get(offset), "n");
        this.spawnCount = Integer.parseInt((String) tilesData.get(offset + 1));
        this.score = Integer.parseInt((String) tilesData.get(offset + 2));
        this.won = Boolean.parseBoolean((String) tilesData.get(offset + 3));
        this.pendingMerges.clear();
        // Pairs are stored flat; walk them two entries at a time up to the last pair start.
        int last = ProgressionUtilKt.getProgressionLastElement(0, mergeData.size() - 2, 2);
        if (last >= 0) {
            int position = 0;
            while (true) {
                int index = position;
                int secondIndex = index + 1;
                // A second value of "null" is read back as null, which matches how save() writes a
                // null second value.
                MutablePair pair = new MutablePair(Integer.parseInt((String) mergeData.get(index)), Objects.equals(mergeData.get(secondIndex), "null") ? null : Integer.valueOf(Integer.parseInt((String) mergeData.get(secondIndex))));
                this.pendingMerges.addLast(pair);
                if (index == last) break;
                position = index + 2;
            }
        }
        // The nine metadata entries are read in the same order that save() writes them.
        this.undoAvailable = Boolean.parseBoolean((String) metaData.get(0));
        this.undoCount = Integer.parseInt((String) metaData.get(1));
        this.hintCount = Integer.parseInt((String) metaData.get(2));
        this.swapCount = Integer.parseInt((String) metaData.get(3));
        this.shuffleCount = Integer.parseInt((String) metaData.get(4));
        this.continued = Boolean.parseBoolean((String) metaData.get(5));
        this.lost = Boolean.parseBoolean((String) metaData.get(6));
        this.bonusActive = Boolean.parseBoolean((String) metaData.get(7));
        this.lastChanceUsed = Boolean.parseBoolean((String) metaData.get(8));
    }

    /**
     * Writes the format that load() parses. The tiles section's fields must stay in step with
     * load's offsets, and the metadata with its nine indices.
     */
    public final void save(GameModeSave gameModeSave) {
        StringBuilder rawState = new StringBuilder();
        int i = 0;
        int rows = this.height;
        while (i < rows) {
            int j = 0;
            int columns = this.width;
            while (j < columns) {
                rawState.append(this.tiles[i][j].intValue()).append(",");
                j++;
            }
            i++;
        }
        rawState.append(this.moveHistory.sign("n")).append(",");
        rawState.append(this.spawnCount).append(",");
        rawState.append(this.score).append(",");
        rawState.append(this.won).append(";");
        // With no pending pairs, the lone "," is turned into ";" below, so the middle section ends
        // up empty: "...,false;;true,...".
        if (this.pendingMerges.size() == 0) {
            rawState.append(",");
        } else {
            Iterator iterator = this.pendingMerges.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                MutablePair merge = (MutablePair) next;
                // append(Object) writes a null second value as "null". Example: pairs (2,4) and
                // (8,null) become "2,4,8,null;" once the last comma is replaced.
                rawState.append(((Number) merge.getFirst()).intValue()).append(",").append(merge.getSecond()).append(",");
            }
        }
        // Turn the trailing separator into the section end.
        rawState.replace(rawState.length() - 1, rawState.length(), ";");
        gameModeSave.setPreviousState(
            rawState.append(this.undoAvailable).append(",")
                .append(this.undoCount).append(",")
                .append(this.hintCount).append(",")
                .append(this.swapCount).append(",")
                .append(this.shuffleCount).append(",")
                .append(this.continued).append(",")
                .append(this.lost).append(",")
                .append(this.bonusActive).append(",")
                .append(this.lastChanceUsed).toString()
        );
    }

    public final void setMoves(int undoCount) {
        this.undoCount = undoCount;
    }

    public final void setDivideCount(int hintCount) {
        this.hintCount = hintCount;
    }

    public final void setDivideActive(boolean bonusActive) {
        this.continued = bonusActive;
    }

    public final void setLastChanceUsed(boolean lastChanceUsed) {
        this.lastChanceUsed = lastChanceUsed;
    }

    public final void setWon(boolean won) {
        this.won = won;
    }

    public final void setSpawnCount(int spawnCount) {
        this.spawnCount = spawnCount;
    }

    public final void setPickupCount(int swapCount) {
        this.swapCount = swapCount;
    }

    public final void setPickupActive(boolean lost) {
        this.lost = lost;
    }

    public final void setScore(int score) {
        this.score = score;
    }
}
