/*
 * Feeds exercise rows to a list and narrows them by search text or by a set of tags. update keeps
 * the full list as original and shows it. The two Filter classes each build a subset of original
 * on a background pass and publish it through filterResults, which swaps the shown items without
 * touching original. getView reuses ExerciseItemView rows and binds each with the view type, a
 * favourite flag and, in selection mode, whether its tag is in selectedList. Every getCount call
 * also posts the current row count on the default EventBus.
 */
package com.valravan.droiduk.exercise.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ListNotifyEventExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

@EBean
public class ExerciseListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface finder;

    @Pref
    ValraVanPreferences_ preferences;

    /**
     * items is what the list shows; original is the unfiltered source that both filters search.
     */
    List<Exercise> items;
    List<Exercise> searchResults;
    List<Exercise> original;
    ExerciseFilter filter = new ExerciseFilter();
    ExerciseSelector selector = new ExerciseSelector();

    protected String mViewType;
    private Set<String> mFavourites;
    private boolean exerciseSelect = false;
    private boolean isCardSelect = true;

    List<String> selectedList = new ArrayList<>();

    private boolean hideOptionsMenu;

    public ExerciseListAdapter() {
    }

    /**
     * original is replaced even when the new list is null, but items and the display change only
     * for a non-null list, so a null update leaves the old rows on screen.
     */
    public void update(List<Exercise> replace, String viewType) {
        original = replace;

        mViewType = viewType;

        if (replace != null) {
            items = replace;
            notifyDataSetChanged();
        }
    }

    public void updateFavorites(Set<String> favourites) {
        mFavourites = favourites;
    }

    /**
     * Both filters publish through here; a null result is ignored.
     */
    public void filterResults(List<Exercise> filtered) {
        if (filtered != null) {
            items = filtered;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds tags, not exercises; in selection mode getView checks each row's tag against it.
     */
    public void setSelectedList(List<String> selectedList) {
        this.selectedList = selectedList;
    }

    public void setExerciseSelect(boolean select) {
        exerciseSelect = select;
    }

    public void setViewType(String viewType) {
        mViewType = viewType;
    }

    @Override
    public int getCount() {
        // Posted on each call, so subscribers can receive the same count more than once.
        EventBus.getDefault().post(new ListNotifyEventExercise(items.size()));
        return items.size();
    }

    @Override
    public Exercise getItem(int position) {
        // A position past the end returns null instead of throwing.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when a filter drops items ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExerciseItemView view = null;
        // A recycled row keeps its old content until bind overwrites it.
        if (convertView == null) {
            view = ExerciseItemView_.build(context);
        } else {
            view = (ExerciseItemView) convertView;
        }
        // Set before bind so that preBind sees the current setting.
        view.setHideOptionsMenu(hideOptionsMenu);
        // In selection mode the tag's membership becomes the selected flag; otherwise the row
        // keeps the selection state it already had.
        if (exerciseSelect) {
            Exercise object = getItem(position);
            view.bind(getItem(position), mViewType, mFavourites.contains(getItem(position).getTag()), selectedList.contains(object.getTag()));

        } else
            view.bind(getItem(position), mViewType, mFavourites.contains(getItem(position).getTag()));

        return view;
    }

    public ExerciseSelector getSelector() {
        return selector;
    }

    public ExerciseFilter getFilter() {
        return filter;
    }

    public void setHideOptionsMenu(boolean hideOptionsMenu) {
        this.hideOptionsMenu = hideOptionsMenu;
    }

    public class ExerciseFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<Exercise> searchResults = new ArrayList<Exercise>();

            // An empty query restores the full original list; any other text is lowercased, and
            // each exercise is checked with Util.checkExerciseContainString.
            if (constraint == null || constraint.length() == 0) {
                results.values = original;
                results.count = original.size();
            } else {
                String searchString = constraint.toString().toLowerCase();
                for (Exercise c : original) {
                    if (Util.checkExerciseContainString(c, searchString)) {
                        searchResults.add(c);
                    }
                }
                results.values = searchResults;
                results.count = searchResults.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filterResults((List<Exercise>) results.values);
        }

    }

    public class ExerciseSelector extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<Exercise> searchResults = new ArrayList<Exercise>();

            // The constraint is a comma-separated tag list. An empty one selects nothing;
            // otherwise tags match ignoring case. Example: "Squat,Lunge" becomes the set {squat,
            // lunge}, which picks an exercise tagged "SQUAT".
            if (constraint == null || constraint.length() == 0) {
                results.values = new ArrayList<Exercise>();
                results.count = 0;
            } else {
                String searchString = constraint.toString().toLowerCase();
                Set<String> res = StringUtils.commaDelimitedListToSet(searchString);
                // With no original list yet, the result is an empty list rather than an error.
                if (original != null) {
                    for (Exercise c : original) {
                        if (res.contains(c.getTag().toLowerCase())) {
                            searchResults.add(c);
                        }
                    }
                }
                results.values = searchResults;
                results.count = searchResults.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filterResults((List<Exercise>) results.values);
        }

    }
}
