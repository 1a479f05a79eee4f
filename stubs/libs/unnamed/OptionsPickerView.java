/*
 * Stand-in for the picker library's options picker dialog (built by OptionsPickerBuilder); no
 * registry serves that library. One wheel, tagged "options1", over the list given to setPicker;
 * confirm reports the chosen index.
 */
package unnamed;

import android.content.Context;

import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final WheelView wheel;

    OptionsPickerView(Context context, Options options, OnOptionsSelectListener listener) {
        super(context, options);
        this.listener = listener;
        wheel = addWheel("options1", null);
    }

    /** Shows the items on the wheel, the first one chosen. */
    public void setPicker(List<T> items) {
        wheel.setAdapter(listAdapter(items));
        wheel.setCurrentItem(0);
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, submitView);
        }
    }
}
