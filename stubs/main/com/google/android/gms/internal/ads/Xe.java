/* Stand-in for AdMob's flag list, which no registry serves: the flags the overlay and the asset network read. */
package com.google.android.gms.internal.ads;

public final class Xe {
    /** Close button image: "white", "black" or "default". */
    public static final Oe S0 = new Oe("close_button_image", "default");
    /** Close button fade-in, in ms; 0 shows it at once. */
    public static final Oe T0 = new Oe("close_button_fade_in_ms", 0L);
    /** Whether the fade-in gets a listener. */
    public static final Oe U0 = new Oe("close_button_fade_listener", false);
    /** Pattern of asset URLs served through Play services; empty matches none. */
    public static final Oe X3 = new Oe("gmscore_asset_url_pattern", "");
}
