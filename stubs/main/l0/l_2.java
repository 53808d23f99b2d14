// Stand-in for AdMob's FullScreenContentCallback (R8 name l0.l_2), which no registry serves: a
// full-screen ad's show calls e() (shown) then b() (dismissed), or c(AdError) when it cannot show.
package l0;

public abstract class l_2 {
    /** onAdDismissedFullScreenContent */
    public void b() {
    }

    /** onAdFailedToShowFullScreenContent */
    public void c(b_2 error) {
    }

    /** onAdShowedFullScreenContent */
    public void e() {
    }
}
