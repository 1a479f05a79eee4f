/* Stand-in for the picker library's options select listener; no registry serves that library. */
package unnamed;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Called on confirm with the chosen index of each wheel; view is the confirm button. */
    void onOptionsSelect(int options1, int options2, int options3, View view);
}
