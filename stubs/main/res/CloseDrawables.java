/* Stand-in for AdMob's close-button drawables, which no registry serves: two of the app's own (res/drawable). */
package res;

import io.github.teldenia.g2048.R;

public final class CloseDrawables {
    public static final int closeWhite = R.drawable.close_button_white;
    public static final int closeBlack = R.drawable.close_button_black;
}
