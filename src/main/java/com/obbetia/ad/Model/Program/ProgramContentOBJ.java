/*
 * Describes one module of a program: its ElementType code, media source and image list, text and
 * font settings, timing, animation, rotation and opacity. It pairs with ProgramContentCSS, which
 * carries the module's placement, but nothing in this class links the two. All fields are plain
 * storage with getters and setters and no checks. Because the class is Serializable, the two List
 * fields must hold serializable lists for serialization to succeed.
 */
package com.obbetia.ad.Model.Program;

import java.io.Serializable;
import java.util.List;

/**
 * 模块属性
 */
public class ProgramContentOBJ implements Serializable {

    /**
     * A String id, unlike the long ids used by the plan and material models.
     */
    private String id;
    /* ElementType code */
    private int type;
    private String name;
    private String path;
    /* 图片列表 */
    private List<String> list;
    private String html;
    private String text;
    /**
     * time and outtime are text while alltime is an int; nothing here converts between them or
     * keeps them consistent.
     */
    private String time;
    private String outtime;
    private int alltime;
    /**
     * count is text as well, not a number.
     */
    private String count;
    private String animation;
    /**
     * The list is stored independently of the single animation string; setting one never changes
     * the other.
     */
    private List<String> animations;
    /* 角度 / 100 */
    private double rotation;
    /**
     * An int, separate from the String transform of ProgramContentCSS; nothing here keeps the two
     * in step.
     */
    private int transform;
    /**
     * Numeric opacity that defaults to 0.0 when never set.
     */
    private double opacity;
    private String fontFamily;
    /* em */
    private String fontSize;
    /* 900 粗体, 100 常规 */
    private int fontWeight;
    private String fontStyle;
    private String textDecoration;
    private String textAlign;
    private String lineHeight;
    private String color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the raw ElementType code; this is 0 when never set, and no check limits it to known
     * codes.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the stored list reference, so a caller's edits change this object; null when no
     * image list was set.
     */
    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public int getAlltime() {
        return alltime;
    }

    public void setAlltime(int alltime) {
        this.alltime = alltime;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public List<String> getAnimations() {
        return animations;
    }

    public void setAnimations(List<String> animations) {
        this.animations = animations;
    }

    /**
     * Holds the angle divided by 100, as the field note says, so an angle of 45 is stored as 0.45
     * and a caller multiplies by 100 to recover it.
     */
    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public int getTransform() {
        return transform;
    }

    public void setTransform(int transform) {
        this.transform = transform;
    }

    public double getOpacity() {
        return opacity;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    /**
     * Returned as text; nothing here adds, strips or checks a unit.
     */
    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Only 900 and 100 carry the meanings noted on the field; any other int passes through
     * unchecked, and 0 is returned when the setter was never called.
     */
    public int getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(int fontWeight) {
        this.fontWeight = fontWeight;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getTextDecoration() {
        return textDecoration;
    }

    public void setTextDecoration(String textDecoration) {
        this.textDecoration = textDecoration;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public String getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(String lineHeight) {
        this.lineHeight = lineHeight;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
