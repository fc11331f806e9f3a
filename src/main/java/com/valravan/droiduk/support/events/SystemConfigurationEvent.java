/*
 * Serializable, mutable carrier of a status string and an optional list of
 * SystemConfigurationModel entries. The one-argument constructor leaves the list null, so
 * receivers must null-check it.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.SystemConfigurationModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SystemConfigurationEvent implements Serializable{

    private String status;
    /**
     * Declared as ArrayList rather than List; serializing the event also needs each
     * SystemConfigurationModel to be serializable.
     */
    private ArrayList<SystemConfigurationModel> systemConfigurationList;

    /**
     * The parameter named type is stored as status.
     */
    public SystemConfigurationEvent(String type){
        this.status = type;
    }

    public SystemConfigurationEvent(String type, ArrayList<SystemConfigurationModel> systemConfigurationList){
        this.status = type;
        this.systemConfigurationList = systemConfigurationList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<SystemConfigurationModel> getSystemConfigurationList() {
        return systemConfigurationList;
    }

    public void setSystemConfigurationList(ArrayList<SystemConfigurationModel> systemConfigurationList) {
        this.systemConfigurationList = systemConfigurationList;
    }
}
