/*
 * Base of the chained HTTP requests. The setters fill the url, headers, params and cache fields
 * and return the request itself. execute() builds an OkHttp request through generateRequest(),
 * which adds the params to the url unless paramsInBody() and takes the body from the subclass,
 * then enqueues it on OkGo's client. Each outcome goes through deliverError() or deliver(), and
 * deliver() posts the callbacks to OkGo's delivery. In REQUEST_FAILED_READ_CACHE mode each
 * converted body is stored, and a later failure falls back to it.
 */
package com.obbetia.ad.okgo.request.base;

import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.cache.CacheMode;
import com.obbetia.ad.okgo.callback.Callback;
import com.obbetia.ad.okgo.db.CacheManager;
import com.obbetia.ad.okgo.model.HttpParams;
import com.obbetia.ad.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * 所有请求的基类，R为具体的请求类型，用于链式调用
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected String url;
    protected String method;
    protected Object tag;
    /**
     * Only REQUEST_FAILED_READ_CACHE is tested in this class; with any other mode the cache is
     * neither written nor read here.
     */
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    /**
     * Left null, getCacheKey() falls back to the url.
     */
    protected String cacheKey;
    protected long cacheTime = -1;
    /**
     * Insertion-ordered and one value per key, so a second headers() call with the same key
     * replaces the value but keeps the first position.
     */
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final HttpParams params = new HttpParams();

    public Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public R tag(Object tag) {
        this.tag = tag;
        // The unchecked cast lets a subclass chain calls; it holds only when R is the concrete
        // subclass itself.
        return (R) this;
    }

    public R headers(String key, String value) {
        // A null key or value is dropped without error.
        if (key != null && value != null) headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.put(params, isReplace);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, float value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /**
     * @param cacheTime 缓存有效时长(ms)，小于0表示永不过期
     */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    /**
     * @return 普通参数是否放在请求体中，否则拼接在url后面
     */
    protected boolean paramsInBody() {
        return false;
    }

    /**
     * @return 请求体，没有时返回null
     */
    protected abstract RequestBody generateRequestBody(Callback<T> callback);

    protected okhttp3.Request generateRequest(Callback<T> callback) {
        // HttpUrl.parse returns null for a malformed or non-http(s) url; the exception thrown here
        // is caught in execute() and delivered as an error with code -1.
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("bad url: " + url);
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        // When paramsInBody() is true, urlParamsMap is left out of the url here, so only
        // generateRequestBody can carry those params. Each value becomes its own pair, so a key
        // with values 1 and 2 gives a=1&a=2.
        if (!paramsInBody()) {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    urlBuilder.addQueryParameter(entry.getKey(), value);
                }
            }
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build()).tag(tag);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // header() replaces any earlier value of the same name, which the map already makes
            // unique.
            builder.header(entry.getKey(), entry.getValue());
        }
        // The body is generated after the url and headers are built; a null body is passed to
        // method() as is.
        return builder.method(method, generateRequestBody(callback)).build();
    }

    /**
     * 异步执行请求，回调都在主线程
     */
    public void execute(final Callback<T> callback) {
        // onStart runs on the caller's thread before the url is parsed, so it is reported even
        // when building the request fails.
        callback.onStart(this);
        final okhttp3.Request request;
        try {
            request = generateRequest(callback);
        } catch (RuntimeException e) {
            // No call exists yet, so deliver() skips its cancel check and always reports this
            // error.
            deliverError(null, callback, -1, e);
            return;
        }
        final Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A network failure has no HTTP status, so -1 is used.
                deliverError(call, callback, -1, e);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                int code = response.code();
                try {
                    // Non-2xx statuses become errors, so they take the same cache fallback as
                    // network failures.
                    if (!response.isSuccessful()) {
                        deliverError(call, callback, code, new IOException("HTTP " + code + " " + response.message()));
                        return;
                    }
                    // Conversion runs on OkHttp's thread; anything it or the cache write throws is
                    // caught below and delivered as an error carrying the HTTP code.
                    T body = callback.convertResponse(response);
                    // The cache is written only in this mode and only after a successful
                    // conversion, with cacheTime as its lifetime.
                    if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                        CacheManager.getInstance().put(getCacheKey(), body, cacheTime);
                    }
                    deliver(call, callback, Response.success(body, code), false);
                } catch (Throwable t) {
                    deliverError(call, callback, code, t);
                } finally {
                    // Closes the response on every path, including the early return for non-2xx
                    // statuses.
                    response.close();
                }
            }
        });
    }

    private String getCacheKey() {
        return cacheKey != null ? cacheKey : url;
    }

    /**
     * 请求失败：按缓存模式读取缓存，没有缓存时回调onError
     */
    private void deliverError(Call call, Callback<T> callback, int code, Throwable e) {
        // In other modes a failure goes straight to onError.
        if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
            Object cached = CacheManager.getInstance().get(getCacheKey());
            if (cached != null) {
                // A cached body is delivered with the failure's code (-1 or the HTTP status), and
                // fromCache makes it go to onCacheSuccess instead of onError.
                deliver(call, callback, Response.success((T) cached, code), true);
                return;
            }
        }
        deliver(call, callback, Response.<T>error(code, e), false);
    }

    private void deliver(final Call call, final Callback<T> callback, final Response<T> response, final boolean fromCache) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                // A call canceled before this runnable runs gets no callback at all, not even
                // onFinish.
                if (call != null && call.isCanceled()) return;
                if (fromCache) {
                    callback.onCacheSuccess(response);
                } else if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                // onFinish follows each of the three outcomes.
                callback.onFinish();
            }
        });
    }
}
