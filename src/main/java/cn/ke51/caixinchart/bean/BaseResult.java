/*
 * Common fields of server replies: an error code kept as text, its message, and checks for code
 * "0" (success) and "2" (needs query).
 */
package cn.ke51.caixinchart.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class BaseResult implements Serializable {

    public String errcode;
    public String errmsg;

    public BaseResult(int errcode, String errmsg) {
        // Stores the code as text, e.g. -1 becomes "-1".
        this.errcode = "" + errcode;
        this.errmsg = errmsg;
    }

    public BaseResult() {
    }

    public String pay_no;

    public boolean isSucceed() {
        // A null or empty code gives false.
        return !TextUtils.isEmpty(errcode) && errcode.equals("0");
    }

    public boolean needQuery() {
        return !TextUtils.isEmpty(errcode) && errcode.equals("2");
    }
}
