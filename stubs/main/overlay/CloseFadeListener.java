/* Stand-in for AdMob's close-button fade listener, which no registry serves: when the fade ends or stops, the button is left opaque. */
package overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class CloseFadeListener extends AnimatorListenerAdapter {
    private final InterstitialOverlay overlay;

    CloseFadeListener(InterstitialOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        InterstitialOverlay.getCloseButton(overlay).setAlpha(1.0F);
    }
}
