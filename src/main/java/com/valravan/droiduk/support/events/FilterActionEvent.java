/*
 * Wraps one PreferenceOption, fixed at construction and exposed only through getOption.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.preferences.PreferenceOption;

public class FilterActionEvent
{
    private PreferenceOption option;

    public FilterActionEvent(PreferenceOption option){
        this.option = option;
    }

    public PreferenceOption getOption()
    {
        return option;
    }
}
