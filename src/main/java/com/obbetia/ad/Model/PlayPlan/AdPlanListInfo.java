/*
 * Holds one row of the plan list as plain fields with paired getters and setters. Nothing is
 * validated or derived, so each value stays exactly as it was set. It implements neither
 * Serializable nor Parcelable, so it cannot be put into an Intent extra as it stands.
 */
package com.obbetia.ad.Model.PlayPlan;

/**
 * One plan of the plan list.
 */
public class AdPlanListInfo {

    private long id;
    private String planName;
    private String userName;
    /**
     * createTime, like auditNumber, is kept as text; nothing here parses or formats it, so its
     * format is whatever the caller stored.
     */
    private String createTime;
    private String auditor;
    private String auditNumber;
    /* PublishState code */
    private int status;
    /* 0 不分区, 1 分区 */
    private int classes;
    /* 部分成功时的成功部分 */
    private String part;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAuditor() {
        return auditor;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public String getAuditNumber() {
        return auditNumber;
    }

    public void setAuditNumber(String auditNumber) {
        this.auditNumber = auditNumber;
    }

    /**
     * Returns the raw status code; the int field is 0 when the setter was never called, and
     * nothing here limits it to known codes.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns 0 or 1 as the field note gives them, but no check stops any other int from being
     * stored and returned.
     */
    public int getClasses() {
        return classes;
    }

    public void setClasses(int classes) {
        this.classes = classes;
    }

    /**
     * Returns null when the setter was never called.
     */
    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }
}
