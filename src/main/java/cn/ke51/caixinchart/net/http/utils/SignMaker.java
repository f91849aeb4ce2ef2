/*
 * Builds request signatures: parameters are sorted by name into "k=v&" pairs, a key string is
 * appended, and the result is hashed with MD5 into uppercase hex. Also offers a random
 * alphanumeric generator and a lowercase 32-character MD5 helper.
 */
package cn.ke51.caixinchart.net.http.utils;

import android.text.TextUtils;
import android.util.Log;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签名工具类
 */

public class SignMaker {

    /**
     * Default text used by getSign(param); sortParams appends it as is after the last '&'.
     */
    private final static String NEW_KEY = "key=YOUR_SIGN_KEY";
    public static String getRandomStr(int str_size) {
        StringBuffer strs = new StringBuffer();
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < str_size; i++) {
            // randomInt(61) returns 0 to 61 inclusive, which matches the 62 characters of the
            // alphabet, so every character can be chosen.
            strs.append(str.charAt(randomInt(61)));
        }
        return strs.toString();
    }

    private static int randomInt(int range_size) {
        // Math.random() is below 1, so for range_size 61 the product is below 62 and the cast
        // yields 0 to 61.
        return (int) (Math.random() * (range_size + 1));
    }

    /**
     * 生成签名
     *
     * @param param
     * @return
     */
    public static String getSign(HashMap<String, String> param, String key) {
        // This string is built only for the log line below; the signed text comes from sortParams.
        String sign = "";
        List<Map.Entry<String, String>> params = new ArrayList<Map.Entry<String, String>>(param.entrySet());
        Collections.sort(params, new Comparator<Map.Entry<String, String>>() {
            //升序排序
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        for (Map.Entry<String, String> p : params) {
            sign += p.getKey() + "=" + p.getValue() + " & ";
        }
        Log.i("请求参数--------", sign);
        // Values are URL-decoded before hashing. For example, {b="2", a="x%20y"} with key "key=K"
        // gives "a=x y&b=2&key=K", and its MD5 is returned as 32 uppercase hex characters.
        String s = sortParams(param, true, key);
        return getMD5(s, false, true);
    }

    public static String getSign(HashMap<String, String> param) {
        return getSign(param, NEW_KEY);
    }

    /**
     * 获取32位md5
     *
     * @param str
     * @return
     */
    public static String md5(String str) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // Uses the platform default charset, so non-ASCII input is hashed as that charset's
            // bytes.
            byte[] btInput = str.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char hexChars[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte b = md[i];
                // The byte is sign-extended to int, but the mask keeps only the high nibble, so
                // 0xAB gives 'a' and then 'b'.
                hexChars[k++] = hexDigits[b >>> 4 & 0xf];
                hexChars[k++] = hexDigits[b & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            // Returns null on any failure.
            return null;
        }
    }

    /**
     * 计算md5， 并且是否进行md5压缩成16位
     *
     * @param source
     * @param isMd5_16
     * @param isToUpperCase
     * @return
     */
    public static String getMD5(String source, boolean isMd5_16, boolean isToUpperCase) {
        MessageDigest md5;
        String result = null;
        StringBuffer sb;
        byte[] bt;

        try {
            sb = new StringBuffer();
            bt = source.getBytes();
            md5 = MessageDigest.getInstance("MD5");
            md5.update(bt);
            bt = md5.digest();// 16位的byte数组
            int i;
            for (byte b : bt) {
                // Masking turns a negative byte into 0 to 255, and values below 0x10 get a leading
                // zero so each byte gives two digits (0x0a gives "0a"), for 32 characters in all.
                i = b & 0xff;
                if (i < 0X10)// 小于0x10就 是一位 0-f
                    sb.append(0);
                sb.append(Integer.toHexString(i)); //16进制
            }
            result = sb.toString();
            // The hex string is always 32 characters, so the 16-character form is always
            // characters 8 to 23.
            if (isMd5_16) {
                if (!TextUtils.isEmpty(result)) {
                    if (result.length() > 24) {
                        //中间16位
                        result = result.substring(8, 24);
                    }
                }
            }
            if (isToUpperCase) {
                if (!TextUtils.isEmpty(result)) {
                    result = result.toUpperCase();
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将参数按照参数名进行升序，形成标准的key=value排序
     *
     * @param params
     * @param urlDecode 是否对参数值进行URL解码
     * @return
     */
    public static String sortParams(Map<String, String> params, boolean urlDecode, String key) {
        try {
            List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(params.entrySet());
            // Ordering uses String.compareTo, so names are compared by UTF-16 code unit and
            // uppercase sorts before lowercase ("Z" comes before "a").
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return (o1.getKey().compareTo(o2.getKey()));
                }
            });
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < entries.size(); i++) {
                Map.Entry<String, String> item = entries.get(i);
                // Entries with an empty name are left out of the signed text.
                if (!TextUtils.isEmpty(item.getKey())) {
                    String k = item.getKey();
                    String v = item.getValue();
                    // 对参数值按utf-8进行URL解码
                    if (urlDecode) {
                        // '+' and %XX sequences in values are decoded, e.g. "a+b" becomes "a b"; a
                        // malformed sequence throws.
                        v = URLDecoder.decode(v, "UTF-8");
                    }
                    sb.append(k + "=" + v + "&");
                }
            }
            // The key follows the trailing '&' of the last pair; with no pairs, the result is just
            // the key.
            sb.append(key);
            return sb.toString();
        } catch (Exception e) {
            // Any exception, including a decoding failure, is rethrown unchecked with only the
            // original message.
            throw new RuntimeException(e.getMessage());
        }
    }
}
