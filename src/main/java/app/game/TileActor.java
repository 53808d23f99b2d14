/*
 * A pooled tile sprite whose image fills the actor and shows the texture for its tile type.
 * Removing it frees it to the assigned pool, whose reset clears actions and scale so a reused tile
 * starts unanimated.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

import app.core.GameCore;

public final class TileActor extends Group implements Pool.Poolable {
    private final Image image;
    private int tileType;
    private Pool pool;

    public TileActor() {
        super();

        this.image = new Image();
        // This default sets no drawable, so the image stays empty until setTileType is called.
        this.tileType = 2;

        addActor(this.image);
    }

    public final int getTileType() {
        return this.tileType;
    }

    public final void setTileType(int value) {
        this.tileType = value;
        this.image.setDrawable(GameCore.accessor.getCurrent().getAssets().getTile(this.tileType));
    }

    public final void setPool(Pool pool) {
        this.pool = pool;
    }

    @Override
    public boolean remove() {
        Pool pool = this.pool;
        if (pool != null) {
            // Pool.free calls reset on this Poolable before super.remove detaches it.
            pool.free(this);
        }

        return super.remove();
    }

    @Override
    public void reset() {
        clearActions();
        setScale(1f);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        this.image.setSize(getWidth(), getHeight());
        setOrigin(Align.center);
    }
}
