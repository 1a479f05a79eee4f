/*
 * Lists terminal log entries in a pull-to-refresh list and shows a detail dialog for the tapped
 * entry. Entries come from loadLogs, which parses a fixed JSON string into AdTerminalLog objects.
 * The same List instance is shared with TerminalLogAdapter, so refresh and load-more change it in
 * place and then notify the adapter. Both actions wait two seconds on a Handler before applying
 * data and ending the list's indicator, and onDestroy clears any pending posts. The delete button
 * in the detail dialog opens a confirmation whose OK closes both dialogs.
 */
package com.obbetia.ad.UI.Activity.Terminal;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.obbetia.ad.Model.AdTerminalLog;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.PullRefreshListView;

import java.util.List;

import unnamed.DeleteDialog;
import unnamed.TerminalLogAdapter;

/**
 * Dialog views are kept as fields because the detail dialog is built once and refilled on each
 * tap.
 */
public class TerminalLogActivity extends BaseActivity {

    private static final String logTag = TerminalLogActivity.class.getSimpleName();

    private ImageButton backButton;
    private PullRefreshListView listView;

    /**
     * Built lazily by showLogDetail; the TextView and Button fields below belong to it and are
     * null until the first item tap.
     */
    private Dialog detailDialog;

    private TextView numberView;
    private TextView nameView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView kindView;
    private Button cancelButton;
    private Button deleteButton;

    /**
     * Created on the first delete tap and reused afterwards.
     */
    private DeleteDialog.DeleteDialogBuilder dialogBuilder;
    private DeleteDialog confirmDialog;

    /**
     * The exact list object the adapter displays; its contents must be changed in place, since
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<AdTerminalLog> logs;
    private TerminalLogAdapter adapter;

    /**
     * Created on the main thread with the activity, so posted runnables run on the UI thread and
     * may update the list and adapter.
     */
    private Handler refreshHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_log);
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.terminal_log_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.terminal_log_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used by showLogDetail as a direct index into logs.
                showLogDetail(position);
            }
        });
        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLogs();
            }
            @Override
            public void onLoadMore() {
                loadMoreLogs();
            }
        });

        // The first page loads synchronously with no delay, and the adapter is attached to that
        // same list.
        logs = loadLogs();
        adapter = new TerminalLogAdapter(this, logs);
        listView.setAdapter(adapter);
    }

    private void showLogDetail(int position) {
        // Only the first tap builds the dialog and binds its views; later taps reuse them.
        if (detailDialog == null) {
            detailDialog = new Dialog(this, R.style.Dialog);
            detailDialog.setContentView(R.layout.dialog_log_detail);
            detailDialog.setCanceledOnTouchOutside(true);
            detailDialog.setCancelable(true);
            numberView = (TextView) detailDialog.findViewById(R.id.terminal_log_number);
            nameView = (TextView) detailDialog.findViewById(R.id.terminal_log_name);
            startTimeView = (TextView) detailDialog.findViewById(R.id.terminal_log_start_time);
            endTimeView = (TextView) detailDialog.findViewById(R.id.terminal_log_end_time);
            kindView = (TextView) detailDialog.findViewById(R.id.terminal_log_kind);
            cancelButton = (Button) detailDialog.findViewById(R.id.terminal_log_cancel);
            deleteButton = (Button) detailDialog.findViewById(R.id.terminal_log_delete);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteConfirm();
                }
            });
        }
        AdTerminalLog log = logs.get(position);
        // id is a string such as "0001" and is shown as text; kind is an int, so concatenating ""
        // turns e.g. 2 into "2" instead of letting setText treat it as a string resource id.
        numberView.setText(log.getId());
        nameView.setText(log.getTemplateName());
        startTimeView.setText(log.getStartTime());
        endTimeView.setText(log.getEndTime());
        kindView.setText(log.getKind() + "");
        detailDialog.show();
    }

    private void showDeleteConfirm() {
        // Builds the builder and dialog if either is still unset; otherwise the existing
        // confirmation is reused.
        if (dialogBuilder == null || confirmDialog == null) {
            dialogBuilder = new DeleteDialog.DeleteDialogBuilder(this);
            confirmDialog = dialogBuilder
                    .setMessage(getResources().getString(R.string.terminal_log_delete_msg))
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }).setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming closes the confirmation and, if it is still open, the
                            // detail dialog beneath it.
                            confirmDialog.dismiss();
                            if (detailDialog.isShowing()) {
                                detailDialog.dismiss();
                            }
                        }
                    }).create();
        }
        confirmDialog.show();
    }

    private void refreshLogs() {
        // Runs after 1000 * 2 = 2000 ms, which keeps the refresh indicator visible for two
        // seconds.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AdTerminalLog> list2 = loadLogs();
                // Clears and refills the shared list so the adapter sees the change; with the
                // fixed data a refresh always ends with the same nine entries.
                logs.clear();
                logs.addAll(list2);
                adapter.notifyDataSetChanged();
                listView.finishRefresh();
            }
        }, 1000 * 2);
    }

    private void loadMoreLogs() {
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AdTerminalLog> list2 = loadLogs();
                // Appends a new batch to the existing entries, so each load-more grows the list by
                // nine and ids 0001 to 0009 repeat.
                logs.addAll(list2);
                adapter.notifyDataSetChanged();
                // Ends the load-more indicator once the new rows are in place.
                listView.finishLoad();
            }
        }, 1000 * 2);
    }

    // Hard-coded sample entries.
    public List<AdTerminalLog> loadLogs() {
        // Nine entries with ids 0001 to 0009 and kind values 0, 1 or 2; the string is parsed on
        // each call, so every call returns new objects in a new list.
        String data = "[{\n" +
                "        \"id\":\"0001\",\n" +
                "        \"templateName\":\"《示例广告模板》\",\n" +
                "        \"startTime\":\"2018-04-13 18:22\",\n" +
                "                \"endTime\":\"2018-04-13 18:25\",\n" +
                "        \"kind\":0\n" +
                "    },{\n" +
                "        \"id\":\"0002\",\n" +
                "                \"templateName\":\"《示例广告模板》\",\n" +
                "                \"startTime\":\"2018-04-13 18:22\",\n" +
                "                \"endTime\":\"2018-04-13 18:25\",\n" +
                "                \"kind\":1\n" +
                "    },{\n" +
                "        \"id\":\"0003\",\n" +
                "                \"templateName\":\"《示例广告模板》\",\n" +
                "                \"startTime\":\"2018-04-13 18:22\",\n" +
                "                \"endTime\":\"2018-04-13 18:25\",\n" +
                "                \"kind\":2\n" +
                "    },{\n" +
                "        \"id\":\"0004\",\n" +
                "                \"templateName\":\"《示例广告模板》\",\n" +
                "                \"startTime\":\"2018-04-13 18:22\",\n" +
                "                \"endTime\":\"2018-04-13 18:25\",\n" +
                "                \"kind\":0\n" +
                "    },{\n" +
                "        \"id\":\"0005\",\n" +
                "                \"templateName\":\"《示例广告模板》\",\n" +
                "                \"startTime\":\"2018-04-13 18:22\",\n" +
                "                \"endTime\":\"2018-04-13 18:25\",\n" +
                "                \"kind\":0\n" +
                "    },{\n" +
                "        \"id\":\"0006\",\n" +
                "                \"templateName\":\"《示例广告模板》\",\n" +
                "                \"startTime\":\"2018-04-13 18:22\",\n" +
                "                \"endTime\":\"2018-04-13 18:25\",\n" +
                "                \"kind\":0\n" +
                "    },{\n" +
                "        \"id\":\"0007\",\n" +
                "                \"templateName\":\"《示例广告模板》\",\n" +
                "                \"startTime\":\"2018-04-13 18:22\",\n" +
                "                \"endTime\":\"2018-04-13 18:25\",\n" +
                "                \"kind\":0\n" +
                "    },{\n" +
                "        \"id\":\"0008\",\n" +
                "                \"templateName\":\"《示例广告模板》\",\n" +
                "                \"startTime\":\"2018-04-13 18:22\",\n" +
                "                \"endTime\":\"2018-04-13 18:25\",\n" +
                "                \"kind\":0\n" +
                "    },{\n" +
                "        \"id\":\"0009\",\n" +
                "                \"templateName\":\"《示例广告模板》\",\n" +
                "                \"startTime\":\"2018-04-13 18:22\",\n" +
                "                \"endTime\":\"2018-04-13 18:25\",\n" +
                "                \"kind\":0\n" +
                "    }]";
        // The TypeReference keeps the generic element type so fastjson builds AdTerminalLog
        // objects instead of plain JSON maps.
        return JSON.parseObject(data, new TypeReference<List<AdTerminalLog>>() {
        });
    }

    @Override
    protected void onDestroy() {
        // Drops pending refresh and load-more runnables before base teardown so none run against
        // the list after the activity is gone.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
