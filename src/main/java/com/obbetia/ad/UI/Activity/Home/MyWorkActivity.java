/*
 * A menu screen of seven rows, each of which opens MyWorkListActivity for one kind of work. The
 * activity itself is the click listener for all seven rows. onClick maps the clicked view's id to
 * a WorkType, and startListActivity passes that type's code to the list screen.
 */
package com.obbetia.ad.UI.Activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;

import unnamed.WorkType;

public class MyWorkActivity extends BaseActivity implements View.OnClickListener {

    private final static String logTag = "MyWorkActivity";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.my_work_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RelativeLayout usedLayout = (RelativeLayout) findViewById(R.id.my_work_used);
        RelativeLayout collectLayout = (RelativeLayout) findViewById(R.id.my_work_collect);
        RelativeLayout originalLayout = (RelativeLayout) findViewById(R.id.my_work_original);
        RelativeLayout secondLayout = (RelativeLayout) findViewById(R.id.my_work_second);
        RelativeLayout sharedLayout = (RelativeLayout) findViewById(R.id.my_work_shared);
        RelativeLayout communityLayout = (RelativeLayout) findViewById(R.id.my_work_community);
        RelativeLayout draftLayout = (RelativeLayout)findViewById(R.id.my_work_draft);
        // All seven rows share this activity as their listener, so each id needs a case in
        // onClick; a row whose id has no case does nothing when tapped.
        draftLayout.setOnClickListener(this);
        usedLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        originalLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        sharedLayout.setOnClickListener(this);
        communityLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each case differs only in the WorkType it passes, so adding a row means adding a view id
        // here and a listener in initViews.
        switch (view.getId()) {
            case R.id.my_work_collect:
                startListActivity(WorkType.TYPE_COLLECT);
                break;
            case R.id.my_work_community:
                startListActivity(WorkType.TYPE_COMMUNITY);
                break;
            case R.id.my_work_draft:
                startListActivity(WorkType.TYPE_DRAFT);
                break;
            case R.id.my_work_original:
                startListActivity(WorkType.TYPE_ORIGINAL);
                break;
            case R.id.my_work_second:
                startListActivity(WorkType.TYPE_SECOND);
                break;
            case R.id.my_work_shared:
                startListActivity(WorkType.TYPE_SHARED);
                break;
            case R.id.my_work_used:
                startListActivity(WorkType.TYPE_USED);
                break;

        }
    }

    /**
     * Only type.getCode() is passed, under the key "type"; the list screen receives no other extra
     * from here.
     */
    private void startListActivity(WorkType type) {
        Intent intent = new Intent(MyWorkActivity.this, MyWorkListActivity.class);
        intent.putExtra("type", type.getCode());
        startActivity(intent);
    }


}
