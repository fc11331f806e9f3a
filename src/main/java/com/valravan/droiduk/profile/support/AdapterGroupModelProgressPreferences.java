/*
 * Pairs a title string with a list of UserMetrics and exposes both through getters and setters.
 * The constructor keeps the caller's list reference instead of the empty ArrayList the field
 * starts with, so later changes to that list show through getUserMeticList.
 */
package com.valravan.droiduk.profile.support;

import com.valravan.droiduk.support.models.UserMetrics;

import java.util.ArrayList;
import java.util.List;

public class AdapterGroupModelProgressPreferences {

    List<UserMetrics> userMeticList = new ArrayList<>();

    String title;

    public AdapterGroupModelProgressPreferences(String title, List<UserMetrics> userMeticList){
        this.title = title;
        this.userMeticList = userMeticList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<UserMetrics> getUserMeticList() {
        return userMeticList;
    }

    public void setUserMeticList(List<UserMetrics> userMeticList) {
        this.userMeticList = userMeticList;
    }
}
