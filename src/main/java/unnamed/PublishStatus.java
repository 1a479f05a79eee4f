/*
 * Publish states with numeric codes, exposed only through getCode. No code-to-constant lookup
 * exists.
 */
package unnamed;

public enum PublishStatus {
    PUBLISH_NONE(1, "未发布"),
    PUBLISH_ING(2, "正在发布"),
    PUBLISH_FAIL(4, "发布失败"),
    /**
     * Declared after PUBLISH_FAIL, so ordinals and codes differ: this constant has ordinal 3 and
     * code 3, while PUBLISH_FAIL has ordinal 2 and code 4.
     */
    PUBLISH_SUCCESS(3, "发布成功");

    private int code;
    private String label;

    PublishStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }
}
