/*
 * Carries the data submitted when a work is saved or published, including the program body as a
 * JSON string in prop and a base64 thumbnail in image. It is Parcelable, so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must keep the same field
 * order, eleven strings followed by the long refId, because a Parcel reads values back by
 * position, not by name. CREATOR is the factory Android uses to rebuild instances from a parcel.
 */
package com.obbetia.ad.Model.Program;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存或发布作品时提交的数据; prop 是节目内容 (ProgramBody) 的 JSON.
 */
public class ProgramPacket implements Parcelable {

    private String name;
    private String describe;
    /* 宽*高 */
    private String dpi;
    /**
     * ratio is text here, while AdTer keeps its ratio as an int code; nothing converts between
     * them.
     */
    private String ratio;
    /* BelongType code */
    private String belong;
    private String trade;
    private String festival;
    private String period;
    private String html;
    /* 缩略图 base64 */
    private String image;
    private String prop;
    /* 所用模板的id */
    private long refId;

    /**
     * Builds an empty packet to be filled through the setters; refId stays 0 until it is set.
     */
    public ProgramPacket() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added at a different position on
     * one side shifts every later field onto the wrong value.
     */
    protected ProgramPacket(Parcel in) {
        name = in.readString();
        describe = in.readString();
        dpi = in.readString();
        ratio = in.readString();
        belong = in.readString();
        trade = in.readString();
        festival = in.readString();
        period = in.readString();
        html = in.readString();
        // image and prop can both be large texts; Binder transactions have a size limit, so
        // passing a very large packet in an Intent can fail.
        image = in.readString();
        prop = in.readString();
        refId = in.readLong();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDpi() {
        return dpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getFestival() {
        return festival;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public long getRefId() {
        return refId;
    }

    public void setRefId(long refId) {
        this.refId = refId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads against.
        dest.writeString(name);
        dest.writeString(describe);
        dest.writeString(dpi);
        dest.writeString(ratio);
        dest.writeString(belong);
        dest.writeString(trade);
        dest.writeString(festival);
        dest.writeString(period);
        dest.writeString(html);
        dest.writeString(image);
        dest.writeString(prop);
        dest.writeLong(refId);
    }

    /**
     * Android requires a public static field named CREATOR to unmarshal a Parcelable class.
     */
    public static final Creator<ProgramPacket> CREATOR = new Creator<ProgramPacket>() {
        @Override
        public ProgramPacket createFromParcel(Parcel in) {
            return new ProgramPacket(in);
        }

        @Override
        public ProgramPacket[] newArray(int size) {
            // Creates the array for Parcelable arrays; its slots start as null.
            return new ProgramPacket[size];
        }
    };
}
