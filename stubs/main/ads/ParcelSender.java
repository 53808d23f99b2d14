/*
 * Stand-in for AdMob's URL pinger, which no registry serves: send(url) makes one GET to the URL
 * (with the user agent, when one is given) and returns the HTTP status, or -1 when it fails.
 */
package ads;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import ads.integration.AdLog;

public final class ParcelSender {
    private final String userAgent;

    public ParcelSender(String userAgent) {
        this.userAgent = userAgent;
    }

    public int send(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            return connection.getResponseCode();
        } catch (IOException | RuntimeException e) {
            AdLog.warn("Error while pinging URL: " + url + " " + e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
