/*
 * Integration tests for the ads support classes under Robolectric, each run against real framework
 * pieces: Parcel round trips, the shadow package manager, the main looper, a loopback HTTP server
 * and global settings. Several tests change static state (ConfigFlags, m_2.debugLogging,
 * AdUtils.cookieManagerDisabled) and put it back in a finally block or at the end, so later tests
 * see the defaults. Asynchronous results are collected by idling the main looper so that posted
 * callbacks run before the assertions.
 */
package ads.integration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.support.customtabs.ICustomTabsCallback;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import client.ConfigFlags;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.internal.ads.Xe;
import com.google.android.gms.internal.ads.vf;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import ads.m_2;
import i.TabSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** J26: error parcel, histograms, the asset request queue, receivers, the custom tab, WebView adapter, loads and tasks. */
@RunWith(RobolectricTestRunner.class)
public class AdsIntegrationTest {
    /**
     * Robolectric's application for the current test; its package manager and content resolver are
     * the shadowed ones the tests configure.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void errorInfoParcelKeepsTheMessageOrFallsBackToTheMappedOne() {
        // An IOException keeps its own message and, after the round trip, is expected to map to
        // code 2; an IllegalStateException with no message gets the fallback text and code 0.
        ErrorInfoParcel error = ErrorInfoParcel.fromThrowable(new IOException("lost"));
        Parcel parcel = Parcel.obtain();
        error.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ErrorInfoParcel read = ErrorInfoParcel.CREATOR.createFromParcel(parcel);
        assertEquals("lost", read.message);
        assertEquals(2, read.toErrorInfo().code);

        ErrorInfoParcel internal = ErrorInfoParcel.fromThrowable(new IllegalStateException());
        assertEquals("Internal error.", internal.message);
        assertEquals(0, internal.errorCode);
    }

    @Test
    public void histogramCountsEachValueInEveryBucketHoldingIt() {
        // The buckets overlap and are added out of order: b covers 5 to 10, a covers 0 to 10 and c
        // covers 0 to 5.
        HistogramBuilder builder = new HistogramBuilder().addBucket("b", 5, 10).addBucket("a", 0, 10).addBucket("c", 0, 5);
        HistogramSnapshot snapshot = builder.build();
        // This bucket is added after build(), and no "late" bucket appears in the expected list,
        // so the snapshot must not pick up later additions.
        builder.addBucket("late", 0, 100);
        // Tracing the values with upper bounds exclusive: 1 lands in a and c, 6 in a and b, and 10
        // and 20 land in none. That gives c=1, a=2 and b=1, and each percent is divided by all
        // four recorded values (1/4 = 0.25, 2/4 = 0.5).
        for (double value : new double[] {1, 6, 10, 20}) {
            snapshot.record(value);
        }
        // The expected order is c, a, b, which is not the insertion order b, a, c.
        assertEquals(List.of(new HistogramBucket("c", 0, 5, 0.25, 1), new HistogramBucket("a", 0, 10, 0.5, 2),
                new HistogramBucket("b", 5, 10, 0.25, 1)), snapshot.buildBuckets());
        // With nothing recorded the percent is 0/0, so NaN is expected rather than zero.
        assertTrue(Double.isNaN(new HistogramBuilder().addBucket("x", 0, 1).build().buildBuckets().get(0).percent));
    }

    /**
     * Adds a StringRequest and polls up to 500 times at 10 ms, about five seconds, idling the main
     * looper each round because Volley delivers responses there. Returns the body, an "error ..."
     * text on failure, or null on timeout.
     */
    private static String fetch(RequestQueue queue, String url) throws InterruptedException {
        // A one-element array so the listener lambdas can store the result.
        String[] body = new String[1];
        queue.add(new StringRequest(url, response -> body[0] = response, error -> body[0] = "error " + error));
        for (int i = 0; i < 500 && body[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return body[0];
    }

    @Test
    public void requestQueueFetchesThroughPlayServicesOnlyForMatchingUrls() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The server echoes the request path, so every fetch returns the path it asked for.
            byte[] body = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        RequestQueue queue = AssetFetchNetwork.newRequestQueue(context);
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            // Set for the length of the test and put back to null in the finally block.
            m_2.debugLogging = true;
            assertTrue(queue.getCache() instanceof DiskBasedCache);
            // Before the flag is set or the package installed, a plain URL is still served
            // normally.
            assertEquals("/plain", fetch(queue, base + "/plain"));

            // The pattern matches /asset/a but not /other, and the log count below expects exactly
            // one of the two fetches to go through Play services.
            ConfigFlags.getInstance().set(Xe.X3, ".*/asset/.*");
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            // The shadow package manager now reports the Play services package at this version
            // code.
            gms.setLongVersionCode(13400000);
            shadowOf(context.getPackageManager()).installPackage(gms);
            assertEquals("/asset/a", fetch(queue, base + "/asset/a"));
            assertEquals("/other", fetch(queue, base + "/other"));
            // Exactly one "Got gmscore asset response" line means only /asset/a took the Play
            // services route, while both fetches still returned their paths.
            long viaGms = ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.startsWith("Got gmscore asset response")).count();
            assertEquals(1, viaGms);
        } finally {
            // Stopping the queue and server and clearing the flag and the logging switch keeps
            // this test's state out of the others.
            queue.stop();
            server.stop(0);
            ConfigFlags.getInstance().set(Xe.X3, null);
            m_2.debugLogging = null;
        }
    }

    @Test
    public void receiversSetTheStateTheyWatch() {
        // ScreenStateReceiver writes screenUnlocked on the AdUtils instance it is given.
        AdUtils utils = new AdUtils();
        ScreenStateReceiver screen = new ScreenStateReceiver(utils);
        // SCREEN_OFF clears the flag, an unrelated action such as BATTERY_LOW leaves it as it was,
        // and USER_PRESENT sets it.
        screen.onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(utils.screenUnlocked);
        screen.onReceive(context, new Intent(Intent.ACTION_BATTERY_LOW));
        assertFalse(utils.screenUnlocked);
        screen.onReceive(context, new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(utils.screenUnlocked);

        AdsUpdateReceiver update = new AdsUpdateReceiver(utils);
        // Both intents are empty, so only the developer-options setting differs: 1 is expected to
        // give TRUE and 0 to give FALSE.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        update.onReceive(context, new Intent());
        assertEquals(Boolean.TRUE, m_2.debugLogging);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        update.onReceive(context, new Intent());
        assertEquals(Boolean.FALSE, m_2.debugLogging);
        // Put back so the static does not carry into other tests.
        m_2.debugLogging = null;
    }

    @Test
    public void customTabOpensOnTheSessionOrWithoutOneAndTheHelperLetsGo() throws Exception {
        // A started activity, so every startActivity the opener makes is recorded by its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IBinder callback = new Binder();
        // Android 12 and later reject a PendingIntent created without a mutability flag.
        PendingIntent id = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // The session's callback returns a known binder so that the EXTRA_SESSION of the launched
        // intent can be compared by identity.
        TabSession session = new TabSession(null, new ICustomTabsCallback.Default() {
            @Override public IBinder asBinder() { return callback; }
        }, null, id);
        vf helper = new vf(session);
        Uri uri = Uri.parse("https://example.com/ad");

        // With a session, the tab opens on it: the intent carries that session's binder and its
        // id.
        new CustomTabOpener(null, helper, activity, uri).a();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getData());
        assertSame(callback, started.getExtras().getBinder(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(id, started.getParcelableExtra(CustomTabsIntent.EXTRA_SESSION_ID));
        assertNull(helper.a());

        // With no session (and a browser that serves Custom Tabs), a plain custom tab opens in that browser.
        ResolveInfo browser = new ResolveInfo();
        // The resolve entry answers a VIEW of a bare http URI, and the service's intent filter for
        // the connection action lets the package be found as offering Custom Tabs.
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
        ComponentName tabs = new ComponentName("org.example.browser", "org.example.browser.TabsService");
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(tabs);
        shadowOf(context.getPackageManager()).addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        new CustomTabOpener(null, helper, activity, uri).a();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getData());
        // Without a session the intent is bound to the browser that was found. Its extras still
        // exist but hold a null session binder and no session id.
        assertEquals("org.example.browser", started.getPackage());
        assertNull(started.getExtras().getBinder(CustomTabsIntent.EXTRA_SESSION));
        assertFalse(started.hasExtra(CustomTabsIntent.EXTRA_SESSION_ID));
    }

    @Test
    public void webViewAdapterGivesNoCookieManagerWhenCookiesAreOff() {
        LegacyWebViewAdapter adapter = new LegacyWebViewAdapter();
        // A cookie manager is returned normally but none while the static switch is on; the
        // finally block resets the switch so later tests get one again.
        assertNotNull(adapter.getCookieManager(context));
        AdUtils.cookieManagerDisabled = true;
        try {
            assertNull(adapter.getCookieManager(context));
        } finally {
            AdUtils.cookieManagerDisabled = false;
        }
        // The status code passed in is the one read back from the built response.
        assertEquals(404, adapter.createWebResourceResponse("text/plain", "utf-8", 404, "Not found", null, null).getStatusCode());
    }

    @Test
    public void uriLoadsAndUrlErrorsEndInTheirCallbacks() throws Exception {
        // A three-byte temp file is read back whole; once the file is deleted, the same task
        // returns null instead of throwing.
        File file = File.createTempFile("asset", ".txt");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) new UriLoadTask(Uri.fromFile(file)).call());
        file.delete();
        assertNull(new UriLoadTask(Uri.fromFile(file)).call());

        // Starting at "unset" tells a callback that never fires apart from one that delivers null.
        Object[] result = {"unset"};
        // A network error is expected to reach the callback as a null value, not as an exception.
        new UrlLoadErrorListener(null, "https://example.com/x", value -> result[0] = value).onErrorResponse(new VolleyError("down"));
        assertNull(result[0]);
    }

    @Test
    public void interruptibleTaskRunsOnTheBackgroundExecutor() throws Exception {
        // Records the thread runTask ran on; if it differs from the test thread, submit() did not
        // run the task inline.
        Thread[] ranOn = new Thread[1];
        InterruptibleTask task = new InterruptibleTask() {
            @Override
            public void runTask() {
                ranOn[0] = Thread.currentThread();
            }
        };
        // get() blocks until the task has finished, so ranOn is set before it is checked.
        task.submit().get(5, TimeUnit.SECONDS);
        assertNotSame(Thread.currentThread(), ranOn[0]);

        InterruptibleTask failing = new InterruptibleTask() {
            @Override
            public void runTask() {
                throw new IllegalStateException("no");
            }
        };
        // An exception thrown in runTask comes back from the future wrapped in an
        // ExecutionException, with the original exception as its cause.
        ExecutionException e = assertThrows(ExecutionException.class, () -> failing.submit().get(5, TimeUnit.SECONDS));
        assertTrue(e.getCause() instanceof IllegalStateException);
    }
}
