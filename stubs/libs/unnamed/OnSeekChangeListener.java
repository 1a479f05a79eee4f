/* Stand-in for the IndicatorSeekBar library's change listener; no registry serves that library. */
package unnamed;

import com.warkiz.widget.IndicatorSeekBar;

public interface OnSeekChangeListener {
    /** Called on every change of the progress, by the user or by setProgress. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
