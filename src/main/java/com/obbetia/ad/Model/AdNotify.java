/*
 * Plain holder for one notification: its content, time text and an integer source type.
 */
package com.obbetia.ad.Model;

/**
 * One notification; fromType 0 is the system, 1 customer service.
 */
public class AdNotify {

    private String content;
    private String time;
    /**
     * Any value other than 0 or 1 is stored unchanged, because nothing checks it here.
     */
    private int fromType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }
}
