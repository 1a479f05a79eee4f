/*
 * greenDAO entity for one search record. AdSearchLabelDao maps its id, text and usedTime to the
 * AD_SEARCH_LABEL table.
 */
package com.obbetia.ad.Model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 一条搜索记录
 */
@Entity
public class AdSearchLabel {

    /**
     * A Long, not a long, so that it can stay null until the DAO inserts the row and writes the
     * row id back.
     */
    @Id
    private Long id;
    private String text;
    private int usedTime;

    public AdSearchLabel(Long id, String text, int usedTime) {
        this.id = id;
        this.text = text;
        this.usedTime = usedTime;
    }

    /**
     * Leaves id null and usedTime 0 until they are set.
     */
    public AdSearchLabel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }
}
