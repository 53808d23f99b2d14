/*
 * Keeps a few app settings in the private "pstore" preferences file: the player's age, whether
 * cloud save is on, and a purchase flag. Each setter writes one key and saves it with apply.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesStore {
    private final SharedPreferences prefs;

    public PreferencesStore(Context context) {
        // Only this app can read the file.
        this.prefs = context.getSharedPreferences("pstore", Context.MODE_PRIVATE);
    }

    public final int getAge() {
        // Returns 0 when no age was saved.
        return this.prefs.getInt("age", 0);
    }

    public final boolean isCloudSaveEnabled() {
        // Cloud save counts as on until it is switched off.
        return this.prefs.getBoolean("cloud_save", true);
    }

    public final boolean hasPurchaseFlag() {
        // The flag is the presence of the key, and its stored value is never read.
        return this.prefs.contains("hSyKSds9");
    }

    public final void setAge(int age) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("age", age);
        editor.apply();
    }

    public final void setCloudSaveEnabled(boolean enabled) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("cloud_save", enabled);
        editor.apply();
    }

    public final void setPurchaseFlag(boolean purchased) {
        // Passing true stores the key only when it is missing, so a key already present causes no
        // write. Passing false always removes the key.
        if (!purchased || !hasPurchaseFlag()) {
            SharedPreferences.Editor editor = this.prefs.edit();
            if (purchased) {
                editor.putInt("hSyKSds9", 0);
            } else {
                editor.remove("hSyKSds9");
            }
            editor.apply();
        }
    }
}
