/*
 * Synchronises the device's class, workout and virtual class bookings with the lists the server
 * returns, keeping day events, device calendar entries, reminder alarms and geofences in step.
 * onRun creates the request clients and database handles and puts the access token on each
 * client's authenticator interceptor. It then runs the three sync methods in the order class,
 * workout, virtual class, each in its own try block. Each sync indexes local bookings by server
 * tag and fetches the server list. It updates changed bookings, creates day events for new ones
 * through makeBooking, saves queued suggestions and removes local bookings the server no longer
 * lists. The suggestion queue and the three confirmed lists are instance state shared by all three
 * syncs and are not cleared during a run.
 */
package com.valravan.droiduk.support.jobs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.geofencing.GeofenceDatabase_;
import com.valravan.droiduk.geofencing.GeofenceInterface;
import com.valravan.droiduk.geofencing.GeofenceRemove;
import com.valravan.droiduk.geofencing.GeofenceRequest;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.GeofencedLocation;
import com.valravan.droiduk.support.models.Location;
import com.valravan.droiduk.support.models.Timetable;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.models.containers.List_Classbooking;
import com.valravan.droiduk.support.models.containers.List_Timetable;
import com.valravan.droiduk.support.models.containers.List_VirtualClassBooking;
import com.valravan.droiduk.support.models.containers.List_WorkoutBooking;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.ClassBookingRequests;
import com.valravan.droiduk.support.requests.ClassBookingRequests_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.TimetableRequest;
import com.valravan.droiduk.support.requests.TimetableRequest_;
import com.valravan.droiduk.support.requests.VirtualClassBookingRequests;
import com.valravan.droiduk.support.requests.VirtualClassBookingRequests_;
import com.valravan.droiduk.support.requests.WorkoutBookingRequests;
import com.valravan.droiduk.support.requests.WorkoutBookingRequests_;
import com.valravan.droiduk.timetable.support.ClassDatabase;
import com.valravan.droiduk.timetable.support.ClassDatabase_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabaseInterface;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase_;
import com.valravan.droiduk.week.BookActivity;
import com.valravan.droiduk.week.ReminderReceiver;
import com.valravan.droiduk.week.support.BookingDatabase_;
import com.valravan.droiduk.week.support.BookingInterface;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.valravan.droiduk.week.support.DayEventDatabase_;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DurationFieldType;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.HttpClientErrorException;

public class BookingSync extends ApiPriorityJob {

    /**
     * Every client and database handle below is assigned in onRun, not in a constructor, so all of
     * them are null until the job runs.
     */
    private ClassBookingRequests classClient;
    private WorkoutBookingRequests workoutClient;
    private VirtualClassBookingRequests virtualClassBookingRequests;
    private VirtualClassDatabaseInterface virtualClassDB;
    private WorkoutDatabaseInterface workoutDB;
    private BookingInterface db;
    private DayEventDatabase eventDB;
    private ClubDatabaseInterface clubDB;
    private ClassDatabase timetableDB;
    private ValraVanPreferences_ preferences;
    private GeofenceInterface fenceDB;
    private TimetableRequest timetableClient;

    /**
     * Package-private and, like the fields above, set only in onRun.
     */
    ValraVanApplication application;
    PremiumPlanDatabase planDB;
    /**
     * Kept as a field because synchroniseClassBookings passes this interceptor's current request
     * to CacheRecorder after the class list is fetched.
     */
    private ValraVanApiAuthenticator classAuth;

    /**
     * Read from resources in onRun; createGeofence uses it as the radius of every geofence built
     * for a class booking.
     */
    private int geofence_radius_meters;
    /**
     * Shared by the three syncs. makeBooking appends each server booking it turns into a day event
     * to the confirmed list of its kind, and appends a one-week-later copy to suggestedEventQueue.
     * saveSuggestedEvents then stores only the suggestions that match no confirmed booking.
     */
    private List<DayEvent> suggestedEventQueue = new ArrayList<>();
    private List<ClassBooking> confirmedClasses = new ArrayList<>();
    private List<WorkoutBooking> confirmedWorkouts = new ArrayList<>();
    private List<VirtualClassBooking> confirmedVirtualClasses = new ArrayList<>();


    /**
     * Passes the "bookings" name to ApiPriorityJob; the Params form hands the caller's job
     * parameters straight to the superclass.
     */
    public BookingSync() {
        super("bookings");
    }

    public BookingSync(Params params) {
        super(params);
    }

    /**
     * root_url and oauthToken are not declared in this class, so they come from ApiPriorityJob or
     * an ancestor; both are read here before any request is made.
     */
    @Override
    public void onRun() throws Throwable {
        application = ValraVanApplication.getInstance();
        geofence_radius_meters = application.getResources().getInteger(R.integer.geofence_radius_meters);
        preferences = new ValraVanPreferences_(application);
        classClient = new ClassBookingRequests_(application);
        workoutClient = new WorkoutBookingRequests_(application);
        virtualClassBookingRequests = new VirtualClassBookingRequests_(application);
        timetableClient = new TimetableRequest_(application);
        fenceDB = GeofenceDatabase_.getInstance_(application);
        timetableDB = ClassDatabase_.getInstance_(application);
        eventDB = DayEventDatabase_.getInstance_(application);
        db = BookingDatabase_.getInstance_(application);
        clubDB = ClubDatabase_.getInstance_(application);
        workoutDB = WorkoutDatabase_.getInstance_(application);
        virtualClassDB = VirtualClassDatabase_.getInstance_(application);
        planDB = PremiumPlanDatabase_.getInstance_(application);

        // All four clients get the same base URL.
        classClient.setRootUrl(root_url);
        workoutClient.setRootUrl(root_url);
        virtualClassBookingRequests.setRootUrl(root_url);
        timetableClient.setRootUrl(root_url);

        // Each request client's first interceptor must be a ValraVanApiAuthenticator; the cast
        // throws otherwise. The token is set on that interceptor, not per request.
        classAuth = (ValraVanApiAuthenticator) classClient.getRestTemplate().getInterceptors().get(0);
        ValraVanApiAuthenticator workoutAuth = (ValraVanApiAuthenticator) workoutClient.getRestTemplate().getInterceptors().get(0);
        ValraVanApiAuthenticator virtualClassAuth = (ValraVanApiAuthenticator) virtualClassBookingRequests.getRestTemplate().getInterceptors().get(0);

        // The token is read once per run and is shared by all three booking clients.
        oauthToken = application.getAccessToken();

        // When the token is empty no sync runs and neither a cancelled nor an updated event is
        // posted.
        if (!oauthToken.isEmpty()) {
            workoutAuth.setOauthToken(oauthToken);
            classAuth.setOauthToken(oauthToken);
            virtualClassAuth.setOauthToken(oauthToken);
            // Each flag stays false when its sync throws, so a failed sync counts as making no
            // changes.
            boolean classChanges = false, workoutChanges = false, virtualClassChanges = false;

            // The class sync runs first, and it also refreshes club timetables. An exception in
            // one sync, such as a server error that Spring raises as HttpServerErrorException, is
            // printed and does not stop the other two.
            try {
                classChanges = synchroniseClassBookings();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                workoutChanges = synchroniseWorkoutBookings();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                virtualClassChanges = synchroniseVirtualClassBookings();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Listeners get ListCancelledEvent when none of the three syncs reported a change,
            // including when all three threw, and ListUpdatedEvent otherwise.
            if (!(classChanges || workoutChanges || virtualClassChanges)) {
                EventBus.getDefault().post(new ListCancelledEvent("bookings"));
            } else {
                EventBus.getDefault().post(new ListUpdatedEvent("bookings"));
            }
        }
    }

    /**
     * Posting the cancelled event here means "bookings" listeners still get an event when the job
     * is cancelled instead of finishing.
     */
    @Override
    protected void onCancel() {
        EventBus.getDefault().post(new ListCancelledEvent("bookings"));
    }

    /**
     * Returns true when a server booking differed from its local copy or was created locally. A
     * booking's userWorkoutTag is resolved against two lookups: the user's workouts keyed by tag,
     * and planDB's map for plan workouts.
     */
    private boolean synchroniseWorkoutBookings() {
        boolean changed = false;
        HashMap<String, Workout> workouts = new HashMap<>();
        HashMap<String, WorkoutBooking> serverObjs = new HashMap<>();
        for (Workout w : workoutDB.getAllWorkouts()) {
            workouts.put(w.getTag(), w);
        }

        HashMap<String, Workout> workoutMap = planDB.getAllPlansMappedWorkout();

        // Tagged local bookings are indexed by server tag in insertion order; the deletion pass
        // below walks this map.
        List<WorkoutBooking> unUploaded = new ArrayList<>();
        HashMap<String, WorkoutBooking> uploaded = new LinkedHashMap<>();


        for (WorkoutBooking booking : db.getWorkoutBookings()) {
            if (booking.getTag() == null) {
                unUploaded.add(booking);
            } else {
                uploaded.put(booking.getTag(), booking);
            }
        }

        // A 404 counts as an empty server list: notFound lets the block below run without a body,
        // so every tagged local booking is treated as removed. Any other client error leaves both
        // conditions false, and nothing is created or deleted.
        ResponseEntity<List_WorkoutBooking> request = null;
        boolean notFound = false;
        try {
            request = workoutClient.getList();

        } catch (HttpClientErrorException e) {
            notFound = e.getStatusCode().equals(HttpStatus.NOT_FOUND);
            e.printStackTrace();

        }
        //download updated
        HashSet<String> serverKeys = new HashSet<>();
        if (notFound || (request != null && request.getStatusCode().equals(HttpStatus.OK))) {
            if (request != null && request.getStatusCode().equals(HttpStatus.OK)) {
                for (WorkoutBooking booking : request.getBody()) {
                    // Server bookings with a null or empty tag are skipped and never enter
                    // serverKeys.
                    if (booking.getTag() == null || booking.getTag().isEmpty()) {
                    } else {
                        serverKeys.add(booking.getTag());
                        serverObjs.put(booking.getTag(), booking);
                        // A tag that is already local never reaches makeBooking, because of the
                        // continue below. When equals reports a difference, the day event is moved
                        // and the server copy replaces the local one.
                        if (uploaded.containsKey(booking.getTag())) {
                            if (!booking.equals(uploaded.get(booking.getTag()))) {
                                Workout workout = null;
                                // Plan bookings resolve only through the plan map and others only
                                // through the user's workouts; workout stays null when the tag is
                                // in neither.
                                if (booking.isPlanWorkoutBooking()) {
                                    if (workoutMap.containsKey(booking.getUserWorkoutTag()))
                                        workout = workoutMap.get(booking.getUserWorkoutTag());
                                } else {
                                    if (workouts.containsKey(booking.getUserWorkoutTag()))
                                        workout = workouts.get(booking.getUserWorkoutTag());

                                }
                                if (workout != null) {
                                    booking.setWorkoutID(workout.getId());

                                }
                                //update calendar, update currently saved booking
                                WorkoutBooking b = uploaded.get(booking.getTag());
                                // The server copy takes the local row's id before saveBooking, so
                                // the stored record keeps the id the local booking had.
                                booking.setId(b.getId());
                                try {
                                    // The day event is found by the old local start time, because
                                    // that is the time it was stored under. Example: the server
                                    // moves 18:00 to 19:00, so the lookup uses 18:00 and the event
                                    // is re-added at 19:00. A null workout or missing event throws
                                    // inside this try; the calendar is then left as it was, but
                                    // the booking below is still saved.
                                    DateTime workoutStartTime = DateTime.parse(uploaded.get(booking.getTag()).getStartTimeUtc());
                                    long startTimeInMilliseconds = workoutStartTime.getMillis();
                                    DayEvent dayEvent = eventDB.findWorkoutBooking(workout.getId(), startTimeInMilliseconds);
                                    removeFromCalendar(dayEvent);
                                    dayEvent.setEventStartTime(ValraVanHelpers.parseStringToDate(booking.getStartTimeUtc()).getMillis());
                                    addToCalendar(dayEvent, workout);
                                    eventDB.save(dayEvent);

                                } catch (Exception err) {
                                    err.printStackTrace();
                                }

                                eventDB.saveBooking(booking);

                                changed = true;
                            }
                            continue;
                        }
                        // Beyond the tag check, a new booking also needs a userWorkoutTag to be
                        // resolved.
                        if (booking.getTag() == null || booking.getTag().isEmpty() || booking.getUserWorkoutTag() == null || booking.getUserWorkoutTag().isEmpty())
                            continue;
                        Workout workout = null;
                        if (booking.isPlanWorkoutBooking()) {
                            if (workoutMap.containsKey(booking.getUserWorkoutTag()))
                                workout = workoutMap.get(booking.getUserWorkoutTag());
                        } else {
                            if (workouts.containsKey(booking.getUserWorkoutTag())) {
                                workout = workouts.get(booking.getUserWorkoutTag());
                            }
                        }

                        // A new booking whose workout is not known locally is skipped and not
                        // counted as a change, though its tag is already in serverKeys and so it
                        // is never deleted.
                        if (workout != null) {
                            booking.setWorkoutID(workout.getId());

                            makeBooking(booking, workout);
                            changed = true;
                        }
                    }
                }
            }


            // Runs after a 404 as well. Because the queue is never cleared, this also stores
            // entries queued by the class sync that ran earlier.
            saveSuggestedEvents();

            //booking still exists locally but not on server
            for (String key : uploaded.keySet()) {
                if (!serverKeys.contains(key)) {
                    WorkoutBooking bookingToDelete = uploaded.get(key);
                    syncRemovedWorkoutEvent(bookingToDelete);
                }
            }
        }
        return changed;
    }




    /**
     * Same flow as the workout sync, with bookings resolved through virtualClassTypeTag against
     * the locally stored virtual classes; returns true when any booking was changed or created.
     */
    private boolean synchroniseVirtualClassBookings() {
        boolean changed = false;

        HashMap<String, VirtualClass> virtualClassHashMap = new HashMap<>();
        HashMap<String, VirtualClassBooking> serverObjs = new HashMap<>();

        for (VirtualClass w : virtualClassDB.getAllVirtualClasses()) {
            virtualClassHashMap.put(w.getTag(), w);
        }

        List<VirtualClassBooking> unUploaded = new ArrayList<>();
        HashMap<String, VirtualClassBooking> uploaded = new LinkedHashMap<>();


        for (VirtualClassBooking booking : db.getVirtualClassBookings()) {
            if (booking.getTag() == null) {
                unUploaded.add(booking);
            } else {
                uploaded.put(booking.getTag(), booking);
            }
        }



        ResponseEntity<List_VirtualClassBooking> request = null;
        boolean notFound = false;
        try {
            request = virtualClassBookingRequests.getList();

        } catch (HttpClientErrorException e) {
            notFound = e.getStatusCode().equals(HttpStatus.NOT_FOUND);
            e.printStackTrace();

        }
        //download updated
        HashSet<String> serverKeys = new HashSet<>();
        // A 404 runs the deletion pass with an empty serverKeys; other client errors skip the
        // whole block.
        if (notFound || (request != null && request.getStatusCode().equals(HttpStatus.OK))) {
            if (request != null && request.getStatusCode().equals(HttpStatus.OK)) {
                for (VirtualClassBooking booking : request.getBody()) {
                    if (booking.getTag() == null || booking.getTag().isEmpty()) {
                    } else {
                        serverKeys.add(booking.getTag());
                        serverObjs.put(booking.getTag(), booking);
                        if (uploaded.containsKey(booking.getTag())) {
                            //update calendar, update currently saved booking
                            if (!booking.equals(uploaded.get(booking.getTag()))) {
                                VirtualClass virtualClass = null;

                                // virtualClass stays null when the type tag is unknown locally.
                                // The lookup in the try below then throws and is caught, so the
                                // calendar is not moved, but the server copy is still saved and
                                // counted.
                                if (!virtualClassHashMap.containsKey(booking.getVirtualClassTypeTag()))
                                    virtualClass = null;
                                else
                                    virtualClass = virtualClassHashMap.get(booking.getVirtualClassTypeTag());
                                try {
                                    // The event is found by the old local start time, then moved
                                    // to the server's start time.
                                    DateTime workoutStartTime = DateTime.parse(uploaded.get(booking.getTag()).getClassStartTimeUtc());
                                    long startTimeInMilliseconds = workoutStartTime.getMillis();
                                    DayEvent dayEvent = eventDB.findVirtualClassBooking(virtualClass.getId(), startTimeInMilliseconds);
                                    removeFromCalendar(dayEvent);
                                    dayEvent.setEventStartTime(ValraVanHelpers.parseStringToDate(booking.getClassStartTimeUtc()).getMillis());
                                    addToCalendar(dayEvent, virtualClass);
                                    eventDB.save(dayEvent);

                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                                if (virtualClass != null) {
                                    booking.setVirtualClassId(virtualClass.getId());

                                }
                                // Carries the local row id onto the server copy before it is
                                // saved.
                                VirtualClassBooking b = uploaded.get(booking.getTag());
                                booking.setId(b.getId());
                                eventDB.saveBooking(booking);

                                changed = true;
                            }
                            continue;
                        }
                        // A new booking needs both a tag and a virtual class type tag.
                        if (booking.getTag() == null || booking.getTag().isEmpty() || booking.getVirtualClassTypeTag() == null || booking.getVirtualClassTypeTag().isEmpty())
                            continue;
                        VirtualClass vc = null;
                        if (!virtualClassHashMap.containsKey(booking.getVirtualClassTypeTag()))
                            vc = null;
                        else
                            vc = virtualClassHashMap.get(booking.getVirtualClassTypeTag());

                        // Only bookings whose virtual class is stored locally become day events
                        // and count as changes.
                        if (vc != null) {
                            booking.setVirtualClassId(vc.getId());
                            makeBooking(booking, vc);
                            changed = true;
                        }
                    }
                }
            }


            saveSuggestedEvents();

            //booking still exists locally but not on server
            for (String key : uploaded.keySet()) {
                if (!serverKeys.contains(key)) {
                    VirtualClassBooking bookingToDelete = uploaded.get(key);
                    syncRemovedVirtualClassEvent(bookingToDelete);
                }
            }
        }


        return changed;
    }

    /**
     * @return true if changes were made
     */
    private boolean synchroniseClassBookings() {
        boolean changed = false;
        HashMap<String, ClassBooking> serverObjs = new HashMap<>();
        List<ClassBooking> unUploaded = new ArrayList<>();
        HashMap<String, ClassBooking> uploaded = new LinkedHashMap<>();

        // The preference holds club tags as one comma-separated string. Every local booking's club
        // is added and the set is written back before the request, so this method only ever grows
        // it. Example: a stored "a,b" plus a booking at club c becomes "a,b,c".
        Set<String> timetabledClubs = StringUtils.commaDelimitedListToSet(preferences.timetabledClubs().get());

        for (ClassBooking booking : db.getClassBookings()) {
            timetabledClubs.add(booking.getClubTag());
            if (booking.getTag() == null) {
                unUploaded.add(booking);
            } else {
                uploaded.put(booking.getTag(), booking);
            }
        }


        preferences.timetabledClubs().put(StringUtils.collectionToCommaDelimitedString(timetabledClubs));

        // A 404 is handled as an empty list that deletes every tagged local booking; other client
        // errors skip creation and deletion, but the fitness-class check at the end still runs.
        ResponseEntity<List_Classbooking> request = null;
        boolean notFound = false;
        try {
            request = classClient.getList();

        } catch (HttpClientErrorException e) {
            notFound = e.getStatusCode().equals(HttpStatus.NOT_FOUND);
            e.printStackTrace();

        }
        //download updated
        HashSet<String> serverKeys = new HashSet<>();
        if (notFound || (request != null && request.getStatusCode().equals(HttpStatus.OK))) {
            if (request != null && request.getStatusCode().equals(HttpStatus.OK)) {
                try {
                    // Records the class-list request made through classAuth together with the
                    // response headers; a failure to record is printed and does not stop the sync.
                    CacheRecorder.record(classAuth.getCurrentRequest(), request.getHeaders());
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // A null body processes no bookings but still reaches the deletion pass with an
                // empty serverKeys.
                if (request.getBody() != null) {
                    try {
                        // Runs before the booking loop so that findByTimeslot sees the freshly
                        // downloaded classes.
                        updateClubTimetables(request);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    for (ClassBooking booking : request.getBody()) {
                        // Unlike the other two syncs, the tag is added to serverKeys before any
                        // empty-tag check; the check comes later, just before makeBooking.
                        serverKeys.add(booking.getTag());
                        serverObjs.put(booking.getTag(), booking);

                        if (uploaded.containsKey(booking.getTag())) {
                            if (!booking.equals(uploaded.get(booking.getTag()))) {
                                ClassBooking b = uploaded.get(booking.getTag());
                                // The fitness class is matched by class type and the server's new
                                // start time.
                                FitnessClass fitnessClass = timetableDB.findByTimeslot(booking.getClassTypeTag(), ValraVanHelpers.parseStringToDate(booking.getClassStartTimeUtc()));
                                try {
                                    DateTime workoutStartTime = DateTime.parse(uploaded.get(booking.getTag()).getClassStartTimeUtc());
                                    long startTimeInMilliseconds = workoutStartTime.getMillis();
                                    // Here the day event is found by the local booking's id and
                                    // its old start time, not by a class id.
                                    DayEvent dayEvent = eventDB.findClassBooking(uploaded.get(booking.getTag()).getId(), startTimeInMilliseconds);
                                    removeFromCalendar(dayEvent);
                                    dayEvent.setEventStartTime(ValraVanHelpers.parseStringToDate(booking.getClassStartTimeUtc()).getMillis());
                                    addToCalendar(dayEvent, fitnessClass);
                                    eventDB.save(dayEvent);

                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                                // The booking is saved and counted only when a fitness class was
                                // found. A fitness class id already on the server copy is kept;
                                // the found id only fills an empty one.
                                if (fitnessClass != null) {
                                    if(TextUtils.isEmpty(booking.getFitnessClassId())) {
                                        booking.setFitnessClassId(fitnessClass.getId());
                                    }
                                    booking.setId(b.getId());
                                    eventDB.saveBooking(booking);

                                    changed = true;
                                }
                            }
                            continue;
                        }
                        // New bookings need a tag and a class type. makeBooking creates them even
                        // without a matching fitness class, and each one counts as a change.
                        if (booking.getTag() == null || booking.getTag().isEmpty() || booking.getClassTypeTag() == null || booking.getClassTypeTag().isEmpty())
                            continue;
                        makeBooking(booking);
                        changed = true;
                    }
                }
            }

            saveSuggestedEvents();

            //booking still exists locally but not on server
            for (String key : uploaded.keySet()) {
                if (!serverKeys.contains(key)) {
                    ClassBooking bookingToDelete = uploaded.get(key);
                    syncRemovedClassEvent(bookingToDelete);

                }
            }
        }

        // Runs whatever the list request returned. When the timetable table has any rows, every
        // local class booking whose fitnessClassId is not stored gets a DeleteCommitment job
        // queued in the background. An empty table skips the check, so no booking is deleted just
        // because no timetable is stored.
        try {
            List<DayEvent> listDayEvents = new ArrayList<>();
            long countFitnessClasses = timetableDB.getCount();
            List<ClassBooking> classBookingsD = db.getClassBookings();
            if (countFitnessClasses > 0 && classBookingsD != null) {
                JobManager manager = ValraVanApplication.getInstance().getJobManager();
                for (ClassBooking booking : classBookingsD) {
                    if (!isClassBookingFitnessClassExistInDB(booking)) {
                        manager.addJobInBackground(new DeleteCommitment(booking));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return changed;
    }


    /**
     * True when timetableDB.get finds a fitness class for the booking's fitnessClassId.
     */
    private boolean isClassBookingFitnessClassExistInDB(ClassBooking classBooking) {
        FitnessClass fitnessClass = timetableDB.get(classBooking.getFitnessClassId());
        return null != fitnessClass ? true : false;
    }

    /**
     * Downloads timetables for every club named in the server bookings, upserts their fitness
     * classes, and then deletes the stored classes of those clubs that the download no longer
     * contains. Example: clubs {x}, download ids 1 and 2, stored 1, 2, 3 at x and 4 at y; only 3
     * is deleted.
     */
    private void updateClubTimetables(ResponseEntity<List_Classbooking> request) throws SQLException {
        List<String> existingTimetableTags = new ArrayList<>();

        // The helper from OpenHelperManager is released in the finally block on every path,
        // including the early return when there are no clubs.
        DatabaseHelper databaseHelper_ = OpenHelperManager.getHelper(application, DatabaseHelper.class);
        try {
            Dao<FitnessClass, Integer> dao = databaseHelper_.getDao(FitnessClass.class);

            HashSet<String> clubs = new HashSet<>();
            for (ClassBooking b : request.getBody()) { //create set of timetabled clubs
                if (b.getClubTag() != null)
                    clubs.add(b.getClubTag());
            }
            // With no club tags in the bookings there is nothing to fetch, so no event is posted.
            if (clubs.size() < 1) return;

            // auth is not declared in this class; it is set here to the timetable client's
            // interceptor so the response headers below can be recorded against its request.
            auth = (ValraVanApiAuthenticator) timetableClient.getRestTemplate().getInterceptors().get(0);
            try {
                ResponseEntity<List_Timetable> results = timetableClient.getTimetables(StringUtils.collectionToCommaDelimitedString(clubs));
                if (results.getBody() != null) {
                    for (Timetable t : results.getBody()) {
                        for (FitnessClass c : t.getFitnessClasses()) {
                            // Classes without an id are neither stored nor kept from deletion.
                            if (c.getId() != null){
                                existingTimetableTags.add(c.getId());
                                dao.createOrUpdate(c);
                            }
                        }
                    }
                    CacheRecorder.record(auth.getCurrentRequest(), results.getHeaders());
                }
            } catch (Exception e) {
                EventBus.getDefault().post(new ListCancelledEvent());
                e.printStackTrace();
            }

            // The delete runs only when the download returned ids, so an empty or failed download
            // never removes a club's stored classes.
            if (existingTimetableTags.size() > 0 && clubs.size() > 0) {
                DeleteBuilder<FitnessClass, Integer> deleter = dao.deleteBuilder();
                deleter.where().notIn("_id", existingTimetableTags).and().in("clubTag", clubs);
                deleter.delete();
                EventBus.getDefault().post(new ListUpdatedEvent("timetable"));
            } else
                EventBus.getDefault().post(new ListCancelledEvent());
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Saves each queued suggestion unless the confirmed list of its kind holds a booking that
     * isSame matches. Example: a confirmed Monday 10:00 class queues the following Monday; if the
     * server also listed that booking, it is confirmed and the suggestion is dropped.
     */
    private void saveSuggestedEvents() {
        boolean found = false;
        for (DayEvent event : suggestedEventQueue) {
            // found is reset for each event; an event carrying none of the three booking kinds
            // stays not found and is saved.
            found = false;

            if (event.getClassBooking() != null) {
                for (ClassBooking booking : confirmedClasses) {
                    if (booking.isSame(event.getClassBooking())) {
                        found = true;
                        break;
                    }
                }
            } else if (event.getWorkoutBooking() != null) {
                for (WorkoutBooking booking : confirmedWorkouts) {
                    if (booking.isSame(event.getWorkoutBooking())) {
                        found = true;
                        break;
                    }
                }
            } else if (event.getVirtualClassBooking() != null) {
                for (VirtualClassBooking booking : confirmedVirtualClasses) {
                    if (booking.isSame(event.getVirtualClassBooking())) {
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                eventDB.save(event);
            }
        }
    }

    /**
     * Builds a day event for a new server workout booking and writes it to the device calendar,
     * keeping the returned calendar id on the event. It saves the event before createReminder,
     * because the reminder depends on findPending counting this event. A reminder is set only for
     * a start in the future.
     */
    private void makeBooking(WorkoutBooking booking, Workout workout) {
        DayEvent dayEvent = new DayEvent();
        dayEvent.setWorkoutBooking(booking);
        dayEvent.setEventStartTime(ValraVanHelpers.parseStringToDate(booking.getStartTimeUtc()).getMillis());
        ContentValues values = BookActivity.getWorkoutCalendarObject(workout, dayEvent.getEventStartTime());
        dayEvent.setDeviceCalendarID(BookActivity.saveToCalendar(values));
        eventDB.save(dayEvent);
        if (ValraVanHelpers.parseStringToDate(booking.getStartTimeUtc()).getMillis() > DateTime.now().getMillis()) {
            createReminder(dayEvent);
        }

        // Records the booking as confirmed and queues its one-week-later suggestion.
        confirmedWorkouts.add(dayEvent.getWorkoutBooking());
        queueSuggestedEvent(dayEvent);
    }

    /**
     * Creates a day event for a new server class booking. A device calendar entry is written only
     * when a fitness class matches the class type and start time, and the found class id only
     * fills an empty fitnessClassId.
     */
    private void makeBooking(ClassBooking booking) {
        FitnessClass fitnessClass = timetableDB.findByTimeslot(booking.getClassTypeTag(), ValraVanHelpers.parseStringToDate(booking.getClassStartTimeUtc()));
        if(TextUtils.isEmpty(booking.getFitnessClassId()) && fitnessClass != null) {
            booking.setFitnessClassId(fitnessClass.getId());
        }
        DayEvent dayEvent = new DayEvent();
        dayEvent.setClassBooking(booking);
        dayEvent.setEventStartTime(ValraVanHelpers.parseStringToDate(booking.getClassStartTimeUtc()).getMillis());
        if (fitnessClass != null) {
            ContentValues values = fitnessClass.getCalendarObject();
            dayEvent.setDeviceCalendarID(BookActivity.saveToCalendar(values));
        }

        eventDB.save(dayEvent);
        // Reminder and geofence are made only for future classes, and the geofence only when the
        // club is stored locally.
        if (ValraVanHelpers.parseStringToDate(booking.getClassStartTimeUtc()).getMillis() > DateTime.now().getMillis()) {
            Club club = clubDB.get(booking.getClubTag());
            createReminder(dayEvent);

            if (club != null) {
                GeofencedLocation location = createGeofence(dayEvent, club);
                if (location != null) {
                    // The location is saved and attached to the event whether or not applyGeofence
                    // then registers it.
                    fenceDB.save(location);

                    dayEvent.setGeofence(location);
                    applyGeofence(location);
                }
            }

        }

        confirmedClasses.add(dayEvent.getClassBooking());
        queueSuggestedEvent(dayEvent);
    }

    /**
     * Same steps as the workout form: calendar entry from the virtual class, save, reminder for a
     * future start, then confirmation and a queued suggestion.
     */
    private void makeBooking(VirtualClassBooking booking, VirtualClass virtualClass) {
        DayEvent dayEvent = new DayEvent();
        dayEvent.setVirtualClassBooking(booking);
        dayEvent.setEventStartTime(ValraVanHelpers.parseStringToDate(booking.getClassStartTimeUtc()).getMillis());
        ContentValues values = BookActivity.getVirtualClassCalendarObject(virtualClass, dayEvent.getEventStartTime());
        dayEvent.setDeviceCalendarID(BookActivity.saveToCalendar(values));
        eventDB.save(dayEvent);
        if (ValraVanHelpers.parseStringToDate(booking.getClassStartTimeUtc()).getMillis() > DateTime.now().getMillis()) {
            createReminder(dayEvent);
        }
        confirmedVirtualClasses.add(dayEvent.getVirtualClassBooking());
        queueSuggestedEvent(dayEvent);
    }

    /**
     * The geofence's duration is the time in ms from now until four hours after the event ends.
     * Example: a class ends at 19:00 and it is now 14:00, giving 9 h = 32,400,000 ms.
     */
    private GeofencedLocation createGeofence(DayEvent event, Club club) {
        if (club == null) {
            return null;
        } else {
            Location location = club.getGeoLocation();
            long time = new DateTime(event.getEventEndTime())
                    .withFieldAdded(DurationFieldType.hours(), 4)
                    .getMillis() - (DateTime.now().getMillis());
            GeofencedLocation fence =
                    new GeofencedLocation(
                            location.getLatitude(),
                            location.getLongitude(),
                            geofence_radius_meters,
                            time, //4 hours after class finishes
                            2
                    );
            fence.setEvent(event);
            return fence;
        }
    }

    /**
     * The geofence is registered only while notifications are enabled; the GeofenceRequest is
     * created just for the work its constructor does.
     */
    private void applyGeofence(GeofencedLocation fence) {
        if (preferences.enableNotifications().get())
            new GeofenceRequest(application, fence.toGeofence());
    }


    /**
     * Creates alarm to display reminder notification
     */
    private void createReminder(DayEvent event) {
        Intent intent = new Intent(application, ReminderReceiver.class);
        // The request code is the booking day's count of days since 1970-01-01, so each day has its
        // own PendingIntent. Setting an alarm replaces only that day's earlier one, and
        // cancelReminder cancels that same day's alarm.
        PendingIntent sender = PendingIntent.getBroadcast(application, ReminderReceiver.requestCode(event.getEventStartTime()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) application.getSystemService(application.ALARM_SERVICE);

        if (preferences.enableNotifications().get()) {
            DateTime bookingDay = new DateTime(event.getEventStartTime()).withTimeAtStartOfDay();
            List<DayEvent> events = eventDB.findPending(bookingDay);
            // Only when findPending finds this event alone on that day (each caller saves it
            // first) is a reminder set, for 20:00 the evening before. Example: a booking on
            // Tuesday at 09:30 gives an alarm on Monday at 20:00.
            if (events.size() == 1) { //on the first booking of the day
                //set a reminder to alert at 8 pm the day before
                DateTime reminderTime = bookingDay
                        .withFieldAdded(DurationFieldType.days(), -1)
                        .withFieldAdded(DurationFieldType.hours(), 20);
                DateTime now = DateTime.now();
                // A reminder time already past, such as a booking for tomorrow made after 20:00
                // today, sets no alarm.
                if (reminderTime.getMillis() > now.getMillis()) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(reminderTime.getMillis());

                    // RTC_WAKEUP fires at wall-clock time and wakes the device.
                    am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
                }
            }
        }
    }

    /**
     * Looks the workout up only in workoutDB by userWorkoutTag, not in the plan map. When no
     * workout or day event is found, nothing is removed, including the local booking.
     */
    private void syncRemovedWorkoutEvent(WorkoutBooking booking) {
        Workout workout = workoutDB.get(booking.getUserWorkoutTag());
        if (workout != null) {
            //check date to find it
            DateTime workoutStartTime = DateTime.parse(booking.getStartTimeUtc());
            long startTimeInMilliseconds = workoutStartTime.getMillis();
            DayEvent dayEvent = eventDB.findWorkoutBooking(workout.getId(),
                    startTimeInMilliseconds);
            if (dayEvent != null) {
                // Steps: remove the calendar entry, delete future events, cancel the reminder,
                // drop any geofence, and delete the booking and then the day event.
                removeFromCalendar(dayEvent);
                eventDB.deleteFutureEvents(dayEvent.getId(), dayEvent.getEventStartTime());

                cancelReminder(dayEvent);
                if (dayEvent.getGeofence() != null) {
                    deleteGeofence(dayEvent.getGeofence());
                }

                db.delete(booking);
                eventDB.delete(dayEvent);
            }
        }
    }

    /**
     * Class day events are found by the local booking id and the start time, so no class type
     * lookup is needed.
     */
    private void syncRemovedClassEvent(ClassBooking booking) {
        //check date to find it
        DateTime workoutStartTime = DateTime.parse(booking.getClassStartTimeUtc());
        long startTimeInMilliseconds = workoutStartTime.getMillis();
        DayEvent dayEvent = eventDB.findClassBooking(booking.getId(),
                startTimeInMilliseconds);
        if (dayEvent != null) {
            removeFromCalendar(dayEvent);
            eventDB.deleteFutureEvents(dayEvent.getId(), dayEvent.getEventStartTime());

            cancelReminder(dayEvent);
            if (dayEvent.getGeofence() != null) {
                deleteGeofence(dayEvent.getGeofence());
            }

            db.delete(booking);
            eventDB.delete(dayEvent);
        }
    }

    /**
     * Removal needs the virtual class stored locally; when it or the day event is missing, the
     * local booking stays.
     */
    private void syncRemovedVirtualClassEvent(VirtualClassBooking booking) {
        VirtualClass virtualClass = virtualClassDB.get(booking.getVirtualClassTypeTag());
        if (virtualClass != null) {
            //check date to find it
            DateTime workoutStartTime = DateTime.parse(booking.getClassStartTimeUtc());
            long startTimeInMilliseconds = workoutStartTime.getMillis();
            DayEvent dayEvent = eventDB.findVirtualClassBooking(virtualClass.getId(),
                    startTimeInMilliseconds);
            if (dayEvent != null) {
                removeFromCalendar(dayEvent);
                eventDB.deleteFutureEvents(dayEvent.getId(), dayEvent.getEventStartTime());

                cancelReminder(dayEvent);
                if (dayEvent.getGeofence() != null) {
                    deleteGeofence(dayEvent.getGeofence());
                }

                db.delete(booking);
                eventDB.delete(dayEvent);
            }
        }
    }

    /**
     * Queues a suggested copy of the event exactly one week (604,800,000 ms) later, only if that
     * time is now or later. Example: a booking two days ago gives a suggestion five days ahead;
     * one eight days ago gives none.
     */
    private void queueSuggestedEvent(DayEvent event) {
        DayEvent suggestedEvent = new DayEvent();

        //copy event
        long step = DateTimeConstants.MILLIS_PER_WEEK;
        long startTime = event.getEventStartTime() + step;
        DateTime today = DateTime.now();
        if (startTime >= today.getMillis()) {

            String dateString = ValraVanHelpers.parseDateToString(new DateTime(startTime));
            if (event.getWorkoutBooking() != null) {
                // The tag is cleared on the original booking object before it is copied, so the
                // suggested copy has no server tag; the original also loses its tag in memory.
                event.getWorkoutBooking().setTag(null);
                WorkoutBooking booking = new WorkoutBooking(event.getWorkoutBooking());
                booking.setStartTimeUtc(dateString);
                suggestedEvent.setWorkoutBooking(booking);
            } else if (event.getClassBooking() != null) {
                event.getClassBooking().setTag(null);
                ClassBooking booking = new ClassBooking(event.getClassBooking());
                booking.setClassStartTimeUtc(dateString);
                suggestedEvent.setClassBooking(booking);
                // Duration is copied for class and virtual class suggestions but not for workouts.
                suggestedEvent.setEventDuration(event.getEventDuration());
            } else if (event.getVirtualClassBooking() != null) {
                event.getVirtualClassBooking().setTag(null);
                VirtualClassBooking booking = new VirtualClassBooking(event.getVirtualClassBooking());
                booking.setClassStartTimeUtc(dateString);
                suggestedEvent.setVirtualClassBooking(booking);
                suggestedEvent.setEventDuration(event.getEventDuration());
            }
            suggestedEvent.setEventStartTime(startTime);
            suggestedEvent.setSuggested(true);
            suggestedEventQueue.add(suggestedEvent);
        }
    }


    /**
     * Deletes the device calendar row whose id is stored on the event, using Events.CONTENT_URI
     * with that id appended. A null event is ignored and an SQLiteException is printed.
     */
    private void removeFromCalendar(DayEvent event) {
        try {
            if (event != null) {
                Uri deleteUri = null;
                if (event.getClassBooking() != null) {

                    deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.getDeviceCalendarID());
                } else {

                    deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.getDeviceCalendarID());
                }

                ValraVanApplication.getInstance().getBaseContext().getContentResolver().delete(deleteUri, null, null);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same PendingIntent as createReminder, with the same receiver and the same day
     * request code, so am.cancel matches the alarm set for that day.
     */
    private void cancelReminder(DayEvent event) {
        if (event != null) {
            Intent intent = new Intent(ValraVanApplication.getInstance().getBaseContext(), ReminderReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(ValraVanApplication.getInstance().getBaseContext(), ReminderReceiver.requestCode(event.getEventStartTime()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) ValraVanApplication.getInstance().getBaseContext().getSystemService(ValraVanApplication.getInstance().getBaseContext().ALARM_SERVICE);

            DateTime bookingDay = new DateTime(event.getEventStartTime()).withTimeAtStartOfDay();
            List<DayEvent> events = eventDB.findPending(bookingDay);
            // That day's alarm is cancelled only when no pending events remain on that day.
            if (events.size() == 0) {
                am.cancel(sender);
            }
        }
    }

    /**
     * Unregisters the geofence, then deletes its stored record.
     */
    private void deleteGeofence(GeofencedLocation fence){
        new GeofenceRemove(ValraVanApplication.getInstance().getBaseContext(), fence.toGeofence());
        fenceDB.delete(fence);
    }

    /**
     * Chooses calendar values by the type of obj; any other type or null leaves values null, which
     * is still passed to saveToCalendar. The new calendar id replaces the event's old one, and the
     * caller saves the event.
     */
    void addToCalendar(DayEvent dayEvent, Object obj) {
        ContentValues values = null;
        if (obj instanceof FitnessClass) {
            values = ((FitnessClass) obj).getCalendarObject();
        } else if (obj instanceof Workout) {
            values = BookActivity.getWorkoutCalendarObject(((Workout) obj), dayEvent.getEventStartTime());
        } else if (obj instanceof VirtualClass) {
            values = BookActivity.getVirtualClassCalendarObject(((VirtualClass) obj), dayEvent.getEventStartTime());
        }
        dayEvent.setDeviceCalendarID(BookActivity.saveToCalendar(values));
    }
}
