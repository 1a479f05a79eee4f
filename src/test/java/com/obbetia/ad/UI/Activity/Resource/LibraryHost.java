package com.obbetia.ad.UI.Activity.Resource;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;
import com.obbetia.ad.Service.UploadMaterialService;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.MaterialType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part for the material library's tests: the upload service, the system's picker, the list's rows. */
abstract class LibraryHost extends AppTest {

    UploadMaterialService service;

    /** The system creates the upload service and hands its binder to whoever binds. */
    @Before
    public void hostUploadService() {
        service = Robolectric.buildService(UploadMaterialService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), UploadMaterialService.class), service.onBind(null));
    }

    /** The system delivering the start commands the app sent to the upload service. */
    void runStartedServices() {
        Intent command;
        while ((command = shadowOf(app()).getNextStartedService()) != null) {
            service.onStartCommand(command, 0, 1);
        }
    }

    static File picture(String name, int width, int height) throws Exception {
        File file = new File(java.nio.file.Files.createTempDirectory("picked").toFile(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A user choosing "upload" in a library's add menu and these files in the system's picker. */
    void pickFiles(Activity folder, File... files) {
        click(folder, R.id.folder_add);
        popupItem(R.id.add_file);
        grantPermissions(folder);
        Intent picker = shadowOf(folder).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(folder).receiveResult(picker, Activity.RESULT_OK, result);
    }

    void popupItem(int id) {
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** A record of the stand-in, as a seed gives it: a personal image material or folder (type 0). */
    JSONObject material(JSONObject account, String name, int type, long parentId) {
        JSONObject m = new JSONObject(true);
        m.put("accountId", account.getLongValue("id"));
        m.put("owner", 0);
        m.put("category", type == 0 ? 2 : type);
        m.put("type", type);
        m.put("parentId", parentId);
        m.put("name", name);
        if (type != 0) m.put("path", server.url() + "/files/0/" + name);
        return server.insert("material", m);
    }

    Activity openLibrary(MaterialType type, boolean institutional) throws Exception {
        return open(FolderActivity.class, new Intent().putExtra("type", type).putExtra("isIns", institutional));
    }

    /** The names in a library's list, in order. */
    static List<String> listed(Activity folder) {
        List<String> names = new ArrayList<>();
        ListView list = folder.findViewById(R.id.folder_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.folder_list_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** The row that shows a name (the list's first row is its pull-to-refresh header). */
    static View row(Activity folder, String name) {
        ListView list = folder.findViewById(R.id.folder_list);
        return list.getChildAt(listed(folder).indexOf(name) + 1 - list.getFirstVisiblePosition());
    }

    /** A user's long press on a row, which opens its menu of move, rename and delete. */
    View longPress(Activity folder, String name) {
        ListView list = folder.findViewById(R.id.folder_list);
        list.getOnItemLongClickListener().onItemLongClick(list, row(folder, name), listed(folder).indexOf(name) + 1, 0);
        passTime(300);
        assertTrue(row(folder, name).findViewById(R.id.folder_list_menu).isShown());
        return row(folder, name);
    }

    /** A user's tap on a row of a library's list. */
    void tap(Activity folder, String name) {
        ListView list = folder.findViewById(R.id.folder_list);
        list.performItemClick(row(folder, name), listed(folder).indexOf(name) + 1, 0);
        settle();
    }
}
