/*
 * Supplies a ClasstypeDatabase with its three DAOs, taken from the DatabaseHelper that
 * OpenHelperManager provides for the context. Each DAO is looked up in its own try block, so if
 * one lookup fails only that field stays unset and the others are still filled. getInstance_
 * returns a new object on every call, and rebind repeats the lookups for a new context.
 */
package com.valravan.droiduk.classtypes.support;

import android.content.Context;
import android.util.Log;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ClassCategory;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.ClassTypeCategory;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

public final class ClasstypeDatabase_
    extends ClasstypeDatabase {

  private Context context_;

  private ClasstypeDatabase_(Context context) {
    context_ = context;
    init_();
  }

  public static ClasstypeDatabase_ getInstance_(Context context) {
    return new ClasstypeDatabase_(context);
  }

  private void init_() {
    // The helper is requested again on every init_ call, including each rebind.
    databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
    try {
      dao = databaseHelper_.getDao(ClassType.class);
    } catch (SQLException e) {
      Log.e("ClasstypeDatabase_", "Could not create DAO dao", e);
    }
    try {
      linkDao = databaseHelper_.getDao(ClassTypeCategory.class);
    } catch (SQLException e) {
      Log.e("ClasstypeDatabase_", "Could not create DAO linkDao", e);
    }
    try {
      categoryDao = databaseHelper_.getDao(ClassCategory.class);
    } catch (SQLException e) {
      Log.e("ClasstypeDatabase_", "Could not create DAO categoryDao", e);
    }
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  private DatabaseHelper databaseHelper_;

}
