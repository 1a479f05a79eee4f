/*
 * Material origins coded 0 to 2, read through getCode only.
 */
package unnamed;

public enum SourceType {
    SOURCE_LOCAL(0, "本地媒体"),
    SOURCE_INSTITUTION(1, "机构素材"),
    SOURCE_PERSON(2, "个人素材");

    int code;
    String label;

    SourceType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }
}
