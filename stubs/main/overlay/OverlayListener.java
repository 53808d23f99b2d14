/* Stand-in for AdMob's overlay listener, which no registry serves: told when the overlay or its close button is clicked. */
package overlay;

public interface OverlayListener {
    void onCloseClick();
}
