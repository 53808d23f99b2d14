/*
 * Tracks whether the screen is unlocked: USER_PRESENT sets the flag on AdUtils to true, SCREEN_OFF
 * sets it to false, and any other action is ignored.
 */
package ads.integration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver {
  final AdUtils utils;

  ScreenStateReceiver(AdUtils utils) {
    this.utils = utils;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // The constant comes first in equals, so a null action simply matches neither branch.
    if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
      AdUtils.setScreenUnlocked(this.utils, true);
    } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
      AdUtils.setScreenUnlocked(this.utils, false);
    }
  }
}
