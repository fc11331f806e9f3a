package com.valravan.droiduk.plan.views;

import android.content.Context;

public final class MyPlanAdapter_
        extends MyPlanAdapter {

    private Context context_;

    private MyPlanAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MyPlanAdapter_ getInstance_(Context context) {
        return new MyPlanAdapter_(context);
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
