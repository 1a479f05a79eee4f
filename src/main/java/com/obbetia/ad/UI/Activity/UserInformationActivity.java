/*
 * Shows the signed-in account's profile and lets the user change the avatar, nickname, phone and
 * mail. onCreate binds the views, then sends an authorized GET whose JSON "obj" becomes userInfo;
 * the nickname, role and avatar path are overwritten from shared preferences before bindUserInfo
 * fills the screen. A row click either checks permissions and opens the photo picker with request
 * code 100, or starts EditActivity with a ContactType code as the request code. onActivityResult
 * routes on that code to upload the picked image or write the edited text back, and every request
 * is tagged with this activity so onDestroy can cancel it.
 */
package com.obbetia.ad.UI.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.User.AdUserInfo;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.File;
import java.util.List;

import unnamed.CaptureConfig;
import unnamed.CommonUtils;
import unnamed.ContactType;
import unnamed.GlideImageLoader;
import unnamed.ImageLoaderUtils;
import unnamed.LoadingDialogManager;
import unnamed.Logger;
import unnamed.MimeType;
import unnamed.Permissions;
import unnamed.PermissionCallback;
import unnamed.PermissionUtils;
import unnamed.PhotoPicker;
import unnamed.ResponseCode;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;
import unnamed.UserRole;

public class UserInformationActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = UserInformationActivity.class.getSimpleName();

    /**
     * Container for the institution rows; bindUserInfo hides it only for NORMAL_USER and leaves it
     * as laid out for every other role.
     */
    private LinearLayout insWrap;

    private ImageView headImg;

    private TextView nickNameView;
    private TextView userNameView;
    private TextView phoneView;
    private TextView mailView;

    private TextView userTypeView;

    private TextView insIdView;
    private TextView insNameView;
    private TextView insRoleView;

    /**
     * Null until the info request returns code 10000; while it is null, onClick ignores every row
     * but the avatar, and onActivityResult skips updating it.
     */
    private AdUserInfo userInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);
        initViews();
        loadUserInfo();
    }

    /**
     * Reads the token stored under "token", with an empty string if absent, and sends it as the
     * "authorization" header; the request is tagged with this activity so onDestroy can cancel it.
     */
    private void loadUserInfo() {
        final String url = "http://api.example/ap/mobile/account/info";
        String token = (String) SharedPrefsUtils.getSharedPreference(UserInformationActivity.this,
                "token", "");
        OkGo.<String>get(url)
                .tag(this)
                .headers("authorization",token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Logger.logError(TAG,json);
                        // Parses the body as a JSON object and branches on its integer "code".
                        JSONObject data = JSON.parseObject(json);
                        int code = data.getInteger("code");
                        if(code == 10000){
                            JSONObject obj = data.getJSONObject("obj");
                            userInfo = obj.toJavaObject(AdUserInfo.class);
                            // The server's nickname, role and avatar path are replaced with the
                            // values cached in preferences, falling back to a fixed nickname
                            // string, NORMAL_USER's code and an empty path; bindUserInfo treats an
                            // empty path as no avatar.
                            userInfo.setUserNickName((String) SharedPrefsUtils.getSharedPreference(UserInformationActivity.this,
                                    "nickName", "未命名"));
                            userInfo.setUserRole((Integer) SharedPrefsUtils.getSharedPreference(UserInformationActivity.this,
                                    "institutionalRole", UserRole.NORMAL_USER.getCode()));
                            userInfo.setImgPath((String) SharedPrefsUtils.getSharedPreference(UserInformationActivity.this,
                                    "headPortrait", ""));
                            bindUserInfo();
                        }else if(code == 6669){
                            CommonUtils.logout(UserInformationActivity.this);
                        }else {
                            // Any other code shows a failure toast with the server's "msg"
                            // appended.
                            ToastUtils.showShortToast("获取用户信息失败"+data.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(response.getException()!=null){
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("获取用户信息失败");
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // onStart shows the shared loading dialog and onFinish dismisses it, so
                        // the dialog spans the request whether it ends in onSuccess or onError.
                        LoadingDialogManager.getInstance().showLoading(UserInformationActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });

    }

    /**
     * Fills every view from userInfo, so it must run only after userInfo is set. The role code
     * picks the branch: NORMAL_USER shows its own label and hides insWrap, while any other role
     * shows a fixed label and fills the institution rows.
     */
    private void bindUserInfo(){
        switch (UserRole.fromCode(userInfo.getUserRole())){
            case NORMAL_USER:
                userTypeView.setText(UserRole.NORMAL_USER.getLabel());
                insWrap.setVisibility(View.GONE);
                break;
            default:
                userTypeView.setText("企业用户");
                bindInstitutionInfo();
                break;
        }

        if(!TextUtils.isEmpty(userInfo.getImgPath())){
            Log.e(TAG,userInfo.getImgPath());
            // The dp_50 dimension, converted to pixels, sizes the circular avatar.
            int px = getResources().getDimensionPixelSize(R.dimen.dp_50);
            ImageLoaderUtils.loadCircleImage(
                    this,
                    headImg,
                    userInfo.getImgPath(),
                    px);
        }
        nickNameView.setText(userInfo.getUserNickName());
        // A null or empty account name, phone or mail shows the same placeholder string instead.
        if(!TextUtils.isEmpty(userInfo.getAccountName())){
            userNameView.setText(userInfo.getAccountName());
        }else {
            userNameView.setText("无");
        }

        if(!TextUtils.isEmpty(userInfo.getCellphoneNumber())){
            phoneView.setText(userInfo.getCellphoneNumber());
        }else {
            phoneView.setText("无");
        }

        if(!TextUtils.isEmpty(userInfo.getMailboxAccount())){
            mailView.setText(userInfo.getMailboxAccount());
        }else {
            mailView.setText("无");
        }

    }

    private void bindInstitutionInfo(){
        // The institution id is turned into text with String.valueOf; the role label comes from
        // the same code lookup that chose this branch.
        insIdView.setText(String.valueOf(userInfo.getInstitutionId()));
        insNameView.setText(userInfo.getInstitutionName());
        insRoleView.setText(UserRole.fromCode(userInfo.getUserRole()).getLabel());
    }

    /**
     * Looks up all views and registers this activity as the click listener on five row wrappers;
     * the user-name row has no case in onClick's switch, so clicking it does nothing.
     */
    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.user_information_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        insWrap = (LinearLayout) findViewById(R.id.user_information_ins_wrap);

        headImg = (ImageView) findViewById(R.id.user_information_headImg);

        nickNameView = findViewById(R.id.user_info_nickName);
        userNameView = findViewById(R.id.user_info_userName);
        phoneView = findViewById(R.id.user_info_phone);
        mailView = findViewById(R.id.user_info_mail);
        userTypeView = findViewById(R.id.user_info_userType);
        insIdView = findViewById(R.id.user_info_insId);
        insNameView = findViewById(R.id.user_info_insName);
        insRoleView = findViewById(R.id.user_info_insRole);

        RelativeLayout headImgWrap = findViewById(R.id.user_information_headImg_wrap);
        headImgWrap.setOnClickListener(this);

        RelativeLayout nickNameWrap = findViewById(R.id.user_info_nickName_wrap);
        nickNameWrap.setOnClickListener(this);

        RelativeLayout userNameWrap = findViewById(R.id.user_info_userName_wrap);
        userNameWrap.setOnClickListener(this);


        RelativeLayout phoneWrap = findViewById(R.id.user_info_phone_wrap);
        phoneWrap.setOnClickListener(this);


        RelativeLayout mailWrap = findViewById(R.id.user_info_mail_wrap);
        mailWrap.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        // Until userInfo loads, only the avatar row responds, because the edit rows read their
        // current values from userInfo.
        if(userInfo == null && view.getId() != R.id.user_information_headImg_wrap){
            return;
        }
        switch (view.getId()){
            case R.id.user_information_headImg_wrap:
                // The picker opens at once if both permission groups are already held; otherwise
                // they are requested, and onGranted opens it only when isAll is true.
                if(!PermissionUtils.hasPermissions(this,Permissions.Group.FIRST,Permissions.Group.SECOND)){
                    // requests the permissions; the callback reports the outcome
                    PermissionUtils.with(this)
                            .permissions(Permissions.Group.FIRST,Permissions.Group.SECOND)
                            .callback(new PermissionCallback() {
                                @Override
                                public void onDenied(List<String> permissions, boolean deniedForever) {
                                    // A permanent denial shows a toast and opens the app settings
                                    // screen; a plain denial only shows a toast.
                                    if (deniedForever) {
                                        ToastUtils.showShortToast("被永久拒绝授权，请手动授予权限");
                                        PermissionUtils.openAppSettings(UserInformationActivity.this);
                                    } else {
                                        ToastUtils.showShortToast("获取权限失败,请授予权限后进入");
                                    }
                                }

                                @Override
                                public void onGranted(List<String> permissions, boolean isAll) {
                                    if (isAll) {
                                        openImagePicker();
                                    } else {
                                        ToastUtils.showShortToast("权限授予不完整，请重试");
                                    }
                                }

                            });
                }else {
                    openImagePicker();
                }
                break;
            case R.id.user_info_nickName_wrap:
                openEditActivity(userInfo.getUserNickName(),
                        ContactType.NICKNAME.getCode(),"修改昵称");
                break;
            case R.id.user_info_phone_wrap:
                openEditActivity(userInfo.getCellphoneNumber(),
                        ContactType.PHONE.getCode(),"修改手机号");
                break;
            case R.id.user_info_mail_wrap:
                openEditActivity(userInfo.getMailboxAccount(),
                        ContactType.MAIL.getCode(),"修改邮箱");
                break;
        }
    }

    /**
     * Configures a single-image picker: image MIME types only, at most one selection, one column,
     * thumbnails at 0.85 scale and Glide for loading. The result comes back to onActivityResult
     * with request code 100.
     */
    private void openImagePicker() {
        PhotoPicker.from(this)
                .mimeTypes(MimeType.ofImage())
                .theme(R.style.Matisse_Dracula)
                .countable(true)
                .captureStrategy(new CaptureConfig(false, "com.obbetia.ad.fileprovider"))
                .autoHideToolbar(true)
                .maxSelectable(1)
                .spanCount(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideImageLoader()).forResult(100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent, as when the user backs out without a result, ends processing for every
        // request code.
        if(intent==null){
            return;
        }
        // Any request code other than 100 is treated as an EditActivity result, and resultCode is
        // not checked here. Its "data" extra goes to the view and userInfo field chosen by
        // ContactType.fromCode; an unmatched code falls to default and is ignored.
        if(requestCode!=100){
            String data = intent.getStringExtra("data");
            switch (ContactType.fromCode(requestCode)){
                case NICKNAME:
                    nickNameView.setText(data);
                    if(userInfo != null) userInfo.setUserNickName(data);
                    break;
                case MAIL:
                    mailView.setText(data);
                    if(userInfo != null) userInfo.setMailboxAccount(data);
                    break;
                case PHONE:
                    phoneView.setText(data);
                    if(userInfo != null) userInfo.setCellphoneNumber(data);
                    break;
                default:break;
            }
        }else if(resultCode == Activity.RESULT_OK){
            List<Uri> mSelected = PhotoPicker.obtainResult(intent);
            Log.e(TAG, "size="+mSelected.size()+mSelected.get(0));
            uploadAvatar(mSelected.get(0));
        }
    }

    private void uploadAvatar(Uri imgUri) {
        // Resolves the Uri to a filesystem path through CommonUtils; a null path only logs and
        // returns, with no message shown to the user.
        String filepath = CommonUtils.getRealPathFromUri(this,imgUri);
        if(filepath == null){
            Logger.logError(TAG, "filepath equal null");
            return;
        }
        File file = new File(filepath);
        // The isFile check only chooses what to log; the upload goes ahead either way.
        if(file.isFile()){
            Logger.logError(TAG, filepath);
        }else {
            Logger.logError(TAG, "null");
        }

        String token = (String) SharedPrefsUtils.getSharedPreference(UserInformationActivity.this,
                "token", "");
        String url = "http://api.example/ap/mobile/account/head/portrait";
        // Multipart POST that sends the file under "file1" with the same authorization header,
        // tagged for cancellation in onDestroy.
        OkGo.<String>post(url)
                .tag(this)
                .headers("authorization",token)
                .params("file1",file)
                .execute(new StringCallback() {

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoadingWithMessage(UserInformationActivity.this,"正在上传图片");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        JSONObject data = JSON.parseObject(json);
                        int code = data.getInteger("code");
                        Log.e(TAG, json);
                        // On code 10000 the returned "headPortrait" path is saved to preferences,
                        // where loadUserInfo reads it next time. It is also drawn into the avatar
                        // view, and a local "ACTION_MODIFY_USER_INFO" broadcast is sent so
                        // registered local receivers learn of the change.
                        if(code == 10000){
                            JSONObject obj = data.getJSONObject("obj");
                            String newPath = obj.getString("headPortrait");
                            SharedPrefsUtils.putSharedPreference(UserInformationActivity.this,
                                    "headPortrait",newPath);
                            int px = getResources().getDimensionPixelSize(R.dimen.dp_50);
                            ImageLoaderUtils.loadCircleImage(
                                    UserInformationActivity.this,
                                    headImg,
                                    newPath,
                                    px);
                            LocalBroadcastManager.getInstance(UserInformationActivity.this)
                                    .sendBroadcast(new Intent("ACTION_MODIFY_USER_INFO"));
                        }else {
                            // Other codes look up a text through ResponseCode; if none is found, a
                            // generic failure toast is shown.
                            String msg = ResponseCode.getMessageByCode(code);
                            if(msg!=null){
                                ToastUtils.showShortToast("修改头像失败"+msg);
                            }else {
                                ToastUtils.showShortToast("修改头像失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(response.getException()!=null){
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("修改头像失败");
                    }
                });
    }

    /**
     * Starts EditActivity with the title, key and current value, and uses key as the request code,
     * which is how onActivityResult picks the field. For example, the phone row passes
     * ContactType.PHONE's code, and the result with that code updates phoneView. A key equal to
     * 100 would be routed to the picker branch instead.
     */
    private void openEditActivity(String value,int key,String title){
        Intent intent = new Intent(this,EditActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("key",key);
        intent.putExtra("value",value);
        startActivityForResult(intent,key);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
