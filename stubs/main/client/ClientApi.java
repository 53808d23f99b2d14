/* Stand-in for AdMob's client registry, which no registry serves: getUtils() gives the shared ClientUtils. */
package client;

import util.ClientUtils;

public final class ClientApi {
    private static final ClientUtils UTILS = new ClientUtils();

    public static ClientUtils getUtils() {
        return UTILS;
    }
}
