/*
 * Checks two ads classes on their own under Robolectric. SdkVersionParcel must build its version
 * name from its constructor arguments and survive a write and read through an Android Parcel.
 * ParcelWorkerThread must send exactly one GET to its URL, which a local JDK HTTP server records.
 */
package ads;

import static org.junit.Assert.*;

import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J26: the SDK version parcel and the URL-ping thread. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void sdkVersionParcelReadsBackItsFields() {
        SdkVersionParcel version = new SdkVersionParcel(1, 2, false, true, true);
        // With major 1 and minor 2, only the last part of the name changes with the flags: these
        // three constructions are expected to end in 2, 0 and 1.
        assertEquals("afma-sdk-a-v1.2.2", version.versionName);
        assertEquals("afma-sdk-a-v1.2.0", new SdkVersionParcel(1, 2, true, true, false).versionName);
        assertEquals("afma-sdk-a-v1.2.1", new SdkVersionParcel(1, 2, false).versionName);

        Parcel parcel = Parcel.obtain();
        version.writeToParcel(parcel, 0);
        // Reading starts wherever the parcel's position is, so it must be moved back to 0 after
        // writing or CREATOR would read past the written data.
        parcel.setDataPosition(0);
        SdkVersionParcel read = SdkVersionParcel.CREATOR.createFromParcel(parcel);
        assertEquals(version.versionName, read.versionName);
        assertEquals(1, read.major);
        assertEquals(2, read.minor);
        assertFalse(read.isSecure);
        assertTrue(read.isTesting);
    }

    @Test
    public void workerThreadPingsItsUrl() throws Exception {
        List<String> hits = new ArrayList<>();
        // Port 0 lets the system pick a free port, which getAddress() reports when the URL is
        // built below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            ParcelWorkerThread thread = new ParcelWorkerThread(new ParcelOwner(), "http://localhost:" + server.getAddress().getPort() + "/ping?x=1");
            thread.start();
            // join(5000) returns after five seconds without failing, so a thread that has not
            // finished leaves hits empty and the assertion below fails instead.
            thread.join(5000);
            assertEquals(List.of("GET /ping?x=1"), hits);
        } finally {
            server.stop(0);
        }
    }
}
