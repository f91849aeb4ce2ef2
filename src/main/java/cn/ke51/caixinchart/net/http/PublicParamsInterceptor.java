/*
 * An OkHttp interceptor that rebuilds every form-encoded request. It merges the form's fields into
 * a fresh ParamsMaker map, adds the client id as code, appends a sign computed over that map, and
 * re-sends the request as a POST with the new form. Requests whose body is not a FormBody pass
 * through unchanged.
 */
package cn.ke51.caixinchart.net.http;

import cn.ke51.caixinchart.App;
import cn.ke51.caixinchart.net.http.utils.ParamsMap;
import cn.ke51.caixinchart.net.http.utils.ParamsMaker;
import cn.ke51.caixinchart.net.http.utils.SignMaker;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个表单请求加上公共参数（设备编码）和签名
 */
public class PublicParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        FormBody form = (FormBody) request.body();
        ParamsMap params = ParamsMaker.get().make();
        for (int i = 0; i < form.size(); i++) {
            params.add(form.name(i), form.value(i));
        }
        params.add("code", App.getClientId());
        // The sign is computed before it is added, so it covers every other field, code included.
        params.add("sign", SignMaker.getSign(params));

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.add(param.getKey(), param.getValue());
        }
        return chain.proceed(request.newBuilder().post(builder.build()).build());
    }
}
