/*
 * Keeps results in memory under a key, each with an expiry time; every method is synchronized on
 * the one instance, so a value and its expiry always change together.
 */
package com.obbetia.ad.okgo.db;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求结果的缓存，按cacheKey保存最近一次成功的结果
 */
public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    private final Map<String, Object> data = new HashMap<>();
    private final Map<String, Long> expires = new HashMap<>();

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * @param cacheTime 有效时长(ms)，小于0表示永不过期
     */
    public synchronized void put(String key, Object value, long cacheTime) {
        data.put(key, value);
        // Example: cacheTime 5000 at time 1,000,000 stores expiry 1,005,000; a negative cacheTime
        // stores Long.MAX_VALUE, so the entry never lapses.
        expires.put(key, cacheTime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + cacheTime);
    }

    /**
     * @return 缓存的数据，没有或已过期时返回null
     */
    public synchronized Object get(String key) {
        Long expire = expires.get(key);
        // An expired entry is hidden but not removed; the next put under that key replaces it.
        if (expire == null || expire < System.currentTimeMillis()) {
            return null;
        }
        return data.get(key);
    }

    public synchronized void clear() {
        data.clear();
        expires.clear();
    }
}
