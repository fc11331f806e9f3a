/*
 * Created only through getInstance_, since the constructor is private; the given Context is kept
 * and copied into the inherited context field.
 */
package com.valravan.droiduk.virtualclasses.support;

import android.content.Context;

public final class VirtualClassAdapter_
        extends VirtualClassAdapter {
    private Context context_;

    private VirtualClassAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static VirtualClassAdapter_ getInstance_(Context context) {
        return new VirtualClassAdapter_(context);
    }

    private void init_() {
        // getView builds each VitualClassItemView_ from this context.
        context = context_;
    }

    /**
     * Swaps in a new context, so rows built afterwards use it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
