package com.obbetia.ad.Model;

import android.graphics.Typeface;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 编辑器字体: name is the font family written into the program, value the text shown in the font
 * list and localPath the font file in assets. typeface and selected live only in memory.
 */
@Entity
public class AdFonts {

    @Id
    private Long id;
    private String name;
    private String value;
    private String localPath;

    @Transient
    private Typeface typeface;
    @Transient
    private boolean selected;

    public AdFonts(Long id, String name, String value, String localPath) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.localPath = localPath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
