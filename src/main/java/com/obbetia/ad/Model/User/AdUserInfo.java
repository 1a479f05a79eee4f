/*
 * Holds the signed-in user's identity, contact details, role code, avatar path and institution as
 * plain fields, with no logic or validation.
 */
package com.obbetia.ad.Model.User;

/**
 * The signed-in user and their institution.
 */
public class AdUserInfo {

    /**
     * userId and userRole are boxed Integers, so they are null when never set, while institutionId
     * is a primitive long that defaults to 0.
     */
    private Integer userId;
    private String userNickName;
    /* UserRole code */
    private Integer userRole;
    /* 头像 */
    private String imgPath;
    private String accountName;
    private String cellphoneNumber;
    private String mailboxAccount;
    private long institutionId;
    private String institutionName;

    /**
     * Unboxing a null return into an int throws NullPointerException, so callers check for null
     * first.
     */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    /**
     * Returns the raw UserRole code, or null when never set; nothing ties it to a known role.
     */
    public Integer getUserRole() {
        return userRole;
    }

    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getCellphoneNumber() {
        return cellphoneNumber;
    }

    public void setCellphoneNumber(String cellphoneNumber) {
        this.cellphoneNumber = cellphoneNumber;
    }

    public String getMailboxAccount() {
        return mailboxAccount;
    }

    public void setMailboxAccount(String mailboxAccount) {
        this.mailboxAccount = mailboxAccount;
    }

    /**
     * Returns 0 when never set, which cannot be told apart from a real id of 0.
     */
    public long getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(long institutionId) {
        this.institutionId = institutionId;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }
}
