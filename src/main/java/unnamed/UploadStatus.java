/*
 * Upload states coded 0 to 5. fromCode restores a state from its code and getLabel gives the
 * display text.
 */
package unnamed;

public enum UploadStatus {
    NONE(0, "等待中"),
    /**
     * Shares its label with NONE, so the label alone cannot tell the two apart.
     */
    WAITING(1, "等待中"),
    PROGRESS(2, "正在上传"),
    PAUSE(3, "上传暂停"),
    ERROR(4, "上传失败"),
    FINISH(5, "上传完成");

    int code;
    String label;

    UploadStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static UploadStatus fromCode(int i) {
        switch (i) {
            case 0:
                return NONE;
            case 1:
                return WAITING;
            case 2:
                return PROGRESS;
            case 3:
                return PAUSE;
            case 4:
                return ERROR;
            case 5:
                return FINISH;
            // Unknown codes map to WAITING (code 1), not NONE (code 0).
            default:
                return WAITING;
        }
    }
}
