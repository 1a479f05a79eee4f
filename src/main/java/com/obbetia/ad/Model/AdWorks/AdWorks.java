/*
 * Serializable holder for one program: its id, name and description, resolution and orientation,
 * play length, preview and thumbnail paths, audit state, and the accounts that submitted and
 * audited it. check keeps list selection on the item itself, next to the fields the server sends,
 * so a list can toggle it without a separate set of selected items.
 */
package com.obbetia.ad.Model.AdWorks;

import java.io.Serializable;

/**
 * A program (work) as the program lists return it, and as a plan time slot sends it.
 */
public class AdWorks implements Serializable {

    /**
     * A numeric program id. AdAudit rows built from a program carry the same kind of long id.
     */
    private long id;
    private String name;
    private String desc;
    private String resolution;
    /* 0 横屏, 1 竖屏 */
    private int ratio;
    /* 时长 HH:mm:ss */
    private String playPeriod;
    /**
     * path is the program file or preview location, and thumbnailPath is a separate image.
     */
    private String path;
    private String thumbnailPath;
    /* AuditState code */
    private int status;
    /**
     * The audit number, auditor and account are plain strings, shown as given.
     */
    private String auditNumber;
    private String auditor;
    private String accountName;
    private String createTime;
    /* 列表中是否选中 */
    private boolean check;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    /**
     * Returns the HH:mm:ss text unparsed. For example, "00:01:30" is 90 seconds once a caller
     * converts it.
     */
    public String getPlayPeriod() {
        return playPeriod;
    }

    public void setPlayPeriod(String playPeriod) {
        this.playPeriod = playPeriod;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Returns the raw audit state code, with no check.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuditNumber() {
        return auditNumber;
    }

    public void setAuditNumber(String auditNumber) {
        this.auditNumber = auditNumber;
    }

    public String getAuditor() {
        return auditor;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * Only changes this item. Other items in a list keep their own check values.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }
}
