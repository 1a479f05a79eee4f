/*
 * Glide bitmap transformation that redraws an image with rounded corners of a fixed radius,
 * keeping the source's width and height.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**加载布局圆角图片转换类
 */
public class RoundedCorners extends BitmapTransformation {

    private float radius = 0f;

    /**
     * constructor
     *
     * @param radius  圆角半径
     */
    public RoundedCorners(Context context, float radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the output keeps the source size.
        return roundCorners(pool, toTransform);
    }

    /**
     * 切圆角主要逻辑
     */
    private Bitmap roundCorners(BitmapPool pool, Bitmap toTransform) {
        if(toTransform == null){
            return null;
        }

        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result != null && !result.isRecycled()) {
            result.recycle();
            result = null;
        }
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Painting through a shader of the source fills the rounded rectangle with the source
        // pixels, and the corners outside the arc stay transparent in the ARGB_8888 result.
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        // The same radius is used on both axes, so a 200x100 image with radius 20 gets circular
        // 20-pixel corners; radius 0 gives an unrounded copy.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
