/*
 * Serializable holder of the terminal name, institution name and space text for a terminal that a
 * plan is published to, with no logic.
 */
package com.obbetia.ad.Model.Terminal;

import java.io.Serializable;

/**
 * A terminal that a plan is published to.
 */
public class AdPlanTer implements Serializable {

    private String terminalName;
    private String institutionName;
    /**
     * Kept as text; nothing here parses it.
     */
    private String terminalSpace;

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public String getTerminalSpace() {
        return terminalSpace;
    }

    public void setTerminalSpace(String terminalSpace) {
        this.terminalSpace = terminalSpace;
    }
}
