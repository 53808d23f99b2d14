// Stand-in for AdMob's InterstitialAdLoadCallback (R8 name y0.b_2), which no registry serves.
package y0;

import l0.m_2;

public abstract class b_2 {
    /** onAdFailedToLoad */
    public void a(m_2 error) {
    }

    /** onAdLoaded */
    public void b(a_2 ad) {
    }
}
