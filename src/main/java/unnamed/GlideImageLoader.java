package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class GlideImageLoader implements qn {

    @Override
    public void a(Context context, int resize, Drawable placeholder, ImageView imageView, Uri path) {
        ax.b(context)
                .f()
                .a(path)
                .a(new jc()
                        .a(resize, resize)
                        .a(placeholder)
                        .e())
                .a(imageView);
    }

    @Override
    public void b(Context context, int resize, Drawable placeholder, ImageView view, Uri uri) {
        ax.b(context)
                .f()
                .a(uri)
                .a(new jc()
                        .a(resize, resize)
                        .a(placeholder)
                        .e())
                .a(view);
    }

    @Override
    public void a(Context context, int width, int height, ImageView view, Uri uri) {
        ax.b(context).a(uri).a(new jc().a(width, height).a(bb.HIGH).g()).a(view);
    }

    @Override
    public void b(Context context, int width, int height, ImageView view, Uri uri) {
        ax.b(context).g().a(uri).a(new jc().a(width, height).a(bb.HIGH).g()).a(view);
    }

}
