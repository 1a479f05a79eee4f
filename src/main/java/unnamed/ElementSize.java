/*
 * Four element sizes, coded 0 to 3, looked up by their display label.
 */
package unnamed;

public enum ElementSize {
    SIZE_SMALL(0, "小"),
    SIZE_MIDDLE(1, "正常"),
    SIZE_BIG(2, "大"),
    SIZE_BIGGER(3, "很大");

    int code;
    String label;

    ElementSize(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Exact string match on the label. A null or unknown label returns null, so callers must check
     * the result.
     */
    public static ElementSize fromLabel(String label) {
        for(ElementSize size: ElementSize.values()) {
            if (size.getLabel().equals(label)) {
                return size;
            }
        }
        return null;
    }
}
