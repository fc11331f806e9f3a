/*
 * Backs an Android list with VirtualClass rows and narrows them with two Filters. setItems stores
 * one list as both the shown list and the full source. Each filter reads the full source on the
 * worker thread that Filter uses and publishes its result through filterResults, which replaces
 * only the shown list and refreshes the view. The full source therefore survives every search:
 * clearing a text search restores it, while the tag selector shows nothing for an empty
 * constraint.
 */
package com.valravan.droiduk.virtualclasses.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.valravan.droiduk.support.models.VirtualClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.springframework.util.StringUtils;

@EBean
public class VirtualClassAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private Set<String> mFavourites;

    private boolean isLifeStyleTrackingSetupSkipped;
    List<VirtualClass> original;
    VirtualClassFilter filter = new VirtualClassFilter();
    VirtualClassSelector selector = new VirtualClassSelector();
    List<VirtualClass> items;

    private ArrayList<VirtualClass> classItem;

    @Override
    public int getCount() {
        // Zero before setItems has supplied a list, so an empty list view draws without error.
        return classItem == null ? 0 : classItem.size();
    }

    @Override
    public Object getItem(int position) {
        return classItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so after a filter the same class can get a different
        // id.
        return position;
    }

    public void setItems(ArrayList<VirtualClass> classItem) {
        // Both fields point at the same list here; the filters later replace classItem but only
        // read original, so original keeps every class.
        this.classItem = classItem;
        this.original = classItem;
    }

    public void setLifeStyleTrackingSetupSkippedState(boolean isLifeStyleTrackingSetup) {
        this.isLifeStyleTrackingSetupSkipped = isLifeStyleTrackingSetup;
    }

    public void filterResults(ArrayList<VirtualClass> filtered) {
        // A null result is ignored, which leaves the current rows shown and skips the refresh.
        if (filtered != null) {
            this.classItem = filtered;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VitualClassItemView itemView;
        // With no view to recycle, a new item view is built from the context; otherwise the
        // recycled view is rebound to this row.
        if (convertView == null) {
            itemView = VitualClassItemView_.build(context);
        } else {
            itemView = (VitualClassItemView) convertView;
        }
        itemView.bindData(classItem.get(position), isLifeStyleTrackingSetupSkipped);
        return itemView;
    }

    public VirtualClassFilter getFilter() {
        return filter;
    }

    public VirtualClassSelector getSelector() {
        return selector;
    }

    public void updateFavorites(Set<String> favourites) {
        this.mFavourites = favourites;
    }

    /**
     *
     * Implementing the filter feature to filter dynamically by class name, provider, equipment or keywords
     *
     */
    public class VirtualClassFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Each run builds its own list, so runs of VirtualClassSelector cannot change it.
            final ArrayList<VirtualClass> searchResults = new ArrayList<VirtualClass>();

            // A null or empty query returns the unfiltered source, so clearing the search box
            // shows every class again.
            if (constraint != null && constraint.length() != 0) {
                // Lower-casing both sides makes the match case-insensitive: the query Mat matches
                // a class whose equipment list holds Yoga Mat.
                final String searchString = constraint.toString().toLowerCase();
                // Fields are checked in the order class name, provider, equipment names, then
                // keywords; the else-chain adds each class at most once, even when several fields
                // match.
                for (final VirtualClass c : original) {
                    if (c.getClassName().toLowerCase().contains(searchString)) {
                        searchResults.add(c);
                    } else if (c.getProvider() != null && c.getProvider().toLowerCase().contains(searchString)) {
                        searchResults.add(c);
                    } else {
                        boolean matched = false;
                        if (c.getEquipmentNames() != null) {
                            for (final String equipmentName : c.getEquipmentNames()) {
                                if (equipmentName.toLowerCase().contains(searchString)) {
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (!matched && c.getKeywords() != null && c.getKeywords().toLowerCase().contains(searchString))
                            matched = true;
                        if (matched)
                            searchResults.add(c);
                    }
                }

                results.values = searchResults;
                results.count = searchResults.size();
            } else {
                results.values = original;
                results.count = original.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread with the list built above, or with original when the query was
            // empty.
            filterResults((ArrayList<VirtualClass>) results.values);
        }
    }



    /**
     *
     * Selects the classes whose tag is in the comma-separated list given as constraint
     *
     */
    public class VirtualClassSelector extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            final ArrayList<VirtualClass> searchResults = new ArrayList<VirtualClass>();

            // A null or empty constraint selects no class, whereas the text filter shows all
            // classes in that case.
            if (constraint != null && constraint.length() != 0) {
                final String searchString = constraint.toString().toLowerCase();
                // The lower-cased constraint is split on commas into a set, so yoga,hiit selects
                // classes tagged Yoga or HIIT, because each tag is lower-cased before the lookup.
                final Set<String> res = StringUtils.commaDelimitedListToSet(searchString);
                // Without a source list, the selection is simply empty.
                if (original != null) {
                    for (final VirtualClass c : original) {
                        if (res.contains(c.getTag().toLowerCase()))
                            searchResults.add(c);
                    }
                }

                results.values = searchResults;
                results.count = searchResults.size();
            } else {
                results.values = new ArrayList<>();
                results.count = 0;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filterResults((ArrayList<VirtualClass>) results.values);
        }
    }


}
