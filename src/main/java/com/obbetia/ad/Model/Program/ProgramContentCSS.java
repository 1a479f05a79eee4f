/*
 * Mirrors the CSS style of one module of a program. Each property is kept as text, except the
 * stacking order, which is an int. The class is Serializable and has no logic, so values pass
 * through unchanged between setter and getter.
 */
package com.obbetia.ad.Model.Program;

import java.io.Serializable;

/**
 * 模块css样式
 */
public class ProgramContentCSS implements Serializable {

    private String position;
    /**
     * Position and size values are strings, so any unit text is stored exactly as given and
     * nothing converts it to a number.
     */
    private String left;
    private String top;
    private String width;
    private String height;
    private String background;
    /**
     * The only numeric property; it defaults to 0 when never set, while the String properties
     * default to null.
     */
    private int z_index;
    private String transform;
    /**
     * A String here, while ProgramContentOBJ keeps its own opacity as a double; no code here links
     * the two.
     */
    private String opacity;
    private String border;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Getter and setter keep the underscore of the field name, so any code that maps this class by
     * property name depends on that spelling.
     */
    public int getZ_index() {
        return z_index;
    }

    public void setZ_index(int z_index) {
        this.z_index = z_index;
    }

    public String getTransform() {
        return transform;
    }

    public void setTransform(String transform) {
        this.transform = transform;
    }

    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }
}
