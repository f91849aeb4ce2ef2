/*
 * HashMap of request fields with chaining add methods; adding a name twice keeps the last value.
 */
package cn.ke51.caixinchart.net.http.utils;

import java.util.HashMap;

public class ParamsMap extends HashMap<String, String> {

    public ParamsMap add(String name, String value) {
        super.put(name, value);
        return this;
    }

    /**
     * Numbers are stored as their string form, e.g. 2 becomes "2" and 1.5f becomes "1.5".
     */
    public ParamsMap add(String name, int value) {
        return add(name, "" + value);
    }

    public ParamsMap add(String name, float value) {
        return add(name, "" + value);
    }

    /**
     * 处理订单相关的操作
     *
     * @param order_no
     * @param op_ver
     * @param op
     * @return
     */
    public ParamsMap orderOp(String order_no, int op_ver, String op) {
        // For example, orderOp("A1", 2, "pay") adds order_no=A1, op_ver=2 and op=pay.
        return add("order_no", order_no).add("op_ver", op_ver).add("op", op);
    }




}
