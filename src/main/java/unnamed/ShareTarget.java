/*
 * Share destinations whose codes stay private. Constants are reached only through their display
 * label.
 */
package unnamed;

public enum ShareTarget {
    TO_PERSON(0, "发布到个人作品集"),
    TO_INSTITUTION(1, "共享到机构"),
    TO_TERMINAL(2, "发布到设备");

    private int code;
    private String label;

    ShareTarget(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Compares the label exactly, so a null or unlisted label gives null instead of a default
     * target.
     */
    public static ShareTarget fromLabel(String label) {
        for (ShareTarget target : ShareTarget.values()) {
            if (target.getLabel().equals(label)) {
                return target;
            }
        }
        return null;
    }
}
