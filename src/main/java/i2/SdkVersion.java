package i2;

import kotlin.KotlinVersion;

public abstract class SdkVersion {
    /**
     * Returns null instead of failing when KotlinVersion is missing at runtime.
     */
    public static String get() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
