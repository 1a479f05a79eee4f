/*
 * Shows one work passed in the "data" extra, either as a plain detail page (mode 0) or, for any
 * other mode, with refuse and pass buttons that send an audit status. onCreate reads the extras
 * before initViews, because initViews ends in bindData, which reads the work to size the preview
 * area and fill in the texts. A successful audit sends an ACTION_AUDIT broadcast and closes the
 * screen. Code 6669 logs out, and any other outcome shows a toast and leaves the screen open.
 * Pending requests are cancelled in onDestroy.
 */
package com.obbetia.ad.UI.Activity.Program;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdWorks.AdWorks;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Home.TemplatePreviewActivity;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.PatchRequest;
import com.obbetia.ad.okgo.request.base.Request;

import unnamed.CommonUtils;
import unnamed.DensityUtil;
import unnamed.ImageLoaderUtils;
import unnamed.LoadingDialogManager;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class ProgramDetailActivity extends BaseActivity {

    private static final String TAG = "ProgramDetailActivity";

    private TitleBar titleBar;
    private RelativeLayout bodyLayout;
    private ImageView thumbnail;
    private ImageButton playButton;
    private TextView ratioText;
    private TextView lengthText;
    private TextView nameText;
    private TextView descText;
    private TextView sizeText;
    private TextView spaceText;
    private ScrollView scrollView;
    /**
     * Read from preferences, with -1 when absent, and used as the base width for the preview
     * area's height.
     */
    private int defaultWidth;

    private int mode;   //mode:0是媒体详情, 1是内容审核
    private AdWorks work;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_detail);

        mode = getIntent().getIntExtra("mode", 0);
        // The work must be present, because bindData and audit dereference it without a null
        // check.
        work = (AdWorks) getIntent().getSerializableExtra("data");
        initViews();
        if (mode == 0) {
            titleBar.setTitleText(getText(R.string.program_detail_title).toString());
        } else {
            titleBar.setTitleText(getText(R.string.content_audit_type_program).toString());
            // The audit buttons are wired only outside mode 0, so audit cannot be reached from the
            // plain detail page.
            setupAuditButtons();
        }
    }

    private void setupAuditButtons() {
        View wrap = findViewById(R.id.content_audit_wrap);
        wrap.setVisibility(View.VISIBLE);
        ((ViewGroup.MarginLayoutParams)scrollView.getLayoutParams()).setMargins(0, 0, 0, DensityUtil.dpToPx(this, 50));
        scrollView.requestLayout();
        Button refuseBtn = (Button) findViewById(R.id.content_audit_refuse);
        Button passBtn = (Button) findViewById(R.id.content_audit_pass);

        // audit status sent to the server: 1 refuses, 2 passes
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audit(1);
            }
        });

        passBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audit(2);
            }
        });
    }

    /**
     * The parameter shadows the mode field: it holds the status value 1 or 2 from the buttons, not
     * the screen mode.
     */
    private void audit(int mode) {
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        PatchRequest<String> request = OkGo.<String>patch("http://adserver.example/wp/mobile/works/status")
                .tag(this)
                .headers("authorization", token)
                .params("worksId", work.getId())
                .params("status", mode);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject response_obj = JSON.parseObject(response.body());
                int code = response_obj.getInteger("code");
                if (code == 10000) {
                    ToastUtils.showShortToast("审核成功");

                    Intent intent = new Intent();
                    intent.setAction("ACTION_AUDIT");
                    // Any receiver registered for ACTION_AUDIT learns that an audit succeeded
                    // before this screen finishes.
                    sendBroadcast(intent);

                    // Only success closes the screen; failures leave it open for another attempt.
                    finish();
                } else if (code == 6669) {
                    CommonUtils.logout(ProgramDetailActivity.this);
                } else {
                    ToastUtils.showShortToast("审核失败"+response_obj.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if(response.getException()!=null){
                    response.getException().printStackTrace();
                }
                ToastUtils.showShortToast("审核失败");
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // Paired with dismissLoading in onFinish, which runs after both success and error.
                LoadingDialogManager.getInstance().showLoading(ProgramDetailActivity.this);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogManager.getInstance().dismissLoading();
            }
        });
    }

    private void initViews() {

        titleBar = (TitleBar) findViewById(R.id.program_detail_title);

        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bodyLayout = (RelativeLayout) findViewById(R.id.program_detail_program_body);
        thumbnail = (ImageView) findViewById(R.id.program_detail_program_img);
        playButton = (ImageButton) findViewById(R.id.program_detail_program_play);
        ratioText = (TextView) findViewById(R.id.program_detail_program_ratio);
        lengthText = (TextView) findViewById(R.id.program_detail_program_long);
        nameText = (TextView) findViewById(R.id.program_detail_name);
        descText = (TextView) findViewById(R.id.program_detail_describe);
        sizeText = (TextView) findViewById(R.id.program_detail_size);
        spaceText = (TextView) findViewById(R.id.program_detail_space);
        scrollView = (ScrollView) findViewById(R.id.program_detail_scroll);

        // Cast to Integer, so the stored value must be an int or absent.
        defaultWidth = (Integer) SharedPrefsUtils.getSharedPreference(this, "defaultWidth", -1);

        bindData();
    }

    private void bindData() {
        ViewGroup.LayoutParams lp = bodyLayout.getLayoutParams();
        // Example: a defaultWidth of 1080 gives 1040. Ratio 0 gives a height of rint(582.4) = 582,
        // and any other ratio gives rint(1851.2) = 1851.
        int radioParams = defaultWidth - 40;
        if (work.getRatio() == 0) {
            lp.height = (int) Math.rint((double)radioParams * 0.56);
        } else {
            lp.height = (int) Math.rint((double)radioParams * 1.78);
        }
        // Setting the params again makes the view lay itself out with the new height.
        bodyLayout.setLayoutParams(lp);

        ImageLoaderUtils.loadImage(this, thumbnail, work.getThumbnailPath());
        ratioText.setText(work.getResolution());
        lengthText.setText(work.getPlayPeriod());
        nameText.setText(work.getName());
        descText.setText(work.getDesc());
        sizeText.setText(work.getResolution());
        spaceText.setText(work.getPlayPeriod());

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview screen receives the work's path and ratio.
                Intent intent = new Intent(ProgramDetailActivity.this, TemplatePreviewActivity.class);
                intent.putExtra("url", work.getPath());
                intent.putExtra("ratio", work.getRatio());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending audit request tagged with this activity, so its callbacks do not run
        // after destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
