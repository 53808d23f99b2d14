/*
 * Provides shared theme colors as fixed RGBA values. Each getter returns the same static libGDX
 * Color, which is mutable, so changing a returned color changes it for every caller.
 */
package app.core;

import com.badlogic.gdx.graphics.Color;

public abstract class ThemeColors {
    private static final Color background = new Color(0.1f, 0.1f, 0.15f, 1.0f);
    private static final Color green = new Color(0.1f, 0.6f, 0.25f, 1.0f);
    private static final Color panel = new Color(0.2f, 0.2f, 0.3f, 1.0f);
    private static final Color red = new Color(0.6f, 0.1f, 0.25f, 1.0f);

    public static final Color getBackground() {
        return background;
    }

    public static final Color getGreen() {
        return green;
    }

    public static final Color getRed() {
        return red;
    }

    public static final Color getPanel() {
        return panel;
    }
}
