/*
 * Singleton helper that takes a PlaySoundAction from libGDX's action pool and assigns it a sound.
 */
package app.gamelogic;

import kotlin.jvm.internal.Intrinsics;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.game.SoundEffect;

public final class SoundActionFactory {
    public static final SoundActionFactory INSTANCE = new SoundActionFactory();

    private SoundActionFactory() {}

    public final PlaySoundAction createPlaySoundAction(SoundEffect soundEffect) {
        Intrinsics.checkNotNullParameter(soundEffect, "sound");

        // Pooled via Actions.action, so the instance may be a recycled one, cleared by reset.
        PlaySoundAction action = Actions.action(PlaySoundAction.class);
        action.setSound(soundEffect);
        return action;
    }
}
