package app.game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.GameCore;

/**
 * Uses the "pick" region as its image and passes null as the second argument.
 */
public final class PickIndicator extends OverlayBase {
    public PickIndicator() {
        super(
                new Image(GameCore.accessor.getCurrent().getAssets().getRegion("pick")),
                null
        );
    }
}
