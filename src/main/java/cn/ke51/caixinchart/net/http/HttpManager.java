/*
 * Static holder for the shared OkHttp client and the Retrofit service built on it, plus helpers
 * for form posts and blocking image downloads. init must be called first (App does it in
 * onCreate); before that, getServerApi returns null and post has no client. Retrofit calls and
 * post go through the same client, so they share its interceptors and connect timeout.
 */
package cn.ke51.caixinchart.net.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.ke51.caixinchart.net.http.ServerApi.JavaServerApi;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 使用需要初始化
 */

public class HttpManager {

    /**
     * The Retrofit base URL comes from JavaServerApi.SERVER_URL, not from this constant.
     */
    public static final String SERVER_URL = "http://api.example/api/";

    private static JavaServerApi mJavaServerApi;
    private static OkHttpClient mClient;
    private static Gson gson = new Gson();
    private static Handler mHandler;

    /************************************
     * 获取每种后台类型的服务接口
     **********************************/
    public static JavaServerApi getServerApi() {
        return mJavaServerApi;
    }

    /***************************************
     * 必需初始化
     * @param ctx
     ************************************/
    public static void init(Context ctx) {
        // Bound to the looper of the thread that calls init, which is the main thread when
        // App.onCreate calls it.
        mHandler = new Handler(Looper.myLooper());
        // The public-parameter interceptor runs at the application level, before the network-level
        // logger that logs full bodies. Only the connect timeout is set, so read and write use
        // OkHttp's defaults.
        mClient = new OkHttpClient.Builder()
                .addInterceptor(new PublicParamsInterceptor())
                .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        // Gson converts JSON replies into the declared result types such as GetUrlResult.
        mJavaServerApi = new Retrofit.Builder()
                .client(mClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(JavaServerApi.SERVER_URL)
                .build()
                .create(JavaServerApi.class);
    }


    private static RequestBody getByBitmap(Bitmap bm) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.PNG, 60, baos);

        byte[] data = baos.toByteArray();

        try {
            baos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("image/png");
        return RequestBody.create(mediaType, data);
    }


    /***********************************
     * post方法，用来请求API
     * 不使用Retrofit,只是用okhttp查询url
     ***********************************/
    public static void post(String url, HashMap<String, String> params, Callback callback) {
        // A null params map is replaced by an empty one, which gives an empty form body.
        HashMap<String, String> p = new HashMap<>();
        p = (params == null) ? p : params;
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> stringStringEntry : p.entrySet()) {
            formBuilder.add(stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        RequestBody body = formBuilder.build();
        // The same fixed Authorization header is added to every post.
        Request request = new Request.Builder().url(url)
                .addHeader("Authorization", "Basic YOUR_CREDENTIALS")
                .post(body).build();
        // Asynchronous; OkHttp runs the callback on its own worker thread, not on the main thread.
        mClient.newCall(request).enqueue(callback);
    }


    public static byte[] loadImage(String path) {
       // Synchronous and blocking, so it must run off the Android main thread.
       HttpURLConnection conn = null;
       try{
        URL url = new URL(path);
        conn = (HttpURLConnection) url.openConnection();
        // 20 s connect timeout; no read timeout is set here.
        conn.setConnectTimeout(20 * 1000);
        conn.setRequestMethod("GET");
            // Only status 200 yields data; any other status, or any exception, returns null.
            if (conn.getResponseCode() == 200) {

                InputStream inputstream = conn.getInputStream();

                ByteArrayOutputStream outStream = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];

                int len = 0;

                // Copies the stream in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                while ((len = inputstream.read(buffer)) != -1) {

                    outStream.write(buffer, 0, len);

                }
                outStream.close();
                inputstream.close();
                Log.i("info", "load image...");
                return outStream.toByteArray();
            }
        }catch(Exception e) {
            e.printStackTrace();
        }finally {
            // The connection is released on every path, including errors and non-200 replies.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

}
