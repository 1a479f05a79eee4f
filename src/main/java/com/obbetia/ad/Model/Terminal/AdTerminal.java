/*
 * A terminal entry for a choose list, Parcelable so it can be passed between Android components.
 * The Parcel constructor reads in the same order that writeToParcel writes, three strings followed
 * by checked as a byte, so the two must always change together.
 */
package com.obbetia.ad.Model.Terminal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A terminal in the choose list.
 */
public class AdTerminal implements Parcelable {

    /**
     * A String id, unlike the long id of AdTer.
     */
    private String id;
    private String name;
    private String bindingTime;
    private boolean checked;

    public AdTerminal() {
    }

    protected AdTerminal(Parcel in) {
        id = in.readString();
        name = in.readString();
        bindingTime = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        checked = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBindingTime() {
        return bindingTime;
    }

    public void setBindingTime(String bindingTime) {
        this.bindingTime = bindingTime;
    }

    /**
     * The checked state travels through the parcel, so a passed list keeps its selection.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(bindingTime);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    /**
     * CREATOR is the factory Android needs to rebuild this class from a parcel.
     */
    public static final Creator<AdTerminal> CREATOR = new Creator<AdTerminal>() {
        @Override
        public AdTerminal createFromParcel(Parcel in) {
            return new AdTerminal(in);
        }

        @Override
        public AdTerminal[] newArray(int size) {
            return new AdTerminal[size];
        }
    };
}
