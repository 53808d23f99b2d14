/* Stand-in for AdMob's ad-activity delegate base, which no registry serves: the host activity and why the overlay finished it. */
package overlay;

import android.app.Activity;
import android.os.Bundle;

public class OverlayActivity {
    protected final Activity activity;
    protected int finishReason;

    public OverlayActivity(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle bundle) {
    }
}
