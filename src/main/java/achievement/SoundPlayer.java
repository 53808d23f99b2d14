/*
 * Keeps a sound on/off switch stored under the "sound" preference and plays effects only while it
 * is on. The initializer reads the stored value (default true) and applies it through setEnabled,
 * which also writes it back, flushes and passes it to the platform.
 */
package achievement;

import app.core.GameCore;

import app.game.SoundEffect;

public final class SoundPlayer
{
    private boolean enabled = true;

    {
        // Going through setEnabled, rather than assigning the field, also passes the stored
        // setting to the platform at startup.
        setEnabled(GameCore.accessor.getCurrent().getPrefs().getBoolean("sound", true));
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void play(SoundEffect sound)
    {
        if (enabled)
        {
            GameCore.accessor.getCurrent().getAssets().getSound(sound).play();
        }

    }

    public final void setEnabled(boolean value)
    {
        enabled = value;
        GameCore.accessor.getCurrent().getPrefs().putBoolean("sound", value);
        GameCore.accessor.getCurrent().getPrefs().flush();
        GameCore.accessor.getCurrent().getPlatform().setSoundEnabled(value);
    }

}
