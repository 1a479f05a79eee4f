/*
 * Lists the material uploads held by UploadMaterialService and mirrors their progress. onCreate
 * binds to the service. Once connected, the activity registers itself as the upload listener and
 * refreshList loads the service's list into a new adapter. The service then reports changed and
 * removed entries by position, and these update the activity's list, the "(count)" label and the
 * empty state. onDestroy releases the service and unbinds from it.
 */
package com.obbetia.ad.UI.Activity.Resource;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.ad.Model.resource.AdUpload;
import com.obbetia.ad.R;
import com.obbetia.ad.Service.UploadMaterialService;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.okgo.Server.task.XExecutor;

import java.util.List;

import unnamed.ToastUtils;
import unnamed.UploadListAdapter;

public class UploadListActivity extends BaseActivity implements
        UploadMaterialService.OnUploadTaskListener, XExecutor.OnAllTaskEndListener {

    private static final String logTag = "UploadListActivity";

    private LinearLayout uploadingWrap;                     // 上传区域
    private LinearLayout emptyWrap;                  // 空数据
    private TextView countText;                             // 上传文件数
    private ListView listView;                              // 文件列表存放
    private UploadListAdapter adapter;                      // 列表adapter
    private List<AdUpload> uploads;                         // 上传任务列表
    private UploadMaterialService service;                  // 自定义server
    private ServiceConnection connection;                   // server监听

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_list);
        initViews();
        Intent intent = new Intent(this, UploadMaterialService.class);
        connection = new UploadConnection();
        // BIND_AUTO_CREATE creates the service if needed; the list stays empty until
        // onServiceConnected calls refreshList.
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    /**
     * 加载上传列表,刷新显示
     */
    private void refreshList() {
        if (service == null) {
            ToastUtils.showShortToast("数据出错");
            return;
        }
        uploads = service.getUploadList();
        // An empty list swaps to the empty layout and returns early, so countText and the adapter
        // are left untouched.
        if (uploads.size() == 0) {
            emptyWrap.setVisibility(View.VISIBLE);
            uploadingWrap.setVisibility(View.GONE);
            return;
        }
        // Three uploads show as "(3)".
        String text = "(" + uploads.size() + ")";
        countText.setText(text);
        adapter = new UploadListAdapter(this, uploads);
        listView.setAdapter(adapter);
    }

    @Override
    public void onUploadUpdate(List<AdUpload> uploads, int position) {
        // Only the entry at position is copied from the reported list, then the adapter redraws;
        // position must be valid in both lists.
        this.uploads.set(position, uploads.get(position));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onUploadRemoved(int position) {
        // remove(int) drops the entry by index; the count label follows, and when the list empties
        // the empty layout is shown.
        this.uploads.remove(position);
        String text = "(" + uploads.size() + ")";
        countText.setText(text);
        adapter.notifyDataSetChanged();
        if (this.uploads.size() == 0) {
            emptyWrap.setVisibility(View.VISIBLE);
            uploadingWrap.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAllTaskEnd() {
        // Once every task has ended, the service stops itself.
        service.stopSelf();
    }

    private void initViews() {
        ImageButton backButton = (ImageButton) findViewById(R.id.upload_list_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        uploadingWrap = (LinearLayout) findViewById(R.id.uploading_wrap);
        emptyWrap = (LinearLayout) findViewById(R.id.uploading_none_wrap);
        countText = (TextView) findViewById(R.id.uploading_wrap_num);
        TextView cancelDownload = (TextView) findViewById(R.id.uploading_wrap_cancel);
        // The cancel-all control is hidden and disabled here, so the click handler set below is
        // not reachable through this view as laid out.
        cancelDownload.setVisibility(View.GONE);
        cancelDownload.setEnabled(false);
        listView = (ListView) findViewById(R.id.uploading_wrap_list);
        cancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    service.cancelAll();
                    uploads.clear();
                    emptyWrap.setVisibility(View.VISIBLE);
                    uploadingWrap.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (service != null) {
            service.release();
        }
        unbindService(connection);
    }

    /**
     * Casts the binder to the service's own binder type to reach the service instance, then
     * registers the activity and fills the list.
     */
    class UploadConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            UploadMaterialService.UploadBinder uploadBinder = (UploadMaterialService.UploadBinder) binder;
            service = uploadBinder.getService();
            service.setOnUploadTaskListener(UploadListActivity.this);
            refreshList();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

}
