/*
 * Application subclass that keeps the application instance and context in static fields at
 * startup, sets up the HTTP layer and the utility library, and offers static helpers for version
 * info, a device identifier, device-model checks and logging. Each model check tests the prefix of
 * the string from getSn(), and the printer and display predicates are built by combining those
 * checks.
 */
package cn.ke51.caixinchart;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.ke51.caixinchart.net.http.HttpManager;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;

public class App extends Application {

    private static final String TAG = App.class.getName();
    /**
     * Both static fields stay null until onCreate runs init, so static getters called before then
     * return null.
     */
    private static Application mApplication;
    private static Context mContext;

    public static Application getApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must finish before any activity calls HttpManager.getServerApi(), which only
        // returns a usable service after HttpManager.init has run.
        init();//初始化
    }

    private void init() {
        // Any exception from setup is printed and swallowed, so startup continues even if the HTTP
        // layer was not configured.
        try {
            // The statics are assigned first, so they are set even if a later setup step throws.
            mApplication = this;
            mContext = getApplicationContext();
            HttpManager.init(mContext);
            Utils.init(this);//工具类
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initTTS() {
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo(getAppContext());
        return packageInfo.versionName;
    }

    public static int getVersionCode() {
        PackageInfo packageInfo = getPackageInfo(getAppContext());
        return packageInfo.versionCode;
    }

    /**
     * 获取包信息
     */
    private static PackageInfo getPackageInfo(Context ctx) {
        // Looks up this app's own package; any failure is printed and null is returned.
        try {
            PackageManager packageManager = ctx.getPackageManager();
            String packageName = ctx.getPackageName();
            return packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSn() {
        // Without READ_PHONE_STATE permission, the Android ID from the utility library is used as
        // the identifier.
        if (ActivityCompat.checkSelfPermission(getAppContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return DeviceUtils.getAndroidID();
        }

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(TELEPHONY_SERVICE);

        return "testtttt";
    }

    /**
     * 获取clientId
     *
     * @return
     */
    public static String getClientId() {
        return getSn();
    }

    /**
     * Each model check calls getSn() again for each test and matches a two-letter prefix, so an
     * identifier such as "D1A9" makes this true; an empty identifier always gives false.
     */
    public static boolean isD1Device() {
        return !getSn().isEmpty() && getSn().startsWith("D1");
    }

    /**
     * Tests the same "DB" prefix as isD1SDevice, so both always return the same value.
     */
    public static boolean isD1sDevice() {
        return !getSn().isEmpty() && getSn().startsWith("DB");
    }

    public static boolean isT2LDevice() {
        return !getSn().isEmpty() && getSn().startsWith("TL");
    }

    public static boolean isMiniDevice() {
        return !getSn().isEmpty() && (getSn().startsWith("TM")
                || getSn().startsWith("TN"));
    }

    /**
     * Uses the same two prefixes as isMiniDevice, so it returns the same result.
     */
    public static boolean isSupportSunmiScanner() {
        return !getSn().isEmpty() && (getSn().startsWith("TM") || getSn().startsWith("TN"));
    }

    /**
     * S2设备（SN以S2开头）
     *
     * @return
     */
    public static boolean isS2Device() {
        return !getSn().isEmpty() && getSn().startsWith("S2");
    }

    /**
     * T2设备（SN以T2开头）
     *
     * @return
     */
    public static boolean isT2Device() {
        return !getSn().isEmpty() && getSn().startsWith("T2");
    }

    /**
     * D2设备（SN以DA开头）
     *
     * @return
     */
    public static boolean isD2Device() {
        return !getSn().isEmpty() && getSn().startsWith("DA");
    }

    /**
     * D1S设备（SN以DB开头）
     *
     * @return
     */
    public static boolean isD1SDevice() {
        return !getSn().isEmpty() && getSn().startsWith("DB");
    }

    /**
     * 判断是否无打印设备
     *
     * @return
     */
    public static boolean hasNoPrinter() {
        // Prefixes D1, DA, DB and TL count as having no printer: "TL01" gives true here and false
        // from hasInnerPrinter, while any other prefix or an empty identifier counts as having an
        // inner printer.
        return isD1Device() || isD2Device() || isD1SDevice() || isT2LDevice();
    }

    /**
     * 有内置打印设备
     *
     * @return
     */
    public static boolean hasInnerPrinter() {
        return !hasNoPrinter();
    }

    /**
     * 补齐F到32位
     *
     * @param cardNo
     * @return
     */
    public static String getCardNo(String cardNo) {
        // Right-pads with 'F' to 32 characters: "1234" becomes "1234" followed by 28 F's. Input of
        // 32 or more characters is returned unchanged, and a null input is appended as the text
        // "null" before padding.
        StringBuffer buffer = new StringBuffer();
        buffer.append(cardNo);
        while (buffer.length() < 32) {
            buffer.append("F");
        }
        return buffer.toString();
    }

    /**
     * 输出日志
     */
    public static void log(String msg) {
        Log.i("RoundTable", msg);
    }

    /**
     * 输出日志
     */
    public static void logd(String content) {
        // Logs at info level despite the name, under a different tag from log and loge.
        Log.i("Debug", content);
    }

    public static void loge(String msg) {
        Log.e("RoundTable", msg);
    }

    /**
     * 低清晰度设备：D1、Mini、D2
     *
     * @return
     */
    public static boolean isLowDefinitionDevice() {
        // True for the prefixes D1, TM, TN and DA.
        return isD1Device() || isMiniDevice() || isD2Device();
    }
}
