/*
 * Shows a fill bar whose visible width follows a progress value. setProgress sets the width of the
 * rectangle bound to the bar to that share of the bar's width, and it detaches the bar below 1
 * percent.
 */
package app.game;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.core.GameCore;

public final class BonusBar extends Group {

    private final ProgressBar bar = new ProgressBar(GameCore.accessor.getCurrent().getAssets().getRegion("bonus_progress_bar"));
    private final Rectangle bounds = new Rectangle(0f, 0f, 0f, 0f);
    private float progress;

    public BonusBar() {
        this.bar.bindBounds(this.bounds);
        this.addActor(this.bar);
    }

    /**
     * The filled share of the bar, from 0 to 1.
     */
    public final float getProgress() {
        return this.progress;
    }

    public final void setProgress(float value) {
        this.progress = value;
        // Uses the bar's width at call time, so 200 wide at 0.25 gives 50; a later resize does not
        // recompute it.
        this.bounds.width = this.bar.getWidth() * value;
        if (value < 0.01f) {
            this.bar.remove();
        } else if (!this.bar.hasParent()) {
            this.addActor(this.bar);
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        this.bar.setSize(this.getWidth(), this.getHeight());
        this.bounds.height = this.bar.getHeight();
    }
}
