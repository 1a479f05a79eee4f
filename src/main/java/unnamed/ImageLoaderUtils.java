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

        jc imageOptions = new jc()
                .a(bb.NORMAL)//加载优先级
                .a(new ColorDrawable(Color.GRAY))
                .b(R.mipmap.img_error)
                .b(new ColorDrawable(Color.GRAY))
                .b(db.a) //磁盘缓存
                .a(new RoundTransform(context, 5.0F));

        ax.b(context)
                .a(url)//图片的地址
                .a(imageOptions)//配置属性
                .a(0.1f)//0-1  设置缩略图缩放大小
                .a(new ha().c())
                .a(iv_img);//图片设置到控件上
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

        jc imageOptions = new jc()
                .a(bb.NORMAL)//加载优先级
                .a(new ColorDrawable(Color.TRANSPARENT))
                .b(R.mipmap.img_error)
                .a(width, height)//图片缓存的大小，ImageView的宽高
                .g()
                .a(R.mipmap.img_error)
                .b(db.a) //磁盘缓存
                .a(new ri(10, 0, ri.a.ALL));

        ax.b(context)
                .a(url)//图片的地址
                .a(imageOptions)//配置属性
                .a(0.1f)//0-1  设置缩略图缩放大小
                .a(new ha().c())
                .a(iv_img);//图片设置到控件上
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
    public static void loadImageWithSize(Context context, ImageView iv_img, String url, int width, int height, ri.a corners) {

        jc imageOptions = new jc()
                .a(bb.NORMAL)//加载优先级
                .a(new ColorDrawable(Color.TRANSPARENT))
                .b(R.mipmap.img_error)
                .a(width, height)//图片缓存的大小，ImageView的宽高
                .g()
                .a(R.mipmap.img_error)
                .b(db.a) //磁盘缓存
                .a(new ri(10, 0, corners));

        ax.b(context)
                .a(url)//图片的地址
                .a(imageOptions)//配置属性
                .a(0.1f)//0-1  设置缩略图缩放大小
                .a(new ha().c())
                .a(iv_img);//图片设置到控件上
    }

    /**
     * 加载圆形图片
     * @param context
     * @param iv_img
     * @param url
     * @param size
     */
    public static void loadCircleImage(Context context, ImageView iv_img, String url, int size) {

        jc imageOptions = new jc()
                .a(bb.NORMAL)//加载优先级
                .a(new ColorDrawable(Color.TRANSPARENT))
                .b(R.mipmap.img_error)
                .e()
                .a(size, size)
                .a(R.mipmap.img_error)
                .b(db.a) //磁盘缓存
                .a(new gg());

        ax.b(context)
                .a(url)//图片的地址
                .a(imageOptions)//配置属性
                .a(0.1f)//0-1  设置缩略图缩放大小
                .a(iv_img);//图片设置到控件上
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

        jc imageOptions = new jc()
                .a(bb.NORMAL)//加载优先级
                .a(new ColorDrawable(Color.GRAY))
                .b(R.mipmap.img_error)
                .a(width, height)
                .b(new ColorDrawable(Color.GRAY))
                .b(db.a); //磁盘缓存

        ax.b(context)
                .a(url)//图片的地址
                .a(imageOptions)//配置属性
                .a(0.1f)//0-1  设置缩略图缩放大小
                .a(new ha().c())
                .a(iv_img);//图片设置到控件上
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

        ax.b(context).f().a(url).a(
                new jc()
                        .a(pix, pix)
                        .a(new ColorDrawable(Color.GRAY))
                        .b(R.mipmap.img_error)
                        .b(new ColorDrawable(Color.GRAY))
                        .e()
        ).a(target);
    }


    /**
     * 加载背景图
     *
     * @param context
     * @param iv_img
     * @param url
     */
    public static void loadBackground(Context context, FrameLayout iv_img, String url) {

        jl target = new jl<Drawable>() {
            @Override
            public void a(@NonNull Drawable resource, js<? super Drawable> transition) {

                iv_img.setBackground(resource);
            }
        };


        jc imageOptions = new jc()
                .a(bb.NORMAL)//加载优先级
                .a(new ColorDrawable(Color.GRAY))
                .b(R.mipmap.img_error)
                .b(new ColorDrawable(Color.GRAY))
                .b(db.a) //磁盘缓存
                .a(new RoundTransform(context, 5.0F));

        ax.b(context)
                .a(url)//图片的地址
                .a(imageOptions)//配置属性
                .a(0.1f)//0-1  设置缩略图缩放大小
                .a(new ha().c())
                .a(target);//图片设置到控件上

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

        jc imageOptions = new jc()
                .a(bb.NORMAL)//加载优先级
                .a(new ColorDrawable(Color.GRAY))
                .b(R.mipmap.img_error)
                .a(R.mipmap.img_error)
                .b(db.a) //磁盘缓存
                .a(new RoundTransform(context, 5.0F));

        ax.b(context)
                .f()
                .a(url)//图片的地址
                .a(imageOptions)//配置属性
                .a(0.1f)//0-1  设置缩略图缩放大小
                .a(new jb<Bitmap>() {
                    @Override
                    public boolean a(@Nullable di e, Object model, jn<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean a(Bitmap resource, Object model, jn<Bitmap> target, bo dataSource, boolean isFirstResource) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        if (callback != null) {
                            callback.onSizeReady(width, height, is, radius);
                        }
                        return false;
                    }
                })
                .a(iv_img);//图片设置到控件上

    }

    public interface SizeCallback {
        void onSizeReady(int width, int height, boolean is, long radius);
    }

    public static void resumeRequests(Context context) {
        ax.a(context).f();
    }

    public static void trimMemory(Context context,int level) {
        ax.a(context).a(level);
    }

    public static void pauseRequests(Context context){
        ax.a(context).g();
    }

}
