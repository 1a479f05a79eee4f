package com.obbetia.ad.Model.Terminal;

/**
 * The terminal info that the bind code of a device carries.
 */
public class InfoFromDevice {

    private String terminalNumber;
    private String terminalName;

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }
}
