/*
 * Checks the upload list against the upload service's task list. In the first test, a picked
 * picture is uploaded while the server's answer is held back, so the running task can be read; the
 * answer is then released, and the task finishes and disappears. In the second, a file that no
 * longer exists fails and stays listed, while the next file still uploads.
 */
package com.obbetia.ad.UI.Activity.Resource;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbetia.ad.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

import unnamed.MaterialType;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The upload list shows UploadMaterialService's tasks, their progress and their end. */
public class UploadListActivityTest extends LibraryHost {

    /**
     * Builds a task's row straight from the adapter, so it works whether or not the list has laid
     * that row out.
     */
    static View task(Activity uploads, int index) {
        ListView list = uploads.findViewById(R.id.uploading_wrap_list);
        return list.getAdapter().getView(index, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aTaskShowsItsProgressWhileTheServerAnswersAndLeavesTheListWhenDone() throws Exception {
        signIn("li", 4);
        Activity folder = openLibrary(MaterialType.MATERIAL_IMAGE, false);
        pickFiles(folder, picture("a.png", 40, 30));
        Activity uploads;
        // Inside this block the server cannot answer, so the task stays running with all of its
        // bytes sent.
        synchronized (server) { // the stand-in is busy: the upload is sent and waits for its answer
            runStartedServices();
            folder.findViewById(R.id.folder_to_upload).performClick();
            uploads = Robolectric.buildActivity(UploadListActivity.class,
                    shadowOf(folder).getNextStartedActivity()).setup().get();
            // Waits on the service's own task list, since the row is built from it; a fraction of
            // 1 shows as 100 on the bar.
            waitUntil(() -> service.getUploadList().get(0).getProgress().fraction == 1f);
            View task = task(uploads, 0);
            assertEquals("a.png", text(task, R.id.upload_item_name));
            assertEquals("正在上传", text(task, R.id.upload_item_status));
            assertEquals(100, ((ProgressBar) task.findViewById(R.id.upload_item_progress)).getProgress());
            assertEquals("图片", text(task, R.id.upload_item_to));
            assertEquals("(1)", text(uploads.findViewById(android.R.id.content), R.id.uploading_wrap_num));
        }
        // Leaving the block lets the answer through, and settling lets the service drop the
        // finished task and the library reload.
        settle();
        assertEquals(View.VISIBLE, uploads.findViewById(R.id.uploading_none_wrap).getVisibility());
        assertEquals(View.GONE, uploads.findViewById(R.id.uploading_wrap).getVisibility());
        assertEquals(List.of("a.png"), listed(folder));
    }

    @Test
    public void aFailedTaskStaysMarkedAndTheNextOneStillUploads() throws Exception {
        signIn("li", 4);
        Activity folder = openLibrary(MaterialType.MATERIAL_IMAGE, false);
        File b = picture("b.png", 20, 10);
        // gone.png is named in b.png's folder but never written, so its upload fails while b.png's
        // upload succeeds.
        pickFiles(folder, new File(b.getParentFile(), "gone.png"), b); // the first was removed from the phone meanwhile
        runStartedServices();
        settle();
        assertEquals(List.of("b.png"), listed(folder));

        click(folder, R.id.folder_to_upload);
        Activity uploads = next(folder);
        // Only the failed task is still counted, because successful tasks leave the list.
        assertEquals("(1)", text(uploads.findViewById(android.R.id.content), R.id.uploading_wrap_num));
        assertEquals("gone.png", text(task(uploads, 0), R.id.upload_item_name));
        assertEquals("上传失败", text(task(uploads, 0), R.id.upload_item_status));
    }
}
