/*
 * Serializable holder for one scrolling message: its text, position, speed, text size, play window
 * and colours, each as a plain field with a getter and setter. Colours are kept as strings and
 * background alpha as an int, so any conversion to Android colour ints has to happen in the code
 * that uses them.
 */
package com.obbetia.ad.Model;

import java.io.Serializable;

/**
 * 滚动消息: text, colours and play settings of one message.
 */
public class AdMessage implements Serializable {

    /**
     * The id is a string here, unlike the long ids of programs and templates.
     */
    private String id;
    private String name;
    private String content;
    /**
     * time, startTime and endTime are all text. None of them is parsed, and start is not checked
     * against end.
     */
    private String time;
    /* VerticalPosition value */
    private int position;
    /* SpeedLevel value */
    private int speed;
    /* ElementSize value */
    private int textSize;
    private String startTime;
    private String endTime;
    /* 背景透明度 0-100 */
    private int backAlpha;
    /* rgb(r,g,b) */
    private String textColor;
    /* rgb(r,g,b) */
    private String backColor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public int getPosition() {
        return position;
    }

    /**
     * Stores the raw int, with no check against the defined position values.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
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

    public int getBackAlpha() {
        return backAlpha;
    }

    /**
     * Stored as given, with no clamping to the 0-100 range.
     */
    public void setBackAlpha(int backAlpha) {
        this.backAlpha = backAlpha;
    }

    public String getTextColor() {
        return textColor;
    }

    /**
     * Expects the rgb(r,g,b) text form, but any string is accepted.
     */
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }
}
