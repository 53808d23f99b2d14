package i2;

import z2.BuildInfo;

public abstract class SdkVersion {
    /**
     * Returns null instead of failing when BuildInfo is missing at runtime.
     */
    public static String get() {
        try {
            return BuildInfo.VERSION.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
