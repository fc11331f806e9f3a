package com.valravan.droiduk.fragments;

/**
 * Toolbar fragment that receives its onEvent methods while it is on screen: it subscribes to the
 * event bus on resume and leaves it on stop.
 */
public abstract class EventToolbarBaseFragment extends ToolbarBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        registerEventBus();
    }

    @Override
    public void onStop() {
        unregisterEventBus();
        super.onStop();
    }
}
