/*
 * Gives full-screen activities two helpers: one sets the window's full-screen flag to hide the
 * status bar, the other hides the navigation bar with immersive sticky system UI flags.
 */
package cn.ke51.caixinchart;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 全屏显示的基类
 */
public class BaseActivity extends Activity {

    protected void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
