/*
 * Describes one page of a program: its class string, a time string, style and attribute objects,
 * the list of modules on the page, and three string lists for audio. It is Serializable, and
 * toString prints every field, nesting the module list through ProgramContent's own output.
 */
package com.obbetia.ad.Model.Program;

import java.io.Serializable;
import java.util.List;

public class ProgramPage implements Serializable{

    /* 页面class */
    private String classes;
    /* 页面时长 */
    private String time;
    /* 页面样式 */
    private ProgramPageCSS css;
    /* 页面属性 */
    private ProgramPageOBJ obj;
    /* 页面组件数组 */
    private List<ProgramContent> arr;

    /* 音频文件数组 */
    private List<String> music;
    /**
     * Kept as three separate lists. No code here ties music, fileName and musicTimeList together,
     * so code that pairs their entries by index must keep their lengths and order in step itself.
     */
    private List<String> fileName;
    /* 音频时长 */
    private List<String> musicTimeList;

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ProgramPageCSS getCss() {
        return css;
    }

    public void setCss(ProgramPageCSS css) {
        this.css = css;
    }

    public ProgramPageOBJ getObj() {
        return obj;
    }

    public void setObj(ProgramPageOBJ obj) {
        this.obj = obj;
    }

    /**
     * Returns the stored list itself, so callers that add or remove modules through it change this
     * page directly.
     */
    public List<ProgramContent> getArr() {
        return arr;
    }

    public void setArr(List<ProgramContent> arr) {
        this.arr = arr;
    }


    public List<String> getMusic() {
        return music;
    }

    public void setMusic(List<String> music) {
        this.music = music;
    }
    public List<String> getFileName() {
        return fileName;
    }

    public void setFileName(List<String> fileName) {
        this.fileName = fileName;
    }
    public List<String> getMusicTimeList() {
        return musicTimeList;
    }

    public void setMusicTimeList(List<String> musicTimeList) {
        this.musicTimeList = musicTimeList;
    }

    @Override
    public String toString() {
        return "ProgramPage{" +
                "classes='" + classes + '\'' +
                ", time='" + time + '\'' +
                ", css=" + css +
                ", obj=" + obj +
                ", arr=" + arr +
                ", music=" + music +
                ", fileName=" + fileName +
                ", musicTimeList=" + musicTimeList +
                '}';
    }


}
