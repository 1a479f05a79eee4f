/*
 * Stand-in for the picker library's date and time picker dialog (built by TimePickerBuilder); no
 * registry serves that library. One wheel for each field the builder's type turns on: year
 * (1900-2100), month, day, hour, minute, second, tagged "year", "month", "day", "hour", "min",
 * "second". Confirm reports the date set by setDate with the shown fields replaced by the wheels'
 * values.
 */
package unnamed;

import android.content.Context;

import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerView extends BasePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] TAGS = {"year", "month", "day", "hour", "min", "second"};

    private final OnTimeSelectListener listener;
    private final WheelView[] wheels = new WheelView[6];
    private Calendar date = Calendar.getInstance();

    TimePickerView(Context context, Options options, OnTimeSelectListener listener, boolean[] type, String[] labels) {
        super(context, options);
        this.listener = listener;
        for (int i = 0; i < FIELDS.length; i++) {
            if (type[i]) {
                wheels[i] = addWheel(TAGS[i], labels[i]);
            }
        }
        for (int i : new int[]{0, 3, 4, 5}) {
            if (wheels[i] != null) {
                wheels[i].setAdapter(numbers(i == 0 ? START_YEAR : 0, i == 0 ? END_YEAR : i == 3 ? 23 : 59));
            }
        }
        if (wheels[1] != null) {
            wheels[1].setAdapter(numbers(1, 12));
        }
        WheelView.OnItemSelectedListener monthChange = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fitDays(selected());
            }
        };
        for (int i = 0; i < 2; i++) {
            if (wheels[i] != null) {
                wheels[i].setOnItemSelectedListener(monthChange);
            }
        }
        setDate(date);
    }

    private static WheelAdapter<String> numbers(int from, int to) {
        List<String> items = new ArrayList<>();
        for (int n = from; n <= to; n++) {
            items.add(String.format(Locale.US, "%02d", n));
        }
        return listAdapter(items);
    }

    /** Turns the wheels to the given date; fields without a wheel keep its values. */
    public void setDate(Calendar calendar) {
        date = (Calendar) calendar.clone();
        int[] positions = {date.get(Calendar.YEAR) - START_YEAR, date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH) - 1, date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};
        fitDays(date);
        for (int i = 0; i < wheels.length; i++) {
            if (wheels[i] != null) {
                wheels[i].setCurrentItem(positions[i]);
            }
        }
    }

    /** The day wheel holds as many days as the given month has. */
    private void fitDays(Calendar month) {
        if (wheels[2] != null) {
            wheels[2].setAdapter(numbers(1, month.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
    }

    private Calendar selected() {
        Calendar calendar = (Calendar) date.clone();
        if (wheels[0] != null) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, START_YEAR + wheels[0].getCurrentItem());
        }
        if (wheels[1] != null) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, wheels[1].getCurrentItem());
        }
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (wheels[2] != null) {
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(maxDay, wheels[2].getCurrentItem() + 1));
        } else {
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(maxDay, date.get(Calendar.DAY_OF_MONTH)));
        }
        for (int i = 3; i < wheels.length; i++) {
            if (wheels[i] != null) {
                calendar.set(FIELDS[i], wheels[i].getCurrentItem());
            }
        }
        return calendar;
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onTimeSelect(selected().getTime(), submitView);
        }
    }
}
