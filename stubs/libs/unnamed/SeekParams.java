/* Stand-in for the IndicatorSeekBar library's change report; no registry serves that library. */
package unnamed;

public class SeekParams {
    /** The new progress. */
    public final int progress;
    /** Whether the user moved the bar, rather than setProgress. */
    public final boolean fromUser;

    public SeekParams(int progress, boolean fromUser) {
        this.progress = progress;
        this.fromUser = fromUser;
    }
}
