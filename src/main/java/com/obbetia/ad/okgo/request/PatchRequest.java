/*
 * PATCH builder that follows BodyRequest's json, multipart and form rules unchanged.
 */
package com.obbetia.ad.okgo.request;

import com.obbetia.ad.okgo.request.base.BodyRequest;

/**
 * PATCH请求
 */
public class PatchRequest<T> extends BodyRequest<T, PatchRequest<T>> {

    public PatchRequest(String url) {
        super(url, "PATCH");
    }
}
