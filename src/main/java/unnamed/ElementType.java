/*
 * Element kinds coded 1 to 7. fromCode turns a stored code into a constant and getCode gives it
 * back.
 */
package unnamed;

public enum ElementType {
    ELEMENT_BACK(1, "背景"),
    ELEMENT_TEXT(2, "文字"),
    ELEMENT_IMG(3, "图片"),
    ELEMENT_MUSIC(4, "音乐"),
    ELEMENT_VIDEO(5, "视频"),
    ELEMENT_WEB_PAGE(6, "网页"),
    ELEMENT_STREAM(7, "流媒体");

    int code;
    String label;

    ElementType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Numbering starts at 1, so 0 is not a valid code here.
     */
    public static ElementType fromCode(int i) {
        switch (i) {
            case 1:
                return ELEMENT_BACK;
            case 2:
                return ELEMENT_TEXT;
            case 3:
                return ELEMENT_IMG;
            case 4:
                return ELEMENT_MUSIC;
            case 5:
                return ELEMENT_VIDEO;
            case 6:
                return ELEMENT_WEB_PAGE;
            case 7:
                return ELEMENT_STREAM;
            // Unknown codes, 0 included, become ELEMENT_TEXT (code 2), not the first constant,
            // ELEMENT_BACK.
            default:
                return ELEMENT_TEXT;
        }
    }

    public int getCode() {
        return code;
    }
}
