/*
 * Drives the app as a user would in Robolectric tests. It prepares the two preference files,
 * starts a new Device in the chosen language, and taps texts, images or board cells, running a
 * fixed number of frames after each step so animations finish. save writes a game straight into
 * preferences in the app's encoded and signed format. grid and queue read the live board and tile
 * stack back through the same save writers, so tests compare states in save terms. find walks the
 * libGDX stage tree to reach those actors.
 */
package app;

import android.app.Application;
import android.content.SharedPreferences;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import app.game.BoardView;
import app.game.GameMode;
import app.game.GameModeSave;
import app.game.TileStack;
import app.gamelogic.Base64;
import app.gamelogic.CrcSaltVerifier;
import device.Device;

/** Test helper: a player who starts the app on the device stand-in and plays it by tapping, as a user does. */
public final class Player {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * prefs receives the saves and launch flags written here; store receives the age, and tests
     * also write settings such as cloud_save into it.
     */
    public final SharedPreferences prefs = app.getSharedPreferences("digits.prefs", 0);
    public final SharedPreferences store = app.getSharedPreferences("pstore", 0);
    public Device device;
    /** The phone's language for the next start. */
    public String language = "en";

    /** The age is known, the tutorial was seen and the saves are in the current format: the app opens on the menu. */
    public Player returning() {
        // commit writes synchronously, so the values are in place before start() boots the app.
        store.edit().putInt("age", 30).commit();
        prefs.edit().putBoolean("fLaunch", false).putInt("sv", 2).commit();
        return this;
    }

    /** Starts the app from its launcher and lets the first screen settle. */
    public Player start() {
        return start(phone -> { });
    }

    /** The same, with the phone set up first (its store, for instance). */
    public Player start(Consumer<Device> setUp) {
        device = new Device();
        // For example, language "en" gives "en-" followed by Device.QUALIFIERS.
        device.qualifiers = language + "-" + Device.QUALIFIERS;
        // setUp runs after the device exists but before start(), so changes such as a billing
        // setting are in place when the app boots.
        setUp.accept(device);
        device.start();
        // 60 frames let the first screen settle; taps run 90 so that transitions also finish.
        device.frames(60);
        return this;
    }

    /** Taps what the screen shows (a text or an [image]) and lets the animations run. */
    public Player tap(String what) {
        device.tap(what);
        device.frames(90);
        return this;
    }

    /**
     * Stores a game for mode in the app's save format: rows from the bottom (0 is empty), the tile queue
     * ("2,null,4,null" - a slot and the tile paired with it) and the powers
     * ("moves,divideCount,pickupCount,removeCount,divideActive,pickupActive,removeActive").
     */
    public Player save(GameMode mode, int[][] rows, int score, int best, String queue, String powers) {
        StringBuilder field = new StringBuilder();
        // maxTile starts at 4, so a board holding only 2s or nothing is still saved with 4. For
        // rows holding a single 4 it stays 4, and an 8 on the board would raise it to 8.
        int maxTile = 4;
        for (int[] row : rows) {
            for (int tile : row) {
                field.append(tile).append(',');
                maxTile = Math.max(maxTile, tile);
            }
        }
        // Field layout: the 20 cells, then the signed score, the signed best, the largest tile and
        // a trailing 0. Each signed value uses its own salt, so the same number signed with "j"
        // and with "j_best" gives different text.
        field.append(signed(score, "j")).append(',').append(signed(best, "j_best")).append(',').append(maxTile).append(",0");
        // The previous-move state is a fixed empty one: 20 zero cells, a 0 signed with salt "n",
        // then constant fields.
        String previous = "0,".repeat(20) + signed(0, "n") + ",4,0,false;;false,0,0,0,0,false,false,false,false";
        SharedPreferences.Editor editor = prefs.edit();
        String name = mode.name();
        // Each part is stored under the mode name plus a letter: g for the field, p for the
        // previous state, d for the queue and e for the powers.
        encode(editor, name + "g", field.toString());
        encode(editor, name + "p", previous);
        encode(editor, name + "d", queue);
        encode(editor, name + "e", powers);
        // Best and the largest tile are also stored as plain ints beside the encoded parts, and a
        // single commit writes every edit.
        editor.putInt(name + "bValue", best).putInt(name + "mTile", maxTile).commit();
        return this;
    }

    private static String signed(int value, String salt) {
        CrcSaltVerifier verifier = new CrcSaltVerifier();
        verifier.setStoredValue(value);
        return verifier.sign(salt);
    }

    private static void encode(SharedPreferences.Editor editor, String key, String text) {
        // The hash of the raw text goes next to its Base64 form, so both keys must come from the
        // same text and be written together.
        editor.putString(key + "State", Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), false));
        editor.putInt(key + "Time", text.hashCode());
    }

    /**
     * Returns null when no BoardView is on the stage, for example on the menu.
     */
    public BoardView board() {
        return find(device.stage().getRoot(), BoardView.class);
    }

    /** The board as the game saves it: rows from the bottom. */
    public int[][] grid() {
        // A MAIN save object serves only as a buffer for writeSave, whatever mode is on screen.
        GameModeSave save = new GameModeSave(GameMode.MAIN);
        board().writeSave(save);
        String[] fields = save.getGameFieldState().split(",");
        int[][] rows = new int[5][4];
        // The first 20 comma-separated fields fill five rows of four, with field i going to row
        // i/4, column i%4; field 5, for example, lands at row 1, column 1.
        for (int i = 0; i < 20; i++) rows[i / 4][i % 4] = Integer.parseInt(fields[i]);
        return rows;
    }

    /** The tile queue as the game saves it. */
    public String queue() {
        GameModeSave save = new GameModeSave(GameMode.MAIN);
        // As with grid, a MAIN save object only collects what the stack writes.
        find(device.stage().getRoot(), TileStack.class).writeTiles(save);
        return save.getTileDispenserState();
    }

    /** Taps a board cell (row 0 at the bottom) and lets the move finish. */
    public Player tapCell(int row, int col) {
        BoardView board = board();
        float cell = board.getCellSize();
        // The tap goes to the centre of the cell in board-local coordinates, with row 0 at the
        // bottom. For example, with a cell size of 100, row 4, column 0 is (50, 450); it is then
        // converted to screen coordinates and rounded to whole pixels.
        Vector2 at = board.localToScreenCoordinates(new Vector2((col + 0.5f) * cell, (row + 0.5f) * cell));
        device.tap(Math.round(at.x), Math.round(at.y));
        device.frames(90);
        return this;
    }

    /**
     * Searches depth first in child order, checking each actor before its children, and returns
     * the first match or null if there is none.
     */
    public static <T extends Actor> T find(Group group, Class<T> type) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) return type.cast(actor);
            T found = actor instanceof Group ? find((Group) actor, type) : null;
            if (found != null) return found;
        }
        return null;
    }
}
