/*
 * Edits one user-info value in a single text field prefilled from the "value" extra. The title
 * bar's right action validates and saves the value, and the back arrow finishes the screen without
 * a result.
 */
package com.obbetia.ad.UI.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;

import unnamed.ContactType;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

/**
 * 修改单项用户信息：昵称、手机号或邮箱
 * 参数：title 标题，value 当前值，key 项目（ContactType 的 code）
 * 保存后把新值放在 "data" 里返回给调用的界面；昵称另存在本地（各界面从本地读取昵称）
 */
public class EditActivity extends BaseActivity {

    private EditText valueEdit;

    private int key;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        Intent intent = getIntent();
        // When no key is passed, the screen edits the nickname.
        key = intent.getIntExtra("key", ContactType.NICKNAME.getCode());
        TitleBar titleBar = (TitleBar) findViewById(R.id.edit_title);
        titleBar.setTitleText(intent.getStringExtra("title"));
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        valueEdit = (EditText) findViewById(R.id.edit_value);
        String value = intent.getStringExtra("value");
        if (value != null) {
            valueEdit.setText(value);
            // Puts the cursor after the existing text.
            valueEdit.setSelection(value.length());
        }
    }

    private void save() {
        String value = valueEdit.getText().toString().trim();
        // Because the text is trimmed first, input made only of whitespace is rejected as empty.
        if (value.equals("")) {
            ToastUtils.showShortToast("内容不能为空");
            return;
        }
        if (ContactType.fromCode(key) == ContactType.NICKNAME) {
            // The value is stored before the broadcast, so receivers that reread the nickname see
            // the new value.
            SharedPrefsUtils.putSharedPreference(this, "nickName", value);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_MODIFY_USER_INFO"));
        }
        // For phone or email the value is only handed back, and the calling screen decides what to
        // do with it.
        Intent data = new Intent();
        data.putExtra("data", value);
        setResult(RESULT_OK, data);
        finish();
    }
}
