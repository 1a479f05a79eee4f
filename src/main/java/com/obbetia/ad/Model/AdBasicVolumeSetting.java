/*
 * Plain holder for one volume slot of a weekday: start and end time strings, an on/off switch
 * code, the weekday number and a volume level.
 */
package com.obbetia.ad.Model;

/**
 * One volume time slot of a weekday; times are strings, null until picked.
 */
public class AdBasicVolumeSetting {

    private String start_time;
    private String end_time;
    private int switch_status;
    /**
     * weekday has a setter but no getter, so it can be written but not read back through this
     * class.
     */
    private int weekday;
    private int volume;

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

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Stores the level as given, with no range check.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }
}
