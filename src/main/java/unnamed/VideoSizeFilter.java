/*
 * Rejects videos larger than maxSize bytes in the media picker: only items of video MIME types are
 * checked, and an oversized one gets an IncapableCause whose message shows the limit in megabytes,
 * while any other item gets null.
 */
package unnamed;

import android.content.Context;

import com.obbetia.ad.R;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public class VideoSizeFilter extends Filter {
    private int maxSize;
    /**
     * maxSizeInBytes is compared directly with item.size.
     */
    public VideoSizeFilter(int maxSizeInBytes) {
        maxSize = maxSizeInBytes;
    }
    @Override
    protected Set<MimeType> constraintTypes() {
        return MimeType.ofVideo();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            return null;
        }
        // Only an item.size above maxSize yields an IncapableCause; an equal value passes and gets null.
        if (item.size > maxSize) {
            return new IncapableCause(1,
                    context.getString(R.string.error_video_size,
                            String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }
        return null;
    }
}
