/*
 * Supplies a sticky-header list with the user's bookings for a window around the present.
 * refreshData loads workouts and virtual classes into id-keyed lookups and the plan workout map.
 * It then filters finder.findAll() through process and passes the result to updateAdapterUI, which
 * replaces the rows and calls notifyDataSetChanged. process drops rated entries, entries that are
 * too old, and suggested entries outside the next seven days. It also drops entries whose workout,
 * virtual class or club cannot be resolved, and saves back any ids it resolves from tags. Each row
 * is bound to a DayEventItemView together with the lookups, and rows are grouped under headers by
 * their date header text.
 */
package com.valravan.droiduk.week.support;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.geofencing.GeofenceDatabase;
import com.valravan.droiduk.geofencing.GeofenceInterface;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.timetable.support.ClassDatabase;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.ColorRes;
import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@EBean
public class WeekAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    @RootContext
    Context context;

    @Bean
    DayEventDatabase finder;

    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDB;

    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubDB;

    @Bean(VirtualClassDatabase.class)
    VirtualClassDatabaseInterface virtualClassDB;

    @Bean(BookingDatabase.class)
    BookingInterface bookingDB;

    @Bean
    ClassDatabase timetableDB;

    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface planDB;

    @Bean(GeofenceDatabase.class)
    GeofenceInterface fenceDB;

    @Bean
    DayEventDatabase dayEventDB;

    @ColorRes(R.color.red)
    int todayColor;

    @ColorRes(R.color.green)
    int futureColor;

    @ColorRes(R.color.week_gone)
    int black;

    @ColorRes(R.color.text)
    int black_border;

    @ColorRes(R.color.border)
    int white_border;

    @ColorRes(R.color.background)
    int white;

    @ColorRes(R.color.pale)
    int pale;

    /**
     * The rows currently shown; updateAdapterUI replaces its contents as a whole and clearData
     * empties it.
     */
    private List<DayEvent> items = new ArrayList<>();
    /**
     * Keyed by workout id and passed to every bound row; refreshData only puts entries, so ids
     * added by earlier refreshes stay in the map.
     */
    private SparseArray<Workout> workouts = new SparseArray<>();
    private SparseArray<VirtualClass> virtualClasses = new SparseArray<>();
    /**
     * Plan workouts keyed by user workout tag; null until refreshData assigns it, which happens
     * before process reads it with containsKey.
     */
    private HashMap<String, Workout> workoutMap;

    /**
     * Database reads and filtering run on the calling thread; only the item swap in
     * updateAdapterUI is marked for the UI thread.
     */
    public void refreshData(CoreActivity coreActivity) {
        List<Workout> workoutList = workoutDB.getAllWorkouts();
        workoutMap = planDB.getAllPlansMappedWorkout();
        if(workoutList != null) {
            for (Workout w : workoutList) {
                workouts.put(w.getId(), w);
            }
        }

        List<VirtualClass> virtualClassesLocal = virtualClassDB.getAllVirtualClasses();
        if(virtualClassesLocal != null) {
            for (VirtualClass v : virtualClassesLocal) {
                virtualClasses.put(v.getId(), v);
            }
        }
        // process runs its own workoutDB and virtualClassDB queries to build its id and tag lists,
        // rather than reading the lookups filled above.
        List<DayEvent> list = process(finder.findAll(),coreActivity );
        updateAdapterUI(list);
    }

    @UiThread
    protected void updateAdapterUI(List<DayEvent> list) {
        // A null or empty list leaves the adapter with no rows, because the old rows are cleared
        // first.
        items.clear();
        if(list!= null && list.size() > 0)
            items.addAll(list);
        notifyDataSetChanged();
    }

    @UiThread
    public void clearData(final CoreActivity coreActivity) {
        // Also covers items being null, in which case a fresh list is created instead of throwing.
        if (items == null) {
            items = new ArrayList<>();
        }else{
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled header when there is one; otherwise it inflates row_header with no
        // parent.
        TextView headerView = (TextView) (convertView == null ? LayoutInflater.from(context).inflate(R.layout.row_header, null) : convertView);
        DayEvent dayEvent = getItem(position);
        if (dayEvent != null) {
            headerView.setText(dayEvent.getDateHeader());
            headerView.setVisibility(View.VISIBLE);

            // Detects today's header by checking whether the header text contains the localized
            // today string.
            if (headerView.getText().toString().contains(context.getString(R.string.CLASS_LIST_WEEKDAY_TODAY))) {
                headerView.setBackgroundColor(context.getResources().getColor(R.color.club_detail_map_bar_color));
            } else {
                headerView.setBackgroundColor(context.getResources().getColor(R.color.club_detail_map_bar_color));
            }
        }
        return headerView;
    }

    @Override
    public long getHeaderId(int position) {
        DayEvent event = getItem(position);
        // Rows whose date header text is equal get the same hash and so share one sticky header; a
        // position with no item gets 0.
        return event == null ? 0 : event.getDateHeader().hashCode();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DayEvent getItem(int position) {
        // Positions past the end return null instead of throwing; getHeaderView and getHeaderId
        // both handle that null.
        return items.size() > position ? items.get(position): null;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 past the end; otherwise the id is the DayEvent's own id.
        return items.size() <= position ? 0 : items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        // Every row, new or recycled, is rebound below to the item at this position and the three
        // lookups, so a recycled view's old content is overwritten.
        if (convertView == null){
            itemView = DayEventItemView_.build(context);
        }else{
            itemView = (DayEventItemView) convertView;
        }

        ((DayEventItemView) itemView).bind(getItem(position), workouts, virtualClasses, workoutMap);
        return itemView;
    }

    private List<DayEvent> process(List<DayEvent> list, CoreActivity coreActivity) {
        // An empty list is returned unchanged; a non-empty one is replaced by the filtered
        // results.
        if(list.size() >= 1) {
            List<DayEvent> results = new ArrayList<>();

            Set<String> tags = new HashSet<>();


            // These lists run in parallel, so index i of workoutTags belongs to index i of
            // workoutIds. A tag is turned into an id by indexOf followed by get, and the virtual
            // class lists below work the same way.
            List<String> workoutTags = new ArrayList<>();
            List<Integer> workoutIds = new ArrayList<>();
            List<Workout> allWorkouts = workoutDB.getAllWorkouts();
            if (allWorkouts != null) {
                for (Workout w : allWorkouts) {
                    workoutIds.add(w.getId());
                    workoutTags.add(w.getTag());
                }
            }

            List<String> virtualClassTags = new ArrayList<>();
            List<Integer> virtualClassIds = new ArrayList<>();
            List<VirtualClass> virtualClasses = virtualClassDB.getAllVirtualClasses();
            if (virtualClasses != null) {
                for (VirtualClass v : virtualClasses) {
                    virtualClassIds.add(v.getId());
                    virtualClassTags.add(v.getTag());
                }
            }

            // Each bound is taken from its own DateTime.now() call. If now is T ms, prevWeek is
            // about T − 604,800,000 and nextWeek about T + 604,800,000.
            long now = DateTime.now().getMillis();
            long prevWeek = DateTime.now().withFieldAdded(DurationFieldType.days(), -7).getMillis();
            long nextWeek =  DateTime.now().withFieldAdded(DurationFieldType.days(), 7).getMillis();

            for(DayEvent obj : list) {

                // An entry whose class, workout or virtual class booking carries a mood is skipped
                // entirely: it is neither resolved nor shown.
                if((obj.getClassBooking() != null && obj.getClassBooking().getMood() != null) ||
                        (obj.getWorkoutBooking() != null && obj.getWorkoutBooking().getMood() != null) ||
                        (obj.getVirtualClassBooking() != null && obj.getVirtualClassBooking().getMood() != null)) {
                    continue;
                }

                if (obj.isSuggested())
                {
                    //suggested classes can only be 7 days in future
                    if (obj.getEventStartTime() > nextWeek)
                    {
                        continue;
                    }
                }

                // This applies to every type of entry. Combined with the suggested-entry checks,
                // suggested entries survive only between now and nextWeek, while other entries are
                // kept from prevWeek onward with no upper limit.
                if (obj.getEventStartTime() < prevWeek) {
                    continue;
                }

                //exclude past suggested classes
                if(obj.getEventStartTime() < now && obj.isSuggested())
                {
                    continue;
                }

                // Uses the stored fitness class id when there is one. Otherwise it looks the class
                // up by type tag and UTC start time, and saves a found id through
                // finder.saveBooking, so the next refresh can use the direct lookup.
                if(obj.getClassBooking() != null)
                {
                    FitnessClass fitnessClass = null;
                    if (obj.getClassBooking().getFitnessClassId() != null && !obj.getClassBooking().getFitnessClassId().isEmpty())
                    {
                        fitnessClass = timetableDB.get(obj.getClassBooking().getFitnessClassId());
                    }
                    else
                    {
                        fitnessClass = timetableDB.findByTimeslot(obj.getClassBooking().getClassTypeTag(), ValraVanHelpers.parseStringToDate(obj.getClassBooking().getClassStartTimeUtc()));

                        if (fitnessClass != null)
                        {
                            obj.getClassBooking().setFitnessClassId(fitnessClass.getId());
                            finder.saveBooking(obj.getClassBooking());
                        }
                    }

                    // If the lookup by id or by timeslot fails, the id is cleared in memory only
                    // (nothing is saved here). The booking then fails the non-empty id check
                    // further down and is dropped.
                    if (fitnessClass == null)
                    {
                        obj.getClassBooking().setFitnessClassId(null);
                    }
                }
                else if(obj.getWorkoutBooking() != null)
                {
                    if(obj.getWorkoutBooking().getMood() != null) {
                        continue;
                    }

                    //If the workoutId is 0 tries to determine and set it if possible
                    if(obj.getWorkoutBooking().getWorkoutID() == 0 && obj.getWorkoutBooking().getUserWorkoutTag() != null) {
                        // If the tag is unknown and this is not a plan booking, the entry is
                        // dropped. Plan bookings skip the tag lookup, keep workoutID 0, and are
                        // saved as they are. Example: a tag found at index 2 of workoutTags takes
                        // workoutIds.get(2).
                        if(!workoutTags.contains(obj.getWorkoutBooking().getUserWorkoutTag()) && !obj.getWorkoutBooking().isPlanWorkoutBooking()){
                            continue;
                        }
                        int workoutID = 0;
                        if(!obj.getWorkoutBooking().isPlanWorkoutBooking()){
                            workoutID = workoutIds.get(workoutTags.indexOf(obj.getWorkoutBooking().getUserWorkoutTag()));
                        }
                        // Bookings that already have a non-zero workoutID, or that have a null
                        // tag, never enter this resolution block.
                        if (workoutID > 0) {
                            obj.getWorkoutBooking().setWorkoutID(workoutID);
                            finder.saveBooking(obj.getWorkoutBooking());
                        }
                        else {
                            if (obj.getWorkoutBooking().isPlanWorkoutBooking()) {
                                finder.saveBooking(obj.getWorkoutBooking());
                            }
                        }
                    }
                }
                else if(obj.getVirtualClassBooking() != null)
                {
                    VirtualClassBooking virtualClassBooking = obj.getVirtualClassBooking();
                    if(virtualClassBooking.getMood() != null) {
                        continue;
                    }

                    // Resolves a missing virtual class id from the type tag the same way workouts
                    // are resolved, but without a plan branch: an unknown tag drops the entry.
                    if (virtualClassBooking.getVirtualClassId() == 0 && virtualClassBooking.getVirtualClassTypeTag() != null) {
                        if (!virtualClassTags.contains(virtualClassBooking.getVirtualClassTypeTag())) {
                            continue;
                        }
                        int virtualClassId = virtualClassIds.get(virtualClassTags.indexOf(virtualClassBooking.getVirtualClassTypeTag()));
                        if (virtualClassId > 0) {
                            virtualClassBooking.setVirtualClassId(virtualClassId);
                            finder.saveBooking(obj.getVirtualClassBooking());
                        }
                    }

                }

                if(obj.getClassBooking() != null && obj.getClassBooking().getClubTag() != null) {
                    tags.add(obj.getClassBooking().getClubTag());
                }

                // A workout booking is kept when it is a plan booking whose tag is a key of
                // workoutMap, or when its id is a known workout id. A workout booking that fails
                // both is dropped and never reaches the class branch. A virtual class booking is
                // kept when its resolved id is known.
                if(obj.getWorkoutBooking() != null) {
                    if(obj.getWorkoutBooking().isPlanWorkoutBooking() && workoutMap.containsKey(obj.getWorkoutBooking().getUserWorkoutTag())) {
                        results.add(obj);
                        //This is workout booking for a user
                    } else if(obj.getWorkoutBooking().getWorkoutID() > 0 && workoutIds.contains(obj.getWorkoutBooking().getWorkoutID())) {
                        results.add(obj);
                    }
                } else if(obj.getVirtualClassBooking() != null && obj.getVirtualClassBooking().getVirtualClassId() > 0 && virtualClassIds.contains(obj.getVirtualClassBooking().getVirtualClassId())) {
                    results.add(obj);
                }
                else{
                    //class bookings are only kept with the "Classes" entitlement and a known club
                    if (coreActivity.hasEntitlement("Classes")){
                        // This branch needs a non-empty fitness class id, yet the club is taken
                        // from a second lookup by type tag and start time, not by that id. The
                        // entry is kept only if that class has a club tag known to clubDB. Entries
                        // with no booking at all, and every class booking when the entitlement is
                        // missing, end up dropped.
                        if(obj.getClassBooking() != null && obj.getClassBooking().getFitnessClassId() != null  && !obj.getClassBooking().getFitnessClassId().isEmpty())
                        {
                            FitnessClass fitnessClass = timetableDB.findByTimeslot(obj.getClassBooking().getClassTypeTag(), ValraVanHelpers.parseStringToDate(obj.getClassBooking().getClassStartTimeUtc()));
                            if (fitnessClass != null && fitnessClass.getClubTag() != null) {
                                Club clubExist = clubDB.get(fitnessClass.getClubTag());
                                if (clubExist != null) {
                                    results.add(obj);
                                    continue;
                                }
                            }
                        }
                    }
                }
            }

            list = results;
        }

        // When the input was empty this is the same list that finder.findAll() returned.
        return list;
    }

    /**
     * Null until refreshData has run once.
     */
    public HashMap<String, Workout> getWorkoutMap(){
         return workoutMap;
    }
}
