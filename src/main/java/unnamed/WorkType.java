/*
 * Work categories coded 0 to 6, convertible to and from int, with labels for display.
 */
package unnamed;

public enum WorkType {
    TYPE_USED(0, "使用过的作品"),
    TYPE_COLLECT(1, "我的收藏"),
    TYPE_ORIGINAL(2, "我的原创"),
    TYPE_SECOND(3, "二次创作"),
    TYPE_SHARED(4, "共享作品"),
    TYPE_COMMUNITY(5, "我的社区作品"),
    TYPE_DRAFT(6, "草稿箱");

    int code;
    String label;

    WorkType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Codes 0 to 6 follow declaration order, so the code equals the ordinal for each constant.
     */
    public static WorkType fromCode(int i) {
        switch (i) {
            case 0:
                return TYPE_USED;
            case 1:
                return TYPE_COLLECT;
            case 2:
                return TYPE_ORIGINAL;
            case 3:
                return TYPE_SECOND;
            case 4:
                return TYPE_SHARED;
            case 5:
                return TYPE_COMMUNITY;
            case 6:
                return TYPE_DRAFT;
            // Codes outside 0 to 6 fall back to TYPE_USED, the same result as code 0.
            default:
                return TYPE_USED;
        }
    }
}
