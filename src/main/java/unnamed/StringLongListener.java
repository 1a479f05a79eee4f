/*
 * Callback for choosing a string item, together with its index.
 */
package unnamed;

public interface StringLongListener {
    void onItemSelected(String item, long index);
}
