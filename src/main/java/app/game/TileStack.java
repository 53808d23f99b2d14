/*
 * Shows the queue of upcoming tiles as a horizontal row of slots, each holding one tile or a pair.
 * The head of the slots list is drawn at x 0 and served first, and slot i sits at minus i times
 * 0.92 times tileSize. popTile, pushTile and pairTile change the head with move and scale
 * animations, and popTile spawns a sampled tile whenever fewer than three slots remain. spawnTile,
 * restoreState and loadFrom leave slots from index 2 on at scale 0. saveTo and loadFrom copy the
 * queue as values in memory, while writeTiles and restoreState copy it as text. setTileSize must
 * run before tiles are created or laid out.
 */
package app.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.core.GameCore;
import app.gamelogic.SoundActionFactory;

public final class TileStack extends Group implements TileStackApi {

    public GameMode mode;
    /**
     * Edge length of every tile and unit of the slot spacing; it stays 0 until setTileSize is
     * called.
     */
    private float tileSize;
    /**
     * getFirst holds a slot's tile, and getSecond holds the tile paired with it or null when the
     * slot is single.
     */
    private final LinkedList<MutablePair<TileActor, TileActor>> slots = new LinkedList<>();

    @Override
    public final boolean isTopSingle() {
        // Requires at least one slot: on an empty list peekFirst returns null and this call throws
        // NullPointerException.
        return this.slots.peekFirst().getSecond() == null;
    }

    @Override
    public final boolean isTopPaired() {
        // Same precondition as isTopSingle, with the opposite result.
        return this.slots.peekFirst().getSecond() != null;
    }

    @Override
    public final TileActor popTile() {
        TileActor tile;

        // A paired top gives up only its second tile. The first tile stays as a single slot and
        // drops to the single height of a quarter of the group height.
        if (this.isTopPaired()) {
            tile = this.slots.peekFirst().getSecond();

            this.slots.peekFirst().setSecond(null);
            this.slots.peekFirst().getFirst().addAction(Actions.moveTo(0f, this.getHeight() / 4f, 0.2f));
        } else {
            // A single top is removed as a whole, and the remaining slots move one place toward x
            // 0.
            tile = this.slots.pollFirst().getFirst();
            float scale;
            MutablePair<TileActor, TileActor> pair;
            boolean paired;

            int i = 0;
            for (Iterator<MutablePair<TileActor, TileActor>> iter = this.slots.iterator(); iter.hasNext(); ++i) {
                pair = iter.next();
                // Clearing running actions first stops earlier move or scale animations from
                // fighting the new targets.
                pair.getFirst().clearActions();
                if (pair.getSecond() != null) pair.getSecond().clearActions();
                paired = pair.getSecond() != null;
                // The new head goes to x 0 at full scale. When paired, its first tile sits at half
                // height over its second at 0; when single, it sits at a quarter height.
                if (i == 0) {
                    pair.getFirst().addAction(Actions.moveTo(
                            0f,
                            paired ?
                                    this.getHeight() / 2f :
                                    this.getHeight() / 4f,
                            0.2f
                    ));
                    if (pair.getSecond() != null) {
                        pair.getSecond().addAction(Actions.moveTo(0f, 0f, 0.2f));
                    }
                    pair.getFirst().addAction(Actions.scaleTo(1f, 1f, 0.2f));
                    if (pair.getSecond() != null) {
                        pair.getSecond().addAction(Actions.scaleTo(1f, 1f, 0.2f));
                    }
                } else {
                    // Deeper slots move one place; those beyond index 1 keep their current scale,
                    // which is 0 for tiles spawned or restored there.
                    pair.getFirst().addAction(Actions.moveTo(
                            (-i) * this.tileSize * 0.92f,
                            paired ?
                                    this.getHeight() / 2f :
                                    this.getHeight() / 4f,
                            0.2f
                    ));
                    if (pair.getSecond() != null) {
                        pair.getSecond().addAction(Actions.moveTo((-i) * this.tileSize * 0.92f, 0f, 0.2f));
                    }
                    // Only the new slot 1 is scaled back up to 0.7, with its paired tile. Re-adding
                    // them appends them to the child list, so they draw above their siblings.
                    if (i < 2) {
                        scale = 0.7f;
                        pair.getFirst().addAction(Actions.scaleTo(scale, scale, 0.4f, Interpolation.swingOut));
                        this.addActor(pair.getFirst());
                        if (pair.getSecond() != null) {
                            pair.getSecond().addAction(Actions.scaleTo(scale, scale, 0.4f, Interpolation.swingOut));
                            this.addActor(pair.getSecond());
                        }
                    }
                }
            }
        }

        // Refills to three slots. For example, with slots A, B and C, popping A leaves two, so a
        // sampled value is spawned at index 2, where it stays hidden at scale 0.
        if (this.slots.size() < 3) {
            this.spawnTile(SpawnRate.INSTANCE.sample());
        }
        // The returned tile is not detached from this group here.
        return tile;
    }

    @Override
    public final void pushTile(TileActor tile) {
        // toFront draws the stack above its siblings while the incoming tile flies in.
        this.toFront();
        MutablePair<TileActor, TileActor> pair;
        // i starts at 1 because each existing slot will sit one index deeper once the new tile is
        // added at the head.
        int i = 1;

        for (Iterator<MutablePair<TileActor, TileActor>> iter = this.slots.iterator(); iter.hasNext(); ++i) {
            pair = iter.next();
            // Single slots are centred vertically at height/2 minus tileSize/2.
            if (pair.getSecond() == null) {
                pair.getFirst().addAction(
                        Actions.moveTo(
                                -this.tileSize * 0.92f * i,
                                (this.getHeight() / 2f) - (this.tileSize / 2f),
                                0.2f
                        )
                );
            } else {
                // Paired slots put the first tile at height/2 minus 0.15 tileSize and the second
                // at height/2 minus 0.85 tileSize, so height 100 and tileSize 100 give 35 and -35.
                pair.getFirst().addAction(Actions.moveTo(-this.tileSize * 0.92f * i,
                        (this.getHeight() / 2f) - ((this.tileSize) * 0.15f),
                        0.2f));
                if (pair.getSecond() != null) {
                    pair.getSecond().addAction(Actions.moveTo(
                            -this.tileSize * 0.92f * i,
                            (this.getHeight() / 2f) - ((this.tileSize) * 0.85f),
                            0.2f
                    ));
                }
            }
            // Slots landing at index 1 or 2 shrink to 0.7; deeper ones keep their scale.
            if (i < 3) {
                pair.getFirst().addAction(Actions.scaleTo(0.7f, 0.7f, 0.2f));
                if (pair.getSecond() != null) {
                    pair.getSecond().addAction(Actions.scaleTo(0.7f, 0.7f, 0.2f));
                }
            }
        }

        pair = new MutablePair<>(tile, null);
        // The list grows by one, and nothing is dropped from the tail.
        this.slots.addFirst(pair);
        // Converts the tile's position from its current parent into this group's space by adding
        // offsets only; parent x 40, stack x 300 and tile x 10 give -250. getParent must not be
        // null.
        tile.setX(tile.getParent().getX() - this.getX() + tile.getX());
        tile.setY(tile.getParent().getY() - this.getY() + tile.getY());
        // addActor moves the tile out of its old parent, so it has to come after the conversion
        // that still reads that parent.
        this.addActor(tile);
        float duration = 0.3f;
        Action soundAction = SoundActionFactory.INSTANCE.createPlaySoundAction(SoundEffect.PICKUP);
        // The pickup sound is the first step of the sequence, then the tile glides to the centred
        // head position in 0.3 s.
        tile.addAction(Actions.sequence(soundAction,
                Actions.moveTo(0f, (this.getHeight() / 2f) - (this.tileSize / 2f),
                        duration, Interpolation.circleOut)));
    }

    @Override
    public final int getTopValue() {
        // Reports the value popTile would return next: the paired second tile if there is one,
        // otherwise the first.
        return this.slots.peekFirst().getSecond() != null ?
                this.slots.peekFirst().getSecond().getTileType() :
                this.slots.peekFirst().getFirst().getTileType();
    }

    @Override
    public final void pairTile(TileActor tile) {
        this.toFront();
        MutablePair<TileActor, TileActor> pair = this.slots.peekFirst();
        // Only a single top can take a partner; pairing an already paired top throws.
        if (pair.getSecond() != null) throw new IllegalStateException("Cant pick, place already occupied.");
        float pairedBottom = 0f;
        float duration = 0.3f;

        // The existing tile rises to half height to make room below it for the partner, which
        // lands at 0,0.
        pair.getFirst().addAction(
                Actions.moveTo(0f, this.getHeight() / 2f, duration, Interpolation.circleOut)
        );

        tile.setX(tile.getParent().getX() - this.getX() + tile.getX());
        tile.setY(tile.getParent().getY() - this.getY() + tile.getY());
        this.addActor(tile);
        pair.setSecond(tile);
        tile.addAction(Actions.moveTo(pairedBottom, pairedBottom, duration, Interpolation.circleOut));
        // The sound plays at once here, unlike pushTile, which queues it in the tile's action
        // sequence.
        GameCore.accessor.getCurrent().getSound().play(SoundEffect.PICKUP);
    }

    public final void spawnTile(int value) {
        TileActor tile = GameCore.accessor.getCurrent().getServiceHub().createTileActor(value);
        float size, x;
        float duration = 0.4f;
        float delay = 0.3f;
        // The new slot's index equals the size read before the append below, so with two slots x
        // is -2 times 0.92 times tileSize.
        x = (-this.slots.size()) * this.tileSize * 0.92f;
        // Only a tile spawned into an empty stack becomes the head at full scale; all others
        // target 0.7.
        float scale = this.slots.isEmpty() ? 1f : 0.7f;

        this.slots.addLast(new MutablePair<>(tile, null));

        size = this.tileSize;
        tile.setSize(size, size);
        tile.setX(x);
        tile.setY((this.getHeight() / 2f) - (this.tileSize / 2f));
        tile.setScale(0f);

        // After the append, a size below 3 means the tile sits at index 0 or 1. A tile at index 2
        // or deeper keeps scale 0 until popTile promotes it.
        if (this.slots.size() < 3) {
            tile.addAction(
                    Actions.sequence(Actions.delay(delay),
                            Actions.scaleTo(scale, scale, duration, Interpolation.swingOut))
            );
        }

        this.addActor(tile);
    }

    public final void restoreState(GameModeSave save) {
        // Reads the text written by writeTiles. Entries alternate between a first value and either
        // a second value or the word null, so "8,null,4,2" gives a single 8, then 4 paired with 2.
        List<String> values = kotlin.text.StringsKt.split(save.getTileDispenserState(), new String[]{","}, false, 0);

        for (int i = 0; i < values.size(); i += 2) {
            int val1 = Integer.parseInt(values.get(i));
            Integer val2 = "null".equals(values.get(i + 1)) ?
                    null :
                    Integer.parseInt(values.get(i + 1));

            // Slots are appended after whatever the list already holds, and those earlier slots
            // are laid out again by the loop below.
            this.slots.addLast(new MutablePair<>(
                    GameCore.accessor.getCurrent().getServiceHub().createTileActor(val1),
                    val2 != null ? GameCore.accessor.getCurrent().getServiceHub().createTileActor(val2) : null
            ));
        }

        float size;
        float scale = 0.7f;
        int idx = 0;

        for (Iterator<MutablePair<TileActor, TileActor>> iter = this.slots.iterator(); iter.hasNext(); ++idx) {
            MutablePair<TileActor, TileActor> pair = iter.next();
            size = this.tileSize;
            pair.getFirst().setSize(size, size);
            if (pair.getSecond() != null) pair.getSecond().setSize(size, size);

            // The head keeps its scale and is placed without animation. It is centred when single,
            // or at half height over a partner at 0 when paired.
            if (idx == 0) {
                if (pair.getSecond() == null) pair.getFirst().setPosition(0f,
                        ((this.getHeight() / 2f) - (this.tileSize / 2f)));
                else {
                    pair.getFirst().setPosition(0f, this.getHeight() / 2f);
                    if (pair.getSecond() != null) pair.getSecond().setPosition(0f, 0f);
                }
            } else {
                // Later slots take scale 0.7 and the same spacing and heights that pushTile uses.
                pair.getFirst().setScale(scale);
                if (pair.getSecond() != null) pair.getSecond().setScale(scale);

                if (pair.getSecond() == null) {
                    pair.getFirst().setPosition((-this.tileSize * 0.92f) * idx, (this.getHeight() / 2f) - (this.tileSize / 2f));
                } else {
                    pair.getFirst().setPosition((-this.tileSize * 0.92f) * idx,
                            (this.getHeight() / 2f) - ((this.tileSize) * 0.15f));
                    if (pair.getSecond() != null) {
                        pair.getSecond().setPosition((-this.tileSize * 0.92f) * idx,
                                (this.getHeight() / 2f) - ((this.tileSize) * 0.85f));
                    }
                }
            }

            this.addActor(pair.getFirst());
            if (pair.getSecond() != null) this.addActor(pair.getSecond());

            // Slots from index 2 on are then hidden at scale 0, matching what spawnTile leaves
            // there.
            if (idx > 1) {
                pair.getFirst().setScale(0f);
                if (pair.getSecond() != null) pair.getSecond().setScale(0f);
            }
        }
    }

    /**
     * Replaces the slots with the queue saved by saveTo. The old tiles shrink and remove
     * themselves, while the list is cleared at once so new tiles never mix with them.
     */
    public final void loadFrom(GameState stateHolder) {
        float duration = 0.2f;

        for (Iterator<MutablePair<TileActor, TileActor>> iter = this.slots.iterator(); iter.hasNext(); ) {
            MutablePair<TileActor, TileActor> pair = iter.next();
            pair.getFirst().addAction(
                    Actions.sequence(
                            Actions.scaleTo(0f, 0f, duration, Interpolation.swingIn),
                            Actions.removeActor()
                    )
            );
            if (pair.getSecond() != null) {
                pair.getSecond().addAction(Actions.sequence(
                        Actions.scaleTo(0f, 0f, duration, Interpolation.swingIn),
                        Actions.removeActor()
                ));
            }
        }

        this.slots.clear();

        float size;
        float delay = 0.2f;
        float scale = 0.7f;

        int idx = 0;
        // Each queued pair holds a first value and an optional second value, as saveTo wrote them.
        for (Iterator<MutablePair<Integer, Integer>> iter = stateHolder.getQueue().iterator(); iter.hasNext(); ++idx) {
            var tiles = iter.next();
            boolean hasSecond = tiles.getSecond() != null;
            TileActor tile1, tile2;
            tile1 = GameCore.accessor.getCurrent().getServiceHub().createTileActor(tiles.getFirst());
            tile2 = hasSecond ?
                    GameCore.accessor.getCurrent().getServiceHub().createTileActor(tiles.getSecond()) :
                    null;

            size = this.tileSize;
            tile1.setSize(size, size);
            if (hasSecond) tile2.setSize(size, size);
            // New tiles start at scale 0 and grow after a 0.2 s delay, which matches the length of
            // the old tiles' shrink.
            tile1.setScale(0f);
            if (hasSecond) tile2.setScale(0f);

            if (idx == 0) {
                size = this.tileSize;
                tile1.setSize(size, size);
                if (hasSecond) tile2.setSize(size, size);
                tile1.setScale(0f);
                if (hasSecond) tile2.setScale(0f);
                // Head heights follow popTile's layout: a quarter of the height when single, or
                // half when paired, with the partner at 0.
                tile1.setPosition(0f, hasSecond ? this.getHeight() / 2f : this.getHeight() / 4f);
                if (hasSecond) tile2.setPosition(0f, 0f);
                tile1.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut)
                ));
                if (hasSecond) tile2.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.scaleTo(1f, 1f, 0.2f, Interpolation.swingOut)
                ));
            } else {
                // Slot idx sits at minus idx times 0.92 times tileSize, so idx 1 with tileSize 100
                // gives -92.
                tile1.setPosition(
                        tileSize * (-idx) * 0.92f,
                        hasSecond ? this.getHeight() / 2f : this.getHeight() / 4f
                );
                if (hasSecond) tile2.setPosition((-idx) * tileSize * 0.92f, 0f);
                tile1.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.scaleTo(scale, scale, 0.2f, Interpolation.swingOut)
                ));
                if (hasSecond) tile2.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.scaleTo(scale, scale, 0.2f, Interpolation.swingOut)
                ));
            }

            this.addActor(tile1);
            if (hasSecond) {
                this.addActor(tile2);
            }

            // From index 2 on, the grow that was just queued is dropped, so these tiles stay
            // hidden at scale 0.
            if (idx > 1) {
                tile1.clearActions();
                tile1.setScale(0f);
                if (hasSecond) tile2.clearActions();
                if (hasSecond) tile2.setScale(0f);
            }

            this.slots.addLast(new MutablePair<>(tile1, hasSecond ? tile2 : null));
        }

        // Resets the flag that saveTo sets to true.
        stateHolder.setQueueSaved(false);
    }

    @Override
    public final boolean isEmpty() {
        return this.slots.isEmpty();
    }

    public final void saveTo(GameState stateHolder) {
        // Replaces any earlier snapshot. Only tile values are kept, head first, with null as the
        // second value of a single slot.
        stateHolder.getQueue().clear();

        for (Iterator<MutablePair<TileActor, TileActor>> iter = this.slots.iterator(); iter.hasNext(); ) {
            MutablePair<TileActor, TileActor> pair = iter.next();
            TileActor second = pair.getSecond();
            stateHolder.getQueue().addLast(
                    new MutablePair<>(
                            pair.getFirst().getTileType(),
                            second != null ? Integer.valueOf(second.getTileType()) : null
                    )
            );
        }

        // Set only after the whole queue has been written; loadFrom clears it again.
        stateHolder.setQueueSaved(true);
    }

    public final void writeTiles(GameModeSave save) {
        StringBuilder builder = new StringBuilder();

        for (Iterator<MutablePair<TileActor, TileActor>> iter = this.slots.iterator(); iter.hasNext(); ) {
            MutablePair<TileActor, TileActor> pair = iter.next();
            builder.append(pair.getFirst().getTileType());
            builder.append(",");
            // The Integer-or-null conditional makes append write the text null for a single slot,
            // which restoreState recognises.
            builder.append(!(pair.getSecond() == null) ?
                    Integer.valueOf(pair.getSecond().getTileType()) :
                    null);
            builder.append(",");
        }

        // Drops the trailing comma, so slot 8 and slot 4 paired with 2 give "8,null,4,2".
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        save.setTileDispenserState(builder.toString());
    }

    public final void setMode(GameMode mode) {
        this.mode = mode;
    }

    public final void setTileSize(float tileSize) {
        this.tileSize = tileSize;
    }

    public final void reset() {
        // Detaches every tile at once, without loadFrom's animated shrink, and then empties the
        // queue.
        for (Iterator<MutablePair<TileActor, TileActor>> iter = this.slots.iterator(); iter.hasNext(); ) {
            MutablePair<TileActor, TileActor> pair = iter.next();
            pair.getFirst().remove();
            if (pair.getSecond() != null) pair.getSecond().remove();
        }
        this.slots.clear();
    }
}
