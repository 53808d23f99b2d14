/* Stand-in for AdMob's interstitial overlay layout, which no registry serves: close button size and paddings, in dp. */
package overlay;

public final class OverlayParams {
    public final int size;
    public final int paddingLeft;
    public final int paddingRight;
    public final int paddingBottom;

    public OverlayParams(int size, int paddingLeft, int paddingRight, int paddingBottom) {
        this.size = size;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }
}
