/*
 * Codes 0 to 2 with labels for the kinds of change. No accessor or lookup exists.
 */
package unnamed;

public enum ModifyType {
    TYPE_ADD(0, "添加"),
    TYPE_DELETE(1, "删除"),
    TYPE_MODIFY(2, "修改");

    int code;
    String label;

    ModifyType(int code, String label) {
        this.code = code;
        this.label = label;
    }

}
