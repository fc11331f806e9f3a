/*
 * Creates the list adapter bound to a context. getInstance_ makes a new instance on every call,
 * and init_ copies context_ into the base class's context field; rebind repeats that copy for a
 * new context.
 */
package com.valravan.droiduk.challenges.support;

import android.content.Context;

public final class ChallengeListAdapter_
        extends ChallengeListAdapter {
    private Context context_;

    private ChallengeListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ChallengeListAdapter_ getInstance_(Context context) {
        return new ChallengeListAdapter_(context);
    }

    private void init_() {
        // getView builds each ChallengeItemView_ from this context.
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
