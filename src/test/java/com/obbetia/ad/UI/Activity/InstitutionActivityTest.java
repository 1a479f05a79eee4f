/*
 * Checks the institution screen opened for the signed-in account. The list shows the account's
 * institution followed by its descendants, and leaves out another root. With no institution, the
 * empty view shows and its reload button retries. After the sessions are cleared, opening the
 * screen toasts an expired login and starts LoginActivity. institution() inserts a record with a
 * name and a parent id, where 0 marks a root, and returns its id.
 */
package com.obbetia.ad.UI.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.AppTest;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.LoginAndRegister.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The institution tree that the Mine tab opens. */
public class InstitutionActivityTest extends AppTest {

    @Test
    public void theInstitutionTreeShowsEachInstitutionUnderItsParent() throws Exception {
        JSONObject account = signIn("li", 1);
        long top = institution("总部", 0);
        // A second root that the account does not belong to must not appear.
        institution("他处", 0);
        long east = institution("华东", top);
        institution("上海", east);
        account.put("institutionId", top);
        InstitutionActivity screen = open(InstitutionActivity.class, new Intent());
        ListView tree = screen.findViewById(R.id.institution_wrap);
        assertEquals(View.VISIBLE, tree.getVisibility());
        // There are three rows: the account's root, its child and its grandchild, in tree order.
        assertEquals(3, tree.getAdapter().getCount());
        String[] names = {"总部", "华东", "上海"};
        for (int i = 0; i < 3; i++) {
            View row = tree.getAdapter().getView(i, null, tree);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.institution_manage_name)).getText().toString());
            // Only the first row hides the parent line, and no row shows the add button.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.institution_manage_parentLine).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.institution_manage_add).getVisibility());
        }
        View first = tree.getAdapter().getView(0, null, tree);
        // The first row's id label is the fixed prefix followed by the inserted id.
        assertEquals("机构ID:" + top, ((TextView) first.findViewById(R.id.institution_manage_id)).getText().toString());
    }

    @Test
    public void withoutAnInstitutionTheEmptyViewReloadsAndAnExpiredSignInLogsOut() throws Exception {
        JSONObject account = signIn("li", 1);
        InstitutionActivity screen = open(InstitutionActivity.class, new Intent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.list_data_none).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.institution_wrap).getVisibility());
        // The account gets an institution after the screen has opened. A reload must then hide the
        // empty view and show a single row.
        account.put("institutionId", institution("总部", 0));
        click(screen, R.id.list_data_reload);
        assertEquals(View.GONE, screen.findViewById(R.id.list_data_none).getVisibility());
        assertEquals(1, ((ListView) screen.findViewById(R.id.institution_wrap)).getAdapter().getCount());

        // Clearing the sessions invalidates the saved token, so a new screen must toast an expired
        // login and start LoginActivity.
        server.all("session").clear();
        screen = open(InstitutionActivity.class, new Intent());
        assertEquals("登陆过期，请重新登陆", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private long institution(String name, long parent) {
        JSONObject record = new JSONObject();
        record.put("name", name);
        record.put("pid", parent);
        return server.insert("institution", record).getLongValue("id");
    }
}
