/*
 * Provides query helpers for class types and categories over ORMLite DAOs. No method throws
 * SQLException: each prints the error and returns what it has, which is null for most methods and
 * an empty list for findAllByGoal. The name-sorted queries feed the list adapters. findAllByGoal
 * filters in memory after a full query, and findRandom orders rows randomly in SQL.
 */
package com.valravan.droiduk.classtypes.support;

import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ClassCategory;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.ClassTypeCategory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class ClasstypeDatabase {

  @OrmLiteDao(helper = DatabaseHelper.class)
  public Dao<ClassType, Integer> dao;

  @OrmLiteDao(helper = DatabaseHelper.class)
  public Dao<ClassTypeCategory, Integer> linkDao;

  @OrmLiteDao(helper = DatabaseHelper.class)
  public Dao<ClassCategory, Integer> categoryDao;

  public ClassType get(String id) {
    ClassType c = null;
    try {
      // An in clause with a single value acts as equality on tag. An unknown tag makes get(0)
      // throw, the catch below handles it, and null is returned.
      c = dao.queryBuilder().where().in("tag", id).query().get(0);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return c;
  }

  public List<ClassType> findAll() {
    List<ClassType> list = null;
    try {
      list = dao.queryBuilder().orderBy("name", true).query();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return list;
  }


  public List<ClassType> findAllByFavourite(Set<String> favourite) {
    List<ClassType> list = null;
    try {
      list = dao.queryBuilder().orderBy("name", true).where().in("tag", favourite).query();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return list;
  }


  public List<ClassType> findAllByGoal(Set<String> goals) {
    List<ClassType> results = null;
    List<ClassType> returnResults = new ArrayList<ClassType>();
    try {
      results = dao.queryBuilder().orderBy("name", true).query();
      // With no goals, or no types, the whole name-sorted list is returned without filtering.
      if (results != null && results.size() > 0 && goals!= null && goals.size()>0) {
        for (ClassType c : results) {
          for (String _goal : goals) {
            // Goals are numeric strings and are parsed again for each type. A non-numeric entry
            // throws NumberFormatException out of this method, because only SQLException is
            // caught.
            int goal = Integer.parseInt(_goal);
            if (c.getPrimaryFitnessGoal() == goal) {
              returnResults.add(c);
              // The break ensures each type is added at most once. Example: goals {"2","5"} and a
              // type with primary goal 5 and secondary goals [2] is added a single time.
              break;
            }
            if (c.getSecondaryFitnessGoals() != null) {
              if (c.getSecondaryFitnessGoals().contains(goal)) {
                returnResults.add(c);
                break;
              }
            }
          }
        }
      } else {
        returnResults = results;
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return returnResults;
  }

  public List<ClassCategory> getAllCategories() {
    List<ClassCategory> list = null;
    try {
      list = categoryDao.queryForAll();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  public List<ClassType> findRandom(Set<String> exclude) {
    List<ClassType> list = null;
    try {

      QueryBuilder<ClassType, Integer> queryBuilder = dao.queryBuilder();
      // RANDOM() is passed through raw to SQLite, so every call returns a new order.
      queryBuilder.orderByRaw("RANDOM()");
      list = queryBuilder.where().notIn("tag", exclude).query();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return list;
  }
}
