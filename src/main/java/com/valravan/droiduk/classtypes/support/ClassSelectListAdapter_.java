/*
 * Builds a ClassSelectListAdapter for a context by setting its context, its finder and a category
 * DAO taken from the app's DatabaseHelper. getInstance_ creates a new adapter on every call, and
 * rebind switches the context and repeats the same wiring.
 */
package com.valravan.droiduk.classtypes.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ClassCategory;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class ClassSelectListAdapter_
    extends ClassSelectListAdapter {

  private Context context_;

  private ClassSelectListAdapter_(Context context) {
    context_ = context;
    init_();
  }

  public static ClassSelectListAdapter_ getInstance_(Context context) {
    return new ClassSelectListAdapter_(context);
  }

  private void init_() {
    finder = ClasstypeDatabase_.getInstance_(context_);
    context = context_;
    databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
    try {
      categoryDao = databaseHelper_.getDao(ClassCategory.class);
    } catch (SQLException e) {
      // The failure is only logged, and construction carries on without a category DAO.
      Log.e("ClassSelectListAdapter_", "Could not create DAO categoryDao", e);
    }
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private DatabaseHelper databaseHelper_;

}
