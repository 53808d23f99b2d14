package app.game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.GameCore;

/**
 * Uses the "pick" region as its image.
 */
public final class PickIndicator extends IconGroup {
    public PickIndicator() {
        super(
                new Image(GameCore.accessor.getCurrent().getAssets().getRegion("pick"))
        );
    }
}
