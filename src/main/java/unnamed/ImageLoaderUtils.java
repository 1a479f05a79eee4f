/*
 * Wraps Glide to load images from a url string with preset options. These include gray or
 * transparent placeholders, an error image, full disk caching, a 0.1-scale thumbnail pass, usually
 * a cross-fade, and a per-method shape: rounded corners, chosen corners, a circle or none.
 * loadBackground sends the result to a FrameLayout background through its own target, and
 * loadBitmapWithCallback reports the decoded bitmap's size. The last three methods act on Glide's
 * global memory and disk caches.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.obbetia.ad.R;

/**
 * 网络图片加载工具类
 */
public class ImageLoaderUtils {


    private static String BITMAP_LOAD_TAG = "GLIDEUTILS_GLIDE_LOAD_BITMAP";
    private static String GIF_LOAD_TAG = "GLIDEUTILS_GLIDE_LOAD_GIF";

    /**
     * 普通网络加载
     *
     * @param context
     * @param iv_img
     * @param url
     */
    public static void loadImage(Context context, ImageView iv_img, String url) {

        // Of the two error() calls the later one takes effect, so a failed load shows the gray
        // ColorDrawable.
        RequestOptions imageOptions = new RequestOptions()
                .priority(Priority.NORMAL)//加载优先级
                .placeholder(new ColorDrawable(Color.GRAY))
                .error(R.mipmap.img_error)
                .error(new ColorDrawable(Color.GRAY))
                .diskCacheStrategy(DiskCacheStrategy.ALL) //磁盘缓存
                .transform(new RoundedCorners(context, 5.0F));

        // thumbnail(0.1f) first shows a copy at a tenth of the target size; the full image then
        // cross-fades in over it.
        Glide.with(context)
                .load(url)//图片的地址
                .apply(imageOptions)//配置属性
                .thumbnail(0.1f)//0-1  设置缩略图缩放大小
                .transition(new DrawableTransitionOptions().crossFade())
                .into(iv_img);//图片设置到控件上
    }

    /**
     * 加载指定宽高的圆角图片（四角均为圆角）
     *
     * @param context
     * @param iv_img
     * @param url
     * @param width  图片的宽
     * @param height 图片的高
     */
    public static void loadImageWithSize(Context context, ImageView iv_img, String url, int width, int height) {

        // override sets the decode size in pixels. Of the two placeholder() calls the later
        // img_error resource takes effect while loading.
        RequestOptions imageOptions = new RequestOptions()
                .priority(Priority.NORMAL)//加载优先级
                .placeholder(new ColorDrawable(Color.TRANSPARENT))
                .error(R.mipmap.img_error)
                .override(width, height)//图片缓存的大小，ImageView的宽高
                .fitCenter()
                .placeholder(R.mipmap.img_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //磁盘缓存
                .transform(new CornerTransform(10, 0, CornerTransform.CornerType.ALL));

        Glide.with(context)
                .load(url)//图片的地址
                .apply(imageOptions)//配置属性
                .thumbnail(0.1f)//0-1  设置缩略图缩放大小
                .transition(new DrawableTransitionOptions().crossFade())
                .into(iv_img);//图片设置到控件上
    }

    /**
     * 加载指定宽高、指定圆角区域的图片
     *
     * @param context
     * @param iv_img
     * @param url
     * @param width   图片的宽
     * @param height  图片的高
     * @param corners 圆角的区域
     */
    public static void loadImageWithCornerType(Context context, ImageView iv_img, String url, int width, int height, CornerTransform.CornerType corners) {

        // Same options as loadImageWithSize, except that the caller chooses which corners
        // CornerTransform rounds.
        RequestOptions imageOptions = new RequestOptions()
                .priority(Priority.NORMAL)//加载优先级
                .placeholder(new ColorDrawable(Color.TRANSPARENT))
                .error(R.mipmap.img_error)
                .override(width, height)//图片缓存的大小，ImageView的宽高
                .fitCenter()
                .placeholder(R.mipmap.img_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //磁盘缓存
                .transform(new CornerTransform(10, 0, corners));

        Glide.with(context)
                .load(url)//图片的地址
                .apply(imageOptions)//配置属性
                .thumbnail(0.1f)//0-1  设置缩略图缩放大小
                .transition(new DrawableTransitionOptions().crossFade())
                .into(iv_img);//图片设置到控件上
    }

    /**
     * 加载圆形图片
     * @param context
     * @param iv_img
     * @param url
     * @param size
     */
    public static void loadCircleImage(Context context, ImageView iv_img, String url, int size) {

        // CircleCrop turns the size×size result into a circle. The later
        // placeholder(R.mipmap.img_error) replaces the transparent one.
        RequestOptions imageOptions = new RequestOptions()
                .priority(Priority.NORMAL)//加载优先级
                .placeholder(new ColorDrawable(Color.TRANSPARENT))
                .error(R.mipmap.img_error)
                .centerCrop()
                .override(size, size)
                .placeholder(R.mipmap.img_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //磁盘缓存
                .transform(new CircleCrop());

        // No transition is set, so the image appears without the cross-fade the other loaders use.
        Glide.with(context)
                .load(url)//图片的地址
                .apply(imageOptions)//配置属性
                .thumbnail(0.1f)//0-1  设置缩略图缩放大小
                .into(iv_img);//图片设置到控件上
    }

    /**
     * 图片未加载时进行占位
     *
     * @param context
     * @param iv_img
     * @param url
     * @param width
     * @param height
     */
    public static void loadImagePlaceholder(Context context, ImageView iv_img, String url, int width, int height) {

        // No transform is applied; the image is only resized to width×height. The later gray error
        // drawable replaces img_error.
        RequestOptions imageOptions = new RequestOptions()
                .priority(Priority.NORMAL)//加载优先级
                .placeholder(new ColorDrawable(Color.GRAY))
                .error(R.mipmap.img_error)
                .override(width, height)
                .error(new ColorDrawable(Color.GRAY))
                .diskCacheStrategy(DiskCacheStrategy.ALL); //磁盘缓存

        Glide.with(context)
                .load(url)//图片的地址
                .apply(imageOptions)//配置属性
                .thumbnail(0.1f)//0-1  设置缩略图缩放大小
                .transition(new DrawableTransitionOptions().crossFade())
                .into(iv_img);//图片设置到控件上
    }

    /**
     * 按指定尺寸加载Bitmap
     *
     * @param context
     * @param pix
     * @param target
     * @param url
     */
    public static void loadCircleBitmap(Context context, int pix, ImageView target, String url) {

        // Only a pix×pix centerCrop is set in these options, with no circular transform. The gray
        // error drawable replaces img_error.
        Glide.with(context).asBitmap().load(url).apply(
                new RequestOptions()
                        .override(pix, pix)
                        .placeholder(new ColorDrawable(Color.GRAY))
                        .error(R.mipmap.img_error)
                        .error(new ColorDrawable(Color.GRAY))
                        .centerCrop()
        ).into(target);
    }


    /**
     * 加载背景图
     *
     * @param context
     * @param iv_img
     * @param url
     */
    public static void loadBackground(Context context, FrameLayout iv_img, String url) {

        // The no-argument SimpleTarget loads at the image's original size. Only onResourceReady is
        // overridden, so the placeholder and error drawables never reach the background.
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {

                // The image is applied as a background, so it stretches to the FrameLayout's
                // bounds.
                iv_img.setBackground(resource);
            }
        };


        RequestOptions imageOptions = new RequestOptions()
                .priority(Priority.NORMAL)//加载优先级
                .placeholder(new ColorDrawable(Color.GRAY))
                .error(R.mipmap.img_error)
                .error(new ColorDrawable(Color.GRAY))
                .diskCacheStrategy(DiskCacheStrategy.ALL) //磁盘缓存
                .transform(new RoundedCorners(context, 5.0F));

        Glide.with(context)
                .load(url)//图片的地址
                .apply(imageOptions)//配置属性
                .thumbnail(0.1f)//0-1  设置缩略图缩放大小
                .transition(new DrawableTransitionOptions().crossFade())
                .into(target);//图片设置到控件上

    }

    /**
     * 加载图片，加载完成后回调图片宽高
     *
     * @param context
     * @param iv_img
     * @param url
     * @param is       原样传给回调
     * @param radius   原样传给回调
     * @param callback 图片宽高回调
     */
    public static void loadBitmapWithCallback(final Context context, ImageView iv_img, String url, final boolean is, final long radius, final SizeCallback callback) {

        // Of the two placeholder() calls the later img_error resource takes effect.
        RequestOptions imageOptions = new RequestOptions()
                .priority(Priority.NORMAL)//加载优先级
                .placeholder(new ColorDrawable(Color.GRAY))
                .error(R.mipmap.img_error)
                .placeholder(R.mipmap.img_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //磁盘缓存
                .transform(new RoundedCorners(context, 5.0F));

        Glide.with(context)
                .asBitmap()
                .load(url)//图片的地址
                .apply(imageOptions)//配置属性
                .thumbnail(0.1f)//0-1  设置缩略图缩放大小
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal error handling for
                        // iv_img.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The size is read from the bitmap Glide delivers; is and radius pass
                        // through to the callback untouched.
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        if (callback != null) {
                            callback.onSizeReady(width, height, is, radius);
                        }
                        // Returning false lets Glide still set the bitmap into iv_img after the
                        // callback.
                        return false;
                    }
                })
                .into(iv_img);//图片设置到控件上

    }

    /**
     * Receives the loaded bitmap's pixel width and height, plus the two values that were passed to
     * loadBitmapWithCallback.
     */
    public interface SizeCallback {
        void onSizeReady(int width, int height, boolean is, long radius);
    }

    /**
     * Clears Glide's memory cache and bitmap pool; Glide requires this call on the main thread.
     */
    public static void resumeRequests(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Passes an onTrimMemory level straight to Glide, which shrinks its caches to suit that level.
     */
    public static void trimMemory(Context context,int level) {
        Glide.get(context).trimMemory(level);
    }

    /**
     * Clears Glide's disk cache; Glide requires this call off the main thread.
     */
    public static void pauseRequests(Context context){
        Glide.get(context).clearDiskCache();
    }

}
