/* Stand-in for AdMob's ad-overlay controller, which no registry serves: takes the ad's event listeners. */
package overlay;

import com.google.android.gms.internal.ads.rf0;

public interface AdController {
    void onAdEvent(rf0 listener);
}
