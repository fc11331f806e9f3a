/*
 * An expandable list adapter with one group per Timetable, shown under its club's header, and that
 * timetable's FitnessClass items as children. setResults stores the timetables and resolves each
 * club tag through the club database into clubMap. It drops timetables whose club is not found,
 * then queues calorie calculations on a thread pool for classes whose calories are -1. Group rows
 * take the club from clubMap, and child rows attach that club to the class before binding.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.Timetable;
import com.valravan.droiduk.support.models.containers.List_Timetable;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class ClubClassExpandedAdapter extends BaseExpandableListAdapter {
    @RootContext
    Context context;

    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubDB;

    @Pref
    ValraVanPreferences_ preferences;

    @Bean
    WorkoutUtility workoutUtility;

    private List_Timetable results;

    /**
     * Keyed by club tag. Entries build up across setResults calls, and a later call overwrites an
     * entry that has the same tag.
     */
    private HashMap<String, Club> clubMap = new LinkedHashMap<String, Club>();

    /**
     * results must not be null, because it is copied into an ArrayList. The same list object is
     * kept and then pruned in place.
     */
    public void setResults(List_Timetable results) {
        this.results = results;

        // Bind clubs to helper map
        ArrayList<Timetable> tempList = new ArrayList<Timetable>(results);
        // The loop walks a copy so that entries can be removed from results during the loop
        // without a ConcurrentModificationException.
        for (Timetable table : tempList) {
            // Runs one club lookup per timetable. A lookup that returns null makes the following
            // line drop that timetable, which keeps every remaining group's tag present in
            // clubMap.
            Club c = clubDB.get(table.getClubTag());
            if (c != null) {
                clubMap.put(c.getTag(), c);
            } else {
                // if we can't find the matching club, remove the entry
                this.results.remove(table);
            }
        }

        startCaloriesCalculatorThread();
    }

    /**
     * Does nothing when there are no results or when the lifestyleTrackingSkipped preference is
     * true.
     */
    void startCaloriesCalculatorThread() {
        // Calculate calories for class if Lifestyle tracking is not skipped
        if (results != null && results.size() > 0
                && !preferences.lifestyleTrackingSkipped().get()) {
            // The pool of three threads is created for this call and shut down once its
            // calculations are queued, so its threads end when those calculations finish.
            ExecutorService executor = Executors.newFixedThreadPool(3);

            // Find class item that is missing calories information
            for (int i = 0; i < results.size(); i++) {
                for (int j = 0; j < results.get(i).getFitnessClasses().size(); j++) {
                    final FitnessClass selectedClass = results
                            .get(i).getFitnessClasses().get(j);
                    // A value of -1 marks a class whose calories have not been worked out. Only
                    // those classes get a task.
                    if (selectedClass.getCaloriesBurn() == -1) {
                        // Calories information is missing. Calculate for the
                        // class
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Duration is passed in seconds, so a 45-minute class sends 2700.
                                // The call's result is not read here.
                                workoutUtility
                                        .getClassCalorie(
                                                selectedClass,
                                                (selectedClass
                                                        .getDurationMinutes() * 60));
                            }
                        });
                    }
                }
            }
            executor.shutdown();
        }
    }

    /**
     * results must be set through setResults before the list asks for counts, or this throws.
     */
    @Override
    public int getGroupCount() {
        return results.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return results.get(groupPosition).getFitnessClasses().size();
    }

    @Override
    public Timetable getGroup(int groupPosition) {
        return results.get(groupPosition);
    }

    @Override
    public FitnessClass getChild(int groupPosition, int childPosition) {
        return results.get(groupPosition).getFitnessClasses().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from hashCode, and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return results.get(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        ClubGroupView row;
        if (convertView == null) {
            row = ClubGroupView_.build(context);
        } else {
            row = (ClubGroupView) convertView;
        }

        // Depends on clubMap holding this group's club tag, which setResults ensures by dropping
        // timetables without a club.
        row.bind(clubMap.get(getGroup(groupPosition).getClubTag()));
        return row;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        TimetableListItemView row;
        if (convertView == null) {
            row = TimetableListItemView_.build(context);
        } else {
            row = (TimetableListItemView) convertView;
        }

        final FitnessClass selectedClass = getChild(groupPosition, childPosition);
        // The club is reattached on every bind, so the row always sees the club that clubMap
        // currently holds for that tag.
        selectedClass.setClub(clubMap.get(selectedClass.getClubTag()));

        row.bind(selectedClass);

        // Visibility is set on every bind because a recycled row keeps whatever visibility it last
        // had.
        View select = row.findViewById(R.id.selectButton);
        select.setVisibility(View.VISIBLE);

        View options = row.findViewById(R.id.optionButton);
        options.setVisibility(View.GONE);

        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
