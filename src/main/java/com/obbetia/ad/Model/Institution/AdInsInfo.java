/*
 * Plain holder for the user's institution: its name, phone number, mail account, an integer status
 * and a day count.
 */
package com.obbetia.ad.Model.Institution;

/**
 * The institution of the user and its agency status.
 */
public class AdInsInfo {

    private String name;
    /**
     * The phone number is kept as a string, so leading zeros and a plus sign are not lost.
     */
    private String cellphoneNumber;
    private String mailboxAccount;
    private int status;
    /**
     * days is stored as given, with no check that it is positive or consistent with status.
     */
    private int days;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
