/*
 * Queues material uploads handed in through start intents and sends them to the server one at a
 * time as multipart POSTs. onStartCommand appends each file as WAITING and calls uploadNext.
 * uploadNext starts a request only while current is empty, and each request's onFinish clears
 * current and calls uploadNext again, so the queue drains one by one. The bound screen gets
 * per-item progress and removals through OnUploadTaskListener, and any registered Observer gets
 * the remaining count. A finished item leaves the list and triggers a local broadcast, while a
 * failed item stays in the list as ERROR and is not retried.
 */
package com.obbetia.ad.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.ad.Model.resource.AdUpload;
import com.obbetia.ad.okgo.OkGo;
import com.obbetia.ad.okgo.Server.task.XExecutor;
import com.obbetia.ad.okgo.callback.StringCallback;
import com.obbetia.ad.okgo.model.Progress;
import com.obbetia.ad.okgo.model.Response;
import com.obbetia.ad.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.Logger;
import unnamed.SharedPrefsUtils;
import unnamed.UploadStatus;

/**
 * 素材上传服务
 * FolderActivity把选中的文件(AdUpload列表，extra "data")交给它，它逐个上传；
 * 绑定的界面通过OnUploadTaskListener得到每个任务的进度和移除，通过Observer得到剩余的任务数
 */
public class UploadMaterialService extends Service {

    private static final String TAG = "UploadMaterialService";

    private final UploadBinder binder = new UploadBinder();
    //所有未完成的上传任务，完成的任务会被移除
    private final List<AdUpload> uploads = new ArrayList<>();
    /**
     * Sends the list size to observers after items are added or removed, and sends 0 after
     * cancelAll.
     */
    private final UploadObservable observable = new UploadObservable();
    private OnUploadTaskListener listener;
    //正在上传的任务
    private AdUpload current;

    /**
     * 上传任务的监听
     */
    public interface OnUploadTaskListener {
        //position处的任务状态或进度有变化
        void onUploadUpdate(List<AdUpload> uploads, int position);

        //position处的任务已上传完成并移除
        void onUploadRemoved(int position);
    }

    public class UploadBinder extends Binder {
        public UploadMaterialService getService() {
            return UploadMaterialService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra leaves data null, and the start is then ignored apart
        // from the return value.
        List<AdUpload> data = intent == null ? null : (List<AdUpload>) intent.getSerializableExtra("data");
        if (data != null) {
            for (AdUpload upload : data) {
                // Resetting to WAITING is what makes uploadNext pick the item, even if it arrives
                // carrying an older status.
                upload.setStatus(UploadStatus.WAITING);
                uploads.add(upload);
            }
            observable.notifyRemain(uploads.size());
            // If an upload is already running, this returns at once and the new items start later
            // from that request's onFinish.
            uploadNext();
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // queued items are lost in that case.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight request tagged with this service so that no callback runs after
        // destruction.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * @return 任务列表的副本，与本服务的列表按位置对应
     */
    public List<AdUpload> getUploadList() {
        // A copy is returned so callers cannot change the queue; positions match the service list
        // only until the next removal.
        return new ArrayList<>(uploads);
    }

    public void registerObserver(Observer observer) {
        observable.addObserver(observer);
    }

    public void unregisterObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    /**
     * 设置任务监听，监听者同时实现XExecutor.OnAllTaskEndListener时，所有任务结束后也会通知它
     */
    public void setOnUploadTaskListener(OnUploadTaskListener listener) {
        this.listener = listener;
    }

    /**
     * 界面销毁时释放监听
     */
    public void release() {
        // Only the listener is dropped; Observers must still be removed with unregisterObserver.
        listener = null;
    }

    /**
     * 取消所有任务
     */
    public void cancelAll() {
        OkGo.getInstance().cancelTag(this);
        uploads.clear();
        current = null;
        // Observers see 0 even though no upload finished.
        observable.notifyRemain(0);
    }

    /**
     * 上传下一个等待中的任务，没有时通知所有任务结束
     */
    private void uploadNext() {
        // This guard keeps at most one upload in flight.
        if (current != null) return;
        // Takes the first WAITING item in list order, skipping items in ERROR or PROGRESS.
        for (AdUpload upload : uploads) {
            if (upload.getStatus() == UploadStatus.WAITING) {
                current = upload;
                break;
            }
        }
        if (current == null) {
            // The all-tasks-ended notice reaches only a listener that also implements
            // XExecutor.OnAllTaskEndListener.
            if (listener instanceof XExecutor.OnAllTaskEndListener) {
                ((XExecutor.OnAllTaskEndListener) listener).onAllTaskEnd();
            }
            return;
        }
        final AdUpload upload = current;
        // If no token is stored, the authorization header is sent with the default empty value.
        String token = (String) SharedPrefsUtils.getSharedPreference(this, "token", "");
        OkGo.<String>post("http://adserver.example/mp/mobile/material")
                .tag(this)
                .headers("authorization", token)
                .params("parentId", upload.getPatentId())
                .params("owner", upload.isIns() ? 1 : 0)
                .params("type", upload.getType().getCode())
                .params("name", upload.getName())
                .params("file1", new File(upload.getPath()))
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        upload.setStatus(UploadStatus.PROGRESS);
                        // A fresh Progress object resets the item's bar before the first progress
                        // callback arrives.
                        upload.setProgress(new Progress());
                        notifyUpdate(upload);
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        upload.setProgress(progress);
                        notifyUpdate(upload);
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Logger.logError(TAG, body);
                        JSONObject object = JSON.parseObject(body);
                        // Only code 10000 removes the item; any other code leaves it in the list
                        // marked ERROR.
                        if (object.getInteger("code") == 10000) {
                            finished(upload);
                        } else {
                            upload.setStatus(UploadStatus.ERROR);
                            notifyUpdate(upload);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (response.getException() != null) response.getException().printStackTrace();
                        upload.setStatus(UploadStatus.ERROR);
                        notifyUpdate(upload);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and error, so clearing current here is
                        // what lets the next WAITING item start.
                        current = null;
                        uploadNext();
                    }
                });
    }

    private void notifyUpdate(AdUpload upload) {
        // indexOf returns -1 once the item has left the list (for example after cancelAll), and no
        // update is sent in that case.
        int position = uploads.indexOf(upload);
        if (listener != null && position >= 0) {
            listener.onUploadUpdate(uploads, position);
        }
    }

    /**
     * 上传完成：移除任务，通知界面，并广播让对应的目录刷新
     */
    private void finished(AdUpload upload) {
        upload.setStatus(UploadStatus.FINISH);
        int position = uploads.indexOf(upload);
        // An item that is no longer in the list is not removed again, and no broadcast is sent for
        // it.
        if (position < 0) return;
        uploads.remove(position);
        if (listener != null) {
            listener.onUploadRemoved(position);
        }
        observable.notifyRemain(uploads.size());
        // The broadcast carries the type, library and folder of the upload so that a screen
        // listing that folder can reload it.
        Intent intent = new Intent("ACTION_UPLOAD_MATERIAL");
        intent.putExtra("materialType", upload.getType().getCode());
        intent.putExtra("institution", upload.isIns());
        intent.putExtra("parentId", upload.getPatentId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 向观察者发送剩余的任务数
     */
    static class UploadObservable extends Observable {
        void notifyRemain(int remain) {
            // setChanged must come first; without it, notifyObservers does nothing.
            setChanged();
            notifyObservers(remain);
        }
    }
}
