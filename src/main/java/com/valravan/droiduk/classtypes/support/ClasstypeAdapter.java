/*
 * Shows class types as rows, optionally with an option button, and keeps two lists: original, the
 * full set last loaded, and items, the rows on screen. refreshData loads either every type or,
 * when club restriction is on and clubs are set, only the types that have a fitness class at those
 * clubs. ClasstypeFilter narrows items by the start of words in the name, and ClassSelector
 * narrows them by a comma-separated list of tags. Both filters publish through filterResults,
 * which replaces items but leaves original alone. Both filters read items, so a second search runs
 * over the first one's results.
 */
package com.valravan.droiduk.classtypes.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.valravan.droiduk.support.models.ClassCategory;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.timetable.support.ClassDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.springframework.util.StringUtils;

@EBean
public class ClasstypeAdapter extends BaseAdapter {

  @RootContext
  Context context;

  public List<ClassType> items;
  private boolean showOptionButton;
  private boolean showClassesRelatedToClub;
  Set<String> selectedClubs;

  @Bean
  ClasstypeDatabase finder;

  @Bean
  ClassDatabase finderClassDatabase;

  public List<ClassType> original;

  HashMap<String, ClassCategory> categories = new LinkedHashMap<String, ClassCategory>();


  ClasstypeFilter searchFilter = new ClasstypeFilter();
  ClassSelector classSelector = new ClassSelector();

  /**
   * This runs once during construction, before any setter can be called, so the first load is
   * always the full list. After calling setSelectedClubs or setShowClassesRelatedToClub, call
   * refreshData again for the change to take effect.
   */
  @AfterInject
  public void refreshData() {
    // only the class types held at the selected clubs
    if(showClassesRelatedToClub && selectedClubs!=null ){
      List<FitnessClass> fitnessClasses = finderClassDatabase.findAll(selectedClubs);
      // A set keeps each class type tag once. Example: three yoga sessions across two clubs add
      // the single tag for yoga.
      Set<String> classesList =new HashSet<String>();
      for (int count = 0; count < fitnessClasses.size(); count++) {
        classesList.add(fitnessClasses.get(count).getClassTypeTag());
      }
      items = finder.findAllByFavourite(classesList);
    }else{
      items = finder.findAll();
    }

    original = items;
    notifyDataSetChanged();
  }

  public Set<String> getSelectedClubs() {
    return selectedClubs;
  }

  public void setSelectedClubs(Set<String> selectedClubs) {
    this.selectedClubs = selectedClubs;
  }

  public boolean isShowClassesRelatedToClub() {
    return showClassesRelatedToClub;
  }

  public void setShowClassesRelatedToClub(boolean showClassesRelatedToClub) {
    this.showClassesRelatedToClub = showClassesRelatedToClub;
  }

  public void setShowOptionButton(boolean showOptionButton) {
    this.showOptionButton = showOptionButton;
  }


  /**
   * The rows shown before the call become original, which is the list an empty name search later
   * restores.
   */
  public void update(List<ClassType> data) {
    original = items;
    if (data != null) {
      items = data;
      notifyDataSetChanged();
    }
  }

  /**
   * Unlike update, this leaves original untouched, so narrowing and then clearing the search gets
   * back the loaded list.
   */
  public void filterResults(List<ClassType> data) {
    if (data != null) {
      items = data;
      notifyDataSetChanged();
    }
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    ClasstypeItemView simpleView;
    if (view == null) {
      // showOptionButton is applied only to newly built rows; a recycled row keeps the flag it was
      // built with.
      simpleView = ClasstypeItemView_.build(context, showOptionButton);
    } else {
      simpleView = (ClasstypeItemView) view;
    }
    simpleView.bind(getItem(position));
    return simpleView;
  }

  public int getCount() {
    return items != null ? items.size() : 0;
  }

  public ClassType getItem(int i) {
    // A position past the end returns null, and ClasstypeItemView.bind ignores null, so a recycled
    // row keeps its old content.
    return items.size() > i ? items.get(i) : null;
  }

  public long getItemId(int i) {
    return i;
  }

  public ClasstypeFilter getFilter() {
    return searchFilter;
  }

  public ClassSelector getSelector() {
    return classSelector;
  }

  public class ClasstypeFilter extends Filter {
    protected FilterResults performFiltering(CharSequence constraint) {
      final FilterResults oReturn = new FilterResults();
      final List<ClassType> searchResults = new ArrayList<ClassType>();
      if (constraint != null && constraint.length() != 0) {
        String search = constraint.toString().toLowerCase();
        for (final ClassType c : items) {
          // Example: "box" matches "Boxing" through startsWith and "Kick Boxing" through the
          // regex, because it follows whitespace; "Kickbox" matches neither. Pattern.quote makes
          // characters such as "+" in the search text match literally.
          if (c.getName().toLowerCase().startsWith(search)) {
            searchResults.add(c);
          } else {
            // match the search text at the start of any word
            if (c.getName().toLowerCase().matches("((^)|(.+\\s))"+Pattern.quote(search)+".*")) {
              searchResults.add(c);

            }
          }
        }
        oReturn.values = searchResults;
        oReturn.count = searchResults.size();
      } else {
        oReturn.values = original;
        oReturn.count = original.size();

      }

      return oReturn;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      filterResults((List<ClassType>) results.values);
    }
  }

  public class ClassSelector extends Filter {
    protected FilterResults performFiltering(CharSequence constraint) {
      final FilterResults oReturn = new FilterResults();
      final List<ClassType> searchResults = new ArrayList<ClassType>();
      if (constraint != null && constraint.length() != 0) {
        final String search = constraint.toString().toLowerCase();
        // The constraint is lowercased before it is split on commas, so only lowercase tags can
        // match. Example: "yoga,spin" gives {"yoga", "spin"}.
        Set<String> res = StringUtils.commaDelimitedListToSet(search);
        for (final ClassType c : items) {
          if (res.contains(c.getTag())) {
            searchResults.add(c);
          }
        }
        oReturn.values = searchResults;
        oReturn.count = searchResults.size();
      } else {
        // An empty selection empties the list instead of restoring original.
        oReturn.values = new ArrayList<ClassType>();
        oReturn.count = 0;
      }
      return oReturn;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      filterResults((List<ClassType>) results.values);
    }
  }

}
