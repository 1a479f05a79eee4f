/*
 * Content kinds, each with an integer code and a label; getCode and fromCode convert between the
 * enum and its code.
 */
package unnamed;

public enum ContentType {
    TYPE_PROGRAM(0,"节目"), TYPE_PLAN(1,"计划"), TYPE_MESSAGE(2,"消息");

    private int code;
    private String label;

    ContentType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static ContentType fromCode(int code) {
        switch (code) {
            case 0:
                return TYPE_PROGRAM;

            case 1:
                return TYPE_PLAN;

            case 2:
                return TYPE_MESSAGE;

            // An unknown code such as 9 maps to TYPE_PROGRAM, so a bad code reads as a program
            // instead of throwing.
            default:
                return TYPE_PROGRAM;
        }
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }
}
