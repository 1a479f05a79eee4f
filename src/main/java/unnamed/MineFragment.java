/*
 * Shows the signed-in account's profile page (nickname, id, role label, avatar and balance) plus
 * entry rows that each open another activity. Account values are read from shared preferences into
 * one AdUserInfo, which updateRole and updateViews then render. A normal user has most entry rows
 * hidden. A local broadcast receiver is registered when the view is created and removed in
 * onDestroy; it reloads the preferences and re-renders the profile fields. Clicks on the header
 * buttons, avatar, nickname and rows go through a single onClick switch to startPage.
 */
package unnamed;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ad.Model.User.AdUserInfo;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.ContentAudit.ContentAuditActivity;
import com.obbetia.ad.UI.Activity.InstitutionActivity;
import com.obbetia.ad.UI.Activity.Message.MessageActivity;
import com.obbetia.ad.UI.Activity.NotifyActivity;
import com.obbetia.ad.UI.Activity.PlayPlan.PlayPlanActivity;
import com.obbetia.ad.UI.Activity.Program.ProgramActivity;
import com.obbetia.ad.UI.Activity.Proxy.ProxyActivity;
import com.obbetia.ad.UI.Activity.Setting.SettingActivity;
import com.obbetia.ad.UI.Activity.UserInformationActivity;
import com.obbetia.ad.UI.Activity.UserManage.UserManageActivity;

//个人中心：我的
public class MineFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ob";

    /**
     * Screen height in px, read from preferences under "defaultHeight", or -1 when nothing is
     * stored; it is used only to size the title bar.
     */
    private int screenHeight;
    /**
     * 头像
     */
    private ImageView headImage;
    /**
     * 昵称
     */
    private TextView nicknameText;
    /**
     * 角色
     */
    private TextView roleText;
    /**
     * id
     */
    private TextView userIdText;
    /**
     * 余额
     */
    private TextView moneyText;
    /**
     * 节目管理布局
     */
    private RelativeLayout programLayout;
    /**
     * 播放计划布局
     */
    private RelativeLayout planLayout;
    /**
     * 消息布局
     */
    private RelativeLayout messageLayout;
    /**
     * 审核列表布局
     */
    private RelativeLayout auditLayout;
    /**
     * 代理列表布局
     */
    private RelativeLayout proxyLayout;
    /**
     * 机构布局
     */
    private RelativeLayout institutionLayout;
    /**
     * 用户管理布局
     */
    private RelativeLayout userLayout;
    /**
     * 用户信息
     */
    private AdUserInfo userInfo = new AdUserInfo();
    /**
     * 广播
     */
    private UserInfoReceiver userInfoReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The order matters here. screenHeight and userInfo must be filled before initViews,
        // because initViews sizes the title from screenHeight and its updateRole and updateViews
        // calls read userInfo. The receiver is registered last, after the views it refreshes
        // exist.
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        //获取屏幕高度
        screenHeight = (Integer) SharedPrefsUtils.getSharedPreference(getActivity(), "defaultHeight", -1);
        //用户信息
        loadUserInfo();
        initViews(root);
        //注册广播
        registerUserInfoReceiver();
        return root;
    }

    /**
     * Copies four cached account values into userInfo, with fallbacks of id -1, nickname "未命名",
     * the normal-user role code and an empty avatar path. The casts assume the stored values are
     * Integer and String.
     */
    private void loadUserInfo() {
        userInfo.setUserId((Integer) SharedPrefsUtils.getSharedPreference(getActivity(), "accountId", -1));
        userInfo.setUserNickName((String) SharedPrefsUtils.getSharedPreference(getActivity(), "nickName", "未命名"));
        userInfo.setUserRole((Integer) SharedPrefsUtils.getSharedPreference(getActivity(), "institutionalRole", UserRole.NORMAL_USER.getCode()));
        userInfo.setImgPath((String) SharedPrefsUtils.getSharedPreference(getActivity(), "headPortrait", ""));
    }

    /**
     * 注册广播
     */
    private void registerUserInfoReceiver() {
        // The receiver is kept in a field so that onDestroy can unregister this same object; it
        // listens only for the local action "ACTION_MODIFY_USER_INFO".
        userInfoReceiver = new UserInfoReceiver();
        IntentFilter intentFilter = new IntentFilter("ACTION_MODIFY_USER_INFO");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(userInfoReceiver, intentFilter);
    }

    private void initViews(View root) {
        LinearLayout title = (LinearLayout) root.findViewById(R.id.mine_title);
        ViewGroup.LayoutParams titleParams = title.getLayoutParams();
        // The title takes a quarter of the stored screen height, truncated: 1920 gives 480 px,
        // while the -1 fallback gives (int) -0.25, which is 0.
        titleParams.height = (int) (screenHeight * 0.25);
        title.setLayoutParams(titleParams);

        ImageButton setting = (ImageButton) root.findViewById(R.id.mine_setting);
        setting.setOnClickListener(this);
        ImageButton notify = (ImageButton) root.findViewById(R.id.mine_msg);
        notify.setOnClickListener(this);

        headImage = (ImageView) root.findViewById(R.id.mine_headImg);
        headImage.setOnClickListener(this);
        nicknameText = (TextView) root.findViewById(R.id.mine_nickname);
        nicknameText.setOnClickListener(this);
        roleText = (TextView) root.findViewById(R.id.mine_userRole);
        userIdText = (TextView) root.findViewById(R.id.mine_userID);

        moneyText = (TextView) root.findViewById(R.id.mine_money);
        moneyText.setOnClickListener(this);

        programLayout = (RelativeLayout) root.findViewById(R.id.mine_program);
        programLayout.setOnClickListener(this);
        planLayout = (RelativeLayout) root.findViewById(R.id.mine_plan);
        planLayout.setOnClickListener(this);
        messageLayout = (RelativeLayout) root.findViewById(R.id.mine_message);
        messageLayout.setOnClickListener(this);
        auditLayout = (RelativeLayout) root.findViewById(R.id.mine_audit);
        auditLayout.setOnClickListener(this);
        proxyLayout = (RelativeLayout) root.findViewById(R.id.mine_proxy);
        proxyLayout.setOnClickListener(this);
        institutionLayout = (RelativeLayout) root.findViewById(R.id.mine_institution);
        institutionLayout.setOnClickListener(this);
        userLayout = (RelativeLayout) root.findViewById(R.id.mine_user);
        userLayout.setOnClickListener(this);
        // updateRole runs only after every section layout is found, because its normal-user branch
        // hides those layouts.
        updateRole();
        updateViews();
    }

    private void updateViews() {
        nicknameText.setText(userInfo.getUserNickName());
        // The label is "ID:" followed by the number, e.g. "ID:1024", or "ID:-1" when no id was
        // cached.
        String userIdStr = "ID:" + userInfo.getUserId();
        userIdText.setText(userIdStr);
        //头像
        if (userInfo.getImgPath() != null && !userInfo.getImgPath().equals("")) {
            int size = getResources().getDimensionPixelSize(R.dimen.dp_70);
            ImageLoaderUtils.loadCircleImage(getActivity(), headImage, userInfo.getImgPath(), size);
        }
        // The balance text is reset to "0.0" on every refresh rather than read from userInfo.
        moneyText.setText("0.0");
    }

    /**
     * 根据角色改变视图
     */
    private void updateRole() {
        // The label comes from the matching UserRole, and only NORMAL_USER also hides sections.
        // This runs only from initViews, so a role change picked up by the broadcast updates
        // neither the label nor the section visibility.
        switch (UserRole.fromCode(userInfo.getUserRole())) {
            case INS_MANAGER:
                roleText.setText(UserRole.INS_MANAGER.getLabel());
                break;
            case INS_AUDITOR:
                roleText.setText(UserRole.INS_AUDITOR.getLabel());
                break;
            case INS_MEMBER:
                roleText.setText(UserRole.INS_MEMBER.getLabel());
                break;
            case NORMAL_USER:
                roleText.setText(UserRole.NORMAL_USER.getLabel());
                hideNormalUserViews();
                break;
        }
    }

    /**
     * Six of the seven entry sections are hidden; proxyLayout stays visible for normal users.
     */
    private void hideNormalUserViews() {
        programLayout.setVisibility(View.GONE);
        planLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        auditLayout.setVisibility(View.GONE);
        institutionLayout.setVisibility(View.GONE);
        userLayout.setVisibility(View.GONE);
    }

    /**
     * 启动页面
     */
    private void startPage(Class<?> clazz) {
        // The intent is explicit and carries no extras.
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Avatar and nickname both open the same user information page. Any view id without a case
        // here does nothing when clicked.
        switch (v.getId()) {
            case R.id.mine_audit:
                startPage(ContentAuditActivity.class);
                break;
            case R.id.mine_headImg:
                startPage(UserInformationActivity.class);
                break;
            case R.id.mine_institution:
                startPage(InstitutionActivity.class);
                break;
            case R.id.mine_message:
                startPage(MessageActivity.class);
                break;
            case R.id.mine_msg:
                startPage(NotifyActivity.class);
                break;
            case R.id.mine_nickname:
                startPage(UserInformationActivity.class);
                break;
            case R.id.mine_plan:
                startPage(PlayPlanActivity.class);
                break;
            case R.id.mine_program:
                startPage(ProgramActivity.class);
                break;
            case R.id.mine_proxy:
                startPage(ProxyActivity.class);
                break;
            case R.id.mine_setting:
                startPage(SettingActivity.class);
                break;
            case R.id.mine_user:
                startPage(UserManageActivity.class);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(userInfoReceiver);
    }

    /**
     * 更新用户信息
     */
    class UserInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Preferences are re-read before the refresh, so a sender has to store the new values
            // before broadcasting. Only nickname, id, avatar and balance are redrawn.
            loadUserInfo();
            updateViews();
        }
    }
}
