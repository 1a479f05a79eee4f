/*
 * Callback for choosing a ProgramContent, with its page name and index.
 */
package unnamed;

import com.obbetia.ad.Model.Program.ProgramContent;

public interface ProgramContentListener {
    void onContentSelected(ProgramContent content, String pageName, long index);
}
