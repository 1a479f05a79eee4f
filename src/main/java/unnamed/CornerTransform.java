/*
 * A Glide transformation that draws the source bitmap, inset by a margin, through a rounded-corner
 * shape into a pooled ARGB bitmap of the source's size. Either all four corners are rounded, or
 * only the top two. equals, hashCode and the disk cache key all depend on the radius, margin and
 * corner type, so transforms with the same settings share cache entries.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆角图片转换类，只圆指定区域的角
 */
public class CornerTransform extends BitmapTransformation {

    /** 圆角的区域 */
    public enum CornerType {
        /**
         * ALL rounds all four corners; TOP rounds the two top corners only.
         */
        ALL, TOP
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    /**
     * @param radius     圆角半径，单位像素
     * @param margin     图片四周留出的边距，单位像素
     * @param cornerType 圆角的区域
     */
    public CornerTransform(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size; the outWidth and outHeight arguments are not used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha is needed so that the cut-off corners and the margin can stay transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader maps source pixels one to one, so each shape shows the image at its own
        // position.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The right and bottom edges sit margin pixels inside the bitmap, matching the left and
        // top insets.
        float right = width - margin;
        float bottom = height - margin;
        if (cornerType == CornerType.TOP) {
            // Rounded only along the top edge: a rounded strip on top, square corners below it.
            canvas.drawRoundRect(new RectF(margin, margin, right, margin + radius * 2), radius, radius, paint);
            // This rectangle starts half-way down the rounded strip and covers its lower corners;
            // with radius 20, margin 0 and a 200x100 source, the strip spans y 0 to 40 and the
            // rectangle spans y 20 to 100.
            canvas.drawRect(new RectF(margin, margin + radius, right, bottom), paint);
        } else {
            // All four corners use the same radius.
            canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Built from the same string as hashCode, so the disk key changes whenever radius, margin
        // or corner type changes.
        messageDigest.update(("unnamed.CornerTransform" + radius + margin + cornerType)
                .getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerTransform)) {
            return false;
        }
        CornerTransform other = (CornerTransform) o;
        // Matches the fields in the disk key, keeping equals and hashCode consistent.
        return other.radius == radius && other.margin == margin && other.cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        return ("unnamed.CornerTransform" + radius + margin + cornerType).hashCode();
    }
}
