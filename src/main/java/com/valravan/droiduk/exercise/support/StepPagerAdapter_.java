package com.valravan.droiduk.exercise.support;

import android.content.Context;

public final class StepPagerAdapter_
        extends StepPagerAdapter {
    private Context context_;

    private StepPagerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static StepPagerAdapter_ getInstance_(Context context) {
        return new StepPagerAdapter_(context);
    }

    private void init_() {
        // Pages are inflated from this context. Items are set separately with setItems.
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
