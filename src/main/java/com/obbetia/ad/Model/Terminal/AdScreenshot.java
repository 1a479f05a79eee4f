/*
 * Holds a screenshot's path and time as strings in a plain holder that implements neither
 * Serializable nor Parcelable.
 */
package com.obbetia.ad.Model.Terminal;

/**
 * A screenshot taken by a terminal.
 */
public class AdScreenshot {

    private String path;
    private String time;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
