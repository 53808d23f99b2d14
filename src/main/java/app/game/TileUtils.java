/*
 * Compares tiles by type only; both methods return false when either tile, or the holder, is null.
 */
package app.game;

public abstract class TileUtils {
    public static final boolean isSameAsTargetOf(TileActor tile, TileHolder holder) {
        TileActor target = holder != null ? holder.getTile() : null;
        return tile != null && target != null && tile.getTileType() == target.getTileType();
    }

    public static final boolean isSameTile(TileActor a, TileActor b) {
        return a != null && b != null && a.getTileType() == b.getTileType();
    }
}
