package com.valravan.droiduk.timetable.support;

import android.content.Context;

public final class ClassHistoryListAdapter_
        extends ClassHistoryListAdapter {
    private Context context_;

    private ClassHistoryListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ClassHistoryListAdapter_ getInstance_(Context context) {
        return new ClassHistoryListAdapter_(context);
    }

    private void init_() {
        // Only the context is injected; the rows come later through update and are built as
        // ClassHistoryItemView_ from this context.
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
