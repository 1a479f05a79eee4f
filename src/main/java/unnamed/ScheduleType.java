/*
 * Schedule item kinds coded 1 to 3. fromCode maps a code back to a constant and getCode gives it.
 */
package unnamed;

public enum ScheduleType {
    TYPE_PROGRAM(1, "节目"),
    TYPE_PLAN(2, "播放计划"),
    TYPE_MESSAGE(3, "消息");

    private int code;
    private String label;

    ScheduleType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static ScheduleType fromCode(int i) {
        switch (i) {
            case 1:
                return TYPE_PROGRAM;
            case 2:
                return TYPE_PLAN;
            case 3:
                return TYPE_MESSAGE;
            // Codes other than 1 to 3, including 0, fall back to TYPE_PROGRAM.
            default:
                return TYPE_PROGRAM;
        }
    }

    public int getCode() {
        return this.code;
    }
}
