/*
 * Covers the material library opened from the main screen's Resource tab or through openLibrary:
 * creating folders, uploading pictures, browsing folders and backing out of them, renaming,
 * moving, deleting in bulk, web-page entries, and failures. The material helper inserts a record
 * for an account with a type and a parent id; here type 0 is used for folders, 2 for pictures, and
 * parent 0 for the top level. The listed helper gives the names the current folder shows, in
 * order, and the assertions expect folders before files.
 */
package com.obbetia.ad.UI.Activity.Resource;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.LoginAndRegister.LoginActivity;
import com.obbetia.ad.UI.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.PlatformServer;
import unnamed.MaterialType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The material library, from the main screen's Resource tab. */
public class FolderActivityTest extends LibraryHost {

    @Test
    public void aUserMakesAFolderAndUploadsPicturesIntoHisLibrary() throws Exception {
        JSONObject account = signIn("li", 4);
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.resource_tab);
        // A role-4 account has no institution library, so the institution choice is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.resource_institution).getVisibility());
        click(main, R.id.resource_img);
        Activity folder = next(main);
        assertEquals("图片", ((TextView) folder.findViewById(R.id.folder_name)).getText().toString());

        click(folder, R.id.folder_add);
        popupItem(R.id.add_folder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.resource_new_folder_name)).setText("海报");
        dialog.findViewById(R.id.resource_new_folder_submit).performClick();
        settle();
        assertEquals("新建文件夹成功", toast());

        // Two pictures are picked, and runStartedServices runs the upload that the pick starts.
        // Each stored record keeps its size as "width x height" ("40 x 30") and owner 0 for the
        // personal library.
        pickFiles(folder, picture("a.png", 40, 30), picture("b.png", 20, 10));
        runStartedServices();
        settle();

        assertEquals(List.of("海报", "a.png", "b.png"), listed(folder));
        JSONObject a = server.find("material", "name", "a.png");
        assertEquals(account.getLongValue("id"), a.getLongValue("accountId"));
        assertEquals("40 x 30", a.getString("resolution"));
        assertEquals(0, a.getIntValue("owner"));
    }

    @Test
    public void foldersOpenAndBackGoesUpOneFolderAtATime() throws Exception {
        JSONObject account = signIn("li", 4);
        long a = material(account, "A", 0, 0).getLongValue("id");
        long b = material(account, "B", 0, a).getLongValue("id");
        material(account, "c.png", 2, b);
        Activity folder = openLibrary(MaterialType.MATERIAL_IMAGE, false);
        tap(folder, "A");
        tap(folder, "B");
        assertEquals(List.of("c.png"), listed(folder));
        // Back goes up one level at a time, and the title follows: B's parent A, then the type
        // name "图片" at the top. Back pressed at the top finishes the screen.
        click(folder, R.id.folder_back);
        assertEquals("A", ((TextView) folder.findViewById(R.id.folder_name)).getText().toString());
        assertEquals(List.of("B"), listed(folder));
        click(folder, R.id.folder_back);
        assertEquals("图片", ((TextView) folder.findViewById(R.id.folder_name)).getText().toString());
        assertEquals(List.of("A"), listed(folder));
        click(folder, R.id.folder_back);
        assertTrue(folder.isFinishing());
    }

    @Test
    public void aRenameKeepsTheExtensionAndAMoveGoesIntoTheFolderChosenInTheTree() throws Exception {
        JSONObject account = signIn("li", 4);
        JSONObject poster = material(account, "F", 0, 0);
        JSONObject a = material(account, "a.png", 2, 0);
        Activity folder = openLibrary(MaterialType.MATERIAL_IMAGE, false);

        // Only the base name is typed. The stored name keeps the old extension, so "sale" becomes
        // "sale.png".
        longPress(folder, "a.png").findViewById(R.id.menu_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextView) rename.findViewById(R.id.resource_rename_file_name)).setText("sale");
        rename.findViewById(R.id.resource_rename_file_submit).performClick();
        settle();
        assertEquals("sale.png", a.getString("name"));
        assertEquals(List.of("F", "sale.png"), listed(folder));

        // The row's menu is still shown after the rename, so the move is started from the same
        // menu.
        View menu = row(folder, "sale.png").findViewById(R.id.folder_list_menu); // still open
        assertTrue(menu.isShown());
        menu.findViewById(R.id.menu_move).performClick();
        settle();
        Dialog move = ShadowDialog.getLatestDialog();
        ListView own = move.findViewById(R.id.resource_own_wrap);
        // The own-folder list in the move dialog has two entries, and checking entry 1 moves the
        // file into folder F, so it leaves the top-level listing.
        assertEquals(2, own.getAdapter().getCount());
        own.getAdapter().getView(1, null, own).findViewById(R.id.resource_move_check).performClick();
        move.findViewById(R.id.layout_right_text).performClick();
        settle();
        assertEquals(poster.getLongValue("id"), a.getLongValue("parentId"));
        assertEquals(List.of("F"), listed(folder));
    }

    @Test
    public void checkedMaterialsAreDeletedWithAllThatTheirFoldersHold() throws Exception {
        JSONObject account = signIn("li", 4);
        long f = material(account, "F", 0, 0).getLongValue("id");
        material(account, "in.png", 2, f);
        material(account, "g.png", 2, 0);
        material(account, "keep.png", 2, 0);
        Activity folder = openLibrary(MaterialType.MATERIAL_IMAGE, false);

        // Choose mode counts the checked rows. Deleting folder F also removes in.png inside it,
        // which leaves only keep.png on the server.
        click(folder, R.id.folder_choose);
        row(folder, "F").findViewById(R.id.folder_list_check).performClick();
        row(folder, "g.png").findViewById(R.id.folder_list_check).performClick();
        assertEquals("已选择2项", ((TextView) folder.findViewById(R.id.folder_choose_num)).getText().toString());
        click(folder, R.id.folder_choose_menu_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除这2个文件吗？", ((TextView) confirm.findViewById(R.id.delete_dialog_msg)).getText().toString());
        confirm.findViewById(R.id.delete_dialog_ok).performClick();
        settle();
        assertEquals("删除文件成功", toast());
        assertEquals(List.of("keep.png"), listed(folder));
        assertEquals(1, server.all("material").size());
    }

    @Test
    public void anInstitutionMemberSeesTheInstitutionsMaterialsAndMovesHisOwnThere() throws Exception {
        JSONObject other = new JSONObject();
        other.put("institutionId", 7);
        server.insert("account", other);
        material(other, "private.png", 2, 0);
        JSONObject logo = material(other, "logo.png", 2, 0);
        // owner 1 together with institutionId 7 puts logo.png in the institution library.
        // private.png stays in the other account's personal library, which the member never sees.
        logo.put("owner", 1);
        logo.put("institutionId", 7);
        JSONObject me = signIn("li", 3);
        me.put("institutionId", 7);
        JSONObject mine = material(me, "mine.png", 2, 0);

        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.resource_tab);
        // For a role-3 member of an institution the institution library is selected by default, so
        // the first list holds only logo.png and the personal list only mine.png.
        assertTrue(((RadioButton) main.findViewById(R.id.resource_institution)).isChecked());
        click(main, R.id.resource_img);
        assertEquals(List.of("logo.png"), listed(next(main)));
        click(main, R.id.resource_person);
        click(main, R.id.resource_img);
        Activity personal = next(main);
        assertEquals(List.of("mine.png"), listed(personal));

        longPress(personal, "mine.png").findViewById(R.id.menu_move).performClick();
        settle();
        Dialog move = ShadowDialog.getLatestDialog();
        // Moving into the institution's entry sets the material's owner to 1 and its institutionId
        // to 7, and it leaves the personal list.
        move.findViewById(R.id.resource_move_ins).performClick();
        ListView ins = move.findViewById(R.id.resource_ins_wrap);
        ins.getAdapter().getView(0, null, ins).findViewById(R.id.resource_move_check).performClick();
        move.findViewById(R.id.layout_right_text).performClick();
        settle();
        assertEquals(1, mine.getIntValue("owner"));
        assertEquals(7, mine.getIntValue("institutionId"));
        assertTrue(listed(personal).isEmpty());
    }

    @Test
    public void aFolderNeedsANameAndAWebPageANameAndAnAddress() throws Exception {
        signIn("li", 4);
        Activity folder = openLibrary(MaterialType.MATERIAL_WEB_PAGE, false);
        click(folder, R.id.folder_add);
        popupItem(R.id.add_folder);
        // A folder without a name is refused. A web page with a name but no address is refused
        // with "请输入完整", and nothing is stored until both are given.
        ShadowDialog.getLatestDialog().findViewById(R.id.resource_new_folder_submit).performClick();
        assertEquals("请输入文件夹名称", toast());

        popupItem(R.id.add_file);
        Dialog address = ShadowDialog.getLatestDialog();
        ((TextView) address.findViewById(R.id.new_address_name)).setText("官网");
        address.findViewById(R.id.new_address_submit).performClick();
        assertEquals("请输入完整", toast());
        assertTrue(server.all("material").isEmpty());
        ((TextView) address.findViewById(R.id.new_address_address)).setText("http://www.example.com/");
        address.findViewById(R.id.new_address_submit).performClick();
        settle();
        assertEquals("新建成功", toast());
        assertEquals(List.of("官网"), listed(folder));
        assertEquals("http://www.example.com/", server.find("material", "name", "官网").getString("path"));
    }

    @Test
    public void aFailedListShowsTheEmptyStateAndAnExpiredSessionLogsOut() throws Exception {
        signIn("li", 4);
        // With the server stopped, the list request fails, and the screen shows the failure toast
        // and its empty state with a reload button.
        server.stop();
        Activity folder = openLibrary(MaterialType.MATERIAL_IMAGE, false);
        assertEquals("获取资源列表失败", toast());
        assertEquals(View.VISIBLE, folder.findViewById(R.id.folder_list_none).getVisibility());

        // Reload goes to a new server instance at the URL from this system property. The test
        // expects that server to answer as an expired session, which starts LoginActivity.
        server = new PlatformServer().start();
        System.setProperty("com.obbetia.ad.server", server.url());
        click(folder, R.id.folder_list_none_reload);
        assertEquals("登陆过期，请重新登陆", toast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
    }
}
