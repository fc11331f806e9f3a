package com.valravan.droiduk.plan.views;

import android.content.Context;

public final class BrowsePlanAdapter_
        extends BrowsePlanAdapter {

    private Context context_;

    private BrowsePlanAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static BrowsePlanAdapter_ getInstance_(Context context) {
        return new BrowsePlanAdapter_(context);
    }

    private void init_() {
        // context is set from context_ so that getView can build the rows with it.
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
