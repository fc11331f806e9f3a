/*
 * Subclass of ReminderReceiver that fills the preferences field from a stored context:
 * getInstance_ builds one for a given context, and rebind swaps the context and re-creates the
 * preferences.
 */
package com.valravan.droiduk.week;

import android.content.Context;

import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

public final class ReminderReceiver_
    extends ReminderReceiver
{

    private Context context_;

    private ReminderReceiver_(Context context) {
        context_ = context;
        init_();
    }

    public static ReminderReceiver_ getInstance_(Context context) {
        return new ReminderReceiver_(context);
    }

    private void init_() {
        preferences = new ValraVanPreferences_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
