/*
 * Serializable holder for one preference option: a label, a hint, an icon resource, an integer
 * that identifies the option, and a selected flag that the preference row reads on every bind.
 */
package com.valravan.droiduk.workout.support;

import java.io.Serializable;

public class WorkoutOptionList implements Serializable{

    String option;
    String optionHint;
    /**
     * WorkoutPreferenceItemView passes this to setImageResource, so it holds a drawable resource
     * id, and 0 means no icon.
     */
    int imageUrl;
    int enumValue;

    // This is for highlighting the selected option on preferences screen
    boolean isSelected;

    /**
     * Leaves both strings null, both ints 0 and the option unselected.
     */
    public WorkoutOptionList() {
    }

    // The enum value identifies the workout option.
    public WorkoutOptionList(String option, String optionHint, int imageUrl, int enumValue) {
        this.option = option;
        this.optionHint = optionHint;
        this.imageUrl = imageUrl;
        this.enumValue = enumValue;
    }

    public String getOption() {
        return option;
    }

    public String getOptionHint() {
        return optionHint;
    }

    public int getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getEnumValue(){
        return enumValue;
    }
}
