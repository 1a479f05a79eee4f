/*
 * Two dispatch modes with codes 1 and 2. They convert to and from int through getCode and
 * fromCode.
 */
package unnamed;

public enum DispatchMode {
    MODE_EDITOR(1, "编辑器下发"),
    MODE_REPUBLISH(2, "重新下发");

    private int code;
    private String label;

    DispatchMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return this.code;
    }

    public static DispatchMode fromCode(int i) {
        switch (i) {
            case 1:
                return MODE_EDITOR;
            case 2:
                return MODE_REPUBLISH;
            // Any code other than 1 or 2 is treated as MODE_EDITOR.
            default:
                return MODE_EDITOR;
        }
    }
}
