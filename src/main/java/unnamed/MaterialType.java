/*
 * Material kinds with numeric codes, including an empty marker. Stored codes convert back through
 * fromCode, and getCode and getLabel expose each constant's values.
 */
package unnamed;

public enum MaterialType {
    MATERIAL_FOLDER(0, "文件夹"),
    MATERIAL_BACKGROUND(1, "背景"),
    MATERIAL_IMAGE(2, "图片"),
    MATERIAL_MUSIC(3, "音乐"),
    MATERIAL_VIDEO(4, "视频"),
    MATERIAL_DOC(5, "文档"),
    MATERIAL_WEB_PAGE(6, "网页"),
    MATERIAL_STREAMING_MEDIA(7, "流媒体"),
    MATERIAL_APK(8, "APK"),
    MATERIAL_BUTTON(9, "按钮"),
    /**
     * Declared last, so its ordinal is 10, but its code is -1. Use getCode rather than ordinal
     * when persisting.
     */
    MATERIAL_EMPTY(-1, "空");

    int code;
    String label;

    MaterialType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Codes -1 through 9 each map to their own constant.
     */
    public static MaterialType fromCode(int i) {
        switch (i) {
            case -1:
                return MATERIAL_EMPTY;
            case 0:
                return MATERIAL_FOLDER;
            case 1:
                return MATERIAL_BACKGROUND;
            case 2:
                return MATERIAL_IMAGE;
            case 3:
                return MATERIAL_MUSIC;
            case 4:
                return MATERIAL_VIDEO;
            case 5:
                return MATERIAL_DOC;
            case 6:
                return MATERIAL_WEB_PAGE;
            case 7:
                return MATERIAL_STREAMING_MEDIA;
            case 8:
                return MATERIAL_APK;
            case 9:
                return MATERIAL_BUTTON;
            // Any other code, such as 10 or -2, becomes MATERIAL_FOLDER (code 0), not
            // MATERIAL_EMPTY.
            default:
                return MATERIAL_FOLDER;
        }
    }
}
