/*
 * Callback for choosing a ProgramPage, together with its index.
 */
package unnamed;

import com.obbetia.ad.Model.Program.ProgramPage;

public interface ProgramPageListener {
    void onPageSelected(ProgramPage page, long index);
}
