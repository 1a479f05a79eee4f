/*
 * User roles coded 1 to 4. They convert to and from int, and getLabel gives the display text.
 */
package unnamed;

public enum UserRole {
    INS_MANAGER(1, "机构管理员"),
    INS_AUDITOR(2, "机构审核员"),
    INS_MEMBER(3, "机构成员"),
    NORMAL_USER(4, "普通用户");

    private int code;
    private String label;

    UserRole(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static UserRole fromCode(int i) {
        switch (i) {
            case 1:
                return INS_MANAGER;
            case 2:
                return INS_AUDITOR;
            case 3:
                return INS_MEMBER;
            case 4:
                return NORMAL_USER;
            // Any code outside 1 to 4 is treated as NORMAL_USER, the same as code 4.
            default:
                return NORMAL_USER;
        }
    }

    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }
}
