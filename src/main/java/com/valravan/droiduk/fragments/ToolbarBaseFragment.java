package com.valravan.droiduk.fragments;

import com.valravan.droiduk.activity.BaseActionBarActivity;

import de.greenrobot.event.EventBus;

/**
 * Fragment shown under the host's toolbar: it sets the toolbar title and can subscribe to the
 * event bus. The host activity must be a BaseActionBarActivity.
 */
public abstract class ToolbarBaseFragment extends BaseFragment {

    public BaseActionBarActivity getBaseActionBarActivity() {
        return (BaseActionBarActivity) getActivity();
    }

    /**
     * Screens that keep the title set by the host leave it as it is.
     */
    @Override
    protected void setTitle() {
    }

    protected void setTitle(int title) {
        getBaseActionBarActivity().setTitle(title);
    }

    protected void setTitle(String title) {
        getBaseActionBarActivity().setTitle(title);
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
