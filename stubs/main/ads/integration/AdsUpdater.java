/* Stand-in for AdMob's settings refresher, which no registry serves: debug logging follows the device's developer options. */
package ads.integration;

import android.content.Context;
import android.provider.Settings;

import ads.m_2;

final class AdsUpdater {
    static void update(Context context) {
        if (m_2.debugLogging == null) {
            m_2.debugLogging = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        }
    }
}
