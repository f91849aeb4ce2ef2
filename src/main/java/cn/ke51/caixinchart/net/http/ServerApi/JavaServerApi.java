package cn.ke51.caixinchart.net.http.ServerApi;

import cn.ke51.caixinchart.bean.GetUrlResult;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit interface for the server; HttpManager uses SERVER_URL as the base URL.
 */
public interface JavaServerApi {

    public static final String SERVER_URL = "http://api.example/api/";


    /**
     * The leading slash makes the path absolute, so it replaces the base path "/api/" and the
     * request goes to the host plus "/api/Market/getDeviceByCode", with each map entry sent as a
     * form field.
     */
    @FormUrlEncoded
    @POST("/api/Market/getDeviceByCode")
    Call<GetUrlResult> getUrl(@FieldMap HashMap<String,String> params);



}
