/*
 * Wraps one image that is stretched to the group's size on every resize. The origin is re-centred
 * so scaling and rotation pivot on the middle.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public abstract class IconGroup extends Group {

    private final Image icon;

    public IconGroup(Image icon) {
        this.icon = icon;
        this.addActor(icon);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        this.icon.setSize(this.getWidth(), this.getHeight());
        this.setOrigin(Align.center);
    }
}
