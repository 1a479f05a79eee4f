/*
 * Describes a play plan over a date range: start and end dates as strings, one AdPerDay per listed
 * day, a current weekday and a flag for whether a time slot has been chosen. It is Serializable,
 * and plain getters and setters move the values in and out. toString prints every field, nesting
 * each AdPerDay's own output.
 */
package com.obbetia.ad.Model.PlayPlan;

import java.io.Serializable;
import java.util.List;

/**
 * 创建计划bean类
 */
public class AdPlanDate implements Serializable{

    private String start_date;
    private String end_date;

    private List<AdPerDay> perDayDetailList;

    private int currentWeekday;

    /**
     * Starts false explicitly, while currentWeekday takes the int default 0 until set.
     */
    private boolean isChooseTimeSlot=false;

    public int getCurrentWeekday() {
        return currentWeekday;
    }

    public void setCurrentWeekday(int currentWeekday) {
        this.currentWeekday = currentWeekday;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public List<AdPerDay> getPerDayDetailList() {
        return perDayDetailList;
    }

    public void setPerDayDetailList(List<AdPerDay> perDayDetailList) {
        this.perDayDetailList = perDayDetailList;
    }

    public boolean isChooseTimeSlot() {
        return isChooseTimeSlot;
    }

    public void setChooseTimeSlot(boolean chooseTimeSlot) {
        isChooseTimeSlot = chooseTimeSlot;
    }

    @Override
    public String toString() {
        return "AdPlanDate{" +
                "start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", perDayDetailList=" + perDayDetailList +
                ", currentWeekday=" + currentWeekday +
                ", isChooseTimeSlot=" + isChooseTimeSlot +
                '}';
    }
}
