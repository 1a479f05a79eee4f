/*
 * Playback priorities coded 0 to 3, convertible to and from int through getCode and fromCode, with
 * getLabel for display.
 */
package unnamed;

public enum PlayPriority {
    NORMAL(0, "普通"),
    INSERT(1, "插播"),
    MONOPOLIZE(2, "独占"),
    LOW(3, "垫片");

    private int code;
    private String label;

    PlayPriority(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }

    public static PlayPriority fromCode(int i) {
        switch (i) {
            case 0:
                return NORMAL;
            case 1:
                return INSERT;
            case 2:
                return MONOPOLIZE;
            case 3:
                return LOW;
            // Codes outside 0 to 3 fall back to NORMAL, the same result as code 0.
            default:
                return NORMAL;
        }
    }
}
