/*
 * Builds the body for requests that carry one, choosing among three forms in generateRequestBody.
 * It sends raw json when upJson was called, a plain form when there are no files and multipart is
 * off, and multipart/form-data otherwise. When json is set, paramsInBody turns false so the plain
 * parameters go in the url instead. Multipart bodies are wrapped in ProgressRequestBody, which
 * counts bytes as they are written and posts throttled progress reports to the callback on the
 * main thread.
 */
package com.obbetia.ad.okgo.request.base;

import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.Callback;
import com.obbetia.ad.okgo.model.Progress;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 带请求体的请求：upJson时发送json；有文件参数或isMultipart时发送multipart/form-data；否则发送表单
 */
@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * A non-null json takes the place of every other parameter in the body.
     */
    protected String json;
    protected boolean isMultipart = false;

    public BodyRequest(String url, String method) {
        super(url, method);
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    public R upJson(org.json.JSONObject jsonObject) {
        // The object is turned into text at once, so later edits to it are not sent.
        this.json = jsonObject.toString();
        return (R) this;
    }

    public R isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    /**
     * 发送json时普通参数拼接在url后面
     */
    @Override
    protected boolean paramsInBody() {
        return json == null;
    }

    @Override
    protected RequestBody generateRequestBody(Callback<T> callback) {
        if (json != null) {
            return RequestBody.create(MEDIA_TYPE_JSON, json);
        }
        // A subclass that keeps its parameters in the url, as DELETE does, sends no body when no
        // json is set.
        if (!paramsInBody()) {
            return null;
        }
        // Example: two text parameters and no files give a form body; adding one file, or calling
        // isMultipart(true), switches to multipart with the same text parts.
        if (!isMultipart && params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    form.add(entry.getKey(), value);
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                multipart.addFormDataPart(entry.getKey(), value);
            }
        }
        for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
            for (File file : entry.getValue()) {
                // The content type is guessed from the file's extension; an unknown one falls back
                // to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
        }
        // Only multipart bodies report progress; json and form bodies go out unwrapped.
        return new ProgressRequestBody(multipart.build(), callback);
    }

    /**
     * 统计已写出的字节，在主线程回调上传进度
     */
    static class ProgressRequestBody extends RequestBody {
        /**
         * Minimum gap between progress reports, so a fast upload does not flood the main thread
         * with posts.
         */
        private static final long REFRESH_INTERVAL = 300;   //ms

        private final RequestBody delegate;
        private final Callback<?> callback;

        ProgressRequestBody(RequestBody delegate, Callback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total comes from the delegate; a length of 0 or less leaves the fraction at 0
            // below.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long current;
                long lastSize;
                long lastTime = System.nanoTime() / 1000000;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    current += byteCount;
                    long now = System.nanoTime() / 1000000;
                    // A write is skipped until 300 ms have passed since the last report, unless it
                    // brings the count to the total, so the write that completes a known length is
                    // always reported.
                    if (now - lastTime < REFRESH_INTERVAL && current != total) return;
                    final Progress progress = new Progress();
                    progress.totalSize = total;
                    progress.currentSize = current;
                    progress.fraction = total > 0 ? current * 1.0f / total : 0;
                    // Bytes since the last report are scaled to one second: 64000 bytes over 320
                    // ms gives 64000*1000/320 = 200000 bytes/s; max(1, …) avoids dividing by zero
                    // when two reports fall in the same millisecond.
                    progress.speed = (current - lastSize) * 1000 / Math.max(1, now - lastTime);
                    lastSize = current;
                    lastTime = now;
                    // A new Progress is made for each report and handed to the main thread, so the
                    // writing thread never changes one that the callback is reading.
                    OkGo.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.uploadProgress(progress);
                        }
                    });
                }
            });
            delegate.writeTo(counting);
            // The flush pushes the bytes still in the counting buffer through write to the real
            // sink, so the last chunk is counted and reported.
            counting.flush();
        }
    }
}
