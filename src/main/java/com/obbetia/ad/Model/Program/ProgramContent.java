/*
 * Describes one module placed on a program page: a string id, a class string, and separate style
 * and attribute objects of type ProgramContentCSS and ProgramContentOBJ. It is Serializable, so
 * css and obj must be serializable too whenever an instance is serialized with them non-null.
 */
package com.obbetia.ad.Model.Program;

import java.io.Serializable;

public class ProgramContent implements Serializable{

    /* 模块id */
    private String id;
    /* 模块class */
    private String classes;
    /* 模块css样式 */
    private ProgramContentCSS css;
    /* 模块属性 */
    private ProgramContentOBJ obj;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public ProgramContentCSS getCss() {
        return css;
    }

    public void setCss(ProgramContentCSS css) {
        this.css = css;
    }

    public ProgramContentOBJ getObj() {
        return obj;
    }

    public void setObj(ProgramContentOBJ obj) {
        this.obj = obj;
    }

    /**
     * Quotes id and classes, but prints css and obj through their own toString.
     */
    @Override
    public String toString() {
        return "ProgramContent{" +
                "id='" + id + '\'' +
                ", classes='" + classes + '\'' +
                ", css=" + css +
                ", obj=" + obj +
                '}';
    }
}
