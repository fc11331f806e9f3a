/*
 * Creates a ClasstypeAdapter for a context by setting its two finders and its context, then loads
 * the data straight away. rebind repeats all of this, so it also reloads the list using the
 * current club settings.
 */
package com.valravan.droiduk.classtypes.support;

import android.content.Context;

import com.valravan.droiduk.timetable.support.ClassDatabase_;

public final class ClasstypeAdapter_
    extends ClasstypeAdapter {

  private Context context_;

  private ClasstypeAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static ClasstypeAdapter_ getInstance_(Context context) {
    return new ClasstypeAdapter_(context);
  }

  private void init_() {
    finder = ClasstypeDatabase_.getInstance_(context_);
    finderClassDatabase = ClassDatabase_.getInstance_(context_);
    context = context_;

    // This must come after the finder assignments, because refreshData queries through them.
    refreshData();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
