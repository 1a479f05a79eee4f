/*
 * Mirrors the CSS style of a program page as strings, covering size, overflow, colour, font size,
 * background and animation duration. It is Serializable and has no logic.
 */
package com.obbetia.ad.Model.Program;

import java.io.Serializable;

/**
 * 页面样式
 */
public class ProgramPageCSS implements Serializable {

    private String width;
    private String height;
    private String position;
    private String overflow;
    private String color;
    /**
     * Every property, sizes and colours included, is text; nothing here parses or validates the
     * values or their units.
     */
    private String font_size;
    private String background_color;
    private String background_size;
    private String background_repeat;
    /**
     * animation_duration and _webkit_animation_duration are separate fields; setting one leaves
     * the other unchanged, so a caller that needs both must set both.
     */
    private String animation_duration;
    private String _webkit_animation_duration;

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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOverflow() {
        return overflow;
    }

    public void setOverflow(String overflow) {
        this.overflow = overflow;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Getter and setter names follow the underscored field names exactly, so any code that maps
     * this class by property name depends on that spelling.
     */
    public String getFont_size() {
        return font_size;
    }

    public void setFont_size(String font_size) {
        this.font_size = font_size;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public String getBackground_size() {
        return background_size;
    }

    public void setBackground_size(String background_size) {
        this.background_size = background_size;
    }

    public String getBackground_repeat() {
        return background_repeat;
    }

    public void setBackground_repeat(String background_repeat) {
        this.background_repeat = background_repeat;
    }

    public String getAnimation_duration() {
        return animation_duration;
    }

    public void setAnimation_duration(String animation_duration) {
        this.animation_duration = animation_duration;
    }

    /**
     * The leading underscore is kept in both accessor names, giving get_webkit_animation_duration
     * and set_webkit_animation_duration.
     */
    public String get_webkit_animation_duration() {
        return _webkit_animation_duration;
    }

    public void set_webkit_animation_duration(String _webkit_animation_duration) {
        this._webkit_animation_duration = _webkit_animation_duration;
    }
}
