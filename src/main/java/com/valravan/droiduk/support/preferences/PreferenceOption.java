/*
 * Holds the state of one preference row, which works in one of three ways. It may be an enabled
 * flag tied to a value, or a time of day kept as milliseconds since midnight with -1 for none. It
 * may also be a list of range values with start and end indexes into that list.
 */
package com.valravan.droiduk.support.preferences;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreferenceOption implements Serializable {


	private Intent action;
	private String value;
    private boolean isTimeSelect = false;
    private int timeSelection = -1;
	private String title;
	private String subtitle;
    private Boolean enabled = false;
    private List<Integer> range = new ArrayList<Integer>();
    private int selected_start = 0;
    private int selected_end = 0;

	public Intent getAction() {
		return action;
	}

	public void setAction(Intent action) {
		this.action = action;
	}

    public boolean isTimeSelect() {
        return isTimeSelect;
    }

    public int getTimeSelection() {
        return timeSelection;
    }

    public void setTimeSelect(boolean isTimeSelect) {
        this.isTimeSelect = isTimeSelect;
    }

    /**
     * Clears only the time; isTimeSelect stays true.
     */
    public void clearTimeSelection() {
        timeSelection = -1;
    }

    /**
     * Setting a time also turns the option into a time option.
     */
    public void setTimeSelection(int timeSelection) {
        this.timeSelection = timeSelection;
        isTimeSelect = true;
    }

	public String getValue() {
		return value;
	}

    public void setValue(String value) {
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public int getSelected_start() {
        return selected_start;
    }

    /**
     * Maps the selected index to its value, or -1 when the index is past the end. With range [10,
     * 20, 30], start index 1 gives 20 and start index 3 gives -1.
     */
    public int getStart() {
        return range.size() > selected_start ? range.get(selected_start) : -1;
    }

    public int getEnd() {
        return range.size() > selected_end ? range.get(selected_end) : -1;
    }

    public List<Integer> getRange() {
       return range;
    }

    /**
     * Keeps the caller's list itself, so later addRange calls change that same list.
     */
    public void setRange(List<Integer> range) {
        this.range = range;
    }

    public void setSelected_start(int selected_start) {
        this.selected_start = selected_start;
    }

    public int getSelected_end() {
        return selected_end;
    }

    public void setSelected_end(int selected_end) {
        this.selected_end = selected_end;
    }

    public Boolean addRange(int key) {
        return range.add(key);
    }
}
