/*
 * Stores and queries the user's scheduled day events and the class, virtual class and workout
 * bookings each event links to, using ORMLite DAOs that share one database helper. Lookups use
 * either the query builder or raw SQL that joins dayevent with one booking table, matching booking
 * fields and an exact start time in milliseconds. They return the first row or a list, and return
 * null when SQL fails. Cancelling a booking runs a fixed sequence: remove the device calendar
 * entry, delete later suggested recurrences, cancel the day's reminder alarm if no events remain
 * that day, drop the geofence, queue remote deletion jobs, then delete the local rows. Saving an
 * event first stamps the stored user id onto its booking.
 */
package com.valravan.droiduk.week.support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.valravan.droiduk.geofencing.GeofenceDatabase;
import com.valravan.droiduk.geofencing.GeofenceInterface;
import com.valravan.droiduk.geofencing.GeofenceRemove;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.jobs.DeleteCommitment;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.week.ReminderReceiver;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.Where;
import com.path.android.jobqueue.JobManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.danlew.android.joda.JodaTimeAndroid;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * AndroidAnnotations bean whose fields have no initializers; they are filled in by
 * DayEventDatabase_, so an instance made with plain new has null DAOs, preferences and context.
 */
@EBean
public class DayEventDatabase {
    @RootContext Context context;

    /**
     * Keyed by the dayevent "id" column. The booking tables below use "_id", except
     * workoutbooking, which the raw joins reach through "id".
     */
    @OrmLiteDao(helper = DatabaseHelper.class) Dao<DayEvent, Integer> eventDao;
    @OrmLiteDao(helper = DatabaseHelper.class) Dao<ClassBooking, Integer> bookingDao;
    @OrmLiteDao(helper = DatabaseHelper.class) Dao<WorkoutBooking, Integer> workoutBookingDao;
    @OrmLiteDao(helper = DatabaseHelper.class) Dao<VirtualClassBooking, Integer> virtualClassBookingDao;

    @OrmLiteDao(helper = DatabaseHelper.class) Dao<Workout, Integer> workoutDao;

    /**
     * Source of the user id that save copies onto the event's booking.
     */
    @Pref ValraVanPreferences_ preferences;

    /**
     * Geofence store from which cancelBooking deletes the event's geofence record.
     */
    @Bean(GeofenceDatabase.class) GeofenceInterface fenceDB;

    /**
     * Matches startTimeUtc as text with a LIKE prefix built from today's date in the device's
     * zone, so "yyyy-MM-dd%" finds any stored value that begins with that date. Only the first
     * matching booking is used. Returns null when there is no booking, no workout with that id, or
     * a SQL error.
     */
    public Workout findTodaysWorkout() {
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
        WorkoutBooking booking = null;
        try {
            booking = workoutBookingDao.queryBuilder()
                    .where()
                    .like("startTimeUtc", fmt.print(DateTime.now()) + "%")
                    .queryForFirst();

            if (booking != null) {
                // Workouts are keyed on "_id" and looked up by the workout id stored on the
                // booking.
                return workoutDao.queryBuilder().where().eq("_id",booking.getWorkoutID()).queryForFirst();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false only for a null event and true otherwise, even when a step fails, because each
     * step catches and prints its own exception. deleteFutureEvents reloads the event by id, so it
     * has to run before delete(dayEvent) removes the row.
     */
    public boolean cancelBooking(DayEvent dayEvent) {
        ValraVanApplication context = ValraVanApplication.getInstance();
        JobManager jobManager = context.getJobManager();

        boolean deleted = false;
        if (dayEvent != null) {
            // A pending booking - remove calendar items
            try {
                // If the calendar row cannot be deleted, for example because calendar write
                // permission is missing, the exception is printed and cancellation carries on with
                // the remaining steps.
                Uri deleteUri;
                if (dayEvent.getClassBooking() != null) {
                    deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, dayEvent.getDeviceCalendarID());
                } else {
                    deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, dayEvent.getDeviceCalendarID());
                }
                context.getContentResolver().delete(deleteUri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Delete any future recurrences
            deleteFutureEvents(dayEvent.getId(), dayEvent.getEventStartTime());

            // AlarmManager.cancel only removes an alarm whose intent matches this one, meaning the
            // same ReceiverReceiver component and request code, the event day's count of days since
            // 1970-01-01. FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent.
            Intent intent = new Intent(context, ReminderReceiver.class);         // Build the intent
            PendingIntent sender = PendingIntent.getBroadcast(context, ReminderReceiver.requestCode(dayEvent.getEventStartTime()), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);   // Get the PendingIntent

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);    // Get the AlarmManager service
            // The alarm is keyed per day. Counting the events in the window from this day's
            // midnight to the next midnight decides whether the day's reminder can be cancelled.
            DateTime thisDay = new DateTime(dayEvent.getEventStartTime()).withTimeAtStartOfDay();
            List<DayEvent> otherEvents = findPending(thisDay);

            if (otherEvents.size() == 0) {
                am.cancel(sender);
            }

            if (dayEvent.getGeofence() != null) {
                GeofenceRemove removeGeofence = new GeofenceRemove(context.getBaseContext(), dayEvent.getGeofence().toGeofence());
                // Delete it from our DB then
                fenceDB.delete(dayEvent.getGeofence());
            }

            // For each booking type, a DeleteCommitment job is queued to remove the booking
            // remotely in the background. The local booking row is deleted right away and does not
            // wait for that job.
            if (dayEvent.getClassBooking() != null) {
                // Add this onto the job queue to delete remotely
                jobManager.addJobInBackground(new DeleteCommitment(dayEvent.getClassBooking()));
                try {
                    bookingDao.delete(dayEvent.getClassBooking());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (dayEvent.getWorkoutBooking() != null) {
                jobManager.addJobInBackground(new DeleteCommitment(dayEvent.getWorkoutBooking()));
                try {
                    workoutBookingDao.delete(dayEvent.getWorkoutBooking());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (dayEvent.getVirtualClassBooking() != null) {
                jobManager.addJobInBackground(new DeleteCommitment(dayEvent.getVirtualClassBooking()));
                try {
                    virtualClassBookingDao.delete(dayEvent.getVirtualClassBooking());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            // Removes the event row. Its booking deletes repeat the ones above, which have already
            // removed those rows.
            delete(dayEvent);
            deleted = true;
        }

        return deleted;
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public DayEvent get(int dayEvent) {
        try {
            return eventDao.queryBuilder().where().eq("id", dayEvent).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns past, non-suggested events whose class booking has the given type tag. The current
     * time in milliseconds is written into the SQL, while the tag is bound as a parameter. No
     * matches give an empty list, but a SQL error gives null, so callers can tell the two apart.
     */
    public List<DayEvent> findByClassHistory(String classTypeTag) {
        DateTime now = DateTime.now();

        String sql =
                "SELECT dayevent.* FROM dayevent, classbooking WHERE dayevent.classBooking_id = classbooking._id AND suggested = 0 "
                + " AND dayevent.eventStartTime < " + Long.toString(now.getMillis()) + " AND classbooking.classTypeTag = ?";

        List<DayEvent> events = null;

        try {
            events = new ArrayList<>();

            GenericRawResults<DayEvent> dayEvents =
                    eventDao.queryRaw(sql, eventDao.getRawRowMapper(), String.valueOf(classTypeTag));

            for (DayEvent e : dayEvents) {
                events.add(e);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            events = null;
        }

        return events;
    }

    /**
     * Start times must match to the exact millisecond; a value 1 ms off finds nothing. The match
     * is on the remote fitnessClassId, and the first row wins if several match.
     */
    public DayEvent findClassBooking(String fitnessClassId, long timeMillis) {
        String sql =
                "SELECT dayevent.* FROM dayevent, classbooking WHERE dayevent.classBooking_id = classbooking._id "
                        + " AND classbooking.fitnessClassId = ? AND dayevent.eventStartTime = " + Long.toString(timeMillis) ;

        try {
            return eventDao.queryRaw(sql, eventDao.getRawRowMapper(), String.valueOf(fitnessClassId)).getFirstResult();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same as findClassBooking by fitnessClassId, with an extra match on classbooking.clubTag
     * bound as the second parameter.
     */
    public DayEvent findCreatedClassBooking(String fitnessClassId, long timeMillis, String tag) {
        DateTime now = DateTime.now();

        String sql =
                "SELECT dayevent.* FROM dayevent, classbooking WHERE dayevent.classBooking_id = classbooking._id "
                        + " AND classbooking.fitnessClassId = ?"
                        + " AND classbooking.clubTag = ?"
                        + " AND dayevent.eventStartTime = " + Long.toString(timeMillis) ;

        try {
            return eventDao.queryRaw(sql, eventDao.getRawRowMapper(),
                    String.valueOf(fitnessClassId), String.valueOf(tag)).getFirstResult();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Matches on the local classbooking _id instead of the remote fitnessClassId. The id is passed
     * as a string parameter.
     */
    public DayEvent findClassBooking(int classBookingId, long timeMillis) {

        String sql =
                "SELECT dayevent.* FROM dayevent, classbooking WHERE dayevent.classBooking_id = classbooking._id "
                        + " AND classbooking._id = ?"
                        + " AND dayevent.eventStartTime = " + Long.toString(timeMillis) ;

        try {
            return eventDao.queryRaw(sql, eventDao.getRawRowMapper(), String.valueOf(classBookingId)).getFirstResult();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    // Find all events starting within one day from the given date
    public List<DayEvent> findPending(DateTime fromDate) {
        // Both bounds are inclusive, so an event exactly at the next midnight counts for both
        // days. Adding one day in Joda keeps the local time of day, so across a daylight-saving
        // change the window is 23 or 25 hours. Returns null on a SQL error.
        List<DayEvent> events = null;
        try {

            events = eventDao.queryBuilder().where()
                    .ge("eventStartTime", fromDate.getMillis())
                    .and()
                    .le("eventStartTime", fromDate.withFieldAdded(DurationFieldType.days(), 1).getMillis())
                    .query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return events;
    }

    /**
     * Counts every classbooking row, including rows no event refers to. Returns 0 on error, which
     * looks the same as an empty table.
     */
    public long countClassBookings() {
        try {
            return bookingDao.queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Joins on workoutbooking.id and writes the numeric workout id straight into the SQL. The
     * first event with that exact start time is returned.
     */
    public DayEvent findWorkoutBooking(int workoutId, long timeMillis) {
        String sql =
                "SELECT dayevent.* FROM dayevent, workoutbooking WHERE dayevent.workoutBooking_id = workoutbooking.id "
                        + " AND workoutbooking.workoutID = " + workoutId + " AND dayevent.eventStartTime = " + Long.toString(timeMillis) ;

        try {
            return eventDao.queryRaw(sql, eventDao.getRawRowMapper()).getFirstResult();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Joins on virtualClassBooking._id; SQLite matches table names regardless of case, so the
     * mixed-case name reaches the same table.
     */
    public DayEvent findVirtualClassBooking(int virtualClassId, long timeMillis) {
        String sql =
                "SELECT dayevent.* FROM dayevent, virtualClassBooking WHERE dayevent.virtualClassBooking_id = virtualClassBooking._id "
                        + " AND virtualClassBooking.virtualClassId = " + virtualClassId + " AND dayevent.eventStartTime = " + Long.toString(timeMillis) ;

        try {
            return eventDao.queryRaw(sql, eventDao.getRawRowMapper()).getFirstResult();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Ignores start time and returns the first event whose workout booking has this tag, or null.
     */
    public DayEvent findWorkoutBooking(String userWorkoutTag) {
        String sql =
                "SELECT dayevent.* FROM dayevent, workoutbooking WHERE dayevent.workoutBooking_id = workoutbooking.id "
                        + " AND workoutbooking.userWorkoutTag = ?" ;

        try {
            return eventDao.queryRaw(sql, eventDao.getRawRowMapper(), String.valueOf(userWorkoutTag)).getFirstResult();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /* ------------------------------------------------------ */
    public boolean save(DayEvent obj) {
        // Add the userid
        if (obj.getClassBooking() != null) {
            // The else-if chain stamps only the first booking present, checked in the order class,
            // workout, virtual class.
            obj.getClassBooking().setUserId(preferences.userId().get());
        } else if (obj.getWorkoutBooking() != null) {
            obj.getWorkoutBooking().setUserId(preferences.userId().get());
        } else if (obj.getVirtualClassBooking() != null) {
            obj.getVirtualClassBooking().setUserId(preferences.userId().get());
        }


        try {
            // createOrUpdate inserts when the event's id is unset or not yet in the table and
            // updates otherwise. Only this event row is written here; the stamped booking must
            // reach the database through another call such as saveBooking.
            Dao.CreateOrUpdateStatus status = eventDao.createOrUpdate(obj);
            if (status.isCreated() || status.isUpdated()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes the bookings before the event. Any exception, not only SQLException, is caught, and
     * if a booking delete throws, the event row stays. Returns true only when the event row itself
     * was deleted.
     */
    public boolean delete(DayEvent obj) {
        try {
            if (obj.getClassBooking() != null) {
                bookingDao.delete(obj.getClassBooking());
            }
            if (obj.getWorkoutBooking() != null) {
                workoutBookingDao.delete(obj.getWorkoutBooking());
            }

            if (obj.getVirtualClassBooking() != null) {
                virtualClassBookingDao.delete(obj.getVirtualClassBooking());
            }

            if (eventDao.delete(obj) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the class and workout bookings, if present, then the event. Returns true only when
     * the event update changed at least one row.
     */
    public boolean update(DayEvent obj) {
        try {
            if (obj.getClassBooking() != null) {
                bookingDao.update(obj.getClassBooking());
            }
            if (obj.getWorkoutBooking() != null) {
                workoutBookingDao.update(obj.getWorkoutBooking());
            }
            if (eventDao.update(obj) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An id above zero is treated as already stored. Otherwise a stored booking with the same tag
     * takes over: with id 0 and a tag matching row 7, obj's id becomes 7 and row 7 is overwritten
     * instead of a duplicate being added. Returns false only on SQLException, so an update that
     * matches no row still returns true.
     */
    public boolean saveBooking(ClassBooking obj) {
        boolean returnVal = true;
        try {
            int id = obj.getId();
            if (id > 0) {
                // Already exists
                bookingDao.update(obj);
            } else {
                // does it exist in db? based on tag

                ClassBooking exist = bookingDao.queryBuilder().where().eq("tag", obj.getTag()).queryForFirst();
                if (exist != null) {
                    obj.setId(exist.getId());
                    bookingDao.update(obj);
                } else {
                    bookingDao.create(obj);
                }
            }
        } catch (SQLException e) {
            returnVal = false;

            e.printStackTrace();
        }
        return returnVal;
    }


    /**
     * Same tag-based create-or-update as the ClassBooking overload, applied to virtual class
     * bookings.
     */
    public boolean saveBooking(VirtualClassBooking obj) {
        boolean returnVal = true;
        try {
            int id = obj.getId();
            if (id > 0) {
                // Already exists
                virtualClassBookingDao.update(obj);
            } else {
                // does it exist in db? based on tag

                VirtualClassBooking exist = virtualClassBookingDao.queryBuilder().where().eq("tag", obj.getTag()).queryForFirst();
                if (exist != null) {
                    obj.setId(exist.getId());
                    virtualClassBookingDao.update(obj);
                } else {
                    virtualClassBookingDao.create(obj);
                }
            }
        } catch (SQLException e) {
            returnVal = false;

            e.printStackTrace();
        }
        return returnVal;
    }

    /**
     * Same tag-based create-or-update as the ClassBooking overload, applied to workout bookings.
     */
    public boolean saveBooking(WorkoutBooking obj) {
        boolean returnVal = true;
        try {
            int id = obj.getId();
            if (id > 0) {
                // Already exists
                workoutBookingDao.update(obj);
            } else {
                // does it exist in db? based on tag

                WorkoutBooking exist = workoutBookingDao.queryBuilder().where().eq("tag", obj.getTag()).queryForFirst();
                if (exist != null) {
                    obj.setId(exist.getId());
                    workoutBookingDao.update(obj);
                } else {
                    workoutBookingDao.create(obj);
                }
            }
        } catch (SQLException e) {
            returnVal = false;
            e.printStackTrace();
        }
        return returnVal;
    }

    /* ------------------------------------------------------ */
    public List<DayEvent> findAll() {
        // Returns an empty list, not null, on error. SQLite sorts NULL lowest, so ordering
        // classBooking_id descending puts events without a class booking after booked ones at the
        // same start time.
        List<DayEvent> events = new ArrayList<DayEvent>();
        try {
            JodaTimeAndroid.init(context);
            // 1) Order by start date ASC
            // 2) if same date order by booked - booked items first
            // Item 2) allows suggestions to be displayed if we cannot push a real booking to the user for the schedule
            events = eventDao.queryBuilder().orderBy("eventStartTime", true).orderBy("classBooking_id", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return events;
    }

    /* ------------------------------------------------------ */
    public List<DayEvent> findNext(long from, long to) {
        // Both from and to are inclusive, suggested events are left out, and the order matches
        // findAll. Returns an empty list on error.
        List<DayEvent> events = new ArrayList<DayEvent>();
        try {
            Where<DayEvent, Integer> eventWhere = eventDao.queryBuilder().orderBy("eventStartTime", true).orderBy("classBooking_id", false).where().ge("eventStartTime", from).and().le("eventStartTime", to).and().eq("suggested", false);
            events = eventWhere.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return events;
    }

    /* ------------------------------------------------------ */

    public void deleteFutureEvents(int event_id, long olderThan) {
        // Reloads the event by id and does nothing if it is gone. Only the first booking type
        // present is used, checked in the order workout, virtual class, class. Each match is a
        // suggested event starting strictly after olderThan that shares the same workout id,
        // virtual class id or fitness class id. For each match, the booking row is deleted first
        // and then the event row.
        DayEvent currentEvent = get(event_id);
        if (currentEvent != null) {
            if (currentEvent.getWorkoutBooking() != null) {
                String sql =
                        "SELECT dayevent.* FROM dayevent, workoutbooking WHERE dayevent.suggested = 1 AND dayevent.workoutBooking_id = workoutbooking.id "
                                + " AND dayevent.eventStartTime > " + olderThan
                                + " AND workoutbooking.workoutID = \"" + currentEvent.getWorkoutBooking().getWorkoutID() + "\"";

                try {
                    for (DayEvent e : eventDao.queryRaw(sql, eventDao.getRawRowMapper())) {
                        workoutBookingDao.delete(e.getWorkoutBooking());
                        eventDao.delete(e);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else if (currentEvent.getVirtualClassBooking() != null) {
                String sql =
                        "SELECT dayevent.* FROM dayevent, virtualClassBooking WHERE dayevent.suggested = 1 AND dayevent.virtualClassBooking_id = virtualClassBooking._id "
                                + " AND dayevent.eventStartTime > " + olderThan
                                + " AND virtualClassBooking.virtualClassId = \"" + currentEvent.getVirtualClassBooking().getVirtualClassId() + "\"";

                try {
                    for (DayEvent e : eventDao.queryRaw(sql, eventDao.getRawRowMapper())) {
                        virtualClassBookingDao.delete(e.getVirtualClassBooking());
                        eventDao.delete(e);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            } else if (currentEvent.getClassBooking() != null) {
                String sql =
                        "SELECT dayevent.* FROM dayevent, classbooking WHERE dayevent.suggested = 1 AND dayevent.classBooking_id = classbooking._id "
                                + " AND dayevent.eventStartTime > " + olderThan
                                + " AND classbooking.fitnessClassId = \"" + currentEvent.getClassBooking().getFitnessClassId() + "\"";
                try {
                    for (DayEvent e : eventDao.queryRaw(sql, eventDao.getRawRowMapper())) {
                        bookingDao.delete(e.getClassBooking());
                        eventDao.delete(e);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Performs the same first three steps as cancelBooking: calendar entry, later suggested
     * recurrences, and the day's reminder alarm. It leaves the event, its bookings, its geofence
     * and the remote booking in place.
     */
    public void deleteReminderAndSuggestedEvents(DayEvent dayEvent) {
        ValraVanApplication application = ValraVanApplication.getInstance();
        try {
            Uri deleteUri;
            if (dayEvent.getClassBooking() != null) {
                deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, dayEvent.getDeviceCalendarID());
            } else {
                deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, dayEvent.getDeviceCalendarID());
            }
            application.getContentResolver().delete(deleteUri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Delete any future recurrences
        deleteFutureEvents(dayEvent.getId(), dayEvent.getEventStartTime());

        // The intent must match the one used for scheduling, with the same receiver and the
        // day-based request code, or AlarmManager.cancel has nothing to remove.
        Intent intent = new Intent(application, ReminderReceiver.class);         // Build the intent
        PendingIntent sender = PendingIntent.getBroadcast(application, ReminderReceiver.requestCode(dayEvent.getEventStartTime()), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);   // Get the PendingIntent

        AlarmManager am = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);    // Get the AlarmManager service
        DateTime thisDay = new DateTime(dayEvent.getEventStartTime()).withTimeAtStartOfDay();
        List<DayEvent> otherEvents = findPending(thisDay);

        if (otherEvents.size() == 0) {
            am.cancel(sender);
        }
    }

    /**
     * A failure updating either booking is printed and the event update still runs. update writes
     * these same bookings again before the event.
     */
    public void updateBooking(DayEvent event) {
        // Save the bookings before the event that refers to them
        if (event.getClassBooking() != null) {
            try {
                bookingDao.update(event.getClassBooking());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (event.getWorkoutBooking() != null) {
            try {
                workoutBookingDao.update(event.getWorkoutBooking());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Now update the main booking object
        update(event);
    }

    /*
        Cancels all bookings for the given workout tag(s) of a plan
     */
    public void findAndDeletePlanBooking(String userWorkoutTag) {
        // Cancels every event whose workout booking carries this tag. A null result caused by a
        // query error is handled by cancelBookings.
        List<DayEvent> dayEvents = findPlanWorkoutBooking(userWorkoutTag);
        cancelBookings(dayEvents);
    }
    /**
     * Same as the single-tag version, but matches any of the given tags through an IN clause.
     */
    public void findAndDeletePlanBooking(ArrayList<String> userWorkoutTag) {
        List<DayEvent> dayEvents = findPlanWorkoutBooking(userWorkoutTag);
        cancelBookings(dayEvents);
    }
    /**
     * A null or empty list does nothing. Each event goes through the full cancelBooking sequence
     * on its own.
     */
    private void cancelBookings(List<DayEvent> dayEvents) {
        if (dayEvents != null && dayEvents.size() > 0) {
            for (DayEvent dayEvent : dayEvents) {
                cancelBooking(dayEvent);
            }
        }
    }


    /**
     * Returns every matching event rather than just the first, or null on a SQL error.
     */
    public List<DayEvent> findPlanWorkoutBooking(String userWorkoutTag) {
        String sql =
                "SELECT dayevent.* FROM dayevent, workoutbooking WHERE dayevent.workoutBooking_id = workoutbooking.id "
                        + " AND workoutbooking.userWorkoutTag = ?";

        try {
            return eventDao.queryRaw(sql, eventDao.getRawRowMapper(), String.valueOf(userWorkoutTag)).getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * One placeholder per tag, with the tags bound in list order; three tags give "IN (?,?,?)".
     */
    public List<DayEvent> findPlanWorkoutBooking(ArrayList<String> userWorkoutTag) {
        final String sql =
                "SELECT dayevent.* FROM dayevent, workoutbooking WHERE dayevent.workoutBooking_id = workoutbooking.id "
                        + " AND workoutbooking.userWorkoutTag IN ("+makePlaceholders(userWorkoutTag.size())+")";
        final String[] args = userWorkoutTag.toArray(new String[0]);
        try {
            return eventDao.queryRaw(sql, eventDao.getRawRowMapper(), args).getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    // Builds "?,?,...,?" with len placeholders
    String makePlaceholders(int len) {
        // Zero or a negative length yields an empty string.
        if (len < 1) {
            return "";
        } else {
            // The capacity fits the result exactly: len 3 gives "?,?,?", which is 5 characters, or
            // 3 * 2 - 1.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }
}
