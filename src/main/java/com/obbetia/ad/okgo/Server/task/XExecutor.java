/*
 * Declares the callback an executor uses once all its tasks end.
 */
package com.obbetia.ad.okgo.Server.task;

/**
 * 任务执行者：执行一组任务，全部结束时通知监听者
 */
public interface XExecutor {

    interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }
}
