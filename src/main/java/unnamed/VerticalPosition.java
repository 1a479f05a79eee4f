/*
 * Vertical positions coded 0 to 2, looked up by display label.
 */
package unnamed;

public enum VerticalPosition {
    POSITION_TOP(0, "顶部"),
    POSITION_CENTER(1, "中部"),
    POSITION_BOTTOM(2, "底部");

    int code;
    String label;

    VerticalPosition(int code, String label) {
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
     * Uses an exact string match. A null or unlisted label gives null rather than a default
     * position.
     */
    public static VerticalPosition fromLabel(String label) {
        for (VerticalPosition position : VerticalPosition.values()) {
            if (position.getLabel().equals(label)) {
                return position;
            }
        }
        return null;
    }
}
