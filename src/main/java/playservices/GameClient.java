package playservices;

/**
 * An API client that callers can disconnect and attach callbacks to.
 */
public interface GameClient extends com.google.android.gms.common.api.a_2.f_2 {
    void disconnect();

    void registerListener(s1.f_2 callbacks);
}
