/*
 * Receives the stages of one request: start, then success from the network or the cache, or an
 * error, then finish, plus upload progress; convertResponse turns the raw response into T.
 */
package com.obbetia.ad.okgo.callback;

import com.obbetia.ad.okgo.model.Progress;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

/**
 * 请求回调，除convertResponse外都在主线程执行：
 * onStart，然后onSuccess、onCacheSuccess或onError之一，最后onFinish
 */
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    /**
     * 在子线程把响应转换成结果
     */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
