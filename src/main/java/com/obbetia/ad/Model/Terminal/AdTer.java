/*
 * Models a bound terminal as a Parcelable so it can be handed between Android components. It
 * covers identity, display, activity times, versions and network fields, plus a check flag for
 * list selection. writeToParcel and the Parcel constructor must keep the same order and types:
 * long id, strings from number to resolution, int ratio, the remaining strings, then check as a
 * single byte. Because a Parcel reads by position, a field added or moved on only one side shifts
 * every later value.
 */
package com.obbetia.ad.Model.Terminal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bound terminal, as the terminal list and terminal info return it.
 */
public class AdTer implements Parcelable {

    /**
     * A long id, while AdTerminal uses a String id; nothing here converts between them.
     */
    private long id;
    private String number;
    private String name;
    private String resolution;
    /* 0 横屏, 1 竖屏 */
    private int ratio;
    private String space;
    /**
     * Activity times and the online period are text; nothing here parses or compares them.
     */
    private String activeTime;
    private String onlineTime;
    private String offlineTime;
    private String onlinePeriod;
    private String firmwareVersion;
    private String apkVersion;
    private String ipAddress;
    private String location;
    private String institutionName;
    /* 列表中是否选中 */
    private boolean check;

    /**
     * Builds an empty terminal to be filled through the setters.
     */
    public AdTer() {
    }

    /**
     * Reads each value with the typed read that matches its write, in the order writeToParcel
     * wrote it.
     */
    protected AdTer(Parcel in) {
        id = in.readLong();
        number = in.readString();
        name = in.readString();
        resolution = in.readString();
        // readInt matches writeInt; reading ratio as any other type would misalign every field
        // after it.
        ratio = in.readInt();
        space = in.readString();
        activeTime = in.readString();
        onlineTime = in.readString();
        offlineTime = in.readString();
        onlinePeriod = in.readString();
        firmwareVersion = in.readString();
        apkVersion = in.readString();
        ipAddress = in.readString();
        location = in.readString();
        institutionName = in.readString();
        // check travels as a byte, 1 for true and 0 for false, and any non-zero byte reads back as
        // true.
        check = in.readByte() != 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Returns 0 for landscape or 1 for portrait, per the field note; it is also 0 when never set,
     * so an unset terminal reads as landscape.
     */
    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public String getOnlinePeriod() {
        return onlinePeriod;
    }

    public void setOnlinePeriod(String onlinePeriod) {
        this.onlinePeriod = onlinePeriod;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    /**
     * The selection state is carried through the parcel as well, so a passed or restored list
     * keeps its checked rows.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor above, value for value.
        dest.writeLong(id);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeString(resolution);
        dest.writeInt(ratio);
        dest.writeString(space);
        dest.writeString(activeTime);
        dest.writeString(onlineTime);
        dest.writeString(offlineTime);
        dest.writeString(onlinePeriod);
        dest.writeString(firmwareVersion);
        dest.writeString(apkVersion);
        dest.writeString(ipAddress);
        dest.writeString(location);
        dest.writeString(institutionName);
        // Encodes check as 1 or 0 for the constructor's non-zero test.
        dest.writeByte((byte) (check ? 1 : 0));
    }

    /**
     * Android looks up this exact public static field to rebuild AdTer objects.
     */
    public static final Creator<AdTer> CREATOR = new Creator<AdTer>() {
        @Override
        public AdTer createFromParcel(Parcel in) {
            return new AdTer(in);
        }

        @Override
        public AdTer[] newArray(int size) {
            // Slots of the new array start as null.
            return new AdTer[size];
        }
    };
}
