/*
 * Lists the game's sound effects, each tied to the asset path of its sound file under sounds/.
 */
package app.game;

public enum SoundEffect {
    CLICK("sounds/click.mp3"),
    PLACE("sounds/place.mp3"),
    JUMP("sounds/jump.mp3"),
    BONUS("sounds/bonus.mp3"),
    BONUS_CLICK("sounds/bonus_click.mp3"),
    DIVIDE("sounds/divide.mp3"),
    PICKUP("sounds/pickup.mp3"),
    REMOVE("sounds/remove.mp3"),
    /**
     * Each merge entry's file is named by the number in the entry's name, from 2.mp3 through
     * 64K.mp3.
     */
    MERGE_2("sounds/2.mp3"),
    MERGE_4("sounds/4.mp3"),
    MERGE_8("sounds/8.mp3"),
    MERGE_16("sounds/16.mp3"),
    MERGE_32("sounds/32.mp3"),
    MERGE_64("sounds/64.mp3"),
    MERGE_128("sounds/128.mp3"),
    MERGE_256("sounds/256.mp3"),
    MERGE_512("sounds/512.mp3"),
    MERGE_1024("sounds/1024.mp3"),
    MERGE_2048("sounds/2048.mp3"),
    MERGE_4096("sounds/4096.mp3"),
    MERGE_8192("sounds/8192.mp3"),
    MERGE_16K("sounds/16K.mp3"),
    MERGE_32K("sounds/32K.mp3"),
    MERGE_64K("sounds/64K.mp3");

    /**
     * Relative path handed out by getPath; nothing in this enum loads the file.
     */
    private final String path;

    SoundEffect(String path) {
        this.path = path;
    }

    public final String getPath() {
        return this.path;
    }
}
