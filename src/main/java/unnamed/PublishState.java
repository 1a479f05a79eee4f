/*
 * Six states of a publish workflow, from audit through the publishing outcome, each with an
 * integer code 0–5 and a display label exposed through getters.
 */
package unnamed;

public enum PublishState {
    AUDIT_BEING(0, "审核中"),
    AUDIT_FAIL(1, "审核不通过"),
    PUBLISH_BEING(2, "发布中"),
    PUBLISH_SUCCESS(3, "发布成功"),
    PUBLISH_FAIL(4, "发布失败"),
    PUBLISH_PART_SUCCESS(5, "部分成功");

    PublishState(int code, String label) {
        this.code = code;
        this.label = label;
    }

    int code;
    String label;

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Each case matches the constructor code, so fromCode(s.getCode()) returns s for every state.
     */
    public static PublishState fromCode(int code) {
        switch (code) {
            case 0:
                return AUDIT_BEING;

            case 1:
                return AUDIT_FAIL;

            case 2:
                return PUBLISH_BEING;

            case 3:
                return PUBLISH_SUCCESS;

            case 4:
                return PUBLISH_FAIL;

            case 5:
                return PUBLISH_PART_SUCCESS;

            // Codes outside 0–5 fall back to AUDIT_BEING, so fromCode(6) or fromCode(-1) never
            // returns null.
            default:
                return AUDIT_BEING;
        }
    }
}
