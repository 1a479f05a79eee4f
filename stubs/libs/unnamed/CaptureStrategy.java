/*
 * Stand-in for the Matisse library's capture settings; no registry serves that library. The
 * system picker of the Matisse stand-in takes no photos, so these are only kept.
 */
package unnamed;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
