/*
 * Stand-in for the Matisse image picker library under the name UserInformationActivity uses; the
 * picker itself is the Matisse stand-in (from, obtainResult...).
 */
package unnamed;

public class PhotoPicker extends Matisse {
}
