/* Stand-in for AdMob's flag store, which no registry serves: a flag reads as set, else as its default. */
package client;

import com.google.android.gms.internal.ads.Oe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigFlags {
    private static final ConfigFlags INSTANCE = new ConfigFlags();
    private final Map<Oe, Object> values = new ConcurrentHashMap<>();

    public static ConfigFlags getInstance() {
        return INSTANCE;
    }

    public Object read(Oe flag) {
        Object value = values.get(flag);
        return value != null ? value : flag.defaultValue;
    }

    /** Sets a flag, as the ad server's configuration would; null restores the default. */
    public void set(Oe flag, Object value) {
        if (value == null) {
            values.remove(flag);
        } else {
            values.put(flag, value);
        }
    }
}
