/*
 * Subclass that fills FacebookRequest's injected fields from a Context. getInstance_ builds a new
 * object on each call. rebind swaps the Context and creates new preferences and a new OAuth
 * client, so settings made on the old client object are not carried over.
 */
package com.valravan.droiduk.support.requests;

import android.content.Context;

import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

public final class FacebookRequest_
    extends FacebookRequest
{

    private Context context_;

    private FacebookRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static FacebookRequest_ getInstance_(Context context) {
        return new FacebookRequest_(context);
    }

    private void init_() {
        preferences = new ValraVanPreferences_(context_);
        request = new OauthRequest_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
