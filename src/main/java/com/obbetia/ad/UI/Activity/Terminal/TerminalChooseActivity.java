/*
 * Shows a multi-select list of terminals parsed from an embedded JSON array, supports
 * pull-to-refresh and load-more, and acts on the chosen rows by opening an institution picker or a
 * delete confirmation. onCreate must build the views before the data, because initData attaches
 * the adapter to the list view found in initViews. The adapter reports check changes by row
 * position. Those positions index the shared terminals list, and the matching ids go into
 * selectedIds, which sets the title text and gates both bottom actions. Refresh and load-more post
 * delayed work on a Handler whose pending tasks are dropped in onDestroy, and the move action
 * comes back through onActivityResult, which closes this screen on a matching result.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obbetia.ad.Model.Terminal.AdTerminal;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Program.InstitutionListActivity;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.PullRefreshListView;
import com.obbetia.ad.UI.View.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeleteDialog;
import unnamed.TerminalChooseAdapter;
import unnamed.ToastUtils;

/**
 * Handles clicks for the move and delete bars itself through View.OnClickListener, so onClick
 * tells them apart by view id.
 */
public class TerminalChooseActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "TerminalChooseActivity";

    private TitleBar titleBar;
    private PullRefreshListView listView;
    private LinearLayout moveLayout;
    private LinearLayout deleteLayout;

    /**
     * Created once in initData over the terminals list. Refresh and load-more call
     * notifyDataSetChanged on it after changing that list.
     */
    private TerminalChooseAdapter adapter;

    /**
     * Row data for the list. Positions from the adapter's check callback index into it, so any
     * change here must be followed by notifyDataSetChanged to keep positions and rows in step.
     */
    private List<AdTerminal> terminals;

    /**
     * Ids of the checked rows in check order. Its size feeds the title count and decides whether
     * move or delete may proceed. Because it is a List rather than a Set, the count is simply the
     * number of checks minus unchecks.
     */
    private List<String> selectedIds = new ArrayList<>();

    /**
     * Built lazily on the first delete request and then reused, so later requests only call show()
     * on the same instance.
     */
    private DeleteDialog dialog;
    private DeleteDialog.DeleteDialogBuilder dialogBuilder;

    /**
     * Runs the delayed refresh and load-more tasks. Every pending task is removed in onDestroy so
     * none touches the views after the activity is gone.
     */
    private Handler refreshHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_choose);

        // Order matters: initData calls listView.setAdapter, so listView must already be assigned
        // by initViews or that call would throw a NullPointerException.
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.terminal_choose_title);
        // The title bar's right-hand text acts as a close button and just finishes the activity
        // without returning a result.
        titleBar.setOnRightTextClickListener(new TitleBar.OnRightTextClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (PullRefreshListView) findViewById(R.id.terminal_choose_list);
        moveLayout = (LinearLayout) findViewById(R.id.terminal_choose_move);
        moveLayout.setOnClickListener(this);
        deleteLayout = (LinearLayout) findViewById(R.id.terminal_choose_delete);
        deleteLayout.setOnClickListener(this);

        // Pull-down replaces the rows and pull-up appends rows. Both answer asynchronously and end
        // the list's loading state from their posted task.
        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTerminals();
            }

            @Override
            public void onLoadMore() {
                loadMoreTerminals();
            }
        });
    }

    /**
     * Replaces every row with a freshly parsed list after a 2000 ms delay, so the list ends with
     * 11 rows no matter how many load-more calls came before.
     */
    private void refreshTerminals(){
        // The Handler is created with the activity, so it binds to the main thread Looper. The
        // pull-refresh callback is expected on the main thread, so the list and adapter updates
        // also run there.
        // finishRefresh is called only after the new rows are in the adapter.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AdTerminal> list = buildTerminalList();
                // The list is cleared and refilled in place rather than reassigned, so the object
                // handed to the adapter in initData stays the one holding the rows.
                terminals.clear();
                terminals.addAll(list);
                adapter.notifyDataSetChanged();
                listView.finishRefresh();
            }
        }, 2000);
    }

    /**
     * Appends another parsed batch after 2000 ms. Each batch has 11 rows, so starting from 11
     * rows, one load-more gives 22 and two give 33. The batch reuses the same ids, so ids repeat
     * across batches.
     */
    private void loadMoreTerminals(){
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AdTerminal> list = buildTerminalList();
                // Appending keeps the existing positions valid, so rows already checked keep their
                // indices. The finishLoad call afterwards ends the footer loading state, just as
                // finishRefresh does for refresh.
                terminals.addAll(list);
                adapter.notifyDataSetChanged();
                listView.finishLoad();
            }
        }, 2000);
    }

    /**
     * Returns a new list on each call by parsing a fixed JSON array of 11 terminal objects, ids
     * 0002 through 0012, so callers may add it to or replace terminals without sharing instances
     * between batches.
     */
    private List<AdTerminal> buildTerminalList(){
        String test = "[{\n" +
                "        \"id\":\"0002\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0003\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":1\n" +
                "    },{\n" +
                "        \"id\":\"0004\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0005\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":1\n" +
                "    },{\n" +
                "        \"id\":\"0006\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0007\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0008\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0009\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0010\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0011\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0012\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    }]";
        // The anonymous TypeReference subclass keeps the generic type List<AdTerminal> at runtime,
        // so fastjson builds AdTerminal elements instead of generic JSON objects.
        return JSON.parseObject(test, new TypeReference<List<AdTerminal>>(){});
    }

    /**
     * Builds the first page of rows from the same 11-object JSON array used by buildTerminalList,
     * creates the adapter over it, and wires the check callback that keeps selectedIds and the
     * title in sync.
     */
    private void initData() {
        String test = "[{\n" +
                "        \"id\":\"0002\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0003\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":1\n" +
                "    },{\n" +
                "        \"id\":\"0004\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0005\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":1\n" +
                "    },{\n" +
                "        \"id\":\"0006\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0007\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0008\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0009\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0010\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0011\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    },{\n" +
                "        \"id\":\"0012\",\n" +
                "            \"name\":\"这是一台测试设备\",\n" +
                "            \"bindingTime\":\"2018/04/01 11:11\",\n" +
                "            \"address\":\"广东广州\",\n" +
                "            \"institution\":\"广州研究院\",\n" +
                "            \"uuid\":\"SFDF-WEXD-SDSD-KKKO-JJJJ\",\n" +
                "            \"worksTime\":\"00:00~24:00\",\n" +
                "            \"usedStorage\":8.123,\n" +
                "            \"allStorage\":30,\n" +
                "            \"ratio\":0\n" +
                "    }]";
        // This assignment creates the terminals list that refresh and load-more later mutate, so
        // those callbacks depend on initData having run first, which onCreate ensures.
        terminals = JSON.parseObject(test, new TypeReference<List<AdTerminal>>(){});
        // The adapter gets the terminals object itself, which is why the refresh callbacks change
        // that list in place and then only notify.
        adapter = new TerminalChooseAdapter(this, terminals);
        listView.setAdapter(adapter);

        // Called by the adapter when a row's check state changes. The position is read against the
        // current terminals list to find the id to add or remove.
        adapter.setOnTerminalChooseListener(new TerminalChooseAdapter.TerminalChooseListener() {
            @Override
            public void onCheckedChanged(int position, boolean isChecked) {
                // Checking adds the row's id at the end. Unchecking removes the first equal id, so
                // the selection count moves by exactly one either way.
                if (isChecked){
                    selectedIds.add(terminals.get(position).getId());
                }else {
                    selectedIds.remove(terminals.get(position).getId());
                }
                // A non-zero count shows a title built from the number of selected items. When the
                // count drops back to zero, the title returns to the string resource
                // ter_choose_none.
                if (selectedIds.size() != 0) {
                    titleBar.setTitleText("已选择" + selectedIds.size() + "项");
                }else {
                    titleBar.setTitleText(getResources().getText(R.string.ter_choose_none).toString());
                }
            }
        });
    }

    /**
     * Both actions need at least one selected terminal. Otherwise a short toast is shown and
     * nothing else happens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.terminal_choose_move:
                if (selectedIds.size() != 0) {
                    Intent intent = new Intent(this, InstitutionListActivity.class);
                    intent.putExtra("type", 1);
                    // The picker is told type 1 and started with request code 1001.
                    // onActivityResult treats a result code equal to that request code, with
                    // non-null data, as success.
                    startActivityForResult(intent, 1001);
                }else {
                    ToastUtils.showShortToast("请先选择终端");
                }
                break;
            case R.id.terminal_choose_delete:
                if (selectedIds.size() != 0) {
                    // Deleting is confirmed through a dialog first. The selection is not touched
                    // here.
                    showDeleteDialog();
                }else {
                    ToastUtils.showShortToast("请先选择终端");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog only on the first call, setting its message from terminal_info_delete_msg
     * and attaching the cancel and OK handlers. Every call then shows the cached instance.
     */
    private void showDeleteDialog() {
        if (dialog == null) {
            dialogBuilder = new DeleteDialog.DeleteDialogBuilder(this);
            dialog = dialogBuilder.setMessage(getResources().getString(R.string.terminal_info_delete_msg))
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener reads the dialog field when it is clicked, and by then
                            // create() has assigned it, so dismiss acts on this same dialog.
                            dialog.dismiss();
                        }
                    })
                    .setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming does nothing yet
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this Handler. A refresh or
        // load-more task still waiting out its 2000 ms delay is therefore dropped instead of
        // updating a destroyed activity's list.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Receives the institution picker's result for request code 1001.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Success needs the result code to equal the request code, that is 1001, and a non-null
        // Intent. A cancelled result, usually RESULT_CANCELED (0), or a missing Intent leaves this
        // screen open with the selection unchanged.
        if (requestCode == resultCode && data != null) {
            ToastUtils.showShortToast("成功");
            finish();
        }
    }
}
