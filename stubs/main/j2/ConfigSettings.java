// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (R8 name j2.ConfigSettings),
// which no registry serves: the app sets none of its values.
package j2;

public final class ConfigSettings {
    public static final class Builder {
        public ConfigSettings build() {
            return new ConfigSettings();
        }
    }
}
