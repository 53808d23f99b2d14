/*
 * Draws a texture region clipped to a rectangle the owner binds, so a bar shows partial progress
 * as that rectangle grows. bindBounds must run before the first draw, because draw reads the
 * rectangle's fields.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws its region stretched over its size, but only the part that lies inside the bound
 * rectangle (in the bar's own coordinates). The rectangle is read on every draw, so the owner
 * changes the visible part by changing the rectangle.
 */
public final class ProgressBar extends Actor {
    private final TextureRegion region;
    private Rectangle bounds;

    public ProgressBar(TextureRegion region) {
        this.region = region;
    }

    public final void bindBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float w = getWidth(), h = getHeight();
        // The rectangle is clamped to 0..w and 0..h. For example, w=100, bounds.x=-10 and width 50
        // give left 0 and right 40.
        float left = Math.max(0f, bounds.x), right = Math.min(w, bounds.x + bounds.width);
        float bottom = Math.max(0f, bounds.y), top = Math.min(h, bounds.y + bounds.height);
        // Nothing is drawn for a zero-size actor or a rectangle wholly outside it. This also keeps
        // the divisions by w and h below away from zero.
        if (w <= 0f || h <= 0f || right <= left || top <= bottom) return;

        // Texture coordinates follow the clipped fraction. With left 0 and right 40 of w 100, u
        // runs from u to u+0.4*du, so the texture is cut off rather than squashed.
        float u = region.getU(), v = region.getV(), du = region.getU2() - u, dv = region.getV2() - v;
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // v grows downwards in the texture, so the bottom edge maps to v2.
        batch.draw(region.getTexture(), getX() + left, getY() + bottom, right - left, top - bottom,
                u + du * left / w, v + dv * (1f - bottom / h), u + du * right / w, v + dv * (1f - top / h));
    }
}
