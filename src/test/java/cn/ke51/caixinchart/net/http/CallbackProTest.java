/*
 * Plain JUnit test of how CallbackPro routes Retrofit outcomes. A successful response hands its
 * body to success, an error response reaches failure as ERROR_FORMAT with its HTTP status, and a
 * transport failure reaches failure as ERROR_NETCONNECT with code 0.
 */
package cn.ke51.caixinchart.net.http;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Response;

public class CallbackProTest {

    /**
     * Holds the last outcome as text, so each step can be asserted in turn.
     */
    private String got;

    private final CallbackPro<String> callback = new CallbackPro<String>() {
        @Override
        public void success(String body) {
            got = "success " + body;
        }

        @Override
        public void failure(ErrorType errorType, int errorCode) {
            got = errorType + " " + errorCode;
        }
    };

    @Test
    public void bodyGoesToSuccessAndEverythingElseToFailure() {
        callback.onResponse(null, Response.success("ok"));
        assertEquals("success ok", got);

        callback.onResponse(null, Response.error(502, ResponseBody.create(MediaType.parse("text/plain"), "")));
        assertEquals("ERROR_FORMAT 502", got);

        callback.onFailure(null, new IOException("unreachable"));
        assertEquals("ERROR_NETCONNECT 0", got);
    }
}
