/*
 * DELETE builder that keeps plain parameters in the url; a json body is still sent when one is
 * set.
 */
package com.obbetia.ad.okgo.request;

import com.obbetia.ad.okgo.request.base.BodyRequest;

/**
 * DELETE请求，参数拼接在url后面，upJson时发送json
 */
public class DeleteRequest<T> extends BodyRequest<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url, "DELETE");
    }

    @Override
    protected boolean paramsInBody() {
        return false;
    }
}
