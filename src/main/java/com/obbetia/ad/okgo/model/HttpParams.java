/*
 * Collects the parameters of one request. Text values are kept in insertion order, as a list under
 * each key so a key can repeat; files are kept in a separate map under their keys. The typed
 * overloads turn numbers and booleans into strings and share one rule for repeats, and BodyRequest
 * reads both public maps when it builds the body.
 */
package com.obbetia.ad.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：普通参数和文件参数
 * 最后的boolean参数表示是否替换同名参数，默认替换
 */
public class HttpParams {

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    public void put(HttpParams params) {
        if (params == null) return;
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            // Each list is copied, so later changes to the source do not reach these; an existing
            // key is replaced, not merged.
            urlParamsMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
            fileParamsMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    public void put(Map<String, String> params, boolean... isReplace) {
        if (params == null) return;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue(), isReplace);
        }
    }

    public void put(String key, String value, boolean... isReplace) {
        // A null key or value is dropped without notice.
        if (key == null || value == null) return;
        List<String> values = urlParamsMap.get(key);
        // With no flag or a true flag the key gets a fresh list, so put(k,"1") and then put(k,"2")
        // leaves only "2"; with false the value is appended, leaving "1","2".
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, long value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, float value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, double value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, boolean value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, File file) {
        if (key == null || file == null) return;
        // A file replaces any files already under the key; files have no append mode.
        List<File> files = new ArrayList<>();
        files.add(file);
        fileParamsMap.put(key, files);
    }
}
