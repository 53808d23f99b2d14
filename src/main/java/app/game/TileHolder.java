/*
 * Holds at most one tile actor. clearTile(true) also detaches the actor from its parent, while
 * false only forgets the reference.
 */
package app.game;

public final class TileHolder {

    private TileActor tile;

    public final void clearTile(boolean remove) {
        if (remove) {
            if (tile != null) tile.remove();
        }
        this.tile = null;
    }

    public final TileActor getTile() {
        return this.tile;
    }

    public final boolean isEmpty() {
        return this.tile == null;
    }

    public final void setTile(TileActor tile) {
        this.tile = tile;
    }
}
