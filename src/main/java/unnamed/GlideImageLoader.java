/*
 * Implements ImageEngine with Glide. Both thumbnail methods decode a single still bitmap, scaled
 * to a resize×resize square, center-cropped and shown over the caller's placeholder. The full-size
 * loaders fit the image within width×height at high priority, and loadGifImage decodes as a GIF so
 * it animates.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri path) {
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView view, Uri uri) {
        // asBitmap() decodes only one frame, so GIF thumbnails come out static, exactly as in
        // loadThumbnail.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(view);
    }

    @Override
    public void loadImage(Context context, int width, int height, ImageView view, Uri uri) {
        // Plain load() lets Glide choose the resource type from the data. No placeholder is set
        // here.
        Glide.with(context).load(uri).apply(new RequestOptions().override(width, height).priority(Priority.HIGH).fitCenter()).into(view);
    }

    @Override
    public void loadGifImage(Context context, int width, int height, ImageView view, Uri uri) {
        Glide.with(context).asGif().load(uri).apply(new RequestOptions().override(width, height).priority(Priority.HIGH).fitCenter()).into(view);
    }

}
