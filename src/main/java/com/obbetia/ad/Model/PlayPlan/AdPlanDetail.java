/*
 * Serializable holder for a plan's detail: integer codes for partitioning, priority, orientation
 * and date mode, plus a list of date entries and a list of terminals. Both lists stay null until
 * they are set. They are kept by reference, so a caller that changes a list it passed in also
 * changes this plan.
 */
package com.obbetia.ad.Model.PlayPlan;

import com.obbetia.ad.Model.Terminal.AdPlanTer;

import java.io.Serializable;
import java.util.List;

/**
 * 计划详情: what a plan plays, when, and on which terminals.
 */
public class AdPlanDetail implements Serializable {

    /* 0 不分区, 1 分区 */
    private int classes;
    /* PlayPriority code */
    private int priority;
    /* 0 横屏, 1 竖屏 */
    private int type;
    /* 0 按星期, 1 自定义日期 */
    private int date;
    /**
     * How each date entry is read depends on date, which chooses between weekdays and custom
     * dates.
     */
    private List<AdPlanDate> planDateInfoList;
    private List<AdPlanTer> planTerminalDtoList;

    public int getClasses() {
        return classes;
    }

    public void setClasses(int classes) {
        this.classes = classes;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this plan.
     */
    public List<AdPlanDate> getPlanDateInfoList() {
        return planDateInfoList;
    }

    public void setPlanDateInfoList(List<AdPlanDate> planDateInfoList) {
        this.planDateInfoList = planDateInfoList;
    }

    public List<AdPlanTer> getPlanTerminalDtoList() {
        return planTerminalDtoList;
    }

    /**
     * Stores the given reference without copying it, and null is accepted.
     */
    public void setPlanTerminalDtoList(List<AdPlanTer> planTerminalDtoList) {
        this.planTerminalDtoList = planTerminalDtoList;
    }
}
