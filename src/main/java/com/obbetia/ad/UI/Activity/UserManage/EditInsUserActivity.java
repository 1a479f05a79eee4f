/*
 * Shows a form for creating or editing an institution user: onCreate reads a "mode" extra and
 * binds the views in initViews. In mode 1 it copies a passed-in AdInsUser into the inputs via
 * fillForm; in any other mode it starts from a blank AdInsUser and reveals the password row. The
 * title bar's left text closes the screen. The views must be bound before fillForm runs, because
 * fillForm writes into the view fields.
 */
package com.obbetia.ad.UI.Activity.UserManage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.obbetia.ad.Model.AdInsUser;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;

public class EditInsUserActivity extends BaseActivity {

    private static final String TAG = "EditInsUserActivity";

    private TitleBar titleBar;
    private EditText accountInput;
    private EditText nameInput;
    private EditText institutionInput;
    private EditText phoneInput;
    private RadioButton managerRadio;
    private RadioButton auditorRadio;
    private RadioButton memberRadio;
    private LinearLayout passWrap;
    private EditText passInput;

    /**
     * Defaults to 0, the new-user path; only the value 1 selects editing.
     */
    private int mode = 0;
    private AdInsUser user;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ins_user);

        // A missing extra yields 0, so a caller that omits "mode" gets the new-user form, which
        // UserManageActivity also requests explicitly.
        mode = getIntent().getIntExtra("mode",0);

        initViews();

        if (mode == 1){
            // Edit mode expects the user under the "data" extra, as InsUserDetailActivity sends
            // it, and fillForm reads straight from this object.
            user = (AdInsUser)getIntent().getSerializableExtra("data");
            fillForm();
            titleBar.setTitleText(getText(R.string.user_manage_edit_title).toString());
        }
        else {
            titleBar.setTitleText(getText(R.string.user_manage_new_title).toString());
            user = new AdInsUser();
            // Only the new-user path makes the password row visible; in edit mode the row keeps
            // the visibility the layout gives it.
            passWrap.setVisibility(View.VISIBLE);
        }
    }

    private void fillForm() {
        accountInput.setText(user.getAccountName());
        nameInput.setText(user.getNickName());
        // Role codes 1, 2 and 3 check the manager, auditor and member buttons; any other code
        // leaves all three as the layout set them.
        switch (user.getRole()){
            case 1:
                managerRadio.setChecked(true);
                break;
            case 2:
                auditorRadio.setChecked(true);
                break;
            case 3:
                memberRadio.setChecked(true);
                break;
        }
        institutionInput.setText(user.getInstitutionName());
        phoneInput.setText(user.getCellphoneNumber());
    }

    private void initViews() {
        titleBar = (TitleBar)findViewById(R.id.user_manage_edit_title);
        titleBar.setOnLeftTextClickListener(new TitleBar.OnLeftTextClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        accountInput = (EditText)findViewById(R.id.user_manage_edit_account);
        nameInput = (EditText)findViewById(R.id.user_manage_edit_name);
        institutionInput = (EditText)findViewById(R.id.user_manage_edit_ins);
        phoneInput = (EditText)findViewById(R.id.user_manage_edit_phone);
        managerRadio = (RadioButton)findViewById(R.id.user_manage_edit_role_manager);
        auditorRadio = (RadioButton)findViewById(R.id.user_manage_edit_role_auditor);
        memberRadio = (RadioButton)findViewById(R.id.user_manage_edit_role_member);
        passWrap = (LinearLayout)findViewById(R.id.user_manage_edit_pass_wrap);
        passInput = (EditText)findViewById(R.id.user_manage_edit_pass);
    }
}
