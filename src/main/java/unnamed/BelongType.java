/*
 * Numeric codes 0 to 4, each with a display label, identifying which collection a work belongs to.
 */
package unnamed;

public enum BelongType {
    BELONG_PERSON(0, "个人作品"),
    BELONG_INSTITUTION(1, "机构作品"),
    BELONG_TERMINAL(2, "设备"),
    BELONG_COMMUNITY(3, "社区"),
    BELONG_DRAFT(4, "草稿");

    int code;
    String label;

    BelongType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }
}
