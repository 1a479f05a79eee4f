/*
 * Narrows the return type of Glide's chained option setters to AppRequestOptions, so a chain such
 * as new AppRequestOptions().centerCrop().placeholder(id) keeps this type. Each override calls the
 * parent and casts. The cast holds because the parent methods return this instance, or a copy of
 * it made by clone, which keeps the runtime class. Instances are built directly and by
 * AppRequestManager when it wraps plain options.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载选项，覆盖父类方法以返回本类型，便于连缀调用
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable{

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Scales the loaded size by a factor from 0 to 1; 0.5 on a 400-pixel target decodes at
        // 200.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions skipMemoryCache(boolean skip) {
        // True keeps the result out of the in-memory cache; disk caching is set separately below.
        return (AppRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    /**
     * @param drawable {@inheritDoc}
     * @see #placeholder(int)
     */
    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions placeholder(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.placeholder(drawable);
    }

    /**
     * 加载图错误
     * @param drawable {@inheritDoc}
     * @see #error(int)
     */
    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions error(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.error(drawable);
    }

    /**
     * @param resourceId {@inheritDoc}
     * @see #placeholder(Drawable)
     */
    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    /**
     * @param resourceId {@inheritDoc}
     * @see #error(Drawable)
     */
    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions error(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions onlyRetrieveFromCache(boolean onlyFromCache) {
        // With true, a result not already in a cache fails instead of being fetched.
        return (AppRequestOptions) super.onlyRetrieveFromCache(onlyFromCache);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions override(int width, int height) {
        // Fixes the decode size in pixels instead of taking it from the target view.
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions signature(@NonNull Key signature) {
        // Mixed into the cache key, so a changed signature forces a fresh load of the same model.
        return (AppRequestOptions) super.signature(signature);
    }

    @CheckResult
    @NonNull
    @Override
    public final <T> AppRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions centerCrop() {
        // Scales the image to fill the size and crops the overflow; fitCenter and centerInside
        // below keep the whole image, and centerInside never enlarges it.
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions circleCrop() {
        // Crops the image to a centered circle.
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions optionalCenterCrop() {
        // Like centerCrop, but skipped rather than failing for resource types it cannot transform.
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Applies a caller-supplied bitmap transformation such as RoundedCorners.
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    public final AppRequestOptions clone() {
        // Object.clone keeps the runtime class, so the copy is still an AppRequestOptions.
        return (AppRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        // Copies each option set on other into this instance; values from other override ones set
        // here.
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    @NonNull
    public final AppRequestOptions lock() {
        // Freezes the instance so it can be shared; setters called afterwards fail rather than
        // change it.
        return (AppRequestOptions) super.lock();
    }

    @Override
    @NonNull
    public final AppRequestOptions autoClone() {
        // Locks the instance but makes each later setter work on a copy, leaving this one
        // unchanged.
        return (AppRequestOptions) super.autoClone();
    }
}
