/*
 * Plain holder for one terminal play log entry: a string id, a template name, start and end times
 * as text and an integer kind.
 */
package com.obbetia.ad.Model;

/**
 * One play log entry of a terminal.
 */
public class AdTerminalLog {

    private String id;
    private String templateName;
    /**
     * Times are text, and there is no parsing or check that start comes before end.
     */
    private String startTime;
    private String endTime;
    private int kind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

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

    public int getKind() {
        return kind;
    }

    /**
     * The kind code is stored as given.
     */
    public void setKind(int kind) {
        this.kind = kind;
    }
}
