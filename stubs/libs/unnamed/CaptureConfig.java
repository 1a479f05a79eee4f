/* Stand-in for the Matisse library's capture settings, under the name UserInformationActivity uses. */
package unnamed;

public class CaptureConfig extends CaptureStrategy {
    public CaptureConfig(boolean isPublic, String authority) {
        super(isPublic, authority);
    }
}
