package com.valravan.droiduk.support.models.containers;

import com.valravan.droiduk.support.models.SystemConfigurationModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wraps the list of SystemConfigurationModel entries held under the country field.
 */
public class List_SystemConfiguration implements Serializable {

    /**
     * Null until setCountry is called, so callers of getCountry must handle a null list.
     */
    ArrayList<SystemConfigurationModel> country;

    public ArrayList<SystemConfigurationModel> getCountry() {
        return country;
    }

    public void setCountry(ArrayList<SystemConfigurationModel> country) {
        this.country = country;
    }
}
