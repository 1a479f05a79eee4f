/*
 * GET builder with no request body: generateRequestBody returns null whatever the parameters or
 * callback.
 */
package com.obbetia.ad.okgo.request;

import com.obbetia.ad.okgo.callback.Callback;
import com.obbetia.ad.okgo.request.base.Request;

import okhttp3.RequestBody;

/**
 * GET请求，参数拼接在url后面
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url, "GET");
    }

    @Override
    protected RequestBody generateRequestBody(Callback<T> callback) {
        return null;
    }
}
