/*
 * Callback whose result is the whole response body as a string; every stage except onSuccess has
 * an empty default, so a subclass needs only onSuccess.
 */
package com.obbetia.ad.okgo.callback;

import com.obbetia.ad.okgo.model.Progress;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

/**
 * 以字符串返回响应体的回调
 */
public abstract class StringCallback implements Callback<String> {

    @Override
    public void onStart(Request<String, ? extends Request> request) {
    }

    @Override
    public void onCacheSuccess(Response<String> response) {
    }

    @Override
    public void onError(Response<String> response) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void uploadProgress(Progress progress) {
    }

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        // string() reads the whole body into memory and closes it, so the body can be read only
        // once.
        return response.body().string();
    }
}
