/*
 * Bundles the settings for one port entry: an int way, a start and end time as strings, an int
 * rotate_separate, an int switch status and four boolean selection flags. Values arrive through
 * the full constructor or the setters. setDefultChoose resets the four flags so that only the
 * first one is set.
 */
package com.obbetia.ad.Model;

public class AdPortSetting {

    //通道
    private int way;

    private String start_time;
    private String end_time;

    private int rotate_separate;

    private int switch_status;

    /**
     * The four flags are independent booleans. Only setDefultChoose makes them exclusive, so a
     * caller may set several to true through the setters.
     */
    private boolean isCooChoose;
    private boolean isHDMIChoose;
    private boolean isVAGChoose;
    private boolean isAVChoose;

    public AdPortSetting(){}

    public AdPortSetting(int way, String start_time, String end_time, int rotate_separate, int switch_status, boolean isCooChoose, boolean isHDMIChoose, boolean isVAGChoose, boolean isAVChoose) {
        this.way = way;
        this.start_time = start_time;
        this.end_time = end_time;
        this.rotate_separate = rotate_separate;
        this.switch_status = switch_status;
        this.isCooChoose = isCooChoose;
        this.isHDMIChoose = isHDMIChoose;
        this.isVAGChoose = isVAGChoose;
        this.isAVChoose = isAVChoose;
    }

    public int getWay() {
        return way;
    }

    public void setWay(int way) {
        this.way = way;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getRotate_separate() {
        return rotate_separate;
    }

    public void setRotate_separate(int rotate_separate) {
        this.rotate_separate = rotate_separate;
    }

    public int getSwitch_status() {
        return switch_status;
    }

    public void setSwitch_status(int switch_status) {
        this.switch_status = switch_status;
    }

    public boolean isCooChoose() {
        return isCooChoose;
    }

    /**
     * The getters keep the field's is prefix once (isCooChoose()) and the setters drop it, so bean
     * tools see properties named cooChoose, HDMIChoose, VAGChoose and AVChoose.
     */
    public void setCooChoose(boolean cooChoose) {
        isCooChoose = cooChoose;
    }

    public boolean isHDMIChoose() {
        return isHDMIChoose;
    }

    public void setHDMIChoose(boolean HDMIChoose) {
        isHDMIChoose = HDMIChoose;
    }

    public boolean isVAGChoose() {
        return isVAGChoose;
    }

    public void setVAGChoose(boolean VAGChoose) {
        isVAGChoose = VAGChoose;
    }

    public boolean isAVChoose() {
        return isAVChoose;
    }

    public void setAVChoose(boolean AVChoose) {
        isAVChoose = AVChoose;
    }

    /**
     * Leaves isCooChoose true and the other three false, whatever they held before, and touches no
     * other field.
     */
    public void setDefultChoose(){
        isCooChoose = true;
        isHDMIChoose = false;
        isVAGChoose = false;
        isAVChoose = false;
    }
}
