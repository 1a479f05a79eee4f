/*
 * Runs a page-based program editor in which each program page is an EditorPage fragment in a
 * ViewPager, followed by one trailing add-page fragment. The ProgramPage list, the
 * name-to-material map and the material list hold the data that is later sent to the server. A new
 * work starts with one blank page, while an existing work is fetched, its materials are resolved,
 * and every page is rebuilt through renderAllPages. Toolbar clicks open per-element dialogs or
 * start the material chooser, and onActivityResult registers the picked materials and adds or
 * updates elements on the current page. Page edits flow back through each fragment's listener,
 * which records deep-copied snapshots for undo and redo, while a running HH:mm:ss total of page
 * times goes into the saved, previewed or published packet.
 */
package com.obbetia.ad.UI.Activity.Editor;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.AdFonts;
import com.obbetia.ad.Model.Editor.ProgramDataSet;
import com.obbetia.ad.Model.Editor.ResourceInfo;
import com.obbetia.ad.Model.Program.ProgramBody;
import com.obbetia.ad.Model.Program.ProgramContent;
import com.obbetia.ad.Model.Program.ProgramDefaultData;
import com.obbetia.ad.Model.Program.ProgramPacket;
import com.obbetia.ad.Model.Program.ProgramPage;
import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Home.TemplatePreviewActivity;
import com.obbetia.ad.UI.Activity.Program.ProgramPublishActivity;
import com.obbetia.ad.UI.Adapter.EditorPagerAdapter2;
import com.obbetia.ad.UI.Dialog.EditorImgDialog;
import com.obbetia.ad.UI.Dialog.EditorPageSortDialog;
import com.obbetia.ad.UI.Dialog.EditorTextDialog;
import com.obbetia.ad.UI.Fragment.EditorAddPage;
import com.obbetia.ad.UI.Fragment.EditorPage;
import com.obbetia.ad.UI.View.EditorPageElementView;
import com.obbetia.ad.UI.View.NoScrollViewPager;
import com.obbetia.ad.UI.View.VideoPlayer.MusicPlayerIJK;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

import unnamed.AdFontsStore;
import unnamed.AnimateEffect;
import unnamed.BackgroundEditorDialog;
import unnamed.BelongType;
import unnamed.BitmapUtil;
import unnamed.CommonUtils;
import unnamed.DispatchMode;
import unnamed.ElementType;
import unnamed.IdGenerator;
import unnamed.LoadingDialogManager;
import unnamed.Logger;
import unnamed.MediaPlayerListener;
import unnamed.MusicEditorDialog;
import unnamed.OnPickerDismissListener;
import unnamed.OnTimeSelectListener;
import unnamed.OnViewInTouchListener;
import unnamed.ProgramContentEditor;
import unnamed.ProgramPageBuilder;
import unnamed.ProgramPageListener;
import unnamed.SerializationUtils;
import unnamed.SharedPrefsUtils;
import unnamed.StringLongListener;
import unnamed.TextEditDialog;
import unnamed.ThemeResources;
import unnamed.TimePickerBuilder;
import unnamed.TimePickerView;
import unnamed.ToastUtils;
import unnamed.VideoEditorDialog;

/**
 * PopupWindow.showAsDropDown with a gravity argument, which showPublishMenu uses, exists only from
 * API 19 (KitKat) on, and that matches this requirement.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class EditorActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "EditorActivity";

    /**
     * Zero starts a blank work. Any other value loads an existing work by the worksId extra, and 1
     * also binds that id as the template reference when saving.
     */
    private int mode;

    /**
     * Zero means the ratio extra picks a fixed landscape or portrait size. Any other value takes a
     * custom canvas width and height from the w and h extras.
     */
    private int sizeMode = 0;
    /**
     * 0 is landscape and 1 is portrait. It selects the page geometry in initViews, the dpi string
     * and canvas width in publishWork, and the sort dialog layout.
     */
    private int ratio = 0;

    /**
     * Captions under the material toolbar icons; initViews hides all seven of them in landscape.
     */
    private TextView backLabel;
    private TextView imgLabel;
    private TextView musicLabel;
    private TextView textLabel;
    private TextView videoLabel;
    private TextView pageLabel;
    private TextView streamLabel;

    /**
     * Collapses the page management toolbar back to its single button through
     * showPageManageButton.
     */
    private Button pageManageCloseButton;

    /**
     * On-screen pixel size of one page. initViews computes it, and every EditorPage receives it
     * through its arguments bundle.
     */
    private int pageWidth;
    private int pageHeight;

    /**
     * Read from shared preferences in initViews, with -1 as the fallback when nothing is stored;
     * all page geometry is derived from these two values.
     */
    private int defaultWidth;
    private int defaultHeight;

    /**
     * Custom canvas size, used only when sizeMode is not 0. It decides ratio and is sent as the
     * dpi string.
     */
    private int canvasW;
    private int canvasH;

    /**
     * Undo/redo history. Each entry is a snapshot of pathMap, pages and materials, tagged with a
     * step id and kept in the order the steps were made.
     */
    private ArrayList<ProgramDataSet> dataSets;
    /**
     * Step id of the snapshot that matches what is on screen. stepBack and stepForward move it by
     * one entry, and saveStep drops every entry after it before appending.
     */
    private long currentStepId;

    /**
     * Pager fragments: one EditorPage per entry of pages, in the same order, plus the add-page
     * fragment kept last. So fragments.size() is pages.size() + 1, and index i in both lists names
     * the same page.
     */
    private List<Fragment> fragments;

    /**
     * Page data in display order. The fragment listener writes each edited page back at
     * currentPageIndex, and publishWork serialises this list.
     */
    private ArrayList<ProgramPage> pages;
    /**
     * Index of the selected page in both pages and fragments, or -1 while the add-page fragment is
     * selected. Every edit action is refused at -1.
     */
    private int currentPageIndex = 0;
    /**
     * Maps generated keys of the form nameN, which page content stores, to material ids.
     * findMaterial resolves a key through this map into materials.
     */
    private HashMap<String, Long> pathMap;
    /**
     * Material objects for the ids in pathMap. The list is filled from the server on load and
     * appended on each pick.
     */
    private List<AdMaterial> materials;

    private String workName;

    /**
     * Counter behind nextModelId. It is never reset, so element ids stay distinct across undo,
     * redo and re-rendering.
     */
    private int modelIndex = 0;
    /**
     * Next suffix for nameN keys. updateMaxIndex lifts it above every loaded key, so a new pick
     * does not overwrite an existing entry.
     */
    private int nameIndex = 0;

    /**
     * Sum of all page times as HH:mm:ss. It is adjusted by adding or subtracting page times
     * whenever pages or their times change, and it is sent as the packet period.
     */
    private String totalPeriod = "00:00:00";
    /**
     * Works id taken from the intent in load mode; it is sent as refId when mode is 1.
     */
    private long templateId;
    /**
     * While true, page data callbacks still write pages back but record no undo step.
     * renderAllPages and copyPage set it around programmatic rendering.
     */
    private boolean suppressUpdate = false;

    private ProgramBody programBody;

    /**
     * Trailing pager fragment whose callback appends a blank page; it stays at the end of
     * fragments.
     */
    private EditorAddPage addPage;

    /**
     * Kind of dialog opened last, so dismissElementDialog knows which one to close. It is set only
     * after that dialog has been built.
     */
    private ElementType lastElementType;

    private BackgroundEditorDialog backDialog;
    private VideoEditorDialog videoDialog;
    private EditorImgDialog imgDialog;
    private EditorTextDialog textDialog;
    private TextEditDialog textEditDialog;

    private MusicEditorDialog musicDialog;
    /**
     * Built lazily by playMusic, then released and nulled in onPause, so the next play builds and
     * wires it again.
     */
    private MusicPlayerIJK musicPlayer;
    private boolean musicPlaying = false;

    /**
     * Built on first use and reused afterwards; only its date is reset on each show.
     */
    private TimePickerView timePicker;
    private PopupWindow menuPopup;
    private LinearLayout menuSaveButton;
    private LinearLayout menuPreviewButton;
    private LinearLayout menuPublishButton;

    private EditorPageSortDialog sortDialog;

    private List<AdFonts> fonts;

    /**
     * Pixels per unit handed to ProgramContentEditor, equal to the governing page side divided by
     * 38.4.
     */
    private double pageScale;

    private RelativeLayout containerLayout;
    private RelativeLayout titleBar;
    private ImageButton backButton;
    private ImageButton nextStepButton;
    private ImageButton lastStepButton;
    private ImageButton operateButton;

    private NoScrollViewPager viewPager;

    private Button pageManageButton;
    private LinearLayout pageManageWrap;
    private ImageButton pageTimeButton;
    private ImageButton pageInsertButton;
    private ImageButton pageCopyButton;
    private ImageButton pageDeleteButton;
    private ImageButton pageSortButton;

    private LinearLayout materialBottomWrap;
    private LinearLayout materialBackLayout;
    private LinearLayout materialImgLayout;
    private LinearLayout materialMusicLayout;
    private LinearLayout materialTextLayout;
    private LinearLayout materialVideoLayout;
    private LinearLayout materialPageLayout;
    private LinearLayout materialStreamLayout;

    private EditorPagerAdapter2 pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        Intent intent = getIntent();
        workName = intent.getStringExtra("name");
        mode = intent.getIntExtra("mode", 0);
        sizeMode = intent.getIntExtra("sizeMode", 0);
        // With a fixed size, the ratio extra decides and locks the screen orientation. With a
        // custom canvas, the orientation is left as it is and the ratio comes from the canvas
        // shape.
        if (sizeMode == 0) {
            ratio = intent.getIntExtra("ratio", 0);
            if (ratio == 0) {//横屏
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {//竖屏
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            canvasW = intent.getIntExtra("w", 0);
            canvasH = intent.getIntExtra("h", 0);
            // The wider side decides: 1920x1080 gives 0 (landscape), 1080x1920 gives 1, and a
            // square canvas also gives 1.
            ratio = canvasW > canvasH ? 0 : 1;
        }
        //载入字体 (the list the editor offers, the default SimSun first, so that it loads back at index 3)
        String[][] fontList = {{"SimSun", "宋体"}, {"SimHei", "黑体"}, {"KaiTi", "楷体"}, {"FangSong", "仿宋"}};
        // Stores the four fonts with ids 1 to 4 and asset paths of the form fonts/<name>.ttf; for
        // example, the second entry gets fonts/SimHei.ttf.
        for (int i = 0; i < fontList.length; i++) {
            AdFontsStore.saveFonts(new AdFonts(i + 1L, fontList[i][0], fontList[i][1], "fonts/" + fontList[i][0] + ".ttf"));
        }
        // Attaches a Typeface from the app assets to each stored font. The same list goes to text
        // elements and to the text dialog.
        fonts = loadFonts(AdFontsStore.loadFonts());
        // A new work gets empty collections here. In load mode, pages and pathMap stay null until
        // the works response arrives, and that response replaces programBody.
        if (mode == 0) {
            programBody = new ProgramBody();
            pages = new ArrayList<>();
            pathMap = new HashMap<>();
            materials = new ArrayList<>();
            dataSets = new ArrayList<>();
        } else {
            dataSets = new ArrayList<>();
            materials = new ArrayList<>();
            templateId = intent.getLongExtra("worksId", -1);
            loadWorks(templateId);
        }

        // initViews must run first because it finds the pager that initPager configures. Both must
        // run before addPage, which needs fragments, the adapter and the page size.
        initViews();
        initPager();
        // Registered here and unregistered in onDestroy, so either broadcast finishes the editor
        // for as long as it exists.
        registerCloseReceiver();
        // A new work opens with one blank page at index 0, and addPage records it as the first
        // undo step.
        if (mode == 0) {
            addPage(0, null, false);
        }
    }

    /**
     * Listens for two app broadcasts; closeReceiver finishes the activity on either one.
     */
    private void registerCloseReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_CLOSE_PUBLISH_PAGE");
        intentFilter.addAction("ACTION_LOGOUT");
        registerReceiver(closeReceiver, intentFilter);
    }

    /**
     * Records a snapshot under the given id after discarding any steps ahead of the current one,
     * then makes the new step current.
     */
    private void saveStep(long id) {
        // Cuts off redo history. With steps A, B, C and B current, rest keeps A and B, and the new
        // step D follows them; if no entry matches currentStepId, every entry is kept.
        if (dataSets.size() > 1) {//存在步骤回退的情况,需要删除回退的步骤
            List<ProgramDataSet> rest = new ArrayList<>();
            for (ProgramDataSet dataSet : dataSets) {
                rest.add(dataSet);
                if (dataSet.getStepId() == currentStepId) {
                    break;
                }
            }
            dataSets.clear();
            dataSets.addAll(rest);
        }
        ProgramDataSet set = new ProgramDataSet();
        // pathMap and pages are deep-copied so later edits to the live objects cannot change the
        // snapshot. The material list is new but holds the same material objects.
        set.setPath(SerializationUtils.deepCopy(pathMap));
        set.setPageData(SerializationUtils.deepCopy(pages));
        List<AdMaterial> mList = new ArrayList<>();
        mList.addAll(materials);
        set.setFileData(mList);
        set.setStepId(id);
        dataSets.add(set);
        currentStepId = id;
    }

    //载入已有作品
    private void loadWorks(long works) {
        // The stored login token, or an empty string when none is stored, goes in the
        // authorization header of each request in this class.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>get("http://share.example/wp/mobile/works/prop")
                .headers("authorization", token)
                .tag(this)
                .params("worksId", works)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        Logger.logError(TAG, str);
                        JSONObject jsonObject = JSON.parseObject(str);
                        int code = jsonObject.getInteger("code");
                        // Only this code is treated as success. 6669 logs the user out, and any
                        // other code closes the editor after a toast.
                        if (code == 10000) {
                            JSONObject obj = jsonObject.getJSONObject("obj");
                            programBody = obj.toJavaObject(ProgramBody.class);
                            pages = programBody.getArr();
                            pathMap = programBody.getPath();
                            // Must run before any new pick, so generated nameN keys do not collide
                            // with loaded ones.
                            updateMaxIndex();
                            // Materials are resolved first only when the work references some.
                            // With none, the first step is saved and the pages render at once.
                            if (pathMap.size() > 0) {
                                loadMaterialInfo();
                            } else {
                                saveStep(IdGenerator.generateId());
                                renderAllPages();
                            }
                        } else if (code == 6669) {
                            CommonUtils.logout(EditorActivity.this);
                        } else {
                            ToastUtils.showShortToast("获取数据失败" + jsonObject.getString("msg"));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("获取数据失败");
                        finish();
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoadingWithMessage(EditorActivity.this, "载入中...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * Scans the loaded keys so nameIndex ends one above the largest numeric suffix.
     */
    private void updateMaxIndex() {
        Set<String> keys = pathMap.keySet();
        for (String key : keys) {
            // Keys have the form nameN, so name12 gives 12 and nameIndex becomes at least 13. A
            // key of four characters or fewer, or one with a non-numeric suffix, throws and is
            // skipped by the catch.
            String v = key.substring(4);
            try {
                int value = Integer.parseInt(v);
                int next = value + 1;
                if (next > nameIndex) {
                    nameIndex = next;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts every material id referenced by pathMap and replaces materials with the returned list.
     * It then saves the first step and renders.
     */
    private void loadMaterialInfo() {
        // Ids are sent one per key, so a material used under two keys appears twice.
        ArrayList<Long> list = new ArrayList<>(pathMap.values());
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.setMaterialIds(list);
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>post("http://share.example/mp/mobile/material/path")
                .headers("authorization", token)
                .tag(this)
                .upJson(JSONObject.toJSONString(resourceInfo))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        Logger.logError(TAG, str);
                        JSONObject jsonObject = JSON.parseObject(str);
                        int code = jsonObject.getInteger("code");
                        if (code == 10000) {
                            JSONArray array = jsonObject.getJSONArray("obj");
                            materials = JSONObject.parseArray(array.toJSONString(), AdMaterial.class);
                            // The first snapshot is taken only after materials are known, so
                            // stepping back to it restores resolved materials.
                            saveStep(IdGenerator.generateId());
                            renderAllPages();
                        } else if (code == 6669) {
                            CommonUtils.logout(EditorActivity.this);
                        } else {
                            ToastUtils.showShortToast("获取数据失败" + jsonObject.getString("msg"));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("获取数据失败");
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoadingWithMessage(EditorActivity.this, "载入中...");
                    }
                });
    }

    /**
     * Builds one fragment per entry of pages and replays that page's content. suppressUpdate keeps
     * the rebuild from recording undo steps.
     */
    private void renderAllPages() {
        suppressUpdate = true;
        int index = 0;
        for (ProgramPage page : pages) {
            // addPage then sets currentPageIndex to index, so renderPage targets the fragment just
            // inserted at that position.
            currentPageIndex = 0;
            // copy is false and page is not null, so addPage neither inserts into pages nor saves
            // a step; the page is already in the list.
            addPage(index, page, false);
            renderPage(page, currentPageIndex, false);
            index++;
        }
        suppressUpdate = false;
    }

    /**
     * Replays a stored page into the fragment at pageIndex: time first, then background, then each
     * element, creating elements with fresh ids.
     */
    private void renderPage(ProgramPage page, int pageIndex, boolean focused) {
        ((EditorPage) fragments.get(pageIndex)).setTime(page.getTime(), focused);
        // hasImage returning 0 means a color background. Otherwise the background material is
        // looked up by key and skipped when it cannot be resolved.
        if (ProgramPageBuilder.getInstance().hasImage(page) == 0) {
            ((EditorPage) fragments.get(pageIndex)).setPageBackground(ProgramPageBuilder.getInstance().getBackgroundColor(page), 0, focused);
        } else {
            AdMaterial background = findMaterial(ProgramPageBuilder.getInstance().getPath(page));
            if (background != null) {
                ((EditorPage) fragments.get(pageIndex)).updateMaterial(background, "", focused);
            }
        }
        //渲染元素
        List<ProgramContent> arr = page.getArr();
        // A page with no element list keeps its time and background, and also keeps its current
        // element focus, because the cancel at the end is skipped.
        if (arr == null) {
            return;
        }
        for (ProgramContent content : arr) {
            String providerType = content.getClasses();
            // Unknown classes values add nothing.
            switch (providerType) {
                // Image element: its list holds nameN keys, each resolved to a material. Keys that
                // do not resolve become null entries.
                case "modelimg":
                    List<String> list = content.getObj().getList();
                    String imgElementId = nextModelId();
                    List<AdMaterial> materials = toMaterialList(list);
                    ((EditorPage) fragments.get(pageIndex)).setElementImages(materials, imgElementId, null, focused);
                    break;
                // The video material is found by the element's path key; null is passed when the
                // key cannot be resolved.
                case "modelvideo":
                    String videoElementId = nextModelId();
                    String videoId = content.getObj().getPath();
                    ((EditorPage) fragments.get(pageIndex)).addVideoElement(null, videoElementId, findMaterial(videoId), focused);
                    break;
                // Text elements are rebuilt from the stored text object together with the loaded
                // font list.
                case "modeltext":
                    String textElementId = nextModelId();
                    ((EditorPage) fragments.get(pageIndex)).addTextElement(content.getObj().getText(),
                            textElementId, focused, fonts);
                    break;
                // Stream and web page elements are rebuilt without a material or a key.
                case "modelStream":
                    String streamElementId = nextModelId();
                    ((EditorPage) fragments.get(pageIndex)).addStreamElement(null, null, streamElementId, focused);
                    break;
                case "modelWebPage":
                    String webPageElementId = nextModelId();
                    ((EditorPage) fragments.get(pageIndex)).addWebPageElement(null, null, webPageElementId, focused);
                    break;
            }
        }
        ((EditorPage) fragments.get(pageIndex)).cancelElementFocus();
    }

    /**
     * Binds all controls, then sizes the page area from the stored screen size and ratio, and adds
     * the matching page management bar.
     */
    private void initViews() {
        containerLayout = findViewById(R.id.editor_container);
        titleBar = findViewById(R.id.editor_title);
        backButton = findViewById(R.id.editor_back);
        backButton.setOnClickListener(this);
        nextStepButton = findViewById(R.id.editor_next_step);
        nextStepButton.setOnClickListener(this);
        lastStepButton = findViewById(R.id.editor_last_step);
        lastStepButton.setOnClickListener(this);
        operateButton = findViewById(R.id.editor_operate);
        operateButton.setOnClickListener(this);
        viewPager = findViewById(R.id.editor_wrap);

        materialBottomWrap = findViewById(R.id.editor_material_bottom_wrap);
        materialBackLayout = findViewById(R.id.editor_material_back);
        materialBackLayout.setOnClickListener(this);
        materialImgLayout = findViewById(R.id.editor_material_img);
        materialImgLayout.setOnClickListener(this);
        materialMusicLayout = findViewById(R.id.editor_material_music);
        materialMusicLayout.setOnClickListener(this);
        materialTextLayout = findViewById(R.id.editor_material_text);
        materialTextLayout.setOnClickListener(this);
        materialVideoLayout = findViewById(R.id.editor_material_video);
        materialVideoLayout.setOnClickListener(this);
        materialPageLayout = findViewById(R.id.editor_material_page);
        materialPageLayout.setOnClickListener(this);
        materialStreamLayout = findViewById(R.id.editor_material_stream);
        materialStreamLayout.setOnClickListener(this);

        backLabel = findViewById(R.id.editor_material_back_text);
        imgLabel = findViewById(R.id.editor_material_img_text);
        musicLabel = findViewById(R.id.editor_material_music_text);
        textLabel = findViewById(R.id.editor_material_text_text);
        videoLabel = findViewById(R.id.editor_material_video_text);
        pageLabel = findViewById(R.id.editor_material_page_text);
        streamLabel = findViewById(R.id.editor_material_stream_text);

        defaultWidth = (int) SharedPrefsUtils.getSharedPreference(EditorActivity.this, "defaultWidth", -1);
        defaultHeight = (int) SharedPrefsUtils.getSharedPreference(EditorActivity.this, "defaultHeight", -1);

        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Landscape: width is 60% of defaultHeight and height keeps 16:9. With defaultHeight 1080,
        // width is 648, height is 648*9/16 = 364 by integer division, and the scale is 648/38.4 =
        // 16.875.
        if (ratio == 0) {//如果是横屏
            pageWidth = params.width = (int) Math.floor(defaultHeight * 0.6);
            pageHeight = params.height = (int) Math.floor(pageWidth * 9 / 16);
            pageScale = pageWidth * 1d / 38.4d;
            ProgramContentEditor.getInstance().setScale(pageScale);
            viewPager.setLayoutParams(params);
            hideMaterialLabels();

            // In landscape the bar is aligned to the parent bottom, and the open button is looked
            // up from the activity and made visible.
            containerLayout.addView(buildHorizontalManageBar());
            pageManageButton = (Button) findViewById(R.id.editor_page_manage_btn);
            pageManageButton.setVisibility(View.VISIBLE);
            pageManageButton.setOnClickListener(this);
            ViewGroup.MarginLayoutParams marginLAyoutParams;
            // Reuses the existing params when they already carry margins and wraps them otherwise,
            // so a top margin can be set.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                marginLAyoutParams = (ViewGroup.MarginLayoutParams) params;
            } else {
                marginLAyoutParams = new ViewGroup.MarginLayoutParams(params);
            }
            // Landscape uses a tenth of defaultWidth as the top margin; portrait uses a tenth of
            // defaultHeight.
            marginLAyoutParams.topMargin = defaultWidth / 10;
            viewPager.setLayoutParams(marginLAyoutParams);
        } else {//如果是竖屏
            // Portrait: height is 65% of defaultHeight and width keeps 9:16. With defaultHeight
            // 1920, height is 1248, width is 1248*9/16 = 702, and the scale is 1248/38.4 = 32.5.
            pageHeight = params.height = (int) Math.floor(defaultHeight * 0.65);
            pageWidth = params.width = (int) Math.floor(pageHeight * 9 / 16);
            pageScale = pageHeight * 1d / 38.4d;
            ProgramContentEditor.getInstance().setScale(pageScale);
            viewPager.setLayoutParams(params);
            ViewGroup.MarginLayoutParams marginLAyoutParams;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                marginLAyoutParams = (ViewGroup.MarginLayoutParams) params;
            } else {
                marginLAyoutParams = new ViewGroup.MarginLayoutParams(params);
            }
            marginLAyoutParams.topMargin = defaultHeight / 10;
            viewPager.setLayoutParams(marginLAyoutParams);
            // The bar receives the page width and the page bottom (height plus top margin), so it
            // can size itself to the space left below.
            containerLayout.addView(buildVerticalManageBar(pageWidth, pageHeight + marginLAyoutParams.topMargin));
        }
        pageManageCloseButton = (Button) findViewById(R.id.editor_page_manage_close);
        pageManageCloseButton.setOnClickListener(this);
        // Touches anywhere on the container are passed to the pager, so swipes beside the page
        // also reach it.
        containerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editor_back:
                finish();
                break;
            case R.id.editor_next_step://下一步
                stepForward();
                break;
            case R.id.editor_last_step://上一步
                stepBack();
                break;
            case R.id.editor_operate:
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                } else {
                    showPublishMenu();
                }
                break;
            case R.id.editor_material_back:
                if (currentPageIndex == -1) {
                    ToastUtils.showShortToast("该页不可以编辑");
                    return;
                }
                showBackDialog();
                break;
            case R.id.editor_material_img:
                if (currentPageIndex == -1) {
                    ToastUtils.showShortToast("该页不可以编辑");
                    return;
                }
                startChooseImg(0);
                break;
            case R.id.editor_material_music:
                if (currentPageIndex == -1) {
                    ToastUtils.showShortToast("该页不可以编辑");
                    return;
                }
                // Music belongs to the whole program and lives on the first page. When none
                // resolves, the chooser opens; otherwise the music dialog opens.
                if (findMaterial(ProgramPageBuilder.getInstance().getMusic(pages.get(0))) == null) {//还没选
                    startChooseMusic();
                } else {//已选
                    showMusicDialog();
                }
                break;
            case R.id.editor_material_page:
                if (currentPageIndex == -1) {
                    ToastUtils.showShortToast("该页不可以编辑");
                    return;
                }
                startChooseWebPage();
                break;
            case R.id.editor_material_stream:
                if (currentPageIndex == -1) {
                    ToastUtils.showShortToast("该页不可以编辑");
                    return;
                }
                startChooseStream();
                break;
            case R.id.editor_material_text:
                if (currentPageIndex == -1) {
                    ToastUtils.showShortToast("该页不可以编辑");
                    return;
                }
                showTextEditDialog(null);
                break;
            case R.id.editor_material_video:
                if (currentPageIndex == -1) {
                    ToastUtils.showShortToast("该页不可以编辑");
                    return;
                }
                startChooseVideo(0);
                break;
            case R.id.editor_page_manage_close:
                showPageManageButton();
                break;
            case R.id.editor_page_manage_btn:
                showPageManageWrap();
                break;
            case R.id.editor_page_manage_time:
                if (currentPageIndex == -1) {
                    ToastUtils.showShortToast("该页不可以设置时长");
                    return;
                }
                showTimePicker();
                break;
            case R.id.editor_page_manage_sort:
                showSortDialog();
                break;
            case R.id.editor_page_manage_copy:
                if (currentPageIndex == -1) {
                    ToastUtils.showShortToast("该页不可以复制");
                    return;
                }
                copyPage(currentPageIndex);
                break;
            case R.id.editor_page_manage_insert:
                if (currentPageIndex == -1) {
                    ToastUtils.showShortToast("该页不可以插入");
                    return;
                }
                addPage(currentPageIndex, null, false);
                break;
            case R.id.editor_page_manage_delete:
                if (currentPageIndex == -1) {
                    ToastUtils.showShortToast("该页不可以删除");
                    return;
                }
                deletePage(currentPageIndex);
                break;
        }
    }

    /**
     * Restores the snapshot before the current step. The pager is emptied to the add-page
     * fragment, the live collections are refilled from the snapshot, and every page is rendered
     * again.
     */
    private void stepBack() {
        for (int i = 0; i < dataSets.size(); i++) {
            if (dataSets.get(i).getStepId() == currentStepId) {
                if (i > 0) {
                    // totalPeriod restarts at zero because renderAllPages adds each page time back
                    // through addPage.
                    totalPeriod = "00:00:00";
                    fragments.clear();
                    fragments.add(addPage);
                    pagerAdapter.notifyDataSetChanged();

                    pages.clear();
                    pathMap.clear();
                    materials.clear();
                    ProgramDataSet set = dataSets.get(i - 1);
                    // Deep-copied again so editing the restored pages cannot change the snapshot.
                    // pathMap and materials get the snapshot's entries copied into the live
                    // containers.
                    pages.addAll(SerializationUtils.deepCopy(new ArrayList<ProgramPage>(set.getPageData())));
                    pathMap.putAll(set.getPath());
                    materials.addAll(set.getFileData());
                    currentStepId = set.getStepId();
                    renderAllPages();
                } else {
                    ToastUtils.showShortToast("已经是第一步了");
                }
                break;
            }
        }
    }

    /**
     * Mirror of stepBack that moves to the next snapshot; at the newest step it only shows a
     * toast.
     */
    private void stepForward() {
        for (int i = 0; i < dataSets.size(); i++) {
            if (dataSets.get(i).getStepId() == currentStepId) {
                if (i < dataSets.size() - 1) {
                    totalPeriod = "00:00:00";
                    fragments.clear();
                    fragments.add(addPage);
                    pagerAdapter.notifyDataSetChanged();

                    pages.clear();
                    pathMap.clear();
                    materials.clear();
                    ProgramDataSet set = dataSets.get(i + 1);
                    pages.addAll(SerializationUtils.deepCopy(new ArrayList<ProgramPage>(set.getPageData())));
                    pathMap.putAll(set.getPath());
                    materials.addAll(set.getFileData());
                    currentStepId = set.getStepId();
                    renderAllPages();
                } else {
                    ToastUtils.showShortToast("已经是最后一步了");
                }
                break;
            }
        }
    }

    /**
     * Sets the time of the page under the pager's current item, and keeps totalPeriod in step by
     * swapping that page's old time for the new one.
     */
    private void showTimePicker() {
        if (timePicker == null) {
            timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    EditorPage page = (EditorPage) fragments.get(viewPager.getCurrentItem());
                    if (page != null) {
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        // With a total of 00:01:00, an old page time of 00:00:15 and a pick of
                        // 00:00:30, the total goes to 00:00:45 and then to 00:01:15.
                        totalPeriod = subtractTimes(totalPeriod, ProgramPageBuilder.getInstance().getTime(pages.get(viewPager.getCurrentItem())));
                        page.setTime(sdf.format(date), true);
                        totalPeriod = addTimes(totalPeriod, sdf.format(date));
                    }
                }
            })
                    .setType(new boolean[]{false, false, false, true, true, true})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setSubmitColor(Color.BLACK)
                    .setCancelColor(getResources().getColor(R.color.light_gray_text))
                    .setBgColor(getResources().getColor(R.color.editor_dialog_back))
                    .setCyclic(true)
                    .setTitleVisible(true)
                    .setLabels("", "", "", ":", ":", "")
                    .setCenterLabel(true)
                    .setTextColorCenter(getResources().getColor(R.color.light_blue))
                    .setCancelable(false)
                    .setDividerColor(getResources().getColor(R.color.low_transplant_white))
                    .build();
            // Dismissal needs no handling here.
            timePicker.setOnDismissListener(new OnPickerDismissListener() {
                @Override
                public void onDismiss(Object o) {

                }
            });
        }
        // Each open starts the wheels at 00:00:15, whatever the page's current time is.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 15);
        timePicker.setDate(calendar);
        timePicker.show();
    }

    /**
     * Opens the background dialog. On first use it creates and wires the dialog; on later uses it
     * syncs the dialog to the current page's color or image.
     */
    private void showBackDialog() {
        shiftContentAside();
        if (backDialog == null) {
            backDialog = new BackgroundEditorDialog(this, R.style.Dialog);
            backDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Closing resets the dialog, moves the content back and unlocks page swiping,
                    // which undoes what opening did.
                    backDialog.reset();
                    restoreContentPosition();
                    viewPager.setLocked(false);
                }
            });
            backDialog.setOnBackDialogOperateListener(new BackgroundEditorDialog.OperateListener() {
                // The color index picks from ThemeResources.rgbColors and is also passed along so
                // the page can store it.
                @Override
                public void onColorSelected(int index) {
                    ((EditorPage) fragments.get(currentPageIndex)).setPageBackground(ThemeResources.rgbColors[index], index, true);
                }

                @Override
                public void onColorTabSelected() {
                }

                @Override
                public void onImageTabSelected() {
                }

                // Adding and replacing an image both open the background chooser (request 1006),
                // and onActivityResult handles the pick.
                @Override
                public void onAddImage() {
                    startChooseBack();
                }

                // Removing the image switches the dialog to its add state and resets the page to
                // color 0.
                @Override
                public void onDeleteImage() {
                    backDialog.showAddImage();
                    ((EditorPage) fragments.get(currentPageIndex)).setPageBackground(ThemeResources.rgbColors[0], 0, true);
                }

                @Override
                public void onReplaceImage() {
                    startChooseBack();
                }

                @Override
                public void onCropImage() {
                    ToastUtils.showShortToast("点击了剪切按钮");
                }
            });
        } else {
            // A page that keeps an image key whose material cannot be found is reset to color 0
            // and shown on the color tab.
            ProgramPage page = pages.get(currentPageIndex);
            if (ProgramPageBuilder.getInstance().hasImage(page) == 0) {
                backDialog.selectColorTab();
            } else {
                AdMaterial background = findMaterial(ProgramPageBuilder.getInstance().getPath(page));
                if (background == null) {
                    ProgramPageBuilder.getInstance().setPageBackground(page, 0);
                    backDialog.selectColorTab();
                } else {
                    backDialog.selectImageTab();
                    backDialog.showImage();
                    backDialog.loadImage(background.getThumbnailPath());
                }
            }
        }
        // Swiping is locked while a dialog edits the current page, so currentPageIndex cannot
        // change under it.
        backDialog.show();
        viewPager.setLocked(true);
        lastElementType = ElementType.ELEMENT_BACK;
    }

    /**
     * Opens the video dialog for the element id and shows the thumbnail of the material that its
     * path key resolves to.
     */
    private void showVideoDialog(String id) {
        shiftContentAside();
        if (videoDialog == null) {
            videoDialog = new VideoEditorDialog(this, R.style.Dialog);
            videoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    restoreContentPosition();
                    viewPager.setLocked(false);
                    // Dismissing also drops element focus on the current page.
                    refreshElementPage();
                }
            });
            videoDialog.setOnVideoDialogOperateListener(new VideoEditorDialog.VideoOperateListener() {
                @Override
                public void onReplaceClick() {
                    startChooseVideo(1);
                }
            });
        }
        String videoElementPath = ProgramContentEditor.getInstance().getPath(pages.get(currentPageIndex), id);
        AdMaterial videoMaterial = findMaterial(videoElementPath);
        videoDialog.showThumbnail(videoMaterial);
        videoDialog.show();
        viewPager.setLocked(true);
        lastElementType = ElementType.ELEMENT_VIDEO;
    }

    /**
     * Opens the image dialog for the element id and loads it with the element's images, opacity,
     * rotation and animation.
     */
    private void showImgDialog(String id) {
        shiftContentAside();
        if (imgDialog == null) {
            imgDialog = new EditorImgDialog(this, R.style.Dialog);
            imgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    restoreContentPosition();
                    viewPager.setLocked(false);
                }
            });
            imgDialog.setOnImgDialogOperateListener(new EditorImgDialog.ImgDialogOperateListener() {
                @Override
                public void onAddClick() {
                    startChooseImg(1);
                }

                // After image index is removed from the focused element, the preview is reloaded
                // only when the first image was removed and some images remain.
                @Override
                public void onItemRemoved(int index) {
                    EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                    EditorPageElementView pageElementView = page.getFocusedElement();
                    page.setFocusedElementValue(index);
                    List<String> elementImages = ProgramContentEditor.getInstance().getImages(pageElementView.getContentData());
                    if (elementImages.size() == 0) {
                        return;
                    } else {
                        if (index == 0 && ProgramContentEditor.getInstance().getImages(pageElementView.getContentData()).size() > 0) {
                            String firstId = (String) ProgramContentEditor.getInstance().getImages(pageElementView.getContentData()).get(0);
                            pageElementView.loadMaterialImage(findMaterial(firstId));
                        }
                    }
                }

                // Shows the image at index as the focused element's preview.
                @Override
                public void onItemEdit(int index) {
                    EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                    EditorPageElementView pageElementView = page.getFocusedElement();
                    String firstId = (String) ProgramContentEditor.getInstance().getImages(pageElementView.getContentData()).get(index);
                    pageElementView.loadMaterialImage(findMaterial(firstId));
                }

                @Override
                public void onGridItemSelected(int outer) {
                    EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                    EditorPageElementView pageElementView = page.getFocusedElement();
                    pageElementView.setBorderColor(outer);
                }

                // type 0 sets opacity and type 1 sets rotation on the focused element; other types
                // are ignored.
                @Override
                public void onValueChanged(int type, int value, boolean focused) {
                    EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                    EditorPageElementView pageElementView = page.getFocusedElement();
                    switch (type) {
                        case 0:
                            pageElementView.setOpacity(value, focused);
                            break;
                        case 1:
                            pageElementView.setRotationAngle(value, focused);
                            break;
                    }
                }

                @Override
                public void onAnimateSelected(int code) {
                    EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                    page.playAnimation(AnimateEffect.fromCode(code));
                }

                @Override
                public void onConfirm() {
                    refreshElementPage();
                }
            });
        }
        // An element without images opens the dialog with an empty list.
        List<String> paths = ProgramContentEditor.getInstance().getElementImages(pages.get(currentPageIndex), id);
        if (paths == null) {
            paths = new ArrayList<>();
        }
        imgDialog.setMaterials(toMaterialList(paths));
        // Stored values are scaled by 100 into integers, so an opacity of 0.5 becomes 50.
        imgDialog.setAlphaValue((int) (ProgramContentEditor.getInstance().getOpacity(pages.get(currentPageIndex), id) * 100));
        imgDialog.setRotateValue((int) (ProgramContentEditor.getInstance().getRotation(pages.get(currentPageIndex), id) * 100));
        imgDialog.selectAnimate(ProgramContentEditor.getInstance().getAnimation(pages.get(currentPageIndex), id));
        imgDialog.show();
        viewPager.setLocked(true);
        lastElementType = ElementType.ELEMENT_IMG;
    }

    /**
     * Opens the text style dialog for the element id. Every style callback applies to the focused
     * element of the current page.
     */
    private void showTextDialog(String id) {
        shiftContentAside();
        if (textDialog == null) {
            textDialog = new EditorTextDialog(this, R.style.Dialog);
            textDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    restoreContentPosition();
                    viewPager.setLocked(false);
                }
            });
            // Fonts are passed once, when the dialog is built.
            textDialog.setFonts(fonts);
            textDialog.setOnTextOperateListener(new EditorTextDialog.TextOperateListener() {
                @Override
                public void onBoldChange(boolean isBold) {
                    EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                    page.getFocusedElement().setTextBold(isBold, true);
                }

                @Override
                public void onItalicChange(boolean isItalic) {
                    EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                    page.getFocusedElement().setTextItalic(isItalic, true);
                }

                @Override
                public void onUnderlineChange(boolean hasUnderline) {
                    EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                    page.getFocusedElement().setTextUnderline(hasUnderline, true);
                }

                @Override
                public void onAlignmentChange(int index) {
                    EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                    page.getFocusedElement().setAlignment(index, true);
                }

                @Override
                public void onColorChange(int color) {
                    EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                    page.getFocusedElement().setTextColor(color);
                }

                @Override
                public void onProgressChange(int value, boolean focused) {
                    EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                    page.getFocusedElement().setTextSize(value, focused);
                }

                @Override
                public void onEditText(String currentText) {
                    showTextEditDialog(currentText);
                }

                @Override
                public void onTypefaceChange(AdFonts font) {
                    EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                    page.getFocusedElement().setFont(font, true);
                }

                @Override
                public void onAnimateChange(int code) {
                    EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                    page.playAnimation(AnimateEffect.fromCode(code));
                }

                @Override
                public void onClose() {
                    refreshElementPage();
                }
            });
        }
        // Each open copies the element's stored alignment, size, font, animation and bold, italic
        // and underline flags into the dialog.
        textDialog.setAlignment(ProgramContentEditor.getInstance().getTextAlign(pages.get(currentPageIndex), id));
        textDialog.setProgress(ProgramContentEditor.getInstance().getFontSize(pages.get(currentPageIndex), id));
        textDialog.setTypefaceIndex(ProgramContentEditor.getInstance().getFontIndex(pages.get(currentPageIndex), id, fonts));
        textDialog.setAnimateIndex(ProgramContentEditor.getInstance().getAnimation(pages.get(currentPageIndex), id));
        textDialog.setBold(ProgramContentEditor.getInstance().isBold(pages.get(currentPageIndex), id));
        textDialog.setItalic(ProgramContentEditor.getInstance().isItalic(pages.get(currentPageIndex), id));
        textDialog.setUnderline(ProgramContentEditor.getInstance().isUnderline(pages.get(currentPageIndex), id));
        textDialog.setNotifyEnabled(true);
        textDialog.setText(id);
        textDialog.show();

        viewPager.setLocked(true);
        lastElementType = ElementType.ELEMENT_TEXT;
    }

    /**
     * Opens the plain text editor. A null argument adds a new text element on confirm; any other
     * value edits the focused element.
     */
    private void showTextEditDialog(String text) {
        if (textEditDialog == null) {
            textEditDialog = new TextEditDialog(this, R.style.Dialog);
            textEditDialog.setOnTextEditListener(new TextEditDialog.TextEditListener() {
                @Override
                public void onTextConfirmed(String text, int mode) {
                    // 0: add a new text element, otherwise edit the focused one
                    if (mode == 0) {
                        EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                        String elementId = nextModelId();
                        // A new element starts with no font list and then opens the style dialog
                        // for itself.
                        page.addTextElement(text, elementId, true, null);
                        showTextDialog(elementId);
                    } else {
                        EditorPage page = (EditorPage) fragments.get(currentPageIndex);
                        page.setFocusedElementText(text, true);
                    }
                }
            });
        }
        if (text == null) {
            textEditDialog.setMode(0);
        } else {
            textEditDialog.setMode(1);
            // The argument is used as the key into the current page's content to fetch the text to
            // edit.
            textEditDialog.setText(ProgramContentEditor.getInstance().getText(pages.get(currentPageIndex), text));
        }
        textEditDialog.show();
    }

    /**
     * Shows the save, preview and publish menu under the operate button, building the menu once.
     */
    private void showPublishMenu() {
        if (menuPopup == null) {
            View popParent = LayoutInflater.from(this).inflate(R.layout.pupupwindow_publish_menu, null);
            // The popup is 200 by 400 pixels and focusable, and it closes on outside touches.
            menuPopup = new PopupWindow(popParent, 200, 400, true);
            menuPopup.setOutsideTouchable(true);
            menuSaveButton = popParent.findViewById(R.id.publish_menu_save);
            menuPreviewButton = popParent.findViewById(R.id.publish_menu_preview);
            menuPublishButton = popParent.findViewById(R.id.publish_menu_publish);
            // The menu items map to publishWork modes: 0 saves, 1 previews and 2 publishes.
            menuSaveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publishWork(0);
                    menuPopup.dismiss();
                }
            });
            menuPreviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publishWork(1);
                    menuPopup.dismiss();
                }
            });
            menuPublishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publishWork(2);
                    menuPopup.dismiss();
                }
            });
        }
        menuPopup.showAsDropDown(operateButton, -5, 20, Gravity.RIGHT);
    }

    /**
     * Opens the music dialog for the program music kept on the first page; nothing is shown when
     * that music cannot be resolved.
     */
    private void showMusicDialog() {
        shiftContentAside();
        if (musicDialog == null) {
            musicDialog = new MusicEditorDialog(this, R.style.Dialog);
            musicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    restoreContentPosition();
                    viewPager.setLocked(false);
                    // Closing pauses both the dialog's state and the player.
                    musicDialog.pause();
                    if (musicPlayer != null) {
                        musicPlayer.pause();
                    }
                }
            });
            musicDialog.setOnDialogOperateListener(new MusicEditorDialog.MusicOperateListener() {
                @Override
                public void onPlayControlClick(int code, AdMaterial material) {
                    playMusic(code, material);
                }

                @Override
                public void onChangeClick() {
                    // Changing music stops playback before the chooser opens.
                    if (musicPlayer != null) {
                        musicPlayer.stop();
                    }
                    musicDialog.showPaused();
                    startChooseMusic();
                }
            });
        }
        // Music is always read from page 0, whichever page is current.
        AdMaterial material = findMaterial(ProgramPageBuilder.getInstance().getMusic(pages.get(0)));
        if (material == null) {
            return;
        }
        musicDialog.setMaterial(material);
        musicDialog.show();
        viewPager.setLocked(true);
        lastElementType = ElementType.ELEMENT_MUSIC;
    }

    /**
     * Starts (code 0) or pauses (code 1) program music, building the IJK player on first use. Any
     * other code only updates the source.
     */
    private void playMusic(int code, AdMaterial audio) {
        if (musicPlayer == null) {
            musicDialog.showLoading();
            try {
                // Native libraries are loaded before the player view is used, and an Exception
                // from these calls finishes the activity.
                IjkMediaPlayer.loadLibrariesOnce(null);
                IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            } catch (Exception e) {
                finish();
            }
            // The player is a view in the activity layout. It is wired once per creation with
            // listeners that mirror its state in the dialog.
            musicPlayer = findViewById(R.id.editor_music_player);
            musicPlayer.setListener(new MediaPlayerListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                    Log.e(TAG, "onBufferingUpdate");
                }

                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    Log.e(TAG, "onCompletion");
                    musicDialog.showPaused();
                }

                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    Log.e(TAG, "onError");
                    // Errors are reported by toast only while the dialog is open.
                    if (musicDialog.isShowing()) {
                        ToastUtils.showShortToast("播放失败");
                        musicDialog.showPaused();
                    }
                    return false;
                }

                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                    Log.e(TAG, "onInfo i= " + i + " i1 " + i1);
                    // Info codes are only logged.
                    switch (i) {
                        case 10005:
                            Log.e(TAG, "on loading");
                            break;
                        case 10002:
                            Log.e(TAG, "on playing");
                            break;
                        case 702:
                            Log.e(TAG, "on playing");
                            break;
                    }
                    return false;
                }

                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Playback starts once the source is prepared, and the dialog switches to its
                    // playing state.
                    Log.e(TAG, "onPrepared");
                    iMediaPlayer.start();
                    musicDialog.showPlaying();
                }

                @Override
                public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                    Log.e(TAG, "onSeekComplete");
                }

                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {

                }

                @Override
                public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

                }
            });
        }
        // The source is reset only when the material path differs, so pausing and resuming the
        // same track does not reload it.
        if (!musicPlayer.getPath().equals(audio.getPath())) {
            musicPlayer.setVideoPath(audio.getPath());
        }
        if (code == 0) {
            musicPlayer.start();
            musicPlaying = true;
        } else if (code == 1) {
            musicPlayer.pause();
            musicPlaying = false;
        }
    }

    /**
     * Each chooser start uses the same number as its request code and its mode extra.
     * onActivityResult branches on the result code, so the chooser must return that number as its
     * result.
     */
    private void startChooseMusic() {
        Intent intent = new Intent(this, ChooseMaterialsActivity.class);
        intent.putExtra("mode", 1007);
        startActivityForResult(intent, 1007);
    }

    private void startChooseBack() {
        Intent intent = new Intent(this, ChooseMaterialsActivity.class);
        intent.putExtra("mode", 1006);
        startActivityForResult(intent, 1006);
    }

    private void startChooseStream() {
        Intent intent = new Intent(this, ChooseMaterialsActivity.class);
        intent.putExtra("mode", 1008);
        startActivityForResult(intent, 1008);
    }

    private void startChooseWebPage() {
        Intent intent = new Intent(this, ChooseMaterialsActivity.class);
        intent.putExtra("mode", 1009);
        startActivityForResult(intent, 1009);
    }

    /**
     * type 0 asks for a new element and 1 for replacing the focused one; onActivityResult reads
     * the value back from the result intent.
     */
    private void startChooseVideo(int type) {
        Intent intent = new Intent(this, ChooseMaterialsActivity.class);
        intent.putExtra("mode", 1005);
        intent.putExtra("type", type);
        startActivityForResult(intent, 1005);
    }

    private void startChooseImg(int type) {
        Intent intent = new Intent(this, ChooseMaterialsActivity.class);
        intent.putExtra("mode", 1004);
        intent.putExtra("type", type);
        startActivityForResult(intent, 1004);
    }

    /**
     * Syncs the background dialog to the current page after a pick. It shows the add state when
     * the image key does not resolve, and the thumbnail otherwise.
     */
    private void refreshBackPreview() {
        if (currentPageIndex == -1) {
            return;
        }
        AdMaterial background = findMaterial(ProgramPageBuilder.getInstance().getPath(pages.get(currentPageIndex)));
        if (background == null) {
            backDialog.showAddImage();
        } else {
            backDialog.showImage();
            backDialog.loadImage(background.getThumbnailPath());
        }
    }

    /**
     * Drops element focus on the current page, and does nothing while the add-page fragment is
     * selected.
     */
    private void refreshElementPage() {
        if (currentPageIndex == -1) {
            return;
        }
        ((EditorPage) fragments.get(currentPageIndex)).cancelElementFocus();
    }

    /**
     * Lets the user reorder pages. On confirm, the sorted fragments and pages replace the live
     * ones, the add-page fragment goes back at the end, and the first page is selected.
     */
    private void showSortDialog() {
        if (sortDialog == null) {
            sortDialog = new EditorPageSortDialog(this, R.style.Dialog);
            sortDialog.setSortMode(ratio);
            sortDialog.setOnConfirmClickListener(new EditorPageSortDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    List<Fragment> list = sortDialog.getFragments();
                    list.add(fragments.get(fragments.size() - 1));
                    fragments.clear();
                    fragments.addAll(list);

                    pages = new ArrayList<>();
                    pages.addAll(sortDialog.getPages());
                    // The total is rebuilt from each page's time rather than adjusted.
                    String time = "00:00:00";
                    for (ProgramPage page : pages) {
                        time = addTimes(time, page.getTime());
                    }
                    totalPeriod = time;
                    pagerAdapter.notifyDataSetChanged();
                    currentPageIndex = 0;
                    viewPager.setCurrentItem(currentPageIndex);
                }
            });
        }
        // The dialog receives copies of both lists without the trailing add-page fragment.
        List<Fragment> list = new ArrayList<>();
        list.addAll(fragments);
        list.remove(list.size() - 1);
        sortDialog.setData(list, new ArrayList<>(pages));
        sortDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // This local list shadows the field, so the field is reached as this.materials.
            ArrayList<AdMaterial> materials = data.getParcelableArrayListExtra("data");
            // The current page is taken before the switch; the toolbar refuses to open choosers
            // while currentPageIndex is -1.
            EditorPage page = (EditorPage) fragments.get(currentPageIndex);
            switch (resultCode) {
                case 1006:
                    AdMaterial background = materials.get(0);
                    // With nameIndex 3, the key is name3 and nameIndex becomes 4.
                    String name = "name" + nameIndex++;
                    pathMap.put(name, background.getId());
                    this.materials.add(background);
                    page.updateMaterial(background, name, true);
                    refreshBackPreview();
                    break;
                case 1005:
                    AdMaterial video = materials.get(0);
                    String tempName = "name" + nameIndex++;
                    pathMap.put(tempName, video.getId());
                    this.materials.add(video);
                    int type = data.getIntExtra("type", 0);
                    // The page time is taken out of the total here and added back after the change
                    // at the end of this case.
                    totalPeriod = subtractTimes(totalPeriod, ProgramPageBuilder.getInstance().getTime(pages.get(currentPageIndex)));
                    if (type == 0) {
                        String elementId = nextModelId();
                        // A new video element extends the page time by the video's play period:
                        // 00:00:15 plus 00:00:20 gives 00:00:35.
                        page.addVideoElement(tempName, elementId, video, true);

                        showVideoDialog(elementId);

                        String temp = addTimes(pages.get(currentPageIndex).getTime(), video.getPlayPeriod());
                        ((EditorPage) fragments.get(currentPageIndex)).setTime(temp, true);
                    } else {
                        //替换元素
                        String elementId = page.getFocusedElement().getvId();
                        //找到该元素目前对应的video
                        String videoElementPath = ProgramContentEditor.getInstance().getPath(pages.get(currentPageIndex), elementId);
                        AdMaterial videoMaterial = findMaterial(videoElementPath);
                        // When the old material resolves, its key is dropped and the page time
                        // swaps its period for the new one: 00:00:35 minus 00:00:20 plus 00:00:10
                        // gives 00:00:25.
                        if (videoMaterial != null) {
                            pathMap.remove(videoElementPath);
                            //在当前页时长中剔除掉该video时长,加上新换上来的时长
                            String temp = subtractTimes(pages.get(currentPageIndex).getTime(), videoMaterial.getPlayPeriod());
                            ((EditorPage) fragments.get(currentPageIndex)).setTime(addTimes(temp, video.getPlayPeriod()), true);
                        }
                        // The focused element is pointed at the new key whether or not the old
                        // material resolved.
                        page.setFocusedElementSource(video, tempName);
                        videoDialog.showThumbnail(video);
                    }
                    totalPeriod = addTimes(totalPeriod, ProgramPageBuilder.getInstance().getTime(pages.get(currentPageIndex)));
                    break;
                case 1004:
                    // Each picked image gets its own key: with nameIndex 5 and two images, the
                    // keys are name5 and name6, leaving nameIndex at 7.
                    List<String> names = new ArrayList<>();
                    for (AdMaterial material : materials) {
                        String temp = "name" + nameIndex++;
                        pathMap.put(temp, material.getId());
                        this.materials.add(material);
                        names.add(temp);
                    }
                    int t = data.getIntExtra("type", 0);
                    if (t == 0) {//新建元素
                        String elementId = nextModelId();
                        page.setElementImages(materials, elementId, names, true);//渲染页面数据
                        showImgDialog(elementId);
                    } else {//给当前元素新增图片
                        // Type 1 appends the new keys to the focused element and the images to the
                        // open dialog.
                        page.setFocusedElementValues(names);
                        imgDialog.addMaterials(materials);
                    }
                    break;
                // Web page and stream picks each add one element with a fresh id, using the first
                // picked material.
                case 1009:
                    AdMaterial webPage = materials.get(0);
                    String webPagePath = "name" + nameIndex++;
                    pathMap.put(webPagePath, webPage.getId());
                    this.materials.add(webPage);
                    String webPageElementId = nextModelId();
                    page.addWebPageElement(webPage, webPagePath, webPageElementId, true);
                    break;
                // Music is set on the first page whatever page is current, saved as an undo step
                // at once, and then the music dialog opens.
                case 1007:
                    AdMaterial music = materials.get(0);
                    String musicPath = "name" + nameIndex++;
                    pathMap.put(musicPath, music.getId());
                    this.materials.add(music);
                    ProgramPage programPage = pages.get(0);
                    programPage = ProgramPageBuilder.getInstance().setMusic(programPage, music, musicPath);
                    pages.set(0, programPage);
                    saveStep(IdGenerator.generateId());
                    showMusicDialog();
                    break;
                case 1008:
                    AdMaterial stream = materials.get(0);
                    String streamPath = "name" + nameIndex++;
                    pathMap.put(streamPath, stream.getId());
                    this.materials.add(stream);
                    String streamElementId = nextModelId();
                    page.addStreamElement(stream, streamPath, streamElementId, true);
                    break;
            }
        }
    }

    /**
     * Yields modelNo0, modelNo1 and so on.
     */
    private String nextModelId() {
        String temp = "modelNo" + modelIndex;
        modelIndex++;
        return temp;
    }

    /**
     * Creates the fragment list with only the add-page fragment, attaches the adapter, and tracks
     * which fragment is selected.
     */
    private void initPager() {
        fragments = new ArrayList<>();
        addPage = new EditorAddPage();
        addPage.setOnAddPageListener(new EditorAddPage.AddPageListener() {
            @Override
            public void onAddPage() {
                // Tapping the add-page fragment appends a blank page at the end of pages, just
                // before the add-page fragment.
                addPage(pages.size(), null, false);
            }
        });
        fragments.add(addPage);
        pagerAdapter = new EditorPagerAdapter2(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // DepthPageTransformer scales and fades the neighbouring pages. Two pages on each side of
        // the current one are kept alive, and pages are 20 pixels apart.
        viewPager.setPageTransformer(false, new DepthPageTransformer());
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(20);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (containerLayout != null) {
                    containerLayout.invalidate();
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Every index below the last is an EditorPage; selecting one clears its element
                // focus and makes it current.
                if (i < fragments.size() - 1) {//选中了页面
                    EditorPage page = (EditorPage) fragments.get(i);
                    page.cancelElementFocus();
                    currentPageIndex = i;
                } else {
                    // Selecting the add-page fragment clears focus on the page before it, except
                    // when the add-page fragment is the only one and so has no page before it.
                    if (fragments.size() != 1 || i != 0) {
                        Fragment last = fragments.get(i - 1);
                        if (last instanceof EditorPage) {
                            ((EditorPage) last).cancelElementFocus();
                        }
                    }
                    currentPageIndex = -1;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Inserts a page fragment at pageIndex and selects it. A null page creates a blank page and
     * records a step, copy inserts the given page and records a step, and otherwise the page must
     * already be in pages.
     */
    private void addPage(int pageIndex, ProgramPage page, boolean copy) {
        Bundle bundle = new Bundle();
        bundle.putInt("w", pageWidth);
        bundle.putInt("h", pageHeight);
        // Each fragment gets its own generated uuid.
        bundle.putLong("uuid", IdGenerator.generateId());
        if (page == null) {
            page = ProgramPageBuilder.getInstance().createPage();
            pages.add(pageIndex, page);
            saveStep(IdGenerator.generateId());

            bundle.putSerializable("data", page);
        } else {
            if (copy) {
                pages.add(pageIndex, page);
                saveStep(IdGenerator.generateId());
            }
            bundle.putSerializable("data", page);
        }
        // The page time joins the total in all three cases.
        totalPeriod = addTimes(totalPeriod, ProgramPageBuilder.getInstance().getTime(page));
        final EditorPage newPage = EditorPage.newInstance(bundle);
        // Fragments and pages share indexes, so the fragment goes in at the same index as its
        // page.
        fragments.add(pageIndex, newPage);
        pagerAdapter.notifyDataSetChanged();
        currentPageIndex = pageIndex;
        viewPager.setCurrentItem(currentPageIndex);
        newPage.setOnPageDataChangeListener(new ProgramPageListener() {
            @Override
            public void onPageSelected(ProgramPage page, long timeId) {
                if (currentPageIndex == -1) {
                    return;
                }
                pages.set(currentPageIndex, page);
                // A step id already in the history has its snapshot overwritten, so repeated
                // changes under one id collapse into a single undo step; a new id is appended
                // through saveStep.
                if (!suppressUpdate && timeId != -1) {
                    for (ProgramDataSet dataSet : dataSets) {
                        if (timeId == dataSet.getStepId()) {
                            dataSet.setPath(SerializationUtils.deepCopy(pathMap));
                            dataSet.setPageData(SerializationUtils.deepCopy(pages));
                            List<AdMaterial> pMaterials = new ArrayList<>();
                            pMaterials.addAll(materials);
                            dataSet.setFileData(pMaterials);
                            return;
                        }
                    }
                    saveStep(timeId);
                }
            }
        });
        // Deleting an element closes whichever element dialog was opened last.
        newPage.setOnElementDeleteListener(new StringLongListener() {
            @Override
            public void onItemSelected(String id, long uuid) {
                dismissElementDialog();
            }
        });
        // Touching an element closes the last dialog and opens the one for its type. Touches with
        // a null id, on the add-page fragment or on an unknown id only close the dialog.
        newPage.setOnViewInTouchListener(new OnViewInTouchListener() {
            @Override
            public void onViewInTouch(String id) {
                dismissElementDialog();
                if (id == null) {
                    return;
                }
                if (currentPageIndex == -1) {
                    return;
                }
                // Only image, video and text elements have touch dialogs.
                ElementType type = ProgramContentEditor.getInstance().getElementType(pages.get(currentPageIndex), id);
                if (type == null) {
                    return;
                }
                switch (type) {
                    case ELEMENT_IMG://如果触摸的是图片
                        showImgDialog(id);
                        break;
                    case ELEMENT_VIDEO://如果触摸的是视频
                        showVideoDialog(id);
                        break;
                    case ELEMENT_TEXT://如果触摸的是文本
                        showTextDialog(id);
                        break;
                }
            }
        });
    }

    /**
     * Closes the dialog recorded in lastElementType, resetting the image and text dialogs first.
     */
    private void dismissElementDialog() {
        if (lastElementType == null) {
            return;
        }
        switch (lastElementType) {
            case ELEMENT_IMG:
                imgDialog.reset();
                imgDialog.dismiss();
                break;
            case ELEMENT_VIDEO:
                videoDialog.dismiss();
                break;
            case ELEMENT_TEXT:
                textDialog.reset();
                textDialog.dismiss();
                break;
            case ELEMENT_BACK:
                backDialog.dismiss();
                break;
            case ELEMENT_MUSIC:
                musicDialog.dismiss();
                break;
        }
    }

    /**
     * Removes the page at index unless it is the only one, taking its time out of the total.
     */
    private void deletePage(int index) {
        if (pages.size() == 1) {
            ToastUtils.showShortToast("最少需保留一页");
            return;
        }
        // Removing the last page puts the add-page fragment at that position, so no page is
        // current.
        if (index == pages.size() - 1) {
            currentPageIndex = -1;
        }
        totalPeriod = subtractTimes(totalPeriod, ProgramPageBuilder.getInstance().getTime(pages.get(index)));
        fragments.remove(index);
        pagerAdapter.notifyDataSetChanged();
        pages.remove(index);
    }

    /**
     * Duplicates the page at pageIndex right after it: a deep copy is inserted and recorded as a
     * step, and its content is replayed into the new fragment.
     */
    private void copyPage(int pageIndex) {
        LoadingDialogManager.getInstance().showLoading(EditorActivity.this);
        ProgramPage newPage = (ProgramPage) SerializationUtils.deepCopy((Serializable) pages.get(pageIndex));
        addPage(pageIndex + 1, newPage, true);
        suppressUpdate = true;
        // Replays the source page into the copy's fragment with fresh element ids; suppressUpdate
        // stops the replay from recording more steps.
        renderPage(pages.get(pageIndex), pageIndex + 1, false);
        LoadingDialogManager.getInstance().dismissLoading();
        suppressUpdate = false;
    }

    /**
     * Builds the portrait page management bar below the pager, with its toolbar as wide as the
     * page.
     */
    private View buildVerticalManageBar(int pageWidth, int pageHeight) {
        //竖屏
        int titleHeight = titleBar.getHeight();
        // The height is what remains of the screen below the page and the title bar: with
        // defaultHeight 1920 and a page bottom of 1440, it is 480 minus the title height.
        int managerHeight = defaultHeight - pageHeight - titleHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, managerHeight);
        View manageView = LayoutInflater.from(this).inflate(R.layout.activity_editor_page_manage_v, null);
        params.addRule(RelativeLayout.BELOW, R.id.editor_wrap);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_30);
        manageView.setLayoutParams(params);

        pageManageButton = manageView.findViewById(R.id.editor_page_manage_btn);
        pageManageButton.setOnClickListener(this);

        pageManageWrap = manageView.findViewById(R.id.editor_page_manage_wrap);

        ViewGroup.LayoutParams wrapParams = pageManageWrap.getLayoutParams();
        wrapParams.width = pageWidth;
        pageManageWrap.setLayoutParams(wrapParams);

        pageTimeButton = pageManageWrap.findViewById(R.id.editor_page_manage_time);
        pageTimeButton.setOnClickListener(this);

        pageInsertButton = pageManageWrap.findViewById(R.id.editor_page_manage_insert);
        pageInsertButton.setOnClickListener(this);

        pageCopyButton = pageManageWrap.findViewById(R.id.editor_page_manage_copy);
        pageCopyButton.setOnClickListener(this);

        pageDeleteButton = pageManageWrap.findViewById(R.id.editor_page_manage_delete);
        pageDeleteButton.setOnClickListener(this);

        pageSortButton = pageManageWrap.findViewById(R.id.editor_page_manage_sort);
        pageSortButton.setOnClickListener(this);
        return manageView;
    }

    /**
     * Builds the landscape management bar aligned to the bottom, wiring the same page actions as
     * the portrait bar.
     */
    private View buildHorizontalManageBar() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View manageView = LayoutInflater.from(this).inflate(R.layout.activity_editor_page_manage_h, null);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        manageView.setLayoutParams(params);

        pageManageWrap = manageView.findViewById(R.id.editor_page_manage_wrap);

        pageTimeButton = pageManageWrap.findViewById(R.id.editor_page_manage_time);
        pageTimeButton.setOnClickListener(this);

        pageInsertButton = pageManageWrap.findViewById(R.id.editor_page_manage_insert);
        pageInsertButton.setOnClickListener(this);

        pageCopyButton = pageManageWrap.findViewById(R.id.editor_page_manage_copy);
        pageCopyButton.setOnClickListener(this);

        pageDeleteButton = pageManageWrap.findViewById(R.id.editor_page_manage_delete);
        pageDeleteButton.setOnClickListener(this);

        pageSortButton = pageManageWrap.findViewById(R.id.editor_page_manage_sort);
        pageSortButton.setOnClickListener(this);
        return manageView;
    }

    /**
     * Animates the container's top margin from minus dp_40 back to 0 over 200 ms when a dialog
     * closes, reversing shiftContentAside.
     */
    private void restoreContentPosition() {
        int height = getResources().getDimensionPixelSize(R.dimen.dp_40);
        ValueAnimator animator = ValueAnimator.ofInt(-height, 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The container's layout params must be margin params for the cast below.
                int offsetY = (int) animation.getAnimatedValue();
                ((ViewGroup.MarginLayoutParams) containerLayout.getLayoutParams()).topMargin = offsetY;
                containerLayout.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Slides the container up by dp_40 over 300 ms when an edit dialog opens.
     */
    private void shiftContentAside() {
        int height = getResources().getDimensionPixelSize(R.dimen.dp_40);
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offsetY = (int) animation.getAnimatedValue();
                ((ViewGroup.MarginLayoutParams) containerLayout.getLayoutParams()).topMargin = -offsetY;
                containerLayout.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Collapsed state: only the manage button shows, and the material toolbar returns.
     */
    private void showPageManageButton() {
        pageManageButton.setVisibility(View.VISIBLE);
        pageManageWrap.setVisibility(View.GONE);

        materialBottomWrap.setVisibility(View.VISIBLE);
    }

    /**
     * Expanded state: the page actions replace the manage button and hide the material toolbar.
     */
    private void showPageManageWrap() {
        pageManageButton.setVisibility(View.GONE);
        pageManageWrap.setVisibility(View.VISIBLE);

        materialBottomWrap.setVisibility(View.GONE);
    }

    /**
     * Landscape shows the material toolbar icons without captions.
     */
    private void hideMaterialLabels() {
        backLabel.setVisibility(View.GONE);
        imgLabel.setVisibility(View.GONE);
        musicLabel.setVisibility(View.GONE);
        textLabel.setVisibility(View.GONE);
        videoLabel.setVisibility(View.GONE);
        pageLabel.setVisibility(View.GONE);
        streamLabel.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
    }

    /**
     * Music playback does not survive pausing: the player is stopped, released and nulled.
     */
    @Override
    public void onPause() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
            musicDialog.showPaused();
        }
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * Stops the music dialog animation, releases any player and ends the native profile,
     * unregisters the broadcast receiver, and cancels requests tagged with this activity.
     */
    @Override
    public void onDestroy() {
        if (musicDialog != null) {
            musicDialog.stopAnimation();
        }
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.release();
            musicPlayer = null;
            IjkMediaPlayer.native_profileEnd();
        }
        unregisterReceiver(closeReceiver);
        // Every request here was tagged with this, so cancelTag targets exactly those requests.
        OkGo.getInstance().cancelTag(this);
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d(TAG, "onBackPressed");
    }

    /**
     * Finishes the editor on either registered broadcast, whatever extras it carries.
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EditorActivity.this.finish();
        }
    };

    /**
     * Builds the upload packet from the editor state, then either previews it (mode 1) or saves it
     * (mode 0 saves, mode 2 publishes).
     */
    private void publishWork(int mode) {
        ProgramPacket packet = new ProgramPacket();
        // Every packet is marked as a draft.
        packet.setBelong(BelongType.BELONG_DRAFT.getCode() + "");
        packet.setDescribe("");
        // Fixed sizes send 1920*1080 or 1080*1920 by ratio, while a custom canvas sends its own
        // width*height, such as 1280*720.
        if (sizeMode == 0) {
            packet.setDpi(ratio == 0 ? "1920*1080" : "1080*1920");
        } else {
            packet.setDpi(canvasW + "*" + canvasH);
        }
        packet.setRatio(ratio + "");
        packet.setName(workName);
        packet.setHtml("");
        packet.setPeriod(totalPeriod);
        ((EditorPage) fragments.get(0)).cancelElementFocus();
        Bitmap bitmap = ((EditorPage) fragments.get(0)).captureBitmap();
        String base64 = BitmapUtil.toBase64(bitmap);
        BitmapUtil.recycle(bitmap);
        packet.setImage(base64);
        // The body holds the canvas width, pathMap and pages, and it is stored in the packet as a
        // JSON string.
        ProgramBody body = new ProgramBody();
        if (ratio == 0) {
            body.setCanvasWidth(ProgramDefaultData.canvasWidth_h);
        } else {
            body.setCanvasWidth(ProgramDefaultData.canvasWidth_v);
        }
        body.setPath(pathMap);
        body.setArr(pages);
        String json = JSONObject.toJSONString(body);
        Log.e(EditorActivity.TAG, json);
        packet.setProp(json);

        // The parameter mode shadows the field, so this.mode is the launch mode here.
        if (this.mode == 1) {//使用模板,保存作品时绑定模板id
            packet.setRefId(templateId);
        }

        if (mode == 1) {//预览
            previewTemplate(packet);
        } else {
            saveWork(packet, mode);
        }
    }

    /**
     * Uploads the packet. On success, mode 2 opens publishing with the new works id, and mode 0
     * closes the editor after a toast.
     */
    private void saveWork(ProgramPacket packet, int mode) {
        String temp = JSONObject.toJSONString(packet);
        Log.e(TAG, temp);

        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>post("http://share.example/wp/mobile/works")
                .tag(this)
                .headers("authorization", token)
                .upJson(JSONObject.toJSONString(packet))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject = JSON.parseObject(response.body());
                        int code = jsonObject.getInteger("code");
                        if (code == 10000) {
                            // Publishing starts the publish screen without finishing the editor.
                            if (mode == 2) {//发布
                                JSONObject obj = jsonObject.getJSONObject("obj");
                                int worksId = (int) obj.get("worksId");
                                Log.e(TAG, "worksID:" + worksId);
                                Intent intent = new Intent(EditorActivity.this, ProgramPublishActivity.class);
                                intent.putExtra("mode", DispatchMode.MODE_EDITOR.getCode());
                                intent.putExtra("worksId", worksId);
                                intent.putExtra("packet", packet);
                                intent.putExtra("name", workName);
                                intent.putExtra("useOrNew", EditorActivity.this.mode);
                                // useOrNew carries the launch mode, and the template id is added
                                // only for mode 1.
                                if (EditorActivity.this.mode == 1) {
                                    intent.putExtra("templateId", templateId);
                                }
                                if (sizeMode == 0) {
                                    intent.putExtra("dpi", ratio == 0 ? "1920*1080" : "1080*1920");
                                } else {
                                    intent.putExtra("ratio", canvasW > canvasH ? "0" : "1");
                                }
                                intent.putExtra("ratio", ratio);
                                startActivity(intent);
                            } else if (mode == 0) {//保存
                                ToastUtils.showShortToast("保存成功");
                                finish();
                            }
                        } else if (code == 6669) {
                            CommonUtils.logout(EditorActivity.this);
                        } else {
                            ToastUtils.showShortToast("新建作品失败" + jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("新建作品失败");
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoadingWithMessage(EditorActivity.this, "正在上传节目...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * Sends only the serialised body in a fresh packet. On success it opens the preview screen
     * with the returned path and the ratio.
     */
    public void previewTemplate(ProgramPacket packet) {
        Log.e(TAG, JSONObject.toJSONString(packet));

        ProgramPacket programPacket = new ProgramPacket();
        programPacket.setProp(packet.getProp());
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>post("http://share.example/wp/mobile/temp/works")
                .tag(this)
                .headers("authorization", token)
                .upJson(JSONObject.toJSONString(programPacket))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        Logger.logError(TAG, str);
                        JSONObject jsonObject = JSON.parseObject(str);
                        int code = jsonObject.getInteger("code");
                        if (code == 10000) {
                            JSONObject obj = jsonObject.getJSONObject("obj");
                            String path = obj.getString("path");

                            Intent intent = new Intent(EditorActivity.this, TemplatePreviewActivity.class);
                            intent.putExtra("url", path);
                            intent.putExtra("ratio", ratio);
                            startActivity(intent);
                        } else if (code == 6669) {
                            CommonUtils.logout(EditorActivity.this);
                        } else {
                            ToastUtils.showShortToast("预览失败" + jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (response.getException() != null) {
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("预览失败");
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoadingWithMessage(EditorActivity.this, "正在上传节目...");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * Sets each font's Typeface from its asset path and returns the same list.
     */
    private List<AdFonts> loadFonts(List<AdFonts> temp) {
        AssetManager am = getAssets();
        for (AdFonts f : temp) {
            f.setTypeface(Typeface.createFromAsset(am, f.getLocalPath()));
        }
        return temp;
    }

    /**
     * Resolves a nameN key to its material. It returns null for a null or unmapped key or for an
     * id absent from materials, and with duplicate ids the first match wins.
     */
    private AdMaterial findMaterial(String name) {

        if (name == null || pathMap.get(name) == null) {
            return null;
        }
        // Unboxing here is reached only after the null check above.
        long materialId = pathMap.get(name);
        for (AdMaterial m : materials) {
            if (m.getId() == materialId) {
                return m;
            }
        }
        return null;
    }

    /**
     * Keeps the order and size of the input, with null for any key that does not resolve.
     */
    private List<AdMaterial> toMaterialList(List<String> list) {
        List<AdMaterial> temp = new ArrayList<>();
        for (String name : list) {
            temp.add(findMaterial(name));
        }
        return temp;
    }

    /**
     * Adds two HH:mm:ss strings by way of seconds: 00:00:45 plus 00:01:30 is 45 + 90 = 135
     * seconds, or 00:02:15.
     */
    private String addTimes(String time1, String time2) {
        int hour1 = toSeconds(time1);
        int hour2 = toSeconds(time2);
        return toTimeString(hour1 + hour2);
    }

    private String subtractTimes(String time1, String time2) {
        int hour1 = toSeconds(time1);
        int hour2 = toSeconds(time2);
        int last = hour1 - hour2;
        // A negative result is not produced: the first time comes back unchanged, so 00:00:10
        // minus 00:00:15 stays 00:00:10.
        if (hour1 < hour2) {
            return time1;
        }
        return toTimeString(last);
    }

    /**
     * Expects exactly three colon-separated integers: 01:02:03 gives 3600 + 120 + 3 = 3723.
     */
    private int toSeconds(String time) {
        String[] times = time.split(":");
        return Integer.parseInt(times[0]) * 3600 + Integer.parseInt(times[1]) * 60 + Integer.parseInt(times[2]);
    }

    /**
     * 3723 seconds gives s = 3, min = 62 % 60 = 2 and h = 1, or 01:02:03. Hours are not capped, so
     * 100 hours print as 100.
     */
    private String toTimeString(int seconds) {
        int m = 60;
        int s = seconds % m;
        int min = seconds / m % m;
        int h = seconds / (m * m);
        StringBuilder builder = new StringBuilder();
        builder.append(padTwoDigits(h))
                .append(":")
                .append(padTwoDigits(min))
                .append(":")
                .append(padTwoDigits(s));
        return builder.toString();
    }

    /**
     * Pads single digits only: 5 becomes 05 and 12 stays 12.
     */
    private String padTwoDigits(int time) {
        return time < 10 ? "0" + time : "" + time;
    }

    // Shrinks and fades pages next to the current one
    class DepthPageTransformer implements ViewPager.PageTransformer {
        /**
         * position is the page's offset from the centre in page widths; only vertical scale and
         * alpha change.
         */
        @Override
        public void transformPage(View view, float position) {
            // Pages more than one width away stay at 80% height and opacity.
            if (position < -1.0F) {
                view.setScaleY(0.8F);
                view.setAlpha(0.8F);
            } else if (position <= 0.0F) {
                float scale = (1.0F - Math.abs(position)) * 0.19999999F + 0.8F;
                float alpha = (1.0F - Math.abs(position)) * 0.19999999F + 0.8F;
                view.setScaleY(scale);
                view.setAlpha(alpha);
            } else if (position <= 1.0F) {
                float scale = (1.0F - Math.abs(position)) * 0.19999999F + 0.8F;
                float alpha = (1.0F - Math.abs(position)) * 0.19999999F + 0.8F;
                view.setScaleY(scale);
                view.setAlpha(alpha);
            } else {
                view.setScaleY(0.8F);
                view.setAlpha(0.8F);
            }
        }
    }
}
