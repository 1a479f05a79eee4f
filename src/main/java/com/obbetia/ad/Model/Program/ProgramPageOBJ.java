/*
 * Holds the page-level properties of a program: an animation, a time and an optional background
 * image path, all as text.
 */
package com.obbetia.ad.Model.Program;

import java.io.Serializable;

/**
 * 页面属性
 */
public class ProgramPageOBJ implements Serializable {

    private String animation;
    private String time;
    /* 背景图片, null 时无背景图 */
    private String path;

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * A null result means the page has no background image, so callers must check for null before
     * loading it.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
