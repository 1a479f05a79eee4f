/*
 * Shows the details of one terminal passed in through the launching intent, lets the user send it
 * reboot, power-off, power-on, screenshot and format commands over HTTP, and lists its screenshots
 * page by page. onCreate reads the terminal, initViews wires the horizontal or vertical control
 * panel chosen by the terminal's ratio, initAdapters fills the lists, and then the first
 * screenshot page is requested. Every request sends the stored token as an authorization header
 * and is tagged with the activity, so onDestroy can cancel it. The template list and the
 * screenshot grid get an explicit height equal to their measured content after each data change.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.Terminal.AdScreenshot;
import com.obbetia.ad.Model.Terminal.AdTer;
import com.obbetia.ad.Model.Terminal.AdTerminal;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.HttpParams;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommonUtils;
import unnamed.DeleteDialog;
import unnamed.LoadingDialogManager;
import unnamed.Logger;
import unnamed.SampleTitles;
import unnamed.ScreenshotAdapter;
import unnamed.SharedPrefsUtils;
import unnamed.ToastUtils;

public class TerminalMonitorActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TerminalMonitorActivity";
    /**
     * Parsed from the "data" parcelable extra in onCreate; the panel choice and every request read
     * from it, so it must be set before initViews runs.
     */
    private AdTer terminal;

    private TextView terminalIdText;
    private TextView terminalNameText;
    private TextView terminalTimeText;
    private TextView terminalStorageText;
    private Button wipeButton;
    private ListView templateListView;
    private Button templateFooterButton;
    private ProgressBar templateFooterProgress;
    private GridView screenshotGridView;
    private Button screenshotFooterButton;
    private ProgressBar screenshotProgress;
    private TextView screenshotEmptyText;

    /**
     * Only one of the h panel (ratio 0) and the v panel is looked up and shown; the fields of the
     * other panel stay null.
     */
    private RelativeLayout hLayout;
    private RelativeLayout vLayout;

    private ImageView hTvImage;
    private ImageView vTvImage;

    private ImageView hImage;
    private ImageView vImage;

    private Button hOnButton;
    private Button vOnButton;
    private Button hRebootButton;
    private Button vRebootButton;
    private Button hPowerOffButton;
    private Button vPowerOffButton;
    private Button hScreenshotButton;
    private Button vScreenshotButton;

    private ArrayList<String> templateNames;
    private ArrayAdapter<String> templateAdapter;

    private ArrayList<AdScreenshot> screenshots;
    private ScreenshotAdapter screenshotAdapter;
    /**
     * Read from shared preferences in initViews, -1 when the key is absent; the width sizes the
     * preview images and is passed to the screenshot adapter.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Count of screenshots already loaded, sent as the start of the next page; it grows by the
     * size of each page actually returned, so pages of 10 then 3 items give offsets 10 then 13.
     */
    private int screenshotOffset = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_monitor);
        // getExtras must be non-null and hold a "data" parcelable, otherwise the next line
        // dereferences null.
        terminal = (AdTer) getIntent().getExtras().getParcelable("data");
        Log.e(TAG, terminal.getResolution() + "");
        // Order matters: initViews finds the views and reads screenWidth, initAdapters uses both,
        // and loadScreenshots needs the list and adapter that initAdapters creates.
        initViews();
        initAdapters();
        loadScreenshots(1);
    }

    /**
     * Requests one page of up to 10 screenshots starting at screenshotOffset. Type 1 is the first
     * load from onCreate; type 2 is a load-more from the footer button, which hid the button and
     * showed the progress bar before calling, so only type 2 restores them in onFinish.
     */
    private void loadScreenshots(final int type) {
        HttpParams params = new HttpParams();
        params.put("length", 10);
        params.put("start", screenshotOffset);
        params.put("terminalId", terminal.getId());
        // The token is read fresh for each request, falling back to an empty string when none is
        // stored.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>get("http://api.example/tp/mobile/terminal/screenshot")
                .tag(this)
                .params(params)
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Logger.logError(TAG, body);
                        JSONObject object = JSON.parseObject(body);
                        int code = object.getInteger("code");
                        // Code 10000 is treated as success, 6669 logs the user out, and any other
                        // code shows the server's msg in a toast.
                        if (code == 10000) {
                            List<AdScreenshot> screenshotList = JSON.parseArray(object.getJSONArray("obj").toJSONString(), AdScreenshot.class);
                            // A non-empty page is appended and advances the offset, and the grid
                            // is re-measured because setGridHeight fixes its height to the current
                            // item count.
                            if(screenshotList.size() > 0){
                                screenshotOffset += screenshotList.size();
                                screenshots.addAll(screenshotList);
                                screenshotAdapter.notifyDataSetChanged();
                                setGridHeight(screenshotGridView);
                            }else {
                                // An empty first page replaces the grid and footer with the
                                // empty-text view; an empty later page leaves the grid as it is
                                // and only shows a toast.
                                if(type == 1){
                                    screenshotGridView.setVisibility(View.GONE);
                                    screenshotFooterButton.setVisibility(View.GONE);
                                    screenshotEmptyText.setVisibility(View.VISIBLE);
                                }else {
                                    ToastUtils.showShortToast("没有更多了");
                                }
                            }
                        } else if(code == 6669) {
                            CommonUtils.logout(TerminalMonitorActivity.this);
                        }
                        else {
                            ToastUtils.showShortToast("获取截图列表失败" + object.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // getException can be null, so it is checked before printing; the toast is
                        // shown either way.
                        if(response.getException() != null){
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("获取截图列表失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if(type == 2){
                            screenshotFooterButton.setVisibility(View.VISIBLE);
                            screenshotProgress.setVisibility(View.GONE);
                        }
                    }
                });


    }

    /**
     * Rebuilt on each wipe click; the dialog's listeners reach it through wipeDialog, which holds
     * the latest instance.
     */
    private DeleteDialog.DeleteDialogBuilder dialogBuilder;
    private DeleteDialog wipeDialog;

    @Override
    public void onClick(View v) {
        // Each h_ and v_ button pair maps to the same command code; only the pair of the visible
        // panel had this listener set in initViews.
        switch (v.getId()) {
            case R.id.h_timer_reboot:
                sendCommand(0);
                break;
            case R.id.v_timer_reboot:
                sendCommand(0);
                break;
            case R.id.h_timer_powerOff:
                sendCommand(1);
                break;
            case R.id.v_timer_powerOff:
                sendCommand(1);
                break;
            case R.id.h_timer_on:
                sendCommand(2);
                break;
            case R.id.v_timer_on:
                sendCommand(2);
                break;
            case R.id.h_timer_screenshot:
                sendCommand(3);
                break;
            case R.id.v_timer_screenshot:
                sendCommand(3);
                break;
            case R.id.terminal_monitor_wipe:
                // Wiping asks for confirmation first: only the OK button starts formatTerminal,
                // and both buttons dismiss the dialog.
                dialogBuilder = new DeleteDialog.DeleteDialogBuilder(this);
                wipeDialog =  dialogBuilder.setMessage(getResources().getString(R.string.terminal_info_wipe_msg))
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                wipeDialog.dismiss();
                            }
                        })
                        .setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                formatTerminal();
                                wipeDialog.dismiss();
                            }
                        })
                        .create();
                wipeDialog.show();
                break;
        }
    }

    /**
     * Formats the terminal through a PATCH whose JSON body is {"terminalIds": [id]}, a list
     * holding only this terminal's id. A loading dialog is shown in onStart and dismissed in
     * onFinish, and result codes are handled as in loadScreenshots.
     */
    private void formatTerminal(){
        List<Long> ids = new ArrayList<>();
        ids.add(terminal.getId());
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        Map<String,Object> map = new HashMap<>();
        map.put("terminalIds", ids);
        // The request body is built as an org.json object for upJson, while responses are parsed
        // with fastjson.
        org.json.JSONObject json = new org.json.JSONObject(map);
        OkGo.<String>patch("http://api.example/tp/mobile/terminal/format")
                .tag(this)
                .upJson(json)
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoading(TerminalMonitorActivity.this);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Logger.logError(TAG, body);
                        JSONObject object = JSON.parseObject(body);
                        int code = object.getInteger("code");
                        if (code == 10000) {
                            ToastUtils.showShortToast("格式化成功");
                        } else if(code == 6669) {
                            CommonUtils.logout(TerminalMonitorActivity.this);
                        }
                        else {
                            ToastUtils.showShortToast("格式化失败" + object.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if(response.getException() != null){
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("格式化失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    // 0: reboot, 1: power off, 2: power on, 3: screenshot
    private void sendCommand(int command) {

        // Picks the endpoint from the command code and sends it as a PATCH with terminalId as a
        // parameter; code 3 uses the same path that loadScreenshots reads with GET.
        String url = "";

        switch (command) {
            case 0:
                url = "http://api.example/tp/mobile/terminal/reboot";
                break;
            case 1:
                url = "http://api.example/tp/mobile/terminal/shutdown";
                break;
            case 2:
                url = "http://api.example/tp/mobile/terminal/starting/up";
                break;
            case 3:
                url = "http://api.example/tp/mobile/terminal/screenshot";
                break;
        }
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>patch(url)
                .tag(this)
                .params("terminalId", terminal.getId())
                .headers("authorization", token)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        LoadingDialogManager.getInstance().showLoading(TerminalMonitorActivity.this);
                    }

                    // Same code handling as the other requests: 10000 shows success, 6669 logs
                    // out, any other code shows the server's msg.
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Logger.logError(TAG, body);
                        JSONObject object = JSON.parseObject(body);
                        int code = object.getInteger("code");
                        if (code == 10000) {
                            ToastUtils.showShortToast("指令发送成功");
                        } else if(code == 6669) {
                            CommonUtils.logout(TerminalMonitorActivity.this);
                        }
                        else {
                            ToastUtils.showShortToast("指令发送失败" + object.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if(response.getException() != null){
                            response.getException().printStackTrace();
                        }
                        ToastUtils.showShortToast("指令发送失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
    }

    /**
     * Finds and wires the views; must run before initAdapters, which sets adapters on the list and
     * grid found here and reads screenWidth set here.
     */
    private void initViews() {

        // The casts expect ints stored under these keys; -1 is the fallback when a key is absent.
        screenWidth = (int) SharedPrefsUtils.getSharedPreference(this, "defaultWidth", -1);
        screenHeight = (int) SharedPrefsUtils.getSharedPreference(this, "defaultHeight", -1);

        TitleBar titleBar = (TitleBar) findViewById(R.id.terminal_monitor_title);
        titleBar.setOnLeftImgClickListener(new TitleBar.OnLeftImgClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Copies the id (as a string), name and active time into an AdTerminal and opens
        // TerminalSettingActivity with it under the same "data" key.
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View view) {
                AdTerminal setting = new AdTerminal();
                setting.setId("" + terminal.getId());
                setting.setName(terminal.getName());
                setting.setBindingTime(terminal.getActiveTime());
                Intent intent = new Intent(TerminalMonitorActivity.this, TerminalSettingActivity.class);
                intent.putExtra("data", setting);
                startActivity(intent);
            }
        });
        titleBar.setFocusable(true);
        titleBar.setFocusableInTouchMode(true);
        titleBar.requestFocus();
        // Ratio 0 selects the horizontal panel; any other value selects the vertical one.
        if (terminal.getRatio() == 0) {
            hLayout = (RelativeLayout) findViewById(R.id.terminal_monitor_h);
            hLayout.setVisibility(View.VISIBLE);
            hTvImage = (ImageView) findViewById(R.id.terminal_monitor_h_tv);
            ViewGroup.LayoutParams params = hTvImage.getLayoutParams();

            // The horizontal frame is 80% of the screen width with a 1.6 aspect: for screenWidth
            // 1000 it is 800 x 500, and the inner image below becomes 775 x 430.
            params.width = (int) (screenWidth * 0.8);
            params.height = (int) (params.width / 1.6);

            hTvImage.setLayoutParams(params);
            hImage = (ImageView) findViewById(R.id.terminal_monitor_h_img);
            ViewGroup.LayoutParams imageLayoutParams = hImage.getLayoutParams();
            imageLayoutParams.width = params.width - 25;
            imageLayoutParams.height = params.height - 70;
            hImage.setLayoutParams(imageLayoutParams);

            hOnButton = (Button) findViewById(R.id.h_timer_on);
            hOnButton.setOnClickListener(this);
            hRebootButton = (Button) findViewById(R.id.h_timer_reboot);
            hRebootButton.setOnClickListener(this);
            hPowerOffButton = (Button) findViewById(R.id.h_timer_powerOff);
            hPowerOffButton.setOnClickListener(this);
            hScreenshotButton = (Button) findViewById(R.id.h_timer_screenshot);
            hScreenshotButton.setOnClickListener(this);

        } else {
            vLayout = (RelativeLayout) findViewById(R.id.terminal_monitor_v);
            vLayout.setVisibility(View.VISIBLE);
            vTvImage = (ImageView) findViewById(R.id.terminal_monitor_v_tv);
            ViewGroup.LayoutParams params = vTvImage.getLayoutParams();

            // The vertical frame is half the screen width and taller than it is wide: for
            // screenWidth 1000 it is 500 x 833 (500 / 0.6 truncated), and the inner image below
            // becomes 475 x 753.
            params.width = (int) (screenWidth * 0.5);
            params.height = (int) (params.width / 0.6);

            vTvImage.setLayoutParams(params);
            vImage = (ImageView) findViewById(R.id.terminal_monitor_v_img);
            ViewGroup.LayoutParams imageLayoutParams = vImage.getLayoutParams();
            imageLayoutParams.width = params.width - 25;
            imageLayoutParams.height = params.height - 80;
            vImage.setLayoutParams(imageLayoutParams);
            vOnButton = (Button) findViewById(R.id.v_timer_on);
            vOnButton.setOnClickListener(this);
            vRebootButton = (Button) findViewById(R.id.v_timer_reboot);
            vRebootButton.setOnClickListener(this);
            vPowerOffButton = (Button) findViewById(R.id.v_timer_powerOff);
            vPowerOffButton.setOnClickListener(this);
            vScreenshotButton = (Button) findViewById(R.id.v_timer_screenshot);
            vScreenshotButton.setOnClickListener(this);
        }
        terminalIdText = (TextView) findViewById(R.id.terminal_monitor_id);
        terminalNameText = (TextView) findViewById(R.id.terminal_monitor_name);
        terminalTimeText = (TextView) findViewById(R.id.terminal_monitor_time);
        terminalStorageText = (TextView) findViewById(R.id.terminal_monitor_storage);
        wipeButton = (Button) findViewById(R.id.terminal_monitor_wipe);
        wipeButton.setOnClickListener(this);
        templateListView = (ListView) findViewById(R.id.terminal_monitor_template_list);
        // Inflated without a parent and added as a footer before initAdapters calls setAdapter;
        // its button hides itself and shows the progress bar until loadTemplates restores them.
        View footerView = LayoutInflater.from(this).inflate(R.layout.terminal_template_list_footer, null);
        templateFooterButton = (Button) footerView.findViewById(R.id.terminal_template_list_footer);
        templateFooterProgress = (ProgressBar) footerView.findViewById(R.id.terminal_template_list_footer_bar);
        templateListView.addFooterView(footerView);
        templateFooterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateFooterButton.setVisibility(View.GONE);
                templateFooterProgress.setVisibility(View.VISIBLE);
                loadTemplates();
            }
        });
        screenshotGridView = (GridView) findViewById(R.id.terminal_monitor_screenshot_list);
        screenshotFooterButton = (Button) findViewById(R.id.terminal_monitor_screenshot_footer);
        screenshotProgress = (ProgressBar) findViewById(R.id.terminal_monitor_screenshot_bar);
        screenshotEmptyText = (TextView) findViewById(R.id.terminal_monitor_screenshot_none);
        // Load-more also undoes the empty state set by an empty first page, showing the grid again
        // before requesting a type 2 page.
        screenshotFooterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenshotEmptyText.setVisibility(View.GONE);
                screenshotFooterButton.setVisibility(View.GONE);
                screenshotGridView.setVisibility(View.VISIBLE);
                screenshotProgress.setVisibility(View.VISIBLE);
                loadScreenshots(2);
            }
        });
    }

    /**
     * Makes no network call: after 2000 ms it appends the sample titles again, so each press adds
     * the same titles once more, then re-measures the list and brings the footer button back. The
     * Handler binds to the calling UI thread, so the runnable updates views on that thread.
     */
    private void loadTemplates() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                templateNames.addAll(SampleTitles.titles);
                templateAdapter.notifyDataSetChanged();
                setListHeight(templateListView);
                templateFooterButton.setVisibility(View.VISIBLE);
                templateFooterProgress.setVisibility(View.GONE);
            }
        }, 2000);
    }


    private void initAdapters() {

        // Starts as a copy of the sample titles, so appending in loadTemplates changes this list
        // and not SampleTitles.titles.
        templateNames = new ArrayList<>(SampleTitles.titles);
        templateAdapter = new ArrayAdapter<>(this, R.layout.terminal_template_list_item, R.id.terminal_template_list_text, templateNames);
        templateListView.setAdapter(templateAdapter);
        setListHeight(templateListView);

        screenshots = new ArrayList<>();
        // Starts empty and is shared with the adapter; loadScreenshots appends into this same list
        // and then notifies the adapter.
        screenshotAdapter = new ScreenshotAdapter(this, screenshots, terminal.getRatio(), screenWidth);
        screenshotGridView.setAdapter(screenshotAdapter);
        setGridHeight(screenshotGridView);

        terminalIdText.setText(terminal.getId() + "");
        terminalNameText.setText(terminal.getName());
        terminalStorageText.setText(terminal.getSpace());
    }


    /**
     * Sets the list height to the sum of the items' measured heights plus the dividers between
     * them. Example: 3 items of 100 px with 2 px dividers give 300 + 2 * 2 = 304.
     */
    public void setListHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
        Log.e(TAG, params.height + "");
        listView.setLayoutParams(params);
    }

    /**
     * Sets the grid height from its row count. The requested column count is read from a private
     * GridView field by reflection, and any reflection failure returns with the height unchanged.
     */
    public void setGridHeight(GridView gridView) {
        Class<?> cls = gridView.getClass();
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            // pre-condition
            return;
        }

        int numColumns = 0;
        int horizontalSpacing = 0;
        int gridViewHeight = 0;
        try {
            Field numColumnsField = cls.getDeclaredField("mRequestedNumColumns");
            numColumnsField.setAccessible(true);
            numColumns = (int) numColumnsField.get(gridView);
            Field horizontalSpacingField = cls.getDeclaredField("mRequestedHorizontalSpacing");
            horizontalSpacingField.setAccessible(true);
            horizontalSpacing = (int) horizontalSpacingField.get(gridView);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //计算总的行数
        int rowNum;
        // Row count is the ceiling of items over columns: 7 items in 3 columns give 7 / 3 = 2,
        // plus 1 for the remainder, so 3 rows.
        if(gridViewAdapter.getCount() % numColumns > 0){
            rowNum = gridViewAdapter.getCount() / numColumns + 1;
        }else {
            rowNum = gridViewAdapter.getCount() / numColumns;
        }

        // Adds the measured heights of the items at positions 0 to rowNum - 1, one per row, then
        // adds the vertical spacing between rows: 3 rows with 10 px spacing add 20.
        for (int i = 0; i < rowNum; i++) {
            View listItem = gridViewAdapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            gridViewHeight += listItem.getMeasuredHeight();
        }
        gridViewHeight += gridView.getVerticalSpacing() * (rowNum -1);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = gridViewHeight;
        gridView.setLayoutParams(params);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancels the requests that the methods above tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}
