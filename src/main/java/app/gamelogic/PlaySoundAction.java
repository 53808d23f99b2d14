/*
 * A scene2d action that, on its first act(), plays its sound through the current GameCore's sound
 * player and then reports itself finished.
 */
package app.gamelogic;

import kotlin.jvm.internal.Intrinsics;

import com.badlogic.gdx.scenes.scene2d.Action;

import app.core.GameCore;

import app.game.SoundEffect;

public final class PlaySoundAction extends Action {
    private boolean played;
    public SoundEffect sound;

    public final SoundEffect getSound() {
        SoundEffect soundEffect = this.sound;

        if (soundEffect != null) {
            return soundEffect;
        }

        // Reading before setSound throws.
        Intrinsics.throwUninitializedPropertyAccessException("sound");
        return null;
    }

    @Override
    public boolean act(float delta) {
        // The played flag keeps a restarted action from playing twice; reset clears it so a pooled
        // instance can play again.
        if (!this.played) {
            this.played = true;
            GameCore.accessor.getCurrent().getSound().play(getSound());
        }

        return true;
    }

    public final void setSound(SoundEffect soundEffect) {
        Intrinsics.checkNotNullParameter(soundEffect, "<set-?>");

        this.sound = soundEffect;
    }

    @Override
    public void reset() {
        super.reset();
        this.played = false;
    }
}
