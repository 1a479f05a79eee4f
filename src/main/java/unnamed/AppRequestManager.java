/*
 * Replaces Glide's request manager so that builders created through as() are
 * TranscodeRequestBuilder and the option set it stores is an AppRequestOptions, keeping chained
 * calls typed to these subclasses.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * 管理连缀图片请求发放加载类
 */
public class AppRequestManager extends RequestManager {

    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> TranscodeRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Glide's asBitmap, asGif, asDrawable and load methods all build through this factory,
        // which is why the casts below hold.
        return new TranscodeRequestBuilder<>(glide, this, resourceClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public TranscodeRequestBuilder<Bitmap> asBitmap() {
        return (TranscodeRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public TranscodeRequestBuilder<GifDrawable> asGif() {
        return (TranscodeRequestBuilder<GifDrawable>) super.asGif();
    }

    @CheckResult
    @NonNull
    @Override
    public TranscodeRequestBuilder<Drawable> asDrawable() {
        return (TranscodeRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    @CheckResult
    public TranscodeRequestBuilder<Drawable> load(@Nullable String string) {
        // Loads a string model, such as a URL or file path, decoded to a Drawable.
        return (TranscodeRequestBuilder<Drawable>) super.load(string);
    }

    @CheckResult
    @Override
    @NonNull
    public TranscodeRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (TranscodeRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options already of the subclass are stored as they are, and plain ones are copied onto a
        // fresh AppRequestOptions, so the stored options are of the subclass in both branches.
        if (toSet instanceof AppRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // apply merges each option set on toSet into the new instance and returns that
            // instance.
            super.setRequestOptions(new AppRequestOptions().apply(toSet));
        }
    }
}
