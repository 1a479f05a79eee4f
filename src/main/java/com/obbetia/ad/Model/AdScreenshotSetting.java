/*
 * Plain holder for one timed screenshot slot of a terminal: a time string and an integer switch
 * code.
 */
package com.obbetia.ad.Model;

/**
 * A timed screenshot slot of a terminal.
 */
public class AdScreenshotSetting {

    private String time;
    /**
     * The switch code is stored as given, with no check.
     */
    private int switch_status;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSwitch_status() {
        return switch_status;
    }

    public void setSwitch_status(int switch_status) {
        this.switch_status = switch_status;
    }
}
