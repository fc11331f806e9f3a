/*
 * Concrete subclass that supplies the preferences and OAuth REST client from a context, building
 * them on construction and again on rebind.
 */
package com.valravan.droiduk.auth.support;

import android.content.Context;

import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.OauthRequest_;

public final class ValraVanServerAuthenticate_
    extends ValraVanServerAuthenticate
{

    private Context context_;

    private ValraVanServerAuthenticate_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new instance on every call.
     */
    public static ValraVanServerAuthenticate_ getInstance_(Context context) {
        return new ValraVanServerAuthenticate_(context);
    }

    private void init_() {
        preferences = new ValraVanPreferences_(context_);
        request = new OauthRequest_(context_);
    }

    /**
     * Swaps the context and rebuilds both fields.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
