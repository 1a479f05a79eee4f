/*
 * Three audit states, each paired with an integer code and a display label; fromCode turns a
 * stored code back into a state.
 */
package unnamed;

public enum AuditState {
    AUDIT_BEING(0, "审核中"),
    AUDIT_FAIL(1, "审核失败"),
    AUDIT_SUCCESS(2, "审核成功");

    AuditState(int code, String label) {
        this.code = code;
        this.label = label;
    }

    int code;
    String label;

    public int getCode() {
        return code;
    }

    public static AuditState fromCode(int code) {
        switch (code) {
            case 0:
                return AUDIT_BEING;

            case 1:
                return AUDIT_FAIL;

            case 2:
                return AUDIT_SUCCESS;

            // Any code outside 0–2, such as -1 or 3, falls back to AUDIT_BEING rather than
            // failing.
            default:
                return AUDIT_BEING;
        }
    }


}
