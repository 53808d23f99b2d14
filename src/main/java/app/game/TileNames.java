package app.game;

import java.util.Map;

/**
 * Display labels for 0 and the powers of two up to 2^29. From 16384 on, labels are shortened with
 * K (1024) and M (1048576), so 16384 becomes "16K" and 1048576 becomes "1M".
 */
public final class TileNames {

    private static final Map TILE_LABELS = A2.B_2.e(
            z2.n_2.a(0, "0"),
            z2.n_2.a(2, "2"),
            z2.n_2.a(4, "4"),
            z2.n_2.a(8, "8"),
            z2.n_2.a(16, "16"),
            z2.n_2.a(32, "32"),
            z2.n_2.a(64, "64"),
            z2.n_2.a(128, "128"),
            z2.n_2.a(256, "256"),
            z2.n_2.a(512, "512"),
            z2.n_2.a(1024, "1024"),
            z2.n_2.a(2048, "2048"),
            z2.n_2.a(4096, "4096"),
            z2.n_2.a(8192, "8192"),
            z2.n_2.a(16384, "16K"),
            z2.n_2.a(32768, "32K"),
            z2.n_2.a(65536, "64K"),
            z2.n_2.a(131072, "128K"),
            z2.n_2.a(262144, "256K"),
            z2.n_2.a(524288, "512K"),
            z2.n_2.a(1048576, "1M"),
            z2.n_2.a(2097152, "2M"),
            z2.n_2.a(4194304, "4M"),
            z2.n_2.a(8388608, "8M"),
            z2.n_2.a(16777216, "16M"),
            z2.n_2.a(33554432, "32M"),
            z2.n_2.a(67108864, "64M"),
            z2.n_2.a(134217728, "128M"),
            z2.n_2.a(268435456, "256M"),
            z2.n_2.a(536870912, "512M")
    );

    public static final TileNames INSTANCE = new TileNames();

    private TileNames() {
    }

    /**
     * Any number not in the table, such as 3 or 2^30, throws IllegalArgumentException instead of
     * returning a default.
     */
    public final String getLabel(int number) {
        Object obj = TILE_LABELS.get(number);
        if (obj == null) {
            throw new IllegalArgumentException("No tile with number " + number);
        } else {
            return (String) obj;
        }
    }
}
