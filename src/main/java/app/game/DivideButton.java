/*
 * Icon group showing the divide texture region, sized to fill the group.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.GameCore;

public final class DivideButton extends IconGroup {

    public DivideButton() {
        super(new Image(GameCore.accessor.getCurrent().getAssets().getRegion("divide")));
    }
}
