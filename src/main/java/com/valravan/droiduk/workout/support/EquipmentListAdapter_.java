/*
 * Subclass built through a static factory that keeps a Context; because init_ is empty,
 * getInstance_ and rebind only store that context.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;

public final class EquipmentListAdapter_
    extends EquipmentListAdapter
{

    private Context context_;

    private EquipmentListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static EquipmentListAdapter_ getInstance_(Context context) {
        return new EquipmentListAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
