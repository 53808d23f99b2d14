/*
 * Maps tile numbers to the text drawn on tiles, through a read-only table and a single shared
 * instance. Keys are 0 and the powers of two from 2 to 536870912. From 16384 on, labels are
 * shortened with K for multiples of 1024 and M for multiples of 1048576.
 */
package app.game;

import java.util.Map;

public final class TileNames {

    /**
     * 16384 is 16 times 1024, hence 16K; 1048576 is 1024 times 1024, hence 1M.
     */
    private static final Map<Integer, String> TILE_LABELS = kotlin.collections.MapsKt.mapOf(
            kotlin.TuplesKt.to(0, "0"),
            kotlin.TuplesKt.to(2, "2"),
            kotlin.TuplesKt.to(4, "4"),
            kotlin.TuplesKt.to(8, "8"),
            kotlin.TuplesKt.to(16, "16"),
            kotlin.TuplesKt.to(32, "32"),
            kotlin.TuplesKt.to(64, "64"),
            kotlin.TuplesKt.to(128, "128"),
            kotlin.TuplesKt.to(256, "256"),
            kotlin.TuplesKt.to(512, "512"),
            kotlin.TuplesKt.to(1024, "1024"),
            kotlin.TuplesKt.to(2048, "2048"),
            kotlin.TuplesKt.to(4096, "4096"),
            kotlin.TuplesKt.to(8192, "8192"),
            kotlin.TuplesKt.to(16384, "16K"),
            kotlin.TuplesKt.to(32768, "32K"),
            kotlin.TuplesKt.to(65536, "64K"),
            kotlin.TuplesKt.to(131072, "128K"),
            kotlin.TuplesKt.to(262144, "256K"),
            kotlin.TuplesKt.to(524288, "512K"),
            kotlin.TuplesKt.to(1048576, "1M"),
            kotlin.TuplesKt.to(2097152, "2M"),
            kotlin.TuplesKt.to(4194304, "4M"),
            kotlin.TuplesKt.to(8388608, "8M"),
            kotlin.TuplesKt.to(16777216, "16M"),
            kotlin.TuplesKt.to(33554432, "32M"),
            kotlin.TuplesKt.to(67108864, "64M"),
            kotlin.TuplesKt.to(134217728, "128M"),
            kotlin.TuplesKt.to(268435456, "256M"),
            kotlin.TuplesKt.to(536870912, "512M")
    );

    public static final TileNames INSTANCE = new TileNames();

    private TileNames() {
    }

    public final String getLabel(int number) {
        String label = TILE_LABELS.get(number);
        // Any other number throws, for example 3, a negative value or 1073741824, so callers may
        // only pass values in the table.
        if (label == null) {
            throw new IllegalArgumentException("No tile with number " + number);
        } else {
            return label;
        }
    }
}
