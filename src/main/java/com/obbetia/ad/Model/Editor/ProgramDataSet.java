/*
 * Carries a program's page list, a string-to-long path map and a list of AdMaterial file entries,
 * plus a long stepId. The getters return the stored collections themselves, so changes made
 * through them show up in this object.
 */
package com.obbetia.ad.Model.Editor;

import com.obbetia.ad.Model.Program.ProgramPage;
import com.obbetia.ad.Model.resource.AdMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgramDataSet {

    private long stepId;
    private ArrayList<ProgramPage> pageData;
    private HashMap<String,Long> path;
    private List<AdMaterial> fileData;

    public long getStepId() {
        return stepId;
    }

    public void setStepId(long stepId) {
        this.stepId = stepId;
    }

    public ProgramDataSet() {
    }

    /**
     * stepId is not a parameter here and stays 0; call setStepId afterwards if it should hold
     * another value.
     */
    public ProgramDataSet(ArrayList<ProgramPage> pageData, HashMap<String, Long> path, List<AdMaterial> fileData) {
        this.pageData = pageData;
        this.path = path;
        this.fileData = fileData;
    }

    public ArrayList<ProgramPage> getPageData() {
        return pageData;
    }

    public void setPageData(ArrayList<ProgramPage> pageData) {
        this.pageData = pageData;
    }

    public HashMap<String, Long> getPath() {
        return path;
    }

    public void setPath(HashMap<String, Long> path) {
        this.path = path;
    }

    public List<AdMaterial> getFileData() {
        return fileData;
    }

    public void setFileData(List<AdMaterial> fileData) {
        this.fileData = fileData;
    }
}
