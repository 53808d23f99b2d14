/*
 * Lists achievements whose title and description come from the current localisation bundle and
 * whose unlocked flag is a boolean preference named after the constant. The text is read once,
 * when the enum loads, so the current GameCore instance must be ready before first use.
 */
package app.game;

import java.util.Locale;

import app.core.GameCore;

public enum Achievement {
    BETTER_THAN_ME,
    TILE8,
    TILE16,
    TILE32,
    TILE64,
    TILE128,
    TILE256,
    TILE512,
    TILE1024,
    TILE2048,
    TILE4096,
    TILE8192,
    TILE16K,
    TILE32K,
    TILE64K,
    FROM2TO32,
    FROM4TO64,
    FROM8TO128,
    FROM16TO256,
    FROM32TO512,
    FROM64TO1024,
    FROM128TO2048,
    FROM256TO4096,
    FROM512TO8192,
    FROM1024TO16K;

    private final String description;
    private final String key;
    private final String title;

    Achievement() {
        // Locale.ROOT keeps keys independent of device language: TILE8 gives tile8, and its
        // description key is tile8d.
        this.key = this.name().toLowerCase(Locale.ROOT);
        this.title = GameCore.accessor.getCurrent().getBundle().get(this.key);
        this.description = GameCore.accessor.getCurrent().getBundle().get(this.key + "d");
    }

    public final String getDescription() {
        return this.description;
    }

    public final String keyFor(boolean state) {
        // For TILE8, true gives tile8 and false gives tile8g.
        return state ? this.key : this.key + "g";
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isUnlocked() {
        return GameCore.accessor.getCurrent().getPrefs().getBoolean(this.name(), false);
    }

    public final void unlock() {
        GameCore.accessor.getCurrent().getPrefs().putBoolean(this.name(), true);
        GameCore.accessor.getCurrent().getPrefs().flush();
    }
}
