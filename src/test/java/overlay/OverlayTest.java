/*
 * Exercises three overlay pieces under Robolectric, with ConfigFlags values and AdRuntime
 * resources set per test. The interstitial overlay's close button is expected to take its size
 * from OverlayParams, start transparent and become opaque on the main looper, and follow
 * setCloseButtonHidden. Clicks on the button and on the overlay both reach the listener. The
 * button's image follows a flag only once AdRuntime has resources. AdOverlayActivity is expected
 * to finish a plain host activity, and AdEventForwarder to hand listeners on to its callback.
 */
package overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import client.ConfigFlags;

import com.google.android.gms.internal.ads.Xe;
import com.google.android.gms.internal.ads.rf0;

import io.github.teldenia.g2048.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import runtime.AdRuntime;

/** J27: the interstitial close button, the invalid-overlay delegate and the event forwarder. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private int clicks;

    @After
    public void resetFlags() {
        ConfigFlags.getInstance().set(Xe.S0, null);
        ConfigFlags.getInstance().set(Xe.T0, null);
        ConfigFlags.getInstance().set(Xe.U0, null);
        AdRuntime.getInstance().setResources(null);
    }

    private ImageButton closeButton() {
        // Builds an overlay on the application context only to read its close button; any clicks
        // count into the clicks field.
        return InterstitialOverlay.getCloseButton(new InterstitialOverlay(context, new OverlayParams(32, 8, 8, 4), () -> clicks++));
    }

    @Test
    public void closeButtonFadesInHidesShowsAndClicks() {
        ConfigFlags.getInstance().set(Xe.T0, 300L);
        ConfigFlags.getInstance().set(Xe.U0, true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialOverlay overlay = new InterstitialOverlay(host, new OverlayParams(32, 8, 8, 4), () -> clicks++);
        host.setContentView(overlay);
        ImageButton button = InterstitialOverlay.getCloseButton(overlay);
        // For params (32, 8, 8, 4), the button is expected to be 48 wide and 36 high.
        assertEquals(48, button.getLayoutParams().width);
        assertEquals(36, button.getLayoutParams().height);
        // Starts fully transparent, and after 400 ms of main-looper time it is expected to be
        // fully opaque.
        assertEquals(0f, button.getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1f, button.getAlpha(), 0f);

        overlay.setCloseButtonHidden(true);
        assertEquals(View.GONE, button.getVisibility());
        overlay.setCloseButtonHidden(false);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        overlay.performClick();
        // One click on the button and one on the overlay itself both reach the same listener.
        assertEquals(2, clicks);
    }

    @Test
    public void closeImageFollowsTheFlagWhenTheModuleHasResources() {
        // Without module resources, the button falls back to the platform dialog drawable, and
        // setting S0 alone changes nothing.
        assertEquals(android.R.drawable.btn_dialog, shadowOf(closeButton().getDrawable()).getCreatedFromResId());

        ConfigFlags.getInstance().set(Xe.S0, "black");
        assertEquals(android.R.drawable.btn_dialog, shadowOf(closeButton().getDrawable()).getCreatedFromResId());

        AdRuntime.getInstance().setResources(context.getResources());
        ImageButton button = closeButton();
        // Once resources are set, the flag's value selects the black close drawable, shown
        // unscaled at the centre.
        assertEquals(R.drawable.close_button_black, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(ImageView.ScaleType.CENTER, button.getScaleType());
    }

    @Test
    public void invalidOverlayFinishesItsHostAndEventsReachTheController() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdOverlayActivity delegate = new AdOverlayActivity(activity);
        delegate.onCreate(null);
        assertTrue(activity.isFinishing());
        // The delegate is expected to finish an activity started without data and record 4 as its
        // reason.
        assertEquals(4, delegate.finishReason);

        rf0[] got = new rf0[1];
        rf0 listener = new rf0() { };
        // The listener passed to a is expected to arrive unchanged at the function given to the
        // constructor.
        new AdEventForwarder(l -> got[0] = l).a(listener);
        assertSame(listener, got[0]);
    }
}
