/*
 * Shows a paged list of terminals and their state counters, which it fetches with POST requests
 * that carry a stored token, plus a scan button the user can drag. onCreateView builds the views
 * and creates the adapter around the shared terminals list, then starts the first page load and
 * the statistics load. refresh() repeats both loads after it resets the paging state. The paging
 * fields and loadGeneration are shared by the loadTerminals callbacks and the list listeners.
 * Replies from the scan, institution picker and terminal info screens come back through
 * onActivityResult, and the picker and info replies can trigger refresh().
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obbetia.ad.Model.Terminal.AdTer;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Program.InstitutionListActivity;
import com.obbetia.ad.UI.Activity.Terminal.TerminalBindInfoActivity;
import com.obbetia.ad.UI.Activity.Terminal.TerminalChooseActivity;
import com.obbetia.ad.UI.Activity.Terminal.TerminalInfoActivity;
import com.obbetia.ad.UI.Activity.Terminal.TerminalMonitorActivity;
import com.obbetia.ad.UI.View.PullRefreshListView;
import com.obbetia.ad.UI.View.TitleBar;
import com.obbetia.ad.UI.View.TreeView.Node;
import com.obbetia.ad.ZXing.android.CaptureActivity;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.PostRequest;
import com.obbetia.ad.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TerminalFragment extends Fragment {
    private final static String TAG = "od";
    private Context activity;
    private List<AdTer> terminals;
    private RelativeLayout listWrap;
    private PullRefreshListView listView;
    private RelativeLayout allLayout;
    private TextView allButton;
    private View allLine;
    private RelativeLayout institutionLayout;
    private TextView institutionButton;
    private View institutionLine;
    private TerminalListAdapter2 adapter;
    private View statusBarFix;
    private LinearLayout bindButton;
    private TextView numAll, numOnline, numOffline, numShutdown;
    private ProgressBar loadingView;
    private LinearLayout noDataView;
    private Button reloadButton;
    /**
     * An empty list means no institution filter is sent. A non-empty list is sent as
     * institutionIds in both requests.
     */
    private List<Long> institutionIds;
    /**
     * Offset of the next page to ask for. It is the number of rows received since the last
     * refresh, and refresh() sets it back to 0.
     */
    private int start = 0;
    /**
     * True while a load-more request is pending. onLoadMore sets it, and both loadTerminals
     * callbacks clear it in mode 2.
     */
    private boolean loadingMore = false;
    /**
     * Set to false once a page comes back with fewer than 10 rows or none at all.
     */
    private boolean hasMore = true;
    /**
     * Bumped by every refresh(). Each loadTerminals call captures its value so that a later reply
     * can tell whether it is stale.
     */
    private int loadGeneration = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initAdapter, because initAdapter uses the listView that
        // initViews looks up. institutionIds must exist before the two loads read it.
        View mainView = inflater.inflate(R.layout.fragment_terminal, container, false);
        activity = getActivity();
        institutionIds = new ArrayList<>();
        initViews(mainView);
        initAdapter();
        showLoading();
        loadTerminals(1);
        loadStatistics();
        return mainView;
    }

    /**
     * Fetches the four state counters for the current filter. It has no generation check, so a
     * late reply simply overwrites the counters.
     */
    private void loadStatistics() {
        Map<String, Object> parms = new HashMap<String, Object>();
        if (institutionIds.size() > 0) {
            parms.put("institutionIds", institutionIds);
        }
        // The body is {"institutionIds": [...]} when a filter is set, and an empty object
        // otherwise.
        JSONObject jsonBody = new JSONObject(parms);
        // The token comes from shared preferences, with an empty string when none is stored, and
        // is sent as the authorization header.
        String token = (String) SharedPrefsUtils.getSharedPreference(activity, "token", "");
        PostRequest<String> request = OkGo.<String>post("http://api.example/tp/mobile/all/terminal/state")
                .tag(this).upJson(jsonBody).headers("authorization", token);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                Logger.logError(TAG, result);
                com.alibaba.fastjson.JSONObject temp = JSON.parseObject(result);
                int code = temp.getInteger("code");
                // When the code is 10000, the four counters come from obj. When it is 6669, the
                // user is logged out. Any other code shows the server's msg and puts dashes in the
                // counters.
                if (code == 10000) {
                    com.alibaba.fastjson.JSONObject obj = temp.getJSONObject("obj");
                    int total = obj.getInteger("total");
                    int offline = obj.getInteger("offline");
                    int online = obj.getInteger("online");
                    int off = obj.getInteger("off");
                    numAll.setText("共" + total + "台设备");
                    numOnline.setText("在线：" + online);
                    numOffline.setText("离线: " + offline);
                    numShutdown.setText("关机: " + off);
                } else if (code == 6669) {
                    CommonUtils.logout(activity);
                } else {
                    ToastUtils.showShortToast("获取终端列表失败" + temp.getString("msg"));
                    numAll.setText("共-台设备");
                    numOnline.setText("在线：-");
                    numOffline.setText("离线: -");
                    numShutdown.setText("关机: -");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
                // A network or parse failure leaves the same dash placeholders as a rejected reply
                // does.
                ToastUtils.showShortToast("获取终端列表失败");
                numAll.setText("共-台设备");
                numOnline.setText("在线：-");
                numOffline.setText("离线: -");
                numShutdown.setText("关机: -");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }
        });
    }

    /**
     * mode 1:刷新 2:加载更多
     */
    private void loadTerminals(final int mode) {
        // Asks for 10 rows from offset start. Mode 1 replaces the list and mode 2 appends to it.
        // The page size of 10 here must match the "< 10" test that decides whether more data
        // remains.
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("length", 10);
        parms.put("start", start);
        if (institutionIds.size() > 0) {
            parms.put("institutionIds", institutionIds);
        }
        final JSONObject jsonBody = new JSONObject(parms);
        // Captured before sending, so that the callbacks can compare it with loadGeneration after
        // any refresh() that happens in between.
        final int generation = loadGeneration;
        String token = (String) SharedPrefsUtils.getSharedPreference(activity, "token", "");
        PostRequest<String> request = OkGo.<String>post("http://api.example/tp/mobile/terminal")
                .tag(this).headers("authorization", token).upJson(jsonBody);
        request.execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<String> response) {
                // A reply to a load started before the latest refresh() is dropped, so old rows
                // never get mixed into the reset list.
                if (generation != loadGeneration) {
                    return;
                }
                // Hides the spinner that showLoading() turned on. The empty-result paths below
                // then swap in the no-data view.
                showList();
                String result = response.body();
                Logger.logError(TAG, result);
                com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
                int code = json.getInteger("code");
                // Closes the pull-down header for a refresh, or the footer for a load-more, and
                // frees loadingMore so that another page can be asked for.
                if (mode == 1) {
                    listView.finishRefresh();
                } else {
                    listView.finishLoad();
                    loadingMore = false;
                }
                if (code == 10000) {
                    String terminalsJson = json.getJSONArray("obj").toJSONString();
                    List<AdTer> newTerminals = com.alibaba.fastjson.JSONObject.parseArray(terminalsJson, AdTer.class);
                    // A refresh clears the rows only now, once a good reply has arrived, so the
                    // old rows stay visible while the refresh is in flight.
                    if (mode == 1) {
                        terminals.clear();
                    }
                    // Example: start 0 and 10 rows received give start 10, a reset footer and
                    // hasMore true. A next page of 4 rows gives start 14, the "no more data"
                    // footer and hasMore false.
                    if (newTerminals.size() > 0) {
                        start += newTerminals.size();
                        terminals.addAll(newTerminals);
                        if (newTerminals.size() < 10) {
                            listView.showNoMoreData();
                            hasMore = false;
                        } else {
                            listView.resetFooter();
                            hasMore = true;
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (mode == 1) {
                            showEmpty();
                        } else {
                            listView.showNoMoreData();
                        }
                        hasMore = false;
                    }
                } else if (code == 6669) {
                    CommonUtils.logout(activity);
                } else {
                    ToastUtils.showShortToast("获取终端列表失败" + json.getString("msg"));
                    if (mode == 1) {
                        showEmpty();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (response.getException() != null) {
                    response.getException().printStackTrace();
                }
                // The stack trace is printed even for a stale reply, and only the UI updates after
                // this check are skipped.
                if (generation != loadGeneration) {
                    return;
                }
                ToastUtils.showShortToast("获取终端列表失败");
                // showList() hides the spinner first, then showEmpty() puts the no-data view in
                // the list's place.
                if (mode == 1) {
                    listView.finishRefresh();
                    showList();
                    showEmpty();
                } else {
                    listView.finishLoad();
                    loadingMore = false;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }

    /**
     * The generation is bumped before anything else, so replies to loads still in flight are
     * ignored. Offset and paging flags are reset so the first page is fetched again from 0.
     */
    private void refresh() {
        loadGeneration++;
        start = 0;
        hasMore = true;
        loadingMore = false;
        showLoading();
        loadTerminals(1);
        loadStatistics();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request tagged with this fragment, so no callback runs against views that
        // are now destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Leaves the spinner alone, so callers call showList() first to hide it.
     */
    private void showEmpty() {
        listView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the list and the no-data view, leaving only the spinner until a reply arrives.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.terminal_title);
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, TerminalChooseActivity.class));
            }
        });
        allLayout = (RelativeLayout) view.findViewById(R.id.terminal_all);
        allLayout.setOnClickListener(new AllClickListener());
        allButton = (TextView) view.findViewById(R.id.terminal_all_btn);
        allLine = view.findViewById(R.id.terminal_all_line);
        institutionLayout = (RelativeLayout) view.findViewById(R.id.terminal_institution);
        institutionLayout.setOnClickListener(new InstitutionClickListener());
        institutionButton = (TextView) view.findViewById(R.id.terminal_institution_btn);
        institutionLine = view.findViewById(R.id.terminal_institution_line);
        // The tab views are looked up just above, and they must be assigned before this call
        // colours them.
        setTabSelected(0);
        numAll = (TextView) view.findViewById(R.id.terminal_num_all);
        numOnline = (TextView) view.findViewById(R.id.terminal_num_online);
        numOffline = (TextView) view.findViewById(R.id.terminal_num_offline);
        numShutdown = (TextView) view.findViewById(R.id.terminal_num_shutdown);
        listView = (PullRefreshListView) view.findViewById(R.id.terminal_list);
        listWrap = (RelativeLayout) view.findViewById(R.id.terminal_list_wrap);
        loadingView = (ProgressBar) view.findViewById(R.id.list_loading);
        noDataView = (LinearLayout) view.findViewById(R.id.list_data_none);
        // The reload button on the no-data view runs a full refresh, counters included.
        reloadButton = (Button) view.findViewById(R.id.list_data_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        bindButton = (LinearLayout) view.findViewById(R.id.terminal_bind);
        bindButton.setOnClickListener(new ScanClickListener());
        // Lets the bind button be dragged inside listWrap while still acting as a button when
        // tapped. Parent and view sizes are read at each touch-down, so they follow layout changes
        // between drags.
        bindButton.setOnTouchListener(new View.OnTouchListener() {
            int lastRawX, lastRawY;
            int parentWidth, parentHeight, viewHeight;
            int downRawX, downRawY;
            boolean moved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moved = false;
                        downRawX = lastRawX = (int) event.getRawX();
                        downRawY = lastRawY = (int) event.getRawY();
                        viewHeight = bindButton.getHeight();
                        parentWidth = listWrap.getWidth();
                        parentHeight = listWrap.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement since the last event is applied to the view's current edges, so
                        // the button follows the finger step by step.
                        int dx = (int) event.getRawX() - lastRawX;
                        int dy = (int) event.getRawY() - lastRawY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        // Clamps the button to the parent. For example, with parentWidth 1080 and
                        // a button 200 wide, a left of 900 gives a right of 1100. Right is then
                        // set to 1080 and left to 880.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > parentWidth) {
                            right = parentWidth;
                            left = right - v.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > parentHeight) {
                            bottom = parentHeight;
                            top = bottom - v.getHeight();
                        }
                        v.layout(left, top, right, bottom);
                        lastRawX = (int) event.getRawX();
                        lastRawY = (int) event.getRawY();
                        // Total travel from the touch-down point. More than 10 px counts as a
                        // drag, while an offset of (6, 8) is exactly 10 and still counts as a tap.
                        int moveX = (int) event.getRawX() - downRawX;
                        int moveY = (int) event.getRawY() - downRawY;
                        if (Math.sqrt(moveY * moveY + moveX * moveX) > 10.0) {
                            moved = true;
                        } else {
                            moved = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (moved) {
                            // 拖动后发送ACTION_CANCEL，避免触发点击事件
                            MotionEvent cancelEvent = MotionEvent.obtain(event);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                            v.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                            // Returning true consumes the up event, so the view's own handler
                            // never sees it after the cancel.
                            return true;
                        }
                        break;
                }
                // Returning false lets the view handle the event itself, and that handling is what
                // fires the click listener on a tap.
                return false;
            }
        });

        // 设置onItemClickListener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, TerminalMonitorActivity.class);
                Bundle bundle = new Bundle();
                // The list position is one ahead of the terminals index, so row 1 opens
                // terminals.get(0).
                bundle.putParcelable("data", terminals.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 设置下拉刷新和加载更多监听
        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // A false hasMore only closes the footer and marks it "no more data". The
                // loadingMore test that follows is separate, so a mode 2 request is sent whenever
                // none is pending.
                if (!hasMore) {
                    listView.finishLoad();
                    listView.showNoMoreData();
                }
                if (!loadingMore) {
                    // The flag is set before the request starts and is cleared in the mode 2
                    // branches of both loadTerminals callbacks.
                    loadingMore = true;
                    loadTerminals(2);
                }
            }
        });

        statusBarFix = view.findViewById(R.id.status_bar_fix);
        // Sizes the spacer view to the system status bar height, which is 0 when that height can't
        // be found.
        statusBarFix.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. A resource id of 0 means it
        // was not found, and then 0 is returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initAdapter() {
        // 填充数据
        terminals = new ArrayList<>();
        // The adapter holds this same list instance, so the clear() and addAll() calls in
        // loadTerminals followed by notifyDataSetChanged() update the rows.
        adapter = new TerminalListAdapter2(getActivity(), terminals);
        listView.setAdapter(adapter);
        adapter.setOnItemOperateClickListener(new TerminalListAdapter2.TerminalOperateListener() {
            @Override
            public void onInfoClick(int index) {
                Intent m_Intent = new Intent(activity, TerminalInfoActivity.class);
                Bundle data = new Bundle();
                // This index comes from the adapter, so it is used with no offset, unlike the row
                // click above.
                data.putParcelable("data", terminals.get(index));
                m_Intent.putExtras(data);
                // The info screen's reply returns as request code 1010 in onActivityResult.
                startActivityForResult(m_Intent, 1010);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "in result");
        // A result is only handled when its result code equals its request code and it carries
        // data. Any other result is ignored.
        if (requestCode == resultCode && data != null) {
            switch (requestCode) {
                // The scanned text must parse as JSON and contain an "info" object. The raw text
                // is then passed on to the bind screen. Text that fails to parse, or that has no
                // "info", shows the "scan a correct QR code" toast.
                case 1000:
                    String content = data.getStringExtra("codedContent");
                    Logger.logError(TAG, content);
                    try {
                        com.alibaba.fastjson.JSONObject temp = JSON.parseObject(content);
                        com.alibaba.fastjson.JSONObject obj = temp.getJSONObject("info");
                        if (obj != null) {
                            Intent intent = new Intent(getActivity(), TerminalBindInfoActivity.class);
                            intent.putExtra("data", data.getStringExtra("codedContent"));
                            startActivity(intent);
                        } else {
                            ToastUtils.showShortToast("请扫描正确的二维码");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast("请扫描正确的二维码");
                    }
                    break;
                // Replaces the filter with the ids of the returned nodes, then reloads and marks
                // the institution tab as selected.
                case 1001:
                    List<Node> nodes = (List<Node>) data.getExtras().getSerializable("data");
                    institutionIds.clear();
                    for (Node n : nodes) {
                        institutionIds.add(Long.valueOf(n.getId()));
                    }
                    refresh();
                    setTabSelected(1);
                    break;
                case 1010:
                    // An absent "delete" extra reads as 0 and triggers a refresh. A non-zero value
                    // leaves the list as it is.
                    if (data.getIntExtra("delete", 0) == 0) {
                        refresh();
                    }
                    break;
            }
        }
    }

    /**
     * 0:全部
     * 1:机构
     */
    private void setTabSelected(int index) {
        // 0 highlights the "all" tab, and any other value highlights the institution tab.
        if (index == 0) {
            institutionButton.setTextColor(getResources().getColor(R.color.light_gray_text));
            institutionLine.setVisibility(View.GONE);
            allButton.setTextColor(getResources().getColor(R.color.light_blue));
            allLine.setVisibility(View.VISIBLE);
        } else {
            institutionButton.setTextColor(getResources().getColor(R.color.light_blue));
            institutionLine.setVisibility(View.VISIBLE);
            allButton.setTextColor(getResources().getColor(R.color.light_gray_text));
            allLine.setVisibility(View.GONE);
        }
    }

    class ScanClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // With camera permission already held, the scanner opens at once. Otherwise it opens
            // only after the permission request succeeds, and its result returns with request code
            // 1000.
            if (!PermissionUtil.hasPermission(getActivity(), "android.permission.CAMERA")){
                PermissionUtil.with(getActivity()).permission("android.permission.CAMERA").request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted, boolean isAllGranted) {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent, 1000);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDenied, boolean isPermissionPermanentlyDenied) {
                        // A permanent denial sends the user to the app's permission settings. An
                        // ordinary denial only shows a toast.
                        if (isPermissionPermanentlyDenied){
                            ToastUtils.showShortToast("被永久拒绝授权，请手动授予权限");
                            PermissionUtil.gotoPermissionSettings((Context) getActivity());
                        }else{
                            ToastUtils.showShortToast("获取权限失败,请授予权限后进入");

                        }
                    }
                });
            }else {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, 1000);
            }
        }
    }

    class InstitutionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Opens the institution picker with type 0. The filter only changes once the picker's
            // 1001 result arrives in onActivityResult.
            Intent intent = new Intent(getActivity(), InstitutionListActivity.class);
            intent.putExtra("type", 0);
            startActivityForResult(intent, 1001);
        }
    }

    class AllClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Clears the institution filter before refreshing, so both requests go out without
            // institutionIds.
            setTabSelected(0);
            institutionIds.clear();
            refresh();
        }
    }

}
