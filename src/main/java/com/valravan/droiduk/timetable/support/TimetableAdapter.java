/*
 * Supplies a list view with upcoming fitness classes for one day. Each refreshData overload asks
 * the class finder for classes at the selected clubs, keeps only those whose next start is still
 * ahead, attaches cached class type and club objects, stores the result as both the unfiltered and
 * the displayed list, and starts a background calorie pass. The nested filter narrows the
 * displayed list by class name or tag, always searching the unfiltered list, and publishes its
 * result through update. getView binds each row and attaches any stored booking for that class and
 * start time.
 */
package com.valravan.droiduk.timetable.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.week.support.BookingDatabase;
import com.valravan.droiduk.week.support.BookingInterface;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.springframework.util.StringUtils;

@EBean
public class TimetableAdapter extends BaseAdapter {
    @RootContext
    Context context;
    @Pref
    ValraVanPreferences_ preferences;

    /**
     * Holds the original data
     */
    List<FitnessClass> original;

    /**
     * Holds the current items (original data + filtered data)
     */
    List<FitnessClass> items;

    /**
     * Filter
     */
    TimetableFilter searchFilter;

    /**
     * Class finder
     */
    @Bean
    ClassDatabase finder;

    @Bean
    ClasstypeDatabase classtypeFinder;

    @Bean
    DayEventDatabase eventHelper;
    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubDb;
    @Bean(BookingDatabase.class)
    BookingInterface bookingHelper;
    @Bean
    WorkoutUtility workoutUtility;
    /**
     * Holds only clubs that were found, keyed by the club's own tag, so a tag with no club is
     * queried again on every refresh.
     */
    HashMap<String, Club> clubs = new HashMap<>();
    /**
     * Stores whatever the class type lookup returns, including null, so each type tag is queried
     * at most once for the adapter's lifetime.
     */
    HashMap<String, ClassType> classtypes = new HashMap<>();

    /**
     * The filter is created once here, and getFilter returns this same instance on every call.
     */
    public TimetableAdapter() {
        searchFilter = new TimetableFilter();
    }

    /**
     * Each overload follows the same steps: query, drop past classes, assign one list to both
     * original and items, notify the view, then start the calorie pass. The two fields share that
     * list until a text search publishes a new one.
     */
    public void refreshData(int selectedDay, Set<String> selectedClubs) {
        original = items = filter(finder.find(selectedDay, selectedClubs));
        notifyDataSetChanged();
        startCaloriesCalculatorThread();
    }

    public void refreshData(int selectedDay, Set<String> selectedClubs, int minDuration, int maxDuration) {
        // This overload passes -1 for both start and end time to the finder.
        original = items = filter(finder.find(selectedDay, selectedClubs, minDuration, maxDuration, -1, -1));
        notifyDataSetChanged();
        startCaloriesCalculatorThread();
    }

    public void refreshData(int selectedDay, Set<String> selectedClubs, int minDuration, int maxDuration, int startTime, int endTime){
        original = items = filter(finder.find(selectedDay, selectedClubs, minDuration, maxDuration, startTime, endTime));
        notifyDataSetChanged();
        startCaloriesCalculatorThread();
    }

    public void refreshData(int selectedDay, Set<String> selectedClubs, Set<String> selectedClasses) {
        original = items = filter(finder.find(selectedDay, selectedClubs, selectedClasses));
        notifyDataSetChanged();
        startCaloriesCalculatorThread();
    }

    /**
     * Calculates calories in the background for classes without a known value,
     * unless lifestyle tracking was skipped
     */
    void startCaloriesCalculatorThread() {
        // Does nothing when no list is loaded or when the lifestyle tracking skipped preference is
        // set.
        if (items != null && !preferences.lifestyleTrackingSkipped().get()) {
            // Each pass has its own pool, shut down once its lookups are queued. At most three
            // calorie lookups of a pass run at the same time.
            ExecutorService executor = Executors.newFixedThreadPool(3);

            for (FitnessClass selectedClass : items) {
                // Only classes whose calorie value is -1 are queued, and all other values are left
                // alone.
                if (selectedClass.getCaloriesBurn() == -1) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The duration is passed in seconds, so a 45-minute class sends 2700.
                            workoutUtility.getClassCalorie(selectedClass, selectedClass.getDurationMinutes() * 60);
                        }
                    });
                }
            }
            // Queued lookups still run after shutdown, and the pool's threads end once the last
            // lookup finishes. This method returns without waiting, so rows may first show no
            // calories.
            executor.shutdown();
        }
    }

    /**
     * Returns a new list of classes whose future start is later than the current time, read once
     * per class. It fills a missing class type or club into the FitnessClass objects themselves. A
     * null or empty input is returned unchanged, so items may become null, which getCount reports
     * as 0.
     */
    private List<FitnessClass> filter(List<FitnessClass> items) {

        List<FitnessClass> results;
        if (items != null && items.size() >= 1) {
            results = new ArrayList<>();
            for (FitnessClass c : items) {
                // filtering classes that have passed.
                if (c.getFutureStartTime().getMillis() > DateTime.now().getMillis()) {
                    // load classtype
                    if (c.getClassType() == null) {
                        if (classtypes.containsKey(c.getClassTypeTag())) {
                            c.setClassType(classtypes.get(c.getClassTypeTag()));
                        } else {
                            // A cache miss goes to the class type database once, and the result is
                            // stored even when it is null.
                            ClassType type = classtypeFinder.get(c.getClassTypeTag());
                            classtypes.put(c.getClassTypeTag(), type);
                            c.setClassType(type);
                        }
                    }
                    // load club
                    if (c.getClub() == null) {
                        if (clubs.containsKey(c.getClubTag())) {
                            c.setClub(clubs.get(c.getClubTag()));
                        } else {
                            Club club = clubDb.get(c.getClubTag());
                            // A club that is not found stays null on the class, and the row then
                            // shows the club tag instead.
                            if (club != null) {
                                clubs.put(club.getTag(), club);
                                c.setClub(club);
                            }
                        }
                    }

                    results.add(c);
                }
            }
        } else {
            results = items;
        }
        return results;
    }

    /**
     * Replaces only the displayed list, so original still holds the last refresh and later
     * searches start from the full list. A null replacement is ignored.
     */
    public void update(List<FitnessClass> replace) {
        if (replace != null) {
            items = replace;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public FitnessClass getItem(int position) {
        // Callers must pass a position below getCount. A negative position, a null list or a null
        // entry gives null.
        return position >= 0 && items != null && items.get(position) != null ?
                items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so the same class gets a different id after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimetableListItemView view;
        // the view needs to be create
        if (convertView == null) {
            // A new row is built only when there is no recycled view to reuse.
            view = TimetableListItemView_.build(context);
        } else {
            // the view is available for recycling
            view = (TimetableListItemView) convertView;
        }

        final FitnessClass fitnessClass = getItem(position);
        if (fitnessClass != null) {
            // Catches classes that still have no type. This lookup skips the classtypes cache and
            // repeats on every bind while it keeps returning null.
            if (fitnessClass.getClassType() == null) {
                // retrieve details of fitness class from DB
                ClassType clazz = classtypeFinder.get(fitnessClass.getClassTypeTag());
                fitnessClass.setClassType(clazz);
            }
            ValraVanApplication context = ValraVanApplication.getInstance();
            Set<String> entitlements;
            // Without an access token the system entitlements are read, otherwise the user
            // entitlements. Both are comma-separated preference strings turned into a set.
            if (context.getAccessToken() == null || context.getAccessToken().isEmpty()) {
                entitlements = StringUtils.commaDelimitedListToSet(preferences.systemEntitlements().get());
            } else {
                entitlements = StringUtils.commaDelimitedListToSet(preferences.userEntitlements().get());
            }
            // Looks up the booking on every bind by class id and start millis. When no event is
            // found, any booking already on the object is kept.
            DayEvent event = eventHelper.findClassBooking(fitnessClass.getId(), fitnessClass.getFutureStartTime().getMillis());
            if (event != null)
                fitnessClass.setClassBooking(event.getClassBooking());
            view.bind(fitnessClass);

            if (!entitlements.contains("Bookings")) {
            }
        }
        return view;
    }

    public TimetableFilter getFilter() {
        return searchFilter;
    }

    /**
     * Following Android's Filter contract, performFiltering runs on a worker thread and
     * publishResults runs on the main thread.
     */
    public class TimetableFilter extends Filter {
        List<FitnessClass> searchResults;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            //If there's nothing to filter on, return the original data for your list
            if (constraint == null || constraint.length() == 0) {
                // An empty query restores the unfiltered list, and the count stays 0 when there is
                // no list.
                results.values = original;
                if (original != null) {
                    results.count = original.size();
                }
            } else {
                searchResults = new ArrayList<>();
                // The query is lower-cased once, so name matches ignore case.
                String searchString = constraint.toString().toLowerCase();

                if (searchString != null) {
                    for (FitnessClass c : original) {
                        // A class matches when its lower-cased type name contains the query, or
                        // its tag starts with the query. For example, "yoga" matches the name "Hot
                        // Yoga" under the first rule.
                        if (c.getClassType() != null && c.getClassType().getName().toLowerCase().contains(searchString)) {
                            searchResults.add(c);
                        } else if (c.getClassTypeTag().startsWith(searchString)) {
                            searchResults.add(c);
                        } else if (c.getClassType() != null && c.getClassType().getName().toLowerCase().matches("((^)|(.+\\s))" + Pattern.quote(searchString) + ".*")) {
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
            // update ignores null, so an empty query with no unfiltered list leaves the current
            // rows in place.
            TimetableAdapter.this.update((ArrayList<FitnessClass>) results.values);
        }
    }
}
