/*
 * Renders a view's current content into a new ARGB bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取View的画面
 */
public class ViewCaptureUtils {

    /**
     * 把View按当前大小绘制到一张新的Bitmap上
     */
    public static Bitmap captureView(View view) {
        // createBitmap rejects a zero size, so a view that is not laid out yet gives a blank 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
