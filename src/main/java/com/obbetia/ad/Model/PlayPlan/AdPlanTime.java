/*
 * Serializable pair of start and end time strings, with the list of works played in that time
 * slot.
 */
package com.obbetia.ad.Model.PlayPlan;

import com.obbetia.ad.Model.AdWorks.AdWorks;

import java.io.Serializable;
import java.util.List;

/**
 * 一个时段及其播放的节目
 */
public class AdPlanTime implements Serializable {

    private String startTime;
    private String endTime;
    /**
     * Java serialization of this object succeeds only if the list implementation and every AdWorks
     * in it are serializable too.
     */
    private List<AdWorks> works;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the stored list reference itself, so a caller's changes to it show up in this
     * object.
     */
    public List<AdWorks> getWorks() {
        return works;
    }

    public void setWorks(List<AdWorks> works) {
        this.works = works;
    }
}
