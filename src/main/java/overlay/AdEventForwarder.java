/*
 * Forwards each rf0 value it receives through a to its owner's onAdEvent. It keeps no state beyond
 * the owner.
 */
package overlay;

import com.google.android.gms.internal.ads.rf0;
import com.google.android.gms.internal.ads.sf0;

final class AdEventForwarder implements sf0 {
    final AdController owner;

    @Override
    public final void a(rf0 adEventListener) {
        this.owner.onAdEvent(adEventListener);
    }

    AdEventForwarder(AdController owner) {
        this.owner = owner;
    }
}
