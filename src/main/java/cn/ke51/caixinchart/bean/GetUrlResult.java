/*
 * Reply of the device-URL request; MainActivity loads result.url.
 */
package cn.ke51.caixinchart.bean;

public class GetUrlResult extends BaseResult{

    public class Result {
        public Object device;
        public String url;
    }

    public Result result;
}
