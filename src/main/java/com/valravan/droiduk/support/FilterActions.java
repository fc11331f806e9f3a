/*
 * Declares one onEventMainThread handler for each of seven list events (preference, reset,
 * updated, filter, search, cancelled and update start), so an implementer must handle all seven.
 * Java picks the overload from the argument's static type.
 */
package com.valravan.droiduk.support;

import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListFilterEvent;
import com.valravan.droiduk.support.events.ListPreferenceEvent;
import com.valravan.droiduk.support.events.ListResetEvent;
import com.valravan.droiduk.support.events.ListSearchEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;

public interface FilterActions {
    void onEventMainThread(ListPreferenceEvent event);

    void onEventMainThread(ListResetEvent event);

    void onEventMainThread(ListUpdatedEvent event);

    void onEventMainThread(ListFilterEvent event);

    void onEventMainThread(ListSearchEvent event);

    void onEventMainThread(ListCancelledEvent event);

    void onEventMainThread(UpdateStartEvent event);
}
