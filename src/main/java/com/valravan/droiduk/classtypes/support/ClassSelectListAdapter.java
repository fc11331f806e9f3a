/*
 * Lists class types as selectable rows and marks each row whose tag appears in the favourites
 * list. refreshData loads every type through the finder and runs the list through processList,
 * which points each category link at one shared category object loaded from the category table. It
 * then keeps that list as original. ClassFilter searches original by lowercase substring of the
 * name and hands the matches to update, which reprocesses them and replaces the rows shown.
 * favourites must be set before any row is drawn, because getView reads it directly.
 */
package com.valravan.droiduk.classtypes.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.valravan.droiduk.clubs.support.SelectItemView;
import com.valravan.droiduk.clubs.support.SelectItemView_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.ClassCategory;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.ClassTypeCategory;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EBean
public class ClassSelectListAdapter extends BaseAdapter {

  @RootContext
  Context context;

  List<ClassType> items;

  @Bean
  ClasstypeDatabase finder;

  @OrmLiteDao(helper = DatabaseHelper.class)
  Dao<ClassCategory, Integer> categoryDao;

  List<ClassType> original;

  /**
   * Category index keyed by tag, in query order. It is filled on the first processList call and
   * reused by every later call.
   */
  HashMap<String, ClassCategory> categories = new LinkedHashMap<>();

  List<String> favourites;

  public List<String> getFavourites() {
    return favourites;
  }

  public void setFavourites(List<String> favourites) {
    this.favourites = favourites;
  }

  /**
   * Holds the result of the latest filter run; each performFiltering call replaces it with a new
   * list.
   */
  List<ClassType> searchResults;
  ClassFilter searchFilter = new ClassFilter();

  public List<ClassType> getItems() {
    return items;
  }

  /**
   * original is set from the processed list, so later searches run over types that already have
   * their categories attached.
   */
  public void refreshData() {
    items = finder.findAll();
    items = processList(items);
    original = items;
    notifyDataSetChanged();
  }


  /**
   * A null list leaves the current rows in place. Search results are passed through processList
   * again before being shown.
   */
  public void update(List<ClassType> data) {
    if (data != null) {
      items = processList(data);
      notifyDataSetChanged();
    }
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    SelectItemView simpleView;
    if (view == null) {
      simpleView = SelectItemView_.build(context);
    } else {
      simpleView = (SelectItemView) view;
    }
    ClassType c = getItem(position);
    // The favourite check uses the type's tag, so favourites must hold tags rather than names.
    boolean contains = (this.favourites.contains(c.getTag()));
    simpleView.bind(c, contains);
    return simpleView;
  }

  public int getCount() {
    return items.size();
  }

  public ClassType getItem(int i) {
    return items.get(i);
  }

  public long getItemId(int i) {
    return i;
  }

  public ClassFilter getFilter() {
    return searchFilter;
  }

  public class ClassFilter extends Filter {
    protected FilterResults performFiltering(CharSequence constraint) {
      final FilterResults oReturn = new FilterResults();
      searchResults = new ArrayList<>();
      // Example: the search "ga" keeps "Yoga" and "Gain Strength" because matching is a lowercase
      // contains. A null or empty constraint yields an empty list, so no rows are shown.
      if (constraint != null && constraint.length() != 0) {
        String search = constraint.toString().toLowerCase();
        for (final ClassType c : original) {
          if (c.getName().toLowerCase().contains(search)) {
            searchResults.add(c);
          }
        }
        oReturn.values = searchResults;
        oReturn.count = searchResults.size();
      } else {
        oReturn.values = searchResults;
        oReturn.count = searchResults.size();
      }

      return oReturn;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      update((List<ClassType>) results.values);
    }
  }


  public List<ClassType> processList(List<ClassType> list) {
    //Process category
    if (categories.size() < 1) {
      try {
        //look for all available categories and create index
        List<ClassCategory> _cats = categoryDao.queryForAll();
        for (ClassCategory c : _cats) {
          this.categories.put(c.getTag(), c);
        }
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
    //Attach category to links
    for (ClassType c : list) {
      for (ClassTypeCategory t : c.get_categoryTags()) {
        // A link whose category tag is not in the index keeps the category object it already had.
        if (this.categories.containsKey(t.getCategory().getTag())) {
          t.setCategory(this.categories.get(t.getCategory().getTag()));
        }
      }
    }

    return list;
  }

}
