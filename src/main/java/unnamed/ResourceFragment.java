/*
 * Lists the resource categories and opens FolderActivity for the one tapped, passing its
 * MaterialType and whether the institution or the personal library is meant. Two radio tabs switch
 * currentMode through setModeVisibility, which also shows or hides the personal marker icons.
 * openFolder reads currentMode when it builds the extras. Normal users have the institution tab
 * removed and are fixed in person mode. A spacer at the top is sized to the system status bar
 * height.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Resource.FolderActivity;

public class ResourceFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "oc";

    private RadioButton institutionRadio;
    private RadioButton personRadio;

    /**
     * These are per-category markers shown only in person mode; setModeVisibility toggles all
     * seven together.
     */
    private ImageView backgroundPersonIcon;
    private ImageView imgPersonIcon;
    private ImageView musicPersonIcon;
    private ImageView videoPersonIcon;
    private ImageView documentPersonIcon;
    private ImageView webPagePersonIcon;
    private ImageView streamingPersonIcon;

    /**
     * 上下文
     */
    private Context context;
    /**
     * 模式
     */
    private int institutionMode = 0;
    /**
     * institutionMode and personMode hold the values 0 and 1, which setModeVisibility matches as
     * literals. currentMode starts in institution mode and decides the isIns flag that openFolder
     * sends.
     */
    private int personMode = 1;
    private int currentMode = institutionMode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_resource, container, false);
        // initViews must run first because hideInstitutionTab uses the radio and icon fields.
        // context is set before hideInstitutionTab because the role check receives it, and
        // openFolder later uses it to build the intent.
        initViews(root);
        context = getActivity();
        hideInstitutionTab();
        return root;
    }

    /**
     * 隐藏机构,只存在个人资源
     */
    private void hideInstitutionTab() {
        // For normal users the institution tab is removed and person mode is forced.
        // setModeVisibility is called before setChecked so the mode still applies when personRadio
        // was already checked, since its listener fires only on a state change. For other users no
        // mode is applied here: currentMode stays 0, and icon visibility stays as the layout
        // declares until a tab becomes checked.
        if (!UserRoleManager.getInstance().isNotNormalUser(context)) {
            institutionRadio.setVisibility(View.GONE);
            personRadio.setBackgroundResource(R.drawable.radio_blue_selector);
            setModeVisibility(personMode);
            personRadio.setChecked(true);
        }
    }

    private void initViews(View root) {
        RelativeLayout title = (RelativeLayout) root.findViewById(R.id.resource_title_main);
        institutionRadio = (RadioButton) root.findViewById(R.id.resource_institution);
        personRadio = (RadioButton) root.findViewById(R.id.resource_person);
        // Both listeners act only when their button becomes checked, so the unchecking of the
        // other tab is ignored and each switch applies one mode.
        institutionRadio.setOnCheckedChangeListener(new InstitutionCheckedListener());
        personRadio.setOnCheckedChangeListener(new PersonCheckedListener());

        RelativeLayout backgroundRelativeLayout = (RelativeLayout) root.findViewById(R.id.resource_background);
        RelativeLayout imgRelativeLayout = (RelativeLayout) root.findViewById(R.id.resource_img);
        RelativeLayout musicRelativeLayout = (RelativeLayout) root.findViewById(R.id.resource_music);
        RelativeLayout videoRelativeLayout = (RelativeLayout) root.findViewById(R.id.resource_video);
        RelativeLayout documentRelativeLayout = (RelativeLayout) root.findViewById(R.id.resource_document);
        RelativeLayout webPageRelativeLayout = (RelativeLayout) root.findViewById(R.id.resource_web_page);
        RelativeLayout streamingRelativeLayout = (RelativeLayout) root.findViewById(R.id.resource_streaming_media);

        backgroundRelativeLayout.setOnClickListener(this);
        imgRelativeLayout.setOnClickListener(this);
        musicRelativeLayout.setOnClickListener(this);
        videoRelativeLayout.setOnClickListener(this);
        documentRelativeLayout.setOnClickListener(this);
        webPageRelativeLayout.setOnClickListener(this);
        streamingRelativeLayout.setOnClickListener(this);

        backgroundPersonIcon = (ImageView) root.findViewById(R.id.resource_background_person);
        imgPersonIcon = (ImageView) root.findViewById(R.id.resource_img_person);
        musicPersonIcon = (ImageView) root.findViewById(R.id.resource_music_person);
        videoPersonIcon = (ImageView) root.findViewById(R.id.resource_video_person);
        documentPersonIcon = (ImageView) root.findViewById(R.id.resource_document_person);
        webPagePersonIcon = (ImageView) root.findViewById(R.id.resource_web_page_person);
        streamingPersonIcon = (ImageView) root.findViewById(R.id.resource_streaming_media_person);

        // The spacer spans the full width and is as tall as the status bar, so the content below
        // clears it. The LinearLayout params assume the spacer's parent is a LinearLayout.
        LinearLayout.LayoutParams statusBarFixTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        root.findViewById(R.id.status_bar_fix).setLayoutParams(statusBarFixTitle);
    }

    /**
     * 获取系统状态栏高度<br>
     * 用于全屏设置中以适配对应高度
     *
     * @return 系统状态栏高度px
     */
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no "status_bar_height" dimen. The result
        // then stays 0 and the spacer collapses.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Each category row maps to one MaterialType. The current mode is not read here but in
        // openFolder.
        switch (v.getId()) {
            case R.id.resource_background:
                openFolder(MaterialType.MATERIAL_BACKGROUND);
                break;
            case R.id.resource_document:
                openFolder(MaterialType.MATERIAL_DOC);
                break;
            case R.id.resource_img:
                openFolder(MaterialType.MATERIAL_IMAGE);
                break;
            case R.id.resource_music:
                openFolder(MaterialType.MATERIAL_MUSIC);
                break;
            case R.id.resource_streaming_media:
                openFolder(MaterialType.MATERIAL_STREAMING_MEDIA);
                break;
            case R.id.resource_video:
                openFolder(MaterialType.MATERIAL_VIDEO);
                break;
            case R.id.resource_web_page:
                openFolder(MaterialType.MATERIAL_WEB_PAGE);
                break;
        }
    }

    /**
     * 打开文件夹
     *
     * @param material 材料类型
     */
    private void openFolder(MaterialType material) {
        Intent intent = new Intent(context, FolderActivity.class);
        Bundle bundle = new Bundle();
        // The MaterialType travels as a Serializable extra under "type".
        bundle.putSerializable("type", material);
        // isIns is true in mode 0 and false in mode 1. For example, tapping images in person mode
        // sends MATERIAL_IMAGE with isIns false. A mode outside these two would leave isIns unset.
        if (currentMode == institutionMode) {
            bundle.putBoolean("isIns", true);
        } else if (currentMode == personMode) {
            bundle.putBoolean("isIns", false);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setModeVisibility(int mode) {
        // The cases are the literal values of institutionMode and personMode, so changing those
        // fields means changing these cases too. Any other value changes nothing, not even
        // currentMode.
        switch (mode) {
            case 0:
                currentMode = institutionMode;
                backgroundPersonIcon.setVisibility(View.GONE);
                imgPersonIcon.setVisibility(View.GONE);
                musicPersonIcon.setVisibility(View.GONE);
                videoPersonIcon.setVisibility(View.GONE);
                documentPersonIcon.setVisibility(View.GONE);
                webPagePersonIcon.setVisibility(View.GONE);
                streamingPersonIcon.setVisibility(View.GONE);
                break;
            case 1:
                currentMode = personMode;
                backgroundPersonIcon.setVisibility(View.VISIBLE);
                imgPersonIcon.setVisibility(View.VISIBLE);
                musicPersonIcon.setVisibility(View.VISIBLE);
                videoPersonIcon.setVisibility(View.VISIBLE);
                documentPersonIcon.setVisibility(View.VISIBLE);
                webPagePersonIcon.setVisibility(View.VISIBLE);
                streamingPersonIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 个人按钮监听器
     */
    class PersonCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the transition to checked counts; the same button becoming unchecked leaves the
            // mode alone.
            if (isChecked) {
                setModeVisibility(personMode);
            }
        }
    }

    /**
     * 机构按钮监听器
     */
    class InstitutionCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the transition to checked switches to institution mode, mirroring the person
            // listener.
            if (isChecked) {
                setModeVisibility(institutionMode);
            }
        }
    }
}
