/*
 * Stand-in for the Matisse image picker library, which no registry serves. Instead of its own
 * gallery screen it opens the system's picker (ACTION_GET_CONTENT) for the chosen mime types,
 * several at once where more than one may be chosen; the result comes back to the caller's
 * onActivityResult. obtainResult and obtainPathResult read the returned Uris, keep at most
 * maxSelectable of them and drop those a Filter refuses, showing the filter's reason. Theme,
 * counting, capture, toolbar, grid and thumbnail settings belong to the library's own screen and
 * are accepted without effect.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Matisse {

    /** The settings of the last picker opened; the static obtain methods read them. */
    private static Context appContext;
    private static int maxSelectable = 1;
    private static List<Filter> filters = new ArrayList<>();

    public static SelectionCreator from(Activity activity) {
        return new SelectionCreator(activity);
    }

    /** The chosen items' Uris. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<Uri> accepted = new ArrayList<>();
        for (Uri uri : uris) {
            if (accepted.size() < maxSelectable && accept(uri)) {
                accepted.add(uri);
            }
        }
        return accepted;
    }

    /** The chosen items' file paths. */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        for (Uri uri : obtainResult(data)) {
            String path = path(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static boolean accept(Uri uri) {
        if (filters.isEmpty() || appContext == null) {
            return true;
        }
        Item item = item(uri);
        for (Filter filter : filters) {
            IncapableCause cause = filter.filter(appContext, item);
            if (cause != null) {
                Toast.makeText(appContext, cause.message, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private static Item item(Uri uri) {
        String mimeType = appContext.getContentResolver().getType(uri);
        long size = 0;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            size = new File(uri.getPath()).length();
        } else {
            Cursor cursor = appContext.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    size = cursor.getLong(0);
                }
                cursor.close();
            }
        }
        return new Item(uri, mimeType, size);
    }

    private static String path(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (appContext != null) {
            Cursor cursor = appContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return path;
    }

    /** Collects what may be picked and opens the picker. */
    public static class SelectionCreator {
        private final Activity activity;
        private Set<MimeType> mimeTypes = MimeType.ofImage();
        private int max = 1;
        private final List<Filter> selectionFilters = new ArrayList<>();

        SelectionCreator(Activity activity) {
            this.activity = activity;
        }

        public SelectionCreator mimeTypes(Set<MimeType> types) {
            mimeTypes = types;
            return this;
        }

        public SelectionCreator maxSelectable(int maxSelectable) {
            max = maxSelectable;
            return this;
        }

        public SelectionCreator addFilter(Filter filter) {
            selectionFilters.add(filter);
            return this;
        }

        public SelectionCreator theme(int themeId) {
            return this;
        }

        public SelectionCreator countable(boolean countable) {
            return this;
        }

        public SelectionCreator capture(boolean capture) {
            return this;
        }

        public SelectionCreator captureStrategy(CaptureStrategy strategy) {
            return this;
        }

        public SelectionCreator autoHideToolbar(boolean autoHide) {
            return this;
        }

        public SelectionCreator spanCount(int spanCount) {
            return this;
        }

        public SelectionCreator thumbnailScale(float scale) {
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine engine) {
            return this;
        }

        /** Opens the system's picker; the result reaches the activity under requestCode. */
        public void forResult(int requestCode) {
            appContext = activity.getApplicationContext();
            maxSelectable = max;
            filters = new ArrayList<>(selectionFilters);
            String[] names = new String[mimeTypes.size()];
            String family = null;
            int i = 0;
            for (MimeType type : mimeTypes) {
                names[i++] = type.toString();
                String top = type.toString().substring(0, type.toString().indexOf('/'));
                family = family == null || family.equals(top) ? top : "*";
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType((family == null ? "*" : family) + "/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, names);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
