/*
 * Shows a pull-to-refresh list of ad messages built from an embedded JSON array, and opens the
 * detail, add and delete screens from it. onCreate binds the views, fills the shared messages list
 * through initAdapter, then swaps the loading layout for the list. Refresh and load-more each post
 * a 2000 ms delayed task on refreshHandler that parses the same JSON again. Refresh replaces the
 * list's contents and load-more appends to them, and both keep the one list object the adapter
 * holds. onDestroy drops any pending task so none runs after the screen is gone.
 */
package com.obbetia.ad.UI.Activity.Message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obbetia.ad.Model.AdMessage;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.PullRefreshListView;

import java.io.Serializable;
import java.util.List;

import unnamed.DeleteDialog;
import unnamed.MessageListAdapter;
import unnamed.ToastUtils;

public class MessageActivity extends BaseActivity {
    private static final String TAG = "MessageActivity";
    private ImageButton backButton;
    private ImageButton addButton;
    private TextView searchText;
    private PullRefreshListView messageList;
    private LinearLayout noneLayout;
    private LinearLayout loadingLayout;
    private Button reloadButton;
    /**
     * The single list given to the adapter; refresh and load-more change it in place, so assigning
     * a new list here would leave the adapter showing the old one.
     */
    private List<AdMessage> messages;
    private MessageListAdapter messageAdapter;
    /**
     * Created with the activity on the main thread, so its delayed tasks run there and may touch
     * views; onDestroy clears it.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Built on the first delete click and reused after that.
     */
    private DeleteDialog deleteDialog;
    private DeleteDialog.DeleteDialogBuilder dialogBuilder;
    private int pageNumber = 0;//页码
    private boolean refreshing = false;//是否正在刷新
    private boolean hasMore = true;//是否还有更多

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        bindViews();
        initAdapter();
        showLoading();
        handleLoadState(1);
    }

    //更新加载状态
    private void handleLoadState(int code) {
        // Code 1 shows the list and hides the loading layout. Code 2 stops the load-more footer
        // and shows the no-more state, but only while hasMore is false. Any other code changes
        // nothing.
        switch (code) {
            case 1:
                //加载成功
                loadingLayout.setVisibility(View.GONE);
                messageList.setVisibility(View.VISIBLE);
                break;
            case 2:
                //没有更多数据了
                if (!hasMore) {
                    ToastUtils.showShortToast("没有更多了");
                    messageList.finishLoad();
                    messageList.showNoMoreData();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 初始化adpater
     */
    private void initAdapter() {
        // Each parseMessages call builds a new list, so this assignment decides which list object
        // the adapter shares with refresh and load-more.
        messages = parseMessages();
        messageAdapter = new MessageListAdapter(this, messages);
        messageList.setAdapter(messageAdapter);
        // Edit only shows a toast and delete opens the shared dialog; neither uses the position it
        // receives.
        messageAdapter.setOnItemChildClickListener(new MessageListAdapter.OnMessageChildClickListener() {
            @Override
            public void onEditClick(int position) {
                ToastUtils.showShortToast("点击了编辑按钮");
            }

            @Override
            public void onDeleteClick(int position) {
                showDeleteDialog();
            }
        });
    }

    //显示正在加载布局
    private void showLoading() {
        // Shows only the loading layout, until handleLoadState(1) shows the list.
        loadingLayout.setVisibility(View.VISIBLE);
        // After this call the loading layout is the only one of the three that is visible.
        noneLayout.setVisibility(View.GONE);
        messageList.setVisibility(View.GONE);
    }

    //显示删除弹框
    private void showDeleteDialog() {
        // The dialog is built once, lazily. The cancel listener reads the deleteDialog field at
        // click time, after the assignment below has finished, so it dismisses this same instance.
        if (deleteDialog == null) {
            dialogBuilder = new DeleteDialog.DeleteDialogBuilder(this);
            deleteDialog = dialogBuilder.setMessage(getResources().getString(R.string.message_delete_msg)).setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            }).setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).create();
        }
        // Later clicks skip the builder and show the dialog built earlier, with the same message
        // and listeners.
        deleteDialog.show();
    }

    /**
     * Finds the list screen's views and wires their listeners. The empty, reload and loading views
     * are found only at the end, so nothing before those lines may use them.
     */
    private void bindViews() {
        //初始化变量
        backButton = (ImageButton) findViewById(R.id.message_back);
        addButton = (ImageButton) findViewById(R.id.message_add);
        searchText = (TextView) findViewById(R.id.message_search);
        messageList = (PullRefreshListView) findViewById(R.id.message_wrap);
        //绑定监听器
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pulling down calls refreshData and reaching the end calls loadMoreData; both finish on
        // the main thread 2000 ms later.
        messageList.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mode 0 tells MessageDetailActivity to read the message from the "data" extra.
                // The cast needs AdMessage to implement Serializable, or it throws
                // ClassCastException at click time. position counts the list's header row first.
                Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                intent.putExtra("mode", 0);
                intent.putExtra("data", (Serializable) messages.get(position - 1));
                startActivity(intent);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加动画效果
                Animation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(500);
                rotate.setRepeatCount(0);
                rotate.setFillAfter(false);
                addButton.startAnimation(rotate);
                //跳转至添加界面
                Intent intent = new Intent(MessageActivity.this, NewMessageActivity.class);
                startActivity(intent);

            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //初始化加载状态相关布局
        noneLayout = (LinearLayout) findViewById(R.id.message_none);
        reloadButton = (Button) findViewById(R.id.message_reload);
        loadingLayout = (LinearLayout) findViewById(R.id.message_loading);
    }

    //刷新数据
    private void refreshData() {
        // The handler is created with the activity, so the refill runs on the main thread after
        // 2000 ms. Clearing and refilling keeps the same list object given to the adapter.
        // notifyDataSetChanged must follow the change, and finishRefresh ends the pull indicator
        // last.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AdMessage> data = parseMessages();
                // Clearing first keeps a list of n items at n after a refresh instead of letting
                // it grow.
                messages.clear();
                messages.addAll(data);
                messageAdapter.notifyDataSetChanged();
                messageList.finishRefresh();
            }
        }, 2000);
    }

    //分页加载
    private void loadMoreData() {
        // Uses the same 2000 ms main-thread delay as refreshData, but appends the parsed items
        // without clearing, so a list of n items grows to 2n after one load and 3n after two.
        // finishLoad then ends the footer indicator.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AdMessage> data = parseMessages();
                messages.addAll(data);
                messageAdapter.notifyDataSetChanged();
                messageList.finishLoad();
            }
        }, 2000);
    }


    //分析出信息列表
    private List<AdMessage> parseMessages() {
        // The whole data set is a fixed JSON array in code. Each call parses the same text, so
        // each result holds new AdMessage objects with equal values.
        String jsonMsg = "[{\n" +
                "                \"content\":\"父亲节宣传测试消息父亲节宣传测试消息\",\n" +
                "                \"id\":\"WF9290\",\n" +
                "                \"time\":\"2018/6/6 17:50:00\",\n" +
                "                \"name\":\"父亲节宣传测试消息\",\n" +
                "                \"position\":0,\n" +
                "                \"speed\":0,\n" +
                "                \"startTime\":\"12:00\",\n" +
                "                \"endTime\":\"17:00\",\n" +
                "                \"textSize\":0,\n" +
                "                \"backAlpha\":100,\n" +
                "                \"textColor\":\"rgb(111,111,111)\",\n" +
                "                \"backColor\":\"rgb(222,22,222)\"\n" +
                "    },{\n" +
                "        \"content\":\"父亲节宣传测试消息父亲节宣传测试消息\",\n" +
                "                \"id\":\"WF9290\",\n" +
                "                \"time\":\"2018/6/6 17:50:00\",\n" +
                "                \"name\":\"父亲节宣传测试消息\",\n" +
                "                \"position\":1,\n" +
                "                \"speed\":1,\n" +
                "                \"startTime\":\"12:00\",\n" +
                "                \"endTime\":\"17:00\",\n" +
                "                \"textSize\":1,\n" +
                "                \"backAlpha\":100,\n" +
                "                \"textColor\":\"rgb(111,111,111)\",\n" +
                "                \"backColor\":\"rgb(222,22,222)\"\n" +
                "    },{\n" +
                "        \"content\":\"父亲节宣传测试消息父亲节宣传测试消息\",\n" +
                "                \"id\":\"WF9290\",\n" +
                "                \"time\":\"2018/6/6 17:50:00\",\n" +
                "                \"name\":\"父亲节宣传测试消息\",\n" +
                "                \"position\":2,\n" +
                "                \"speed\":3,\n" +
                "                \"startTime\":\"12:00\",\n" +
                "                \"endTime\":\"17:00\",\n" +
                "                \"textSize\":2,\n" +
                "                \"backAlpha\":100,\n" +
                "                \"textColor\":\"rgb(111,111,111)\",\n" +
                "                \"backColor\":\"rgb(222,22,222)\"\n" +
                "    },{\n" +
                "        \"content\":\"父亲节宣传测试消息父亲节宣传测试消息\",\n" +
                "                \"id\":\"WF9290\",\n" +
                "                \"time\":\"2018/6/6 17:50:00\",\n" +
                "                \"name\":\"父亲节宣传测试消息\",\n" +
                "                \"position\":0,\n" +
                "                \"speed\":0,\n" +
                "                \"startTime\":\"12:00\",\n" +
                "                \"endTime\":\"17:00\",\n" +
                "                \"textSize\":3,\n" +
                "                \"backAlpha\":100,\n" +
                "                \"textColor\":\"rgb(111,111,111)\",\n" +
                "                \"backColor\":\"rgb(222,22,222)\"\n" +
                "    },{\n" +
                "        \"content\":\"父亲节宣传测试消息父亲节宣传测试消息\",\n" +
                "                \"id\":\"WF9290\",\n" +
                "                \"time\":\"2018/6/6 17:50:00\",\n" +
                "                \"name\":\"父亲节宣传测试消息\",\n" +
                "                \"position\":0,\n" +
                "                \"speed\":0,\n" +
                "                \"startTime\":\"12:00\",\n" +
                "                \"endTime\":\"17:00\",\n" +
                "                \"textSize\":0,\n" +
                "                \"backAlpha\":100,\n" +
                "                \"textColor\":\"rgb(111,111,111)\",\n" +
                "                \"backColor\":\"rgb(222,22,222)\"\n" +
                "    },{\n" +
                "        \"content\":\"父亲节宣传测试消息父亲节宣传测试消息\",\n" +
                "                \"id\":\"WF9290\",\n" +
                "                \"time\":\"2018/6/6 17:50:00\",\n" +
                "                \"name\":\"父亲节宣传测试消息\",\n" +
                "                \"position\":0,\n" +
                "                \"speed\":0,\n" +
                "                \"startTime\":\"12:00\",\n" +
                "                \"endTime\":\"17:00\",\n" +
                "                \"textSize\":0,\n" +
                "                \"backAlpha\":100,\n" +
                "                \"textColor\":\"rgb(111,111,111)\",\n" +
                "                \"backColor\":\"rgb(222,22,222)\"\n" +
                "    },{\n" +
                "        \"content\":\"父亲节宣传测试消息父亲节宣传测试消息\",\n" +
                "                \"id\":\"WF9290\",\n" +
                "                \"time\":\"2018/6/6 17:50:00\",\n" +
                "                \"name\":\"父亲节宣传测试消息\",\n" +
                "                \"position\":0,\n" +
                "                \"speed\":0,\n" +
                "                \"startTime\":\"12:00\",\n" +
                "                \"endTime\":\"17:00\",\n" +
                "                \"textSize\":0,\n" +
                "                \"backAlpha\":100,\n" +
                "                \"textColor\":\"rgb(111,111,111)\",\n" +
                "                \"backColor\":\"rgb(222,22,222)\"\n" +
                "    },{\n" +
                "        \"content\":\"父亲节宣传测试消息父亲节宣传测试消息\",\n" +
                "                \"id\":\"WF9290\",\n" +
                "                \"time\":\"2018/6/6 17:50:00\",\n" +
                "                \"name\":\"父亲节宣传测试消息\",\n" +
                "                \"position\":0,\n" +
                "                \"speed\":0,\n" +
                "                \"startTime\":\"12:00\",\n" +
                "                \"endTime\":\"17:00\",\n" +
                "                \"textSize\":0,\n" +
                "                \"backAlpha\":100,\n" +
                "                \"textColor\":\"rgb(111,111,111)\",\n" +
                "                \"backColor\":\"rgb(222,22,222)\"\n" +
                "    },{\n" +
                "        \"content\":\"父亲节宣传测试消息父亲节宣传测试消息\",\n" +
                "                \"id\":\"WF9290\",\n" +
                "                \"time\":\"2018/6/6 17:50:00\",\n" +
                "                \"name\":\"父亲节宣传测试消息\",\n" +
                "                \"position\":0,\n" +
                "                \"speed\":0,\n" +
                "                \"startTime\":\"12:00\",\n" +
                "                \"endTime\":\"17:00\",\n" +
                "                \"textSize\":0,\n" +
                "                \"backAlpha\":100,\n" +
                "                \"textColor\":\"rgb(111,111,111)\",\n" +
                "                \"backColor\":\"rgb(222,22,222)\"\n" +
                "    },{\n" +
                "        \"content\":\"父亲节宣传测试消息父亲节宣传测试消息\",\n" +
                "                \"id\":\"WF9290\",\n" +
                "                \"time\":\"2018/6/6 17:50:00\",\n" +
                "                \"name\":\"父亲节宣传测试消息\",\n" +
                "                \"position\":0,\n" +
                "                \"speed\":0,\n" +
                "                \"startTime\":\"12:00\",\n" +
                "                \"endTime\":\"17:00\",\n" +
                "                \"textSize\":0,\n" +
                "                \"backAlpha\":100,\n" +
                "                \"textColor\":\"rgb(111,111,111)\",\n" +
                "                \"backColor\":\"rgb(222,22,222)\"\n" +
                "    },{\n" +
                "        \"content\":\"父亲节宣传测试消息父亲节宣传测试消息\",\n" +
                "                \"id\":\"WF9290\",\n" +
                "                \"time\":\"2018/6/6 17:50:00\",\n" +
                "                \"name\":\"父亲节宣传测试消息\",\n" +
                "                \"position\":0,\n" +
                "                \"speed\":0,\n" +
                "                \"startTime\":\"12:00\",\n" +
                "                \"endTime\":\"17:00\",\n" +
                "                \"textSize\":0,\n" +
                "                \"backAlpha\":100,\n" +
                "                \"textColor\":\"rgb(111,111,111)\",\n" +
                "                \"backColor\":\"rgb(222,22,222)\"\n" +
                "    },{\n" +
                "        \"content\":\"父亲节宣传测试消息父亲节宣传测试消息\",\n" +
                "                \"id\":\"WF9290\",\n" +
                "                \"time\":\"2018/6/6 17:50:00\",\n" +
                "                \"name\":\"父亲节宣传测试消息\",\n" +
                "                \"position\":0,\n" +
                "                \"speed\":0,\n" +
                "                \"startTime\":\"12:00\",\n" +
                "                \"endTime\":\"17:00\",\n" +
                "                \"textSize\":0,\n" +
                "                \"backAlpha\":100,\n" +
                "                \"textColor\":\"rgb(111,111,111)\",\n" +
                "                \"backColor\":\"rgb(222,22,222)\"\n" +
                "    },{\n" +
                "        \"content\":\"父亲节宣传测试消息父亲节宣传测试消息\",\n" +
                "                \"id\":\"WF9290\",\n" +
                "                \"time\":\"2018/6/6 17:50:00\",\n" +
                "                \"name\":\"父亲节宣传测试消息\",\n" +
                "                \"position\":0,\n" +
                "                \"speed\":0,\n" +
                "                \"startTime\":\"12:00\",\n" +
                "                \"endTime\":\"17:00\",\n" +
                "                \"textSize\":0,\n" +
                "                \"backAlpha\":100,\n" +
                "                \"textColor\":\"rgb(111,111,111)\",\n" +
                "                \"backColor\":\"rgb(222,22,222)\"\n" +
                "    }]";
        // The anonymous TypeReference subclass keeps the generic type List<AdMessage> at run time,
        // so fastjson builds AdMessage objects rather than generic JSON objects, mapping each key
        // onto the property of the same name.
        List<AdMessage> personList = JSON.parseObject(jsonMsg, new TypeReference<List<AdMessage>>() {
        });

        return personList;
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending refresh or load-more task and message. Without this,
        // a delayed runnable would still touch the adapter and list after the activity is
        // destroyed.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
