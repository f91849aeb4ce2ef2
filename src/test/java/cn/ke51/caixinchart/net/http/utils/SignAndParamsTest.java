/*
 * Robolectric tests of the signing and parameter helpers. sortParams joins fields in key order,
 * with or without decoding values, and appends a key; getSign and the MD5 helpers produce hex
 * digests; ParamsMap.add stores numbers as text.
 */
package cn.ke51.caixinchart.net.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignAndParamsTest {

    @Test
    public void signsSortedDecodedValuesWithTheKey() {
        ParamsMap params = ParamsMaker.get().make("b", "x%20y").add("a", 1);
        // With decoding on, x%20y becomes x y, and b comes after a even though it was added first.
        assertEquals("a=1&b=x y&key=K", SignMaker.sortParams(params, true, "key=K"));
        assertEquals("a=1&b=x%20y&key=K", SignMaker.sortParams(params, false, "key=K"));
        // MD5 of "a=1&b=x y&key=YOUR_SIGN_KEY", upper case
        assertEquals("DCB819B3253A2F91B08675557BE2CB1D", SignMaker.getSign(params));
    }

    @Test
    public void md5InBothLengthsAndRandomStrings() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignMaker.md5("abc"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", SignMaker.getMD5("abc", false, true));
        // The short form is the middle 16 characters of the 32-character digest: characters 9 to
        // 24 of 900150983cd24fb0d6963f7d28e17f72.
        assertEquals("3cd24fb0d6963f7d", SignMaker.getMD5("abc", true, false));
        assertTrue(SignMaker.getRandomStr(16).matches("[A-Za-z0-9]{16}"));
    }

    @Test
    public void paramsAreChainedWithNumbersAsText() {
        ParamsMap params = ParamsMaker.get().make().add("n", 2).add("f", 1.5f).orderOp("no1", 3, "pay");
        // orderOp adds order_no, op_ver and op; the TreeMap sorts the keys so the string compares
        // in a fixed order.
        assertEquals("{f=1.5, n=2, op=pay, op_ver=3, order_no=no1}", new java.util.TreeMap<>(params).toString());
    }
}
