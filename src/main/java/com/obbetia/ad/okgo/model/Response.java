/*
 * The result of one request, built by one of two factories: success carries a body and status
 * code, and error carries a status code and the exception, leaving the body null.
 */
package com.obbetia.ad.okgo.model;

/**
 * 一次请求的结果：成功时有body，失败时有异常
 */
public class Response<T> {

    private T body;
    /**
     * Stays -1 unless a factory sets it.
     */
    private int code = -1;
    private Throwable exception;

    public static <T> Response<T> success(T body, int code) {
        Response<T> response = new Response<>();
        response.body = body;
        response.code = code;
        return response;
    }

    public static <T> Response<T> error(int code, Throwable exception) {
        Response<T> response = new Response<>();
        response.code = code;
        response.exception = exception;
        return response;
    }

    public T body() {
        return body;
    }

    /**
     * @return http状态码，没有收到响应时为-1
     */
    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
