package com.obbetia.ad.Model.Editor;

import java.util.List;

/**
 * The material ids whose paths the editor asks for.
 */
public class ResourceInfo {

    private List<Long> materialIds;

    public List<Long> getMaterialIds() {
        return materialIds;
    }

    public void setMaterialIds(List<Long> materialIds) {
        this.materialIds = materialIds;
    }
}
