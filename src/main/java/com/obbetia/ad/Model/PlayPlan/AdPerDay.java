/*
 * Groups the time slots for one weekday: a boxed Integer weekday, which stays null until set, and
 * a list of AdPlanTime entries. It is Serializable, and toString prints both fields, the list
 * through each element's own toString.
 */
package com.obbetia.ad.Model.PlayPlan;

import java.io.Serializable;
import java.util.List;

/**
 * 创建计划bean类
 */
public class AdPerDay implements Serializable{

    private Integer weekday;
    private List<AdPlanTime> planTimeWorksInfoList;

    public Integer getWeekday() {
        return weekday;
    }

    public void setWeekday(Integer weekday) {
        this.weekday = weekday;
    }

    public List<AdPlanTime> getPlanTimeWorksInfoList() {
        return planTimeWorksInfoList;
    }

    public void setPlanTimeWorksInfoList(List<AdPlanTime> planTimeWorksInfoList) {
        this.planTimeWorksInfoList = planTimeWorksInfoList;
    }

    @Override
    public String toString() {
        return "AdPerDay{" +
                "weekday=" + weekday +
                ", planTimeWorksInfoList=" + planTimeWorksInfoList +
                '}';
    }
}
