/* Stand-in for the Matisse library's size helper; no registry serves that library. */
package unnamed;

public final class PhotoMetadataUtils {

    /** Bytes in megabytes, to one decimal place. */
    public static float getSizeInMB(long sizeInBytes) {
        return Math.round(sizeInBytes / 1024f / 1024f * 10) / 10f;
    }
}
