// Stand-in for AdMob's RewardedAdLoadCallback (R8 name G0.d_2), which no registry serves.
package G0;

import l0.m_2;

public abstract class d_2 {
    /** onAdFailedToLoad */
    public void a(m_2 error) {
    }

    /** onAdLoaded */
    public void b(c_2 ad) {
    }
}
