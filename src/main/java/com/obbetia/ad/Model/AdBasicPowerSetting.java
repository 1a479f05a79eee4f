/*
 * Holds one power on/off schedule entry: a start and end time kept as strings, an int switch
 * status and an int weekday. Values come in through the four-argument constructor, or the empty
 * one plus setters. Nothing checks formats or ranges, so every string or int is stored as given.
 */
package com.obbetia.ad.Model;

public class AdBasicPowerSetting {
    private String start_time;
    private String end_time;
    private int switch_status;
    private int weekday;

    public AdBasicPowerSetting(String start_time, String end_time, int switch_status, int weekday) {
        this.start_time = start_time;
        this.end_time = end_time;
        this.switch_status = switch_status;
        this.weekday = weekday;
    }

    public AdBasicPowerSetting(){}

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getSwitch_status() {
        return switch_status;
    }

    public void setSwitch_status(int switch_status) {
        this.switch_status = switch_status;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }
}
