/*
 * Describes a material or folder of the resource lists. It is Parcelable, so lists and selections
 * can move between Android components. The type is a MaterialType code held as a string, so
 * comparing it with a numeric code needs a conversion first. writeToParcel and the Parcel
 * constructor share one order, long id, six strings, then checked as a byte, and must change
 * together.
 */
package com.obbetia.ad.Model.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A material (素材) or folder of the resource lists.
 */
public class AdMaterial implements Parcelable {

    private long id;
    private String name;
    /* MaterialType code as a string */
    private String type;
    /**
     * path and thumbnailPath are stored separately; nothing here derives one from the other.
     */
    private String path;
    private String thumbnailPath;
    private String playPeriod;
    private String resolution;
    private boolean checked;

    public AdMaterial() {
    }

    /**
     * Reads in write order; any mismatch shifts the later fields onto the wrong values.
     */
    protected AdMaterial(Parcel in) {
        id = in.readLong();
        name = in.readString();
        type = in.readString();
        path = in.readString();
        thumbnailPath = in.readString();
        playPeriod = in.readString();
        resolution = in.readString();
        // A non-zero byte means checked.
        checked = in.readByte() != 0;
    }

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

    /**
     * Returns the code as text, or null when never set; comparing it with an int code needs
     * String.valueOf on the int or parsing of this value.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getPlayPeriod() {
        return playPeriod;
    }

    public void setPlayPeriod(String playPeriod) {
        this.playPeriod = playPeriod;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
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
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(path);
        dest.writeString(thumbnailPath);
        dest.writeString(playPeriod);
        dest.writeString(resolution);
        // Writes 1 or 0 so that the constructor's non-zero test restores the flag.
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    /**
     * Android requires this public static CREATOR field to rebuild AdMaterial objects.
     */
    public static final Creator<AdMaterial> CREATOR = new Creator<AdMaterial>() {
        @Override
        public AdMaterial createFromParcel(Parcel in) {
            return new AdMaterial(in);
        }

        @Override
        public AdMaterial[] newArray(int size) {
            return new AdMaterial[size];
        }
    };
}
