/*
 * POST builder whose body follows BodyRequest's json, multipart and form rules.
 */
package com.obbetia.ad.okgo.request;

import com.obbetia.ad.okgo.request.base.BodyRequest;

/**
 * POST请求
 */
public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url, "POST");
    }
}
