/*
 * Retrofit callback base that turns every outcome into either success(body) or failure(type,
 * code), so callers implement only those two.
 */
package cn.ke51.caixinchart.net.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 说明：扩展了下Callback，不用每次都要判断HttpCode等之类的，只要判断自定义的错误就可以了
 */

public abstract class CallbackPro<T> implements Callback<T> {

    public enum ErrorType {
        ERROR_NETCONNECT,
        ERROR_API,
        ERROR_FORMAT
    }


    /**
     * An exception thrown inside success is caught by onResponse and reported as an ERROR_FORMAT
     * failure.
     */
    public abstract void success(T body);

    //错误的时候调用，errorCode 为http状态码，请求失败时为0
    public void failure(ErrorType errorType, int errorCode) {
    }

    private static CallbackPro mDoNothing;

    //是否打印日志
    private boolean printLog = true;

    public CallbackPro setPrintLog(boolean value) {
        printLog = value;
        return this;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        try {
            // Throws when the body is null, as Retrofit returns for non-2xx responses, so those
            // cases reach the catch and become ERROR_FORMAT with the HTTP code.
            response.body().toString();

            T val = response.body();
            if (val != null) {
                success(val);
            } else {
                failure(ErrorType.ERROR_FORMAT, response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown by failure itself is ignored here.
            try {
                //格式是不是出错了？
                failure(ErrorType.ERROR_FORMAT, response.code());
            } catch (Exception e1) {
            }
        }
    }

    public void onProgress(int progress) {

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        //请求失败，如网络连接错误
        failure(ErrorType.ERROR_NETCONNECT, 0);
        // Code 0 marks a connection-level error, and failure runs before the trace is printed.
        t.printStackTrace();
    }

}
