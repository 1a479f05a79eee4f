/*
 * Codes 0 to 3 paired with a duration in seconds, the same codes SpeedLevel uses. The seconds grow
 * with the code, from 2.0f for SLOWLY to 5.0f for FASTER.
 */
package unnamed;

public enum SpeedDuration {
    SLOWLY(0, 2.0f),
    NORMAL(1, 3.0f),
    FAST(2, 4.0f),
    FASTER(3, 5.0f);

    private int code;
    private float seconds;

    SpeedDuration(int code, float seconds) {
        this.code = code;
        this.seconds = seconds;
    }

    public int getCode() {
        return this.code;
    }

    public float getSeconds() {
        return this.seconds;
    }
}
