/*
 * Maps the kinds of contact identifier to numeric codes 1 to 3 and back. fromCode turns a code
 * into a constant and getCode gives the code for one.
 */
package unnamed;

public enum ContactType {
    NICKNAME(1, "昵称"),
    PHONE(2, "手机号"),
    MAIL(3, "邮箱");

    private int code;
    private String label;

    ContactType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static ContactType fromCode(int i) {
        switch (i) {
            case 1:
                return NICKNAME;
            case 2:
                return PHONE;
            case 3:
                return MAIL;
            // Unknown codes, including 0, fall back to NICKNAME rather than failing.
            default:
                return NICKNAME;
        }
    }

    public int getCode() {
        return this.code;
    }
}
