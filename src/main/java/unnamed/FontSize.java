/*
 * Pairs codes 0 to 3 with a font pixel size. These are the same codes ElementSize uses, and the
 * int literals are widened to float, so code 1 gives 32.0f.
 */
package unnamed;

public enum FontSize {
    SMALL(0, 28), // 小&&正常&&大&&很大
    MIDDLE(1, 32),
    BIG(2, 36),
    BIGGER(3, 46);

    private int code;
    private float pixelSize;

    FontSize(int code, float pixelSize) {
        this.code = code;
        this.pixelSize = pixelSize;
    }

    public int getCode() {
        return this.code;
    }

    public float getPixelSize() {
        return this.pixelSize;
    }
}
