/* Stand-in for the picker library's dismiss listener; no registry serves that library. */
package unnamed;

public interface OnPickerDismissListener {
    /** Called whenever the picker closes; o is the picker. */
    void onDismiss(Object o);
}
