/*
 * Holds the publish state of a plan on one terminal, together with a choose flag, as plain mutable
 * fields without logic or validation.
 */
package com.obbetia.ad.Model.PlayPlan;

/**
 * Publish state of a plan on one terminal.
 */
public class AdPlanPublishDetail {

    private String name;
    private String number;
    private String remark;
    /**
     * No range is enforced, so values below 0 or above 100 are stored as given.
     */
    private int percentage;
    /**
     * Defaults to false until setChoose is called.
     */
    private boolean choose;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
