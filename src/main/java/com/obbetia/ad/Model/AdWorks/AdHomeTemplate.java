/*
 * Serializable holder for one template as the list screens receive it: descriptive text,
 * resolution and orientation, preview and thumbnail paths, price, counters and a set of boolean
 * flags. Nothing is computed or checked. The setters never adjust one another, so collected and
 * the collection count can disagree unless the caller updates both.
 */
package com.obbetia.ad.Model.AdWorks;

import java.io.Serializable;

/**
 * A template (work) as the home, search and my-works lists return it.
 */
public class AdHomeTemplate implements Serializable {

    /**
     * A numeric id, unlike the string ids of messages and logs.
     */
    private long id;
    private String name;
    private String description;
    private String author;
    /* 宽*高, e.g. 1920*1080 */
    private String resolution;
    /* 0 横屏, 1 竖屏 */
    private int ratio;
    /* 预览地址 */
    private String path;
    /**
     * The thumbnail image path is separate from the preview path in path.
     */
    private String thumbnailPath;
    /* 0 免费 */
    private int price;
    /**
     * A plain usage counter that is never incremented here.
     */
    private int usageAmount;
    /* 收藏数 */
    private int collection;
    /**
     * Toggling collected leaves collection unchanged, so the caller has to adjust the count
     * itself.
     */
    private boolean collected;
    private boolean collectible;
    /**
     * effective, sharable, ostensible, releasable and deletable are independent flags that are
     * stored as received.
     */
    private boolean effective;
    private boolean sharable;
    private boolean ostensible;
    private boolean releasable;
    private boolean deletable;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Returns the width*height text unsplit. For example, splitting "1920*1080" on '*' gives a
     * width of 1920 and a height of 1080.
     */
    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * 0 marks a free template, and any other value is returned as stored.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getUsageAmount() {
        return usageAmount;
    }

    public void setUsageAmount(int usageAmount) {
        this.usageAmount = usageAmount;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isCollectible() {
        return collectible;
    }

    public void setCollectible(boolean collectible) {
        this.collectible = collectible;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    public boolean isSharable() {
        return sharable;
    }

    public void setSharable(boolean sharable) {
        this.sharable = sharable;
    }

    public boolean isOstensible() {
        return ostensible;
    }

    public void setOstensible(boolean ostensible) {
        this.ostensible = ostensible;
    }

    public boolean isReleasable() {
        return releasable;
    }

    public void setReleasable(boolean releasable) {
        this.releasable = releasable;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }
}
