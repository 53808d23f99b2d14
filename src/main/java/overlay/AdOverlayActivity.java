/*
 * Overlay activity whose onCreate does no setup: it logs an invalid-parcel message, records finish
 * reason 4 and finishes the host activity.
 */
package overlay;

import android.app.Activity;
import android.os.Bundle;

import ads.integration.AdLog;

public final class AdOverlayActivity extends OverlayActivity {
    public AdOverlayActivity(Activity activity) {
        super(activity);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        AdLog.log("AdOverlayParcel is null or does not contain valid overlay type.");
        super.finishReason = 4;
        super.activity.finish();
    }
}
