// Stand-in for AdMob's OnUserEarnedRewardListener, which no registry serves: the rewarded ad's
// show calls it once the ad has been watched (the app reads no reward item).
package com.google.android.gms.ads;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward();
}
