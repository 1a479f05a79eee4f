/*
 * Lets the user write a comment on one work and posts it to the server; on success it hands a
 * result back to the caller and closes. onCreate first reads the work id from the launching intent
 * and then wires the title bar, so the id is set before any submit can happen. The right-hand
 * title text checks the input and calls submitComment. That method sends the id and text as a JSON
 * body with the stored token as the authorization header. The reply's code chooses success, logout
 * or an error toast.
 */
package com.obbetia.ad.UI.Activity.Home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.PostRequest;
import com.obbetia.ad.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.LoadingDialogManager;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class AddCommentActivity extends BaseActivity{

    private final static String logTag = "AddCommentActivity";
    private EditText commentInput;
    /**
     * Read from the "template_id" extra and sent as "worksId"; it is -1 when the launching intent
     * has no such extra, and that -1 is still sent as it is.
     */
    private Long templateId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcomment);
        initData();
        initViews();
    }

    private void initData(){
        Intent intent = getIntent();
        templateId = intent.getLongExtra("template_id",-1L);
    }

    private void initViews(){
        commentInput = (EditText)findViewById(R.id.add_comment_input);
        TitleBar titleBar = (TitleBar)findViewById(R.id.add_comment_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View view) {
                String content = commentInput.getText().toString();

                // Only exactly empty text is rejected here; text made only of spaces passes and is
                // submitted.
                if(!content.equals(""))
                    submitComment(content);
                else {
                    ToastUtils.showShortToast("请输入评论内容");
                }
            }
        });
    }

    private void submitComment(final String content){
        Map<String,Object> params = new HashMap<>();
        params.put("worksId",templateId);
        params.put("comment",content);

        final JSONObject jsonObject = new JSONObject(params);
        String token = (String) SharedPrefsUtils.getSharedPreference(this,"token","");
        // tag(this) ties the request to this activity, so the cancelTag call in onDestroy can find
        // and drop it.
        PostRequest<String> req = OkGo.<String>post("https://api.example/wp/mobile/works/comment")
                .tag(this)
                .headers("authorization", token)
                .upJson(jsonObject);
        req.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();

                com.alibaba.fastjson.JSONObject respObj = JSON.parseObject(body);
                int code = respObj.getInteger("code");
                // Code 10000 is the only success path; it is the only branch that sets a result
                // and finishes the activity.
                if(code == 10000){
                    ToastUtils.showShortToast("评论成功");

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("addComment","ok");
                    // The caller receives result code 0 together with the extra addComment = "ok",
                    // which marks a posted comment.
                    setResult(0,resultIntent);
                    finish();
                }else if(code == 6669){
                    // For code 6669 no toast is shown; the user is logged out through CommonUtils
                    // instead.
                    CommonUtils.logout(AddCommentActivity.this);
                }else {
                    ToastUtils.showShortToast("评论失败" + respObj.getString("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if(response.getException() != null)
                    response.getException().printStackTrace();
                ToastUtils.showShortToast("评论失败");
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                // onStart shows a loading dialog and onFinish dismisses it, so each request pairs
                // one show with one dismiss whether it succeeds or fails.
                LoadingDialogManager.getInstance().showLoadingWithMessage(AddCommentActivity.this,"正在提交...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialogManager.getInstance().dismissLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any request still tagged with this activity, so its callbacks do not reach a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
