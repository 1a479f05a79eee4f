package com.obbetia.ad.Model.AdModel;

/**
 * A comment on a template: who wrote it, their avatar and the text.
 */
public class AdTemplateComment {

    private String observer;
    private String headPortrait;
    private String comment;

    public String getObserver() {
        return observer;
    }

    public void setObserver(String observer) {
        this.observer = observer;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
