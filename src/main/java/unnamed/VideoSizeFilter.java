package unnamed;

import android.content.Context;

import com.obbetia.ad.R;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public class VideoSizeFilter extends qp {
    private int maxSize;
    public VideoSizeFilter(int maxSizeInBytes) {
        maxSize = maxSizeInBytes;
    }
    @Override
    protected Set<ql> a() {
        return ql.b();
    }

    @Override
    public qr a(Context context, Item item) {
        if (!b(context, item)) {
            return null;
        }
        // Only an item.d above maxSize yields a qr; an equal value passes and gets null.
        if (item.d > maxSize) {
            return new qr(1,
                    context.getString(R.string.error_video_size,
                            String.valueOf(qz.a(maxSize))));
        }
        return null;
    }
}
