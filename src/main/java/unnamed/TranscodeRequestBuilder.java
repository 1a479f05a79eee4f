/*
 * Narrows the return type of Glide's chained request-builder calls so they keep yielding
 * TranscodeRequestBuilder. Its constructor is package-private, so code outside this package cannot
 * call it; AppRequestManager.as creates these builders. Each override calls the parent and casts.
 * The cast holds because the parent returns this builder or a clone of it, and clone keeps the
 * runtime class.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * 支持连缀调用
 */
public class TranscodeRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    TranscodeRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public TranscodeRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this request's options.
        return (TranscodeRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public TranscodeRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Sets how the finished resource is shown, for example a cross-fade.
        return (TranscodeRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public TranscodeRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners set before; addListener below appends instead.
        return (TranscodeRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public TranscodeRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (TranscodeRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public TranscodeRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads the same model first at this fraction of the size and shows it until the full
        // request finishes; 0.25 on a 400-pixel target gives 100.
        return (TranscodeRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public TranscodeRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Accepts any model type Glide has a loader for; the String and Uri overloads below also
        // return this type.
        return (TranscodeRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public TranscodeRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (TranscodeRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public TranscodeRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (TranscodeRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    @CheckResult
    public TranscodeRequestBuilder<TranscodeType> clone() {
        return (TranscodeRequestBuilder<TranscodeType>) super.clone();
    }
}
