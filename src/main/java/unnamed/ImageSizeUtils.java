package unnamed;

import android.graphics.BitmapFactory;

/**
 * 图片尺寸工具类
 */
public class ImageSizeUtils {

    /**
     * 读取图片文件的宽高，不解码像素
     *
     * @param path 图片文件路径
     * @return {宽, 高}；文件不可读时为 BitmapFactory 给出的值（通常为 -1）
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
