/*
 * Full-screen activity that asks the server for a page address and shows it in a WebView, retrying
 * every 20 seconds until a successful reply arrives or the activity is destroyed. initView must
 * run before loadIndex, because the success callback writes to the webview field that initView
 * sets.
 */
package cn.ke51.caixinchart;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

import cn.ke51.caixinchart.bean.GetUrlResult;
import cn.ke51.caixinchart.net.http.CallbackPro;
import cn.ke51.caixinchart.net.http.HttpManager;

import java.util.HashMap;

public class MainActivity extends BaseActivity {

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();

        loadIndex();
    }

    private void loadIndex() {
        // The request is sent with an empty field map.
        HashMap<String, String> map = new HashMap<>();

        // On Android, Retrofit delivers these callbacks on the main thread, so the Handlers
        // created below attach to the main looper.
        HttpManager.getServerApi().getUrl(map).enqueue(new CallbackPro<GetUrlResult>() {
            @Override
            public void success(GetUrlResult getUrlResult) {
                // Only errcode "0" counts as success; any other code shows the server's message
                // and schedules a retry.
                if (getUrlResult.isSucceed()) {

                    webview.loadUrl(getUrlResult.result.url);
                } else {
                    Toast.makeText(MainActivity.this, getUrlResult.errmsg, Toast.LENGTH_SHORT).show();
                    // 20000 ms is 20 s. There is no retry limit; only the isDestroyed check stops
                    // the loop.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                loadIndex();
                            }
                        }
                    }, 20000);
                }

            }

            @Override
            public void failure(ErrorType errorType, int errorCode) {
                // errorCode is the HTTP status, or 0 when the connection itself failed.
                Toast.makeText(MainActivity.this, "网络异常：" + errorCode, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            loadIndex();
                        }
                    }
                }, 20000);
            }
        });

    }


    private void initView() {
        hideStatusBar();

        webview = findViewById(R.id.webview);


        hideNavigationBar();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // hideNavigationBar runs again on every window focus change, not only once in initView.
        hideNavigationBar();
    }
}
