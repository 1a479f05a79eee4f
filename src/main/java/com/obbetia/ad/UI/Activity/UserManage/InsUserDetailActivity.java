/*
 * Displays one institution user read-only and links to its editor: onCreate takes the AdInsUser
 * from the "data" extra, binds the text views in initViews, then copies the user's fields into
 * them in fillViews. The title bar's left image closes the screen, and its right text opens
 * EditInsUserActivity in edit mode with the same user.
 */
package com.obbetia.ad.UI.Activity.UserManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.obbetia.ad.Model.AdInsUser;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;

public class InsUserDetailActivity extends BaseActivity {


    private static final String TAG = "InsUserDetailActivity";
    private AdInsUser user;
    private TextView accountText;
    private TextView nameText;
    private TextView roleText;
    private TextView institutionText;
    private TextView phoneText;
    private TextView timeText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ins_user_detail);
        // fillViews dereferences this user, so the screen expects a non-null "data" extra, such as
        // the row UserManageActivity passes.
        user = (AdInsUser)getIntent().getSerializableExtra("data");
        initViews();
        fillViews();
    }

    private void fillViews() {
        accountText.setText(user.getAccountName());
        nameText.setText(user.getNickName());
        // Uses the same role codes 1–3 as the editor's radio buttons; for any other code roleText
        // keeps its layout text.
        switch (user.getRole()){
            case 1:
                roleText.setText("机构管理员");
                break;
            case 2:
                roleText.setText("机构审核员");
                break;
            case 3:
                roleText.setText("机构成员");
                break;
        }
        institutionText.setText(user.getInstitutionName());
        phoneText.setText(user.getCellphoneNumber());
        // Shows the update time string exactly as it is stored on the user, with no formatting.
        timeText.setText(user.getUpdateTime());
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.user_manage_detail_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InsUserDetailActivity.this, EditInsUserActivity.class);
                // Mode 1 makes the editor fill its form from the user below instead of starting
                // blank.
                intent.putExtra("mode",1);//编辑
                intent.putExtra("data", user);//用户实体
                startActivity(intent);
            }
        });

        accountText = (TextView)findViewById(R.id.user_manage_detail_account);
        nameText = (TextView)findViewById(R.id.user_manage_detail_name);
        roleText = (TextView)findViewById(R.id.user_manage_detail_role);
        institutionText = (TextView)findViewById(R.id.user_manage_detail_ins);
        phoneText = (TextView)findViewById(R.id.user_manage_detail_phone);
        timeText = (TextView)findViewById(R.id.user_manage_detail_time);
    }
}
