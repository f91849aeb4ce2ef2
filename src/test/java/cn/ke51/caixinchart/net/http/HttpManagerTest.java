/*
 * Robolectric tests of HttpManager against a local MockWebServer, with the Android ID set to
 * D10001. The first test checks that post sends the given params as a form with an Authorization
 * header, the added code and a sign, and that it passes the reply to the OkHttp callback. The
 * second checks that loadImage returns the body bytes on 200 and null on any other status or an
 * unparsable URL.
 */
package cn.ke51.caixinchart.net.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The form's code field must carry this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "D10001");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void postsASignedFormWithAuthorizationAndHandsOnTheReply() throws Exception {
        server.enqueue(new MockResponse().setBody("done"));
        HashMap<String, String> params = new HashMap<>();
        params.put("order_no", "A 1");
        // The callback runs on an OkHttp thread, so the future hands the body or the error back to
        // the test thread.
        CompletableFuture<String> reply = new CompletableFuture<>();
        HttpManager.post(server.url("/any").toString(), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                reply.complete(response.body().string());
            }
        });

        // get throws if the callback failed or nothing arrives within 10 s, so a network error
        // fails the test here.
        assertEquals("done", reply.get(10, TimeUnit.SECONDS));
        RecordedRequest request = server.takeRequest();
        assertEquals("/any", request.getPath());
        assertEquals("Basic YOUR_CREDENTIALS", request.getHeader("Authorization"));
        String form = request.getBody().readUtf8();
        // The space in A 1 is sent as %20; passing form as the message prints the body when the
        // check fails.
        assertTrue(form, form.contains("order_no=A%201") && form.contains("code=D10001") && form.contains("sign="));
    }

    @Test
    public void loadsImageBytesOnlyOn200() {
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{1, 2, 3})));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));

        // Replies are served in order: the first call gets the three bytes and the second the 404,
        // while the third call never reaches the server.
        assertArrayEquals(new byte[]{1, 2, 3}, HttpManager.loadImage(server.url("/a.png").toString()));
        assertNull(HttpManager.loadImage(server.url("/b.png").toString()));
        assertNull(HttpManager.loadImage("not a url"));
    }
}
