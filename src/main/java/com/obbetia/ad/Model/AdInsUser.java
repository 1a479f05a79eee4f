/*
 * Serializable holder for one institution user as the user list returns it. Being Serializable, a
 * whole user can go into a Bundle or Intent extra. All fields are plain values with getters and
 * setters, and role holds an integer code.
 */
package com.obbetia.ad.Model;

import java.io.Serializable;

/**
 * A user of the institution, as the user list returns it.
 */
public class AdInsUser implements Serializable {

    /**
     * Account name and nickname are separate strings, and neither is derived from the other.
     */
    private String accountName;
    private String nickName;
    /* UserRole code: 1 管理员, 2 审核员, 3 成员 */
    private int role;
    private String institutionName;
    /**
     * The phone number is a string, so leading zeros and a leading plus sign are kept.
     */
    private String cellphoneNumber;
    /**
     * The update time is kept as text and never parsed here.
     */
    private String updateTime;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRole() {
        return role;
    }

    /**
     * Stores any int. Codes outside 1 to 3 are not rejected.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public String getCellphoneNumber() {
        return cellphoneNumber;
    }

    public void setCellphoneNumber(String cellphoneNumber) {
        this.cellphoneNumber = cellphoneNumber;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
