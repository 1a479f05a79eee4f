/*
 * Codes 0 to 5 with labels for the kinds of content. Nothing here reads the fields, which are
 * visible only within the package.
 */
package unnamed;

public enum ContentType2 {
    CONTENT_PAGE(0, "页面"),
    CONTENT_ELEMENT(1, "组件"),
    CONTENT_BACKGROUND_IMG(2, "背景图片"),
    CONTENT_BACKGROUND_COLOR(3, "背景颜色"),
    CONTENT_MUSIC(4, "背景音乐"),
    CONTENT_PAGE_DURATION(5, "页面时长");

    int code;
    String label;

    ContentType2(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
