/*
 * Stand-in for the Matisse library's mime types; no registry serves that library. Each type knows
 * its name and file extensions, so that a file without a recorded type is still recognised.
 */
package unnamed;

import android.net.Uri;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp"),
    MPEG("video/mpeg", "mpeg", "mpg"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"),
    MKV("video/x-matroska", "mkv"),
    WEBM("video/webm", "webm"),
    AVI("video/avi", "avi");

    private final String name;
    private final List<String> extensions;

    MimeType(String name, String... extensions) {
        this.name = name;
        this.extensions = Arrays.asList(extensions);
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.range(JPEG, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.range(MPEG, AVI);
    }

    /** Whether a file of the given type, or else with the given Uri's extension, is of this type. */
    public boolean checkType(String mimeType, Uri uri) {
        if (mimeType != null) {
            return name.equals(mimeType);
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        return extensions.contains(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US));
    }

    @Override
    public String toString() {
        return name;
    }
}
