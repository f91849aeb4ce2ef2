package cn.ke51.caixinchart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import java.time.Duration;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric stands in for the Android host. It gives the device its Android ID (-Dsn=...),
 * builds MainActivity from the manifest (App starts first) and runs the main looper in real time for
 * -Dseconds=..., printing each URL the WebView loads and each toast. Not part of the plain test run:
 * mvn -q test -Dtest=Launch -Dsn=TM0001 -Dseconds=45 -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws InterruptedException {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, System.getProperty("sn", ""));
        WebView webview = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.webview);
        String url = null;
        int toasts = 0;
        long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 30);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!Objects.equals(url, shadowOf(webview).getLastLoadedUrl())) {
                url = shadowOf(webview).getLastLoadedUrl();
                System.out.println("WebView loads " + url);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
