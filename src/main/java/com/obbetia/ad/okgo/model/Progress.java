/*
 * Snapshot of upload progress that BodyRequest builds and posts to Callback.uploadProgress.
 */
package com.obbetia.ad.okgo.model;

import java.io.Serializable;

/**
 * 上传进度
 */
public class Progress implements Serializable {

    public long totalSize;      //总字节数
    public long currentSize;    //已上传字节数
    public float fraction;      //进度，0到1
    public long speed;          //速度，字节/秒
}
