/*
 * Operations on the upcoming-tile queue: inspect, take, push or pair its top tile.
 */
package app.game;

public interface TileStackApi {

    boolean isTopSingle();

    boolean isTopPaired();

    TileActor popTile();

    void pushTile(TileActor tile);

    int getTopValue();

    void pairTile(TileActor tile);

    boolean isEmpty();

}
