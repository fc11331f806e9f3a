/*
 * Pairs a VirtualClass with a class tag and an equipment-types string as one Jackson-mapped search
 * result that skips unknown JSON properties. With no constructor declared, Java supplies the empty
 * one Jackson needs, and all three fields start null.
 */
package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VirtualClassSearchItem implements Serializable {

    private VirtualClass virtualClass;
    private String classTag;
    private String equipmentTypes;

    public String getEquipmentTypes() {
        return equipmentTypes;
    }

    public void setEquipmentTypes(String equipmentTypes) {
        this.equipmentTypes = equipmentTypes;
    }

    public String getClassTag() {
        return classTag;
    }

    public void setClassTag(String classTag) {
        this.classTag = classTag;
    }

    public VirtualClass getVirtualClass() {
        return virtualClass;
    }

    public void setVirtualClass(VirtualClass virtualClass) {
        this.virtualClass = virtualClass;
    }
}
