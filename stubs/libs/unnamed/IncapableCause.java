/* Stand-in for the Matisse library's refusal reason; no registry serves that library. */
package unnamed;

public class IncapableCause {
    /** Shown to the user when the item is dropped. */
    public final String message;

    /** form chooses how the library's screen shows the reason; the stand-in always toasts it. */
    public IncapableCause(int form, String message) {
        this.message = message;
    }
}
