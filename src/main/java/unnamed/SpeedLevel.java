/*
 * Speed levels coded 0 to 3, looked up from their display label.
 */
package unnamed;

public enum SpeedLevel {
    SPEED_SLOWLY(0, "慢"),
    SPEED_NORMAL(1, "正常"),
    SPEED_FAST(2, "快"),
    SPEED_FASTER(3, "很快");

    int code;
    String label;

    SpeedLevel(int code, String label) {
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
     * Exact match on label. Null or an unknown label returns null, so callers need a fallback.
     */
    public static SpeedLevel fromLabel(String label) {
        for (SpeedLevel level : SpeedLevel.values()) {
            if (level.getLabel().equals(label)) {
                return level;
            }
        }
        return null;
    }
}
