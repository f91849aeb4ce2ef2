/*
 * Robolectric tests of App's static device helpers, which take the serial from the secure Android
 * ID setting. They cover the client id and serial, device kinds and printer support by serial
 * prefix, card number padding, version info and log tags.
 */
package cn.ke51.caixinchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Writes the Android ID that App reports as the client id; each test sets it before calling
     * App.
     */
    private static void setSn(String sn) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, sn);
    }

    @Test
    public void snIsTheAndroidIdUnlessPhoneStateIsGranted() {
        setSn("S20001");
        assertEquals("S20001", App.getClientId());
        // Once READ_PHONE_STATE is granted, getSn no longer gives the Android ID, and the test
        // pins the value it gets instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("testtttt", App.getSn());
    }

    @Test
    public void deviceKindsFollowTheSnPrefix() {
        setSn("TN0001");
        // A TN prefix counts as mini, scanner-capable and low definition, with an inner printer.
        assertTrue(App.isMiniDevice() && App.isSupportSunmiScanner() && App.isLowDefinitionDevice());
        assertTrue(App.hasInnerPrinter());

        setSn("DB0001");
        // A DB prefix satisfies both isD1sDevice and isD1SDevice and has no printer, but unlike DA
        // it is not low definition.
        assertTrue(App.isD1sDevice() && App.isD1SDevice() && App.hasNoPrinter());
        assertFalse(App.isLowDefinitionDevice());

        setSn("DA0001");
        assertTrue(App.isD2Device() && App.hasNoPrinter() && App.isLowDefinitionDevice());
        setSn("D10001");
        assertTrue(App.isD1Device() && App.hasNoPrinter());
        setSn("TL0001");
        // TL gives a T2L device without a printer, and isT2Device stays false for it.
        assertTrue(App.isT2LDevice() && App.hasNoPrinter() && !App.isT2Device());
        setSn("T20001");
        assertTrue(App.isT2Device() && App.hasInnerPrinter());
        setSn("S20001");
        assertTrue(App.isS2Device() && App.hasInnerPrinter() && !App.isLowDefinitionDevice());
    }

    @Test
    public void cardNumberVersionAndLogs() {
        // getCardNo appends F characters after the given digits, as the expected value for 1234
        // shows.
        assertEquals("1234FFFFFFFFFFFFFFFFFFFFFFFFFFFF", App.getCardNo("1234"));
        assertEquals("1.0", App.getVersionName());
        assertEquals(1, App.getVersionCode());

        App.log("a");
        App.loge("b");
        App.logd("c");
        // The test expects two of the three calls to land under RoundTable, and logd's message to
        // be the first entry under Debug.
        assertEquals(2, ShadowLog.getLogsForTag("RoundTable").size());
        assertEquals("c", ShadowLog.getLogsForTag("Debug").get(0).msg);
    }
}
