/*
 * Subclass that stores a Context, and each getInstance_ call builds a new instance. init_ has an
 * empty body, so construction and rebind only store or swap the context.
 */
package com.valravan.droiduk.support.exceptions;

import android.content.Context;

public final class CustomResponseHandler_
  extends CustomResponseHandler
{

  private Context context_;

  private CustomResponseHandler_(Context context) {
    context_ = context;
    init_();
  }

  public static CustomResponseHandler_ getInstance_(Context context) {
    return new CustomResponseHandler_(context);
  }

  private void init_() {
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
