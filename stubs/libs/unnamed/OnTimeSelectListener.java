/* Stand-in for the picker library's time select listener; no registry serves that library. */
package unnamed;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** Called on confirm with the chosen date; view is the confirm button. */
    void onTimeSelect(Date date, View view);
}
