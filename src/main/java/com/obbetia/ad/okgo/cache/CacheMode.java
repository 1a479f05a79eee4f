package com.obbetia.ad.okgo.cache;

/**
 * 请求的缓存模式
 */
public enum CacheMode {
    //不使用缓存
    NO_CACHE,
    //先请求网络，请求失败时读取缓存
    REQUEST_FAILED_READ_CACHE
}
