/*
 * Holds one GameModeSave per game mode except the tutorial and handles them as a group: creating,
 * clearing, merging, and converting all of them to and from one flat JSON object. Each mode
 * contributes seven keys, each made of the mode's name plus a suffix. load and toBytes use the
 * same key set, so bytes from toBytes read back to the same values. loadAll and saveAll pass the
 * per-mode load and save calls on to each save in turn.
 */
package app.game;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class GameSaves {
    // One save per game mode, keyed by the mode's name; the tutorial has none.
    private Map<String, GameModeSave> saves = new HashMap<>();

    public GameSaves() {
        for (GameMode gameMode: GameMode.values()) {
            if (gameMode != GameMode.TUTORIAL)
                this.saves.put(gameMode.name(), new GameModeSave(gameMode));
        }
    }

    private final void reset() {
        for (GameMode gameMode: GameMode.values()) {
            if (gameMode != GameMode.TUTORIAL)
                getSave(gameMode).clear();
        }
    }

    /**
     * Lookup is by the mode's name. TUTORIAL has no entry, so asking for it throws
     * IllegalStateException, as does any other mode missing from the map.
     */
    public final GameModeSave getSave(GameMode gameMode) {
        GameModeSave gameModeSave = saves.get(gameMode.name());
        if (gameModeSave == null)
            throw new IllegalStateException("Game saves list missing saves for all game modes");
        return gameModeSave;
    }

    // True only if the save of every mode is empty.
    public final boolean isEmpty() {
        for (GameMode gameMode: GameMode.values()) {
            if (gameMode != GameMode.TUTORIAL && !getSave(gameMode).isEmpty())
                return false;
        }
        return true;
    }

    /**
     * Each of this object's saves copies from the matching save of otherSave, so both must hold
     * every non-tutorial mode or getSave throws.
     */
    public final void merge(GameSaves otherSave) {
        for (GameMode gameMode: GameMode.values()) {
            if (gameMode != GameMode.TUTORIAL) {
                getSave(gameMode).copyFrom(otherSave.getSave(gameMode));
            }
        }
    }

    public final void load(byte[] bytes) {
        String input = new String(bytes, StandardCharsets.UTF_8);
        // Empty input clears every save instead of being parsed.
        if (input.length() == 0) {
            reset();
        } else {
            JsonValue json = new JsonReader().parse(input);
            for (GameMode gameMode: GameMode.values()) {
                if (gameMode != GameMode.TUTORIAL) {
                    GameModeSave save = getSave(gameMode);
                    // Missing keys fall back to defaults: 0 for the best score, empty strings for
                    // the four states and 2 for the max tile. The last-chance flag is read with no
                    // default. For a mode named X the keys are X_bs, X_f, X_ps, X_td, X_ed, X_mt
                    // and X_lc.
                    save.setBestScore(json.getInt(gameMode.name() + "_bs", 0));
                    save.setGameFieldState(json.getString(gameMode.name() + "_f", ""));
                    save.setPreviousState(json.getString(gameMode.name() + "_ps", ""));
                    save.setTileDispenserState(json.getString(gameMode.name() + "_td", ""));
                    save.setEffectDispenserState(json.getString(gameMode.name() + "_ed", ""));
                    save.setMaxTile(json.getInt(gameMode.name() + "_mt", 2));
                    save.setLastChanceAvailable(json.getBoolean(gameMode.name() + "_lc"));
                }
            }
        }
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Equal only to another GameSaves whose map of per-mode saves is equal, which matches
        // hashCode hashing the same map.
        if (other != null && Objects.equals(getClass(), other.getClass())) {
            return Objects.equals(this.saves, ((GameSaves) other).saves);
        }
        return false;
    }

    public final void loadAll() {
        for (GameMode gameMode: GameMode.values()) {
            if (gameMode != GameMode.TUTORIAL)
                getSave(gameMode).load();
        }
    }

    public final void saveAll() {
        for (GameMode gameMode: GameMode.values()) {
            if (gameMode != GameMode.TUTORIAL)
                getSave(gameMode).save();
        }
    }

    public final byte[] toBytes() {
        JsonValue json = new JsonValue(JsonValue.ValueType.object);
        for (GameMode gameMode: GameMode.values()) {
            if (gameMode != GameMode.TUTORIAL) {
                GameModeSave save = getSave(gameMode);
                json.addChild(gameMode.name() + "_bs", new JsonValue(save.getBestScore()));
                json.addChild(gameMode.name() + "_f", new JsonValue(save.getGameFieldState()));
                json.addChild(gameMode.name() + "_ps", new JsonValue(save.getPreviousState()));
                json.addChild(gameMode.name() + "_td", new JsonValue(save.getTileDispenserState()));
                json.addChild(gameMode.name() + "_ed", new JsonValue(save.getEffectDispenserState()));
                json.addChild(gameMode.name() + "_mt", new JsonValue(save.getMaxTile()));
                json.addChild(gameMode.name() + "_lc", new JsonValue(save.isLastChanceAvailable()));
            }
        }
        // The compact JSON is what gets encoded and returned; the pretty form is only printed to
        // standard output.
        String output = json.toJson(JsonWriter.OutputType.json);
        System.out.println(json.prettyPrint(JsonWriter.OutputType.json, 0));
        return output.getBytes(StandardCharsets.UTF_8);
    }

    public int hashCode() {
        return this.saves.hashCode();
    }

    public String toString() {
        return "SaveGameData{" + this.saves + "}";
    }

}
