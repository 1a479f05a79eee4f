/*
 * Plain holder for one row of the content audit list. Each field has a getter and setter, and
 * nothing is computed. The same shape serves programs and plans, so auditType tells which kind of
 * content a row stands for, and classes only matters when the row is a plan.
 */
package com.obbetia.ad.Model;

/**
 * One row of the content audit list, built from a program (AdWorks) or a plan (AdPlanListInfo).
 */
public class AdAudit {

    /**
     * Numeric id of the program or plan the row stands for.
     */
    private long id;
    private String contentName;
    /**
     * The audit number is kept as text and shown as given.
     */
    private String auditNumber;
    /* 审核人 */
    private String auditName;
    /**
     * The update time is kept as text and is never parsed here.
     */
    private String updateTime;
    /* 提交人 */
    private String userName;
    /* ContentType code */
    private int auditType;
    /* AuditState code */
    private int auditStatus;
    /* 计划: 0 不分区, 1 分区 */
    private int classes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getAuditNumber() {
        return auditNumber;
    }

    public void setAuditNumber(String auditNumber) {
        this.auditNumber = auditNumber;
    }

    public String getAuditName() {
        return auditName;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAuditType() {
        return auditType;
    }

    public void setAuditType(int auditType) {
        this.auditType = auditType;
    }

    /**
     * Returns the raw integer code, with no check against known states.
     */
    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getClasses() {
        return classes;
    }

    /**
     * Stored as given. Values other than 0 or 1 are not rejected.
     */
    public void setClasses(int classes) {
        this.classes = classes;
    }
}
