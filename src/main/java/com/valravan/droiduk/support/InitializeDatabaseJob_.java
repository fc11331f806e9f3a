/*
 * Subclass of InitializeDatabaseJob that stores a Context; getInstance_ builds a new object on
 * each call, rebind replaces the context, and init_ does nothing.
 */
package com.valravan.droiduk.support;

import android.content.Context;

public final class InitializeDatabaseJob_
    extends InitializeDatabaseJob
{

    private Context context_;

    private InitializeDatabaseJob_(Context context) {
        context_ = context;
        init_();
    }

    public static InitializeDatabaseJob_ getInstance_(Context context) {
        return new InitializeDatabaseJob_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
