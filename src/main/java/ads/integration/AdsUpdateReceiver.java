/*
 * Broadcast receiver that, for any intent it receives, calls m_2.i() and then AdsUpdater.update
 * with the given context; its constructor ignores its argument.
 */
package ads.integration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ads.m_2;

final class AdsUpdateReceiver extends BroadcastReceiver {
    AdsUpdateReceiver(AdUtils utils) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        m_2.i();
        AdsUpdater.update(context);
    }
}
