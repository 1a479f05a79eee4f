/*
 * Describes one material upload task: the local file, target folder name and id, material type, an
 * institution flag, and the task's UploadStatus and Progress. It is Serializable, so serializing a
 * task also serializes its type, status and progress, and those classes must be serializable for
 * this to succeed.
 */
package com.obbetia.ad.Model.resource;

import com.obbetia.ad.okgo.model.Progress;

import java.io.Serializable;

import unnamed.MaterialType;
import unnamed.UploadStatus;

/**
 * 一个素材上传任务
 */
public class AdUpload implements Serializable {

    private String name;
    /* 上传到的目录名 */
    private String parent;
    /* 上传到的目录id */
    private long patentId;
    /* 本地文件 */
    private String path;
    private MaterialType type;
    /* 是否机构素材 */
    private boolean ins;
    private UploadStatus status;
    private Progress progress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * Returns the target folder id, or 0 when never set.
     */
    public long getPatentId() {
        return patentId;
    }

    public void setPatentId(long patentId) {
        this.patentId = patentId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public MaterialType getType() {
        return type;
    }

    public void setType(MaterialType type) {
        this.type = type;
    }

    /**
     * Returns false, the default, until setIns(true) is called.
     */
    public boolean isIns() {
        return ins;
    }

    public void setIns(boolean ins) {
        this.ins = ins;
    }

    /**
     * Returns null until a status has been set.
     */
    public UploadStatus getStatus() {
        return status;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }

    /**
     * Returns the stored Progress reference itself, so updates made through it change this task.
     */
    public Progress getProgress() {
        return progress;
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }
}
