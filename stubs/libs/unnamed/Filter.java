/*
 * Stand-in for the Matisse library's selection filter; no registry serves that library. The
 * Matisse stand-in asks each filter about every picked item and drops those it refuses.
 */
package unnamed;

import android.content.Context;

import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** The types this filter looks at. */
    protected abstract Set<MimeType> constraintTypes();

    /** Why the item may not be picked, or null when it may. */
    public abstract IncapableCause filter(Context context, Item item);

    /** Whether the item is of a type this filter looks at. */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.checkType(item.mimeType, item.uri)) {
                return true;
            }
        }
        return false;
    }
}
