/*
 * Robolectric tests that start MainActivity with a MockWebServer set as the JVM's HTTP proxy, so
 * the app's calls to its API host reach the mock server. They check four things: the device lookup
 * is a POST whose form carries the Android ID as code and a valid sign; the returned url is loaded
 * in the WebView; refusals and HTTP errors are toasted and retried 20 seconds later; and the
 * window stays full-screen.
 */
package cn.ke51.caixinchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.ke51.caixinchart.net.http.utils.SignMaker;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app as a device runs it: App from the manifest, MainActivity, and the server behind the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own server and reply queue.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Routes the app's plain-HTTP calls through the mock server, which sees them as proxy
        // requests with the absolute URL in the request line, as the first test checks.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", "" + server.getPort());
        // TM0001 is the code the first test expects to find in the form.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "TM0001");
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so that later tests in the same JVM don't send traffic to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /** Runs the main looper, where the replies reach the callbacks, until the condition holds. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, about 5 s in all, and returns even if the
        // condition never held; callers assert afterwards, so a timeout shows up as a failed
        // assertion.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsTheBoardOfThisDeviceWithSignedForm() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"errcode\":\"0\",\"errmsg\":\"\",\"result\":{\"device\":{},\"url\":\"http://board.example/1\"}}"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // Waits up to 10 s for the lookup that starting the activity sends.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST http://api.example/api/Market/getDeviceByCode HTTP/1.1", request.getRequestLine());
        HashMap<String, String> form = new HashMap<>();
        // Rebuilds the form as name to decoded value, so the sign can be recomputed over the same
        // fields.
        for (String field : request.getBody().readUtf8().split("&")) {
            String[] pair = field.split("=");
            form.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
        }
        assertEquals("TM0001", form.get("code"));
        // sign is removed first because it is computed over all the other fields, so recomputing
        // over the rest must give the same value.
        String sign = form.remove("sign");
        assertEquals(SignMaker.getSign(form), sign);
        WebView webview = activity.findViewById(R.id.webview);
        // The reply is handled on the main looper, so the WebView loads the url only after the
        // looper idles.
        idleUntil(() -> shadowOf(webview).getLastLoadedUrl() != null);
        assertEquals("http://board.example/1", shadowOf(webview).getLastLoadedUrl());
    }

    /** Each refusal is shown as a toast, and the board is asked for again 20 s later. */
    private void assertToastThenRetry(String toast) throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // Takes the first request off the queue so that only the retry is left to take later.
        server.takeRequest(10, TimeUnit.SECONDS);
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());

        // After 19 s of looper time the server has still seen only one request, so the retry is
        // not sooner; one more second releases it, so it fires at 20 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(1, server.getRequestCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
    }

    @Test
    public void serverRefusalIsToastedAndRetried() throws Exception {
        // One reply for the first lookup and one for the retry the helper waits for.
        server.enqueue(new MockResponse().setBody("{\"errcode\":\"1\",\"errmsg\":\"no such device\"}"));
        server.enqueue(new MockResponse().setBody("{\"errcode\":\"1\",\"errmsg\":\"no such device\"}"));
        assertToastThenRetry("no such device");
    }

    @Test
    public void badReplyIsToastedWithItsCodeAndRetried() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        // A non-2xx status is toasted as the fixed prefix followed by the status code.
        assertToastThenRetry("网络异常：500");
    }

    @Test
    public void staysFullScreen() {
        // Answers the lookup the activity sends; this test ignores the outcome.
        server.enqueue(new MockResponse().setResponseCode(500));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        // Clearing the flags and then giving focus back shows that onWindowFocusChanged hides the
        // navigation bar again.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        activity.onWindowFocusChanged(true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
    }
}
