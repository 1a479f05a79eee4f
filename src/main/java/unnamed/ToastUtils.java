/*
 * Shows short or long toasts through one Toast, created from the application when the class loads,
 * so a new message replaces the current toast's text instead of queueing another.
 */
package unnamed;

import android.widget.Toast;

import com.obbetia.ad.AdEditorApplication;

public class ToastUtils {

    public ToastUtils() {
    }

    private static Toast toast;

    static{
        // Built in the static initializer, so AdEditorApplication.getInstance() must already
        // return the application when this class is first touched.
        toast = Toast.makeText(AdEditorApplication.getInstance(), "", Toast.LENGTH_SHORT);
    }


    public static Toast showShortToast(String msg) {
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
        return toast;
    }

    public static Toast showLongToast(String msg) {
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setText(msg);
        toast.show();
        return toast;
    }
}
