/*
 * Holds the one shared OkHttpClient and hands out request builders for GET, POST, PATCH and
 * DELETE. The client has 60-second connect, read and write timeouts, and an interceptor that can
 * send requests for hosts ending in ".example" to another server named by a system property.
 * getInstance also gives access to the main-thread Handler used for callbacks, and to cancelling
 * calls by tag.
 */
package com.obbetia.ad.okgo;

import android.os.Handler;
import android.os.Looper;

import com.obbetia.ad.okgo.request.DeleteRequest;
import com.obbetia.ad.okgo.request.GetRequest;
import com.obbetia.ad.okgo.request.PatchRequest;
import com.obbetia.ad.okgo.request.PostRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 网络请求入口，所有请求经由同一个OkHttpClient发出
 * 主机名以".example"结尾的请求发往系统属性com.obbetia.ad.server给出的服务器地址(如"http://127.0.0.1:41234")，
 * 路径和参数不变；未设置时按原地址请求
 */
public class OkGo {

    public static final String SERVER_PROPERTY = "com.obbetia.ad.server";

    private static OkGo instance;

    private final OkHttpClient okHttpClient;

    private OkGo() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new ServerInterceptor())
                .build();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still build only one client.
     */
    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PatchRequest<T> patch(String url) {
        return new PatchRequest<>(url);
    }

    public static <T> DeleteRequest<T> delete(String url) {
        return new DeleteRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * 主线程的Handler，回调经它执行
     */
    public Handler getDelivery() {
        // A new Handler on the main looper is built on each call; anything posted through it runs
        // on the main thread.
        return new Handler(Looper.getMainLooper());
    }

    /**
     * 取消带有该tag的所有请求，被取消的请求不再回调
     */
    public void cancelTag(Object tag) {
        // Returns at once for a null tag, since tag.equals could not be called on it.
        if (tag == null) return;
        // Both queued and running calls are checked, because a call moves from the dispatcher's
        // queue to its running set once it starts.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /**
     * 把".example"主机的请求改发到设置的服务器地址
     */
    static class ServerInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            // The property is read on every request, so setting or clearing it affects the next
            // call without rebuilding the client.
            String server = System.getProperty(SERVER_PROPERTY);
            HttpUrl base = server == null ? null : HttpUrl.parse(server);
            // Only the scheme, host and port are replaced by those of the property's URL, and
            // path, query and headers are kept; a property that HttpUrl cannot parse gives a null
            // base and the request goes out unchanged.
            if (base != null && request.url().host().endsWith(".example")) {
                HttpUrl url = request.url().newBuilder()
                        .scheme(base.scheme())
                        .host(base.host())
                        .port(base.port())
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
