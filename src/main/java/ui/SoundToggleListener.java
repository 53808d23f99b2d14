/*
 * Toggles the global sound setting each time its actor is clicked, then plays the click effect
 * once the new setting is in place.
 */
package ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.core.GameCore;

import app.game.SoundEffect;

public final class SoundToggleListener extends ClickListener {
    SoundToggleListener() {
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        GameCore.accessor.getCurrent().getSound().setEnabled(!GameCore.accessor.getCurrent().getSound().isEnabled());
        GameCore.accessor.getCurrent().getSound().play(SoundEffect.CLICK);
    }
}
