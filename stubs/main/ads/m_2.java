/*
 * Stand-in for AdMob's debug-logging switch, which no registry serves: i() drops the value read
 * last, so that AdsUpdater reads it from the device again.
 */
package ads;

public final class m_2 {
    public static volatile Boolean debugLogging;

    public static void i() {
        debugLogging = null;
    }
}
