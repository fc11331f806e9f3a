/*
 * Confirms a class, workout or on-demand class booking and then shows the result. Once the views
 * are bound, it requests calendar write permission on API 23 and later. It then runs setup, which
 * either confirms an existing suggested event or creates a new booking on a background thread.
 * Both booking paths can write a device calendar entry, save a DayEvent to eventDB, attach a club
 * geofence, schedule an evening-before alarm, pass the event to uploadToServer, and store a repeat
 * suggestion one week later. The inherited fields fitnessClass, workout, virtualClass, dayEvent,
 * scheduledTime, update and isPlan are shared state that almost every method reads. The share,
 * week and cancel buttons act on the dayEvent the booking leaves behind.
 */
package com.valravan.droiduk.week;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.geofencing.GeofenceDatabase;
import com.valravan.droiduk.geofencing.GeofenceInterface;
import com.valravan.droiduk.geofencing.GeofenceRequest;
import com.valravan.droiduk.locale.LocaleHelper;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.PermissionUtils;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.enums.WorkoutStateEnum;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.jobs.PlanUpdate;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.GeofencedLocation;
import com.valravan.droiduk.support.models.Location;
import com.valravan.droiduk.support.models.PermissionResult;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.github.johnkil.print.PrintDrawable;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.res.IntegerRes;
import org.androidannotations.annotations.res.StringRes;
import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

@EActivity
public class BookActivity extends BookingActivity {

    @ViewById
    ImageButton menu_back_button;

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.cancel_class)
    Button cancel_class;

    @ViewById(R.id.share_with_friends)
    Button share_with_friends;

    @ViewById
    Button view_my_week;

    @StringRes(R.string.BOOKING_CREATED_SHARE_TEXT_ANDROID)
    String share_message;

    @StringRes(R.string.BOOKING_CREATED_WORKOUT_SHARE_TEXT_ANDROID)
    String workout_share_message;

    @DrawableRes(R.drawable.ic_action_share)
    Drawable share;

    @IntegerRes(R.integer.geofence_radius_meters)
    int geofence_radius_meters;

    @Bean(GeofenceDatabase.class)
    GeofenceInterface fenceDB;
    /**
     * Tags the calendar permission request so that onRequestPermissionsResult can recognise its
     * own callback. Any other request code is passed to the superclass.
     */
    final int REQUEST_CODE_PERMISSION = 1102;
    /**
     * Built once in the constructor and used only to print the class dates sent to Localytics in
     * setup. 'T' and 'Z' are quoted literals, so they are printed as fixed text.
     */
    DateTimeFormatter dateFormat;

    public BookActivity() {
        dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    @Override
    protected void onCreate(Bundle savedInstancesState) {
        super.onCreate(savedInstancesState);
        // The layout is set here, so the @AfterViews method checkPermissions runs after the views
        // it and setup use have been bound.
        setContentView(R.layout.class_booked);
    }

    @AfterViews
    void checkPermissions() {
        // On API 23 and later, setup is deferred to the permission callback. On older versions it
        // runs immediately, so each path calls setup exactly once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    new String[]{Manifest.permission.WRITE_CALENDAR},
                    REQUEST_CODE_PERMISSION);
        } else {
            setup();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // setup runs whether or not the permission was granted. Without it, the calendar
            // insert in saveToCalendar throws, and its catch block returns 0 as the calendar ID.
            setup();
            PermissionResult permissionResultCamera = PermissionUtils.processPermissionResult(this,
                    requestCode,
                    permissions,
                    grantResults);
            if (permissionResultCamera != null && !permissionResultCamera.isAllPermissionRequestedGranted()) {
                //Todo some error views when permission is not granted
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Requires the views to be bound. It sets the title, starts the background booking and styles
     * the action rows, then tags analytics on the UI thread.
     */
    void setup() {
        super.setUp(toolbar);
        // The update flag means an existing plan booking is being replaced. It chooses the
        // "updated" title instead of the "created" one.
        if (update) {
            setTitle(R.string.BOOKING_UPDATED_TITLE);
        } else {
            setTitle(R.string.BOOKING_CREATED_TITLE);
        }

        menu_back_button.setImageResource(R.drawable.close);
        
        // Runs before the checks below read dayEvent, fitnessClass, workout and virtualClass.
        setupParameters();


        // A suggested event is confirmed as is; otherwise a new booking is made
        if (dayEvent != null && dayEvent.isSuggested()) {
            // Both booking methods are @Background and return at once, so the rest of setup
            // continues while the booking runs. If no bookable item is set and the event is not
            // suggested, neither method runs.
            confirmSuggestedBooking();
        } else if (fitnessClass != null || workout != null || virtualClass != null) {
            makeBooking();
        }

        // The value is already in pixels because getDimensionPixelSize converts it. It is reused
        // as the chevron's square bounds.
        int iconSizeDp = getResources().getDimensionPixelSize(R.dimen.screen_icon_size);
        // One chevron drawable is built and set as the right-hand icon of both the share row and
        // the week row.
        Drawable icon = new PrintDrawable.Builder(this)
                .iconColor(getResources().getColor(R.color.light_grey_icon_color))
                .iconSizeRes(R.dimen.screen_icon_size)
                .iconText(getResources().getString(R.string.ic_chevron_right))
                .build();
        icon.setBounds(0, 0, iconSizeDp, iconSizeDp);

        share_with_friends.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.share), null, icon, null);
        view_my_week.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.planner), null, icon, null);
        // Applies an UnderlineSpan from index 0 to the full length, so the whole cancel label is
        // underlined.
        SpannableString content = new SpannableString(getResources().getString(R.string.BOOKING_CREATED_CANCEL));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

        cancel_class.setText(content);

        menu_back_button.setVisibility(View.VISIBLE);

        // The class branch is chosen by a non-empty fitnessClassId, and tagging happens only when
        // a club is known. The same class start string is passed as both date arguments.
        if (fitnessClassId != null && !fitnessClassId.isEmpty()) {
            if (getClub() != null) {
                Log.d("addclass to planner", getClub().getClubName() + ">>>" + getClub().getTag() + ">>" + getClassType().getName() + ">>" + getClassType().getTag());
                final String classDate = dateFormat.print(fitnessClass.getFutureStartTime());
                LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
                localyticsUtil.tagClassPlanned(getClub().getClubName(), getClub().getTag(), getClassType().getName(), getClassType().getTag(), classDate, classDate);
            }
        } else if (virtualClass != null) {
            // On-demand classes have no fixed start of their own, so the analytics date comes from
            // scheduledTime.
            final String classDate = dateFormat.print(this.scheduledTime);
            LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
            localyticsUtil.tagOnDemandClassPlanned(virtualClass.getTag(), virtualClass.getClassName(), classDate);
        }
    }

    /**
     * Runs on a background thread. It turns the suggested dayEvent into a real booking in place
     * instead of creating a new DayEvent, and it reports a "rebook" analytics action.
     */
    @Background
    void confirmSuggestedBooking() {
        // Exactly one of the three item fields supplies the calendar values. The fixed class uses
        // its own calendar object; the others are placed at scheduledTime.
        ContentValues value = null;
        if (fitnessClass != null) {
            value = fitnessClass.getCalendarObject();
        } else if (workout != null) {
            value = getWorkoutCalendarObject(workout, this.scheduledTime);
        } else if (virtualClass != null) {
            value = getVirtualClassCalendarObject(virtualClass, this.scheduledTime);
        }
        // The stored calendar ID is 0 when calendar sync is off or the insert failed. The
        // suggested flag is then cleared so the event counts as booked.
        dayEvent.setDeviceCalendarID(saveToCalendar(value));
        dayEvent.setSuggested(false);

        eventDB.save(dayEvent);

        // A geofence is built only when a club is known. The event is saved a second time once the
        // geofence is attached, so the stored copy references it.
        GeofencedLocation gf = createGeofence(dayEvent, club);

        if (gf != null) {
            fenceDB.save(gf);
            dayEvent.setGeofence(gf);

            eventDB.save(dayEvent);

            applyGeofence(gf);
        }

        // Runs after the save because createReminder queries the pending events for the booking
        // day, and this event must be among them.
        createReminder(dayEvent);

        uploadToServer(dayEvent);

        // Chains the next week's suggestion onto the confirmed one, so repeated confirming keeps a
        // weekly series going, unless the booking belongs to a plan.
        createSuggestedEvent(dayEvent);

        populateContent();

        ISODateTimeFormat.dateTime();
        SparseArray<String> actionData = new SparseArray<>();

        String name = "";

        // Builds the analytics dimensions. The name comes from the workout name or the class type
        // tag. The class ID and club are added only when fitnessClass is set.
        if (dayEvent.getWorkoutBooking() != null) {
            if (workout != null) {
                name = workout.getName();
            }
            actionData.put(getResources().getInteger(R.integer.ga_dimension_booking_type), getResources().getString(R.string.ga_constant_class));
        } else if (dayEvent.getClassBooking() != null) {
            if (fitnessClass != null) {
                name = fitnessClass.getClassTypeTag();
                actionData.put(getResources().getInteger(R.integer.ga_dimension_class_id), fitnessClass.getId());
                actionData.put(getResources().getInteger(R.integer.ga_dimension_club), club.getClubName());
            }
            actionData.put(getResources().getInteger(R.integer.ga_dimension_booking_type), getResources().getString(R.string.ga_constant_workout));
        }

        // Start and end dates are both taken from the saved event. The end time is derived by
        // DayEvent from its start and duration.
        actionData.put(getResources().getInteger(R.integer.ga_dimension_start_date), ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventStartTime())));
        actionData.put(getResources().getInteger(R.integer.ga_dimension_end_date), ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventEndTime())));
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_booking), getResources().getString(R.string.ga_action_booking_rebook), name, actionData));
    }

    /**
     * Runs on a background thread. In update mode, it first finds the existing booking by the plan
     * workout's user-workout tag and cancels it, then books the replacement.
     */
    @Background
    void makeBooking() {
        if (this.update) {
            PremiumPlanWorkoutDetail planWorkout = this.getPremiumPlanWorkoutDetail();
            this.dayEvent = eventDB.findWorkoutBooking(planWorkout.getUserWorkout().getTag());
            this.eventDB.cancelBooking(this.dayEvent);
        }
        ContentValues value = null;
        if (fitnessClass != null) {
            value = fitnessClass.getCalendarObject();
        } else if (workout != null) {
            value = getWorkoutCalendarObject(workout, this.scheduledTime);
        } else if (virtualClass != null) {
            value = getVirtualClassCalendarObject(virtualClass, this.scheduledTime);
        }

        // A fresh DayEvent always replaces dayEvent, including the one just cancelled in update
        // mode. Its calendar ID is 0 when no entry was written.
        dayEvent = new DayEvent();
        dayEvent.setDeviceCalendarID(saveToCalendar(value));
        // For a class, the start time is the class's next future occurrence. For a workout or
        // on-demand class, it is scheduledTime. The duration comes from the booked item in each
        // case.
        if (fitnessClassId != null && !fitnessClassId.isEmpty()) {
            ClassBooking classBooking = new ClassBooking(fitnessClass);
            dayEvent.setClassBooking(classBooking);
            dayEvent.setEventStartTime(fitnessClass.getFutureStartTime().getMillis());
            dayEvent.setEventDuration(fitnessClass.getDurationMinutes());

        } else if (workout != null) {
            // The workout booking also carries the plan stage tag, so it can be tied back to the
            // plan.
            WorkoutBooking workoutBooking = new WorkoutBooking(workout, scheduledTime, this.getRefPlanStageTag());
            dayEvent.setWorkoutBooking(workoutBooking);
            dayEvent.setEventStartTime(this.scheduledTime);
            dayEvent.setEventDuration(workout.getDurationMinutes());
        } else if (virtualClass != null) {
            VirtualClassBooking virtualClassBooking = new VirtualClassBooking(virtualClass, this.scheduledTime);
            dayEvent.setVirtualClassBooking(virtualClassBooking);
            dayEvent.setEventStartTime(this.scheduledTime);
            dayEvent.setEventDuration(virtualClass.getDurationMinutes());
        } else {
            // With no class, workout or on-demand class set, the screen closes and nothing is
            // saved to eventDB.
            finishActivity();
            return;
        }

        // Unlike the confirm path, the geofence is attached before the single save of the event.
        GeofencedLocation gf = createGeofence(dayEvent, club);

        if (gf != null) {
            fenceDB.save(gf);
            dayEvent.setGeofence(gf);
            applyGeofence(gf);
        }

        eventDB.save(dayEvent);
        // Called after the save so that the plan state and the stored event agree.
        updatePlanEvent();
        uploadToServer(dayEvent);

        // Called after the save so that findPending in createReminder sees this booking on its
        // day.
        createReminder(dayEvent);

        createSuggestedEvent(dayEvent);
        
        populateContent();
        // Reports a "create" analytics action, where the suggested path reports "rebook".
        reportAnalytics();
    }

    @Override
    void populateContent() {
        // The base class fills the views first; the buttons are enabled afterwards.
        super.populateContent();
        // Share and cancel read dayEvent, so they are enabled only once the booking has set it.
        share_with_friends.setEnabled(true);
        cancel_class.setEnabled(true);
    }

    /**
     * Acts only for a premium plan. It marks the workout at position as PLANNED on the scheduled
     * date, saves the plan locally, then queues a PlanUpdate job keyed by the plan tag.
     */
    protected void updatePlanEvent() {
        if (this.premiumPlan != null) {
            // The plan date always comes from scheduledTime, even when a fixed class supplied the
            // event's own start.
            String scheduledDate = ValraVanHelpers.parseDateToString(new DateTime(scheduledTime));
            this.premiumPlan.updateWorkoutState(WorkoutStateEnum.PLANNED.getValue(), scheduledDate, this.position);
            this.planDatabase.update(premiumPlan);
            getManager().addJobInBackground(new PlanUpdate(premiumPlan.getTag()));
        }
    }

    // Saves a suggested copy of the booking one week later (not for plans)
    private void createSuggestedEvent(DayEvent dayEvent) {
        // Plan bookings never get a weekly suggestion.
        if (this.isPlan)
            return;
        DayEvent suggestedEvent = new DayEvent();


        // Uses scheduledTime when it is set and otherwise the booked event's start. For example, a
        // start of t ms becomes t + 604,800,000 ms, which is DateUtils.WEEK_IN_MILLIS.
        if (this.scheduledTime > 0) {
            suggestedEvent.setEventStartTime(this.scheduledTime + DateUtils.WEEK_IN_MILLIS);
        } else {
            suggestedEvent.setEventStartTime(dayEvent.getEventStartTime() + DateUtils.WEEK_IN_MILLIS);
        }
        String startTimeUtc = ValraVanHelpers.parseDateToString(new DateTime(suggestedEvent.getEventStartTime()));
        // Copies the booking with its copy constructor and rewrites only the start time string.
        // Duration is set here only for class bookings when fitnessClass is present.
        if (dayEvent.getWorkoutBooking() != null) {
            WorkoutBooking booking = new WorkoutBooking(dayEvent.getWorkoutBooking());
            booking.setStartTimeUtc(startTimeUtc);
            suggestedEvent.setWorkoutBooking(booking);
        } else if (dayEvent.getClassBooking() != null) {
            ClassBooking classBooking = new ClassBooking(dayEvent.getClassBooking());
            classBooking.setClassStartTimeUtc(startTimeUtc);
            suggestedEvent.setClassBooking(classBooking);
            if (fitnessClass != null)
                suggestedEvent.setEventDuration(this.fitnessClass.getDurationMinutes());
        } else if (dayEvent.getVirtualClassBooking() != null) {
            VirtualClassBooking classBooking = new VirtualClassBooking(dayEvent.getVirtualClassBooking());
            classBooking.setClassStartTimeUtc(startTimeUtc);
            suggestedEvent.setVirtualClassBooking(classBooking);
        }
        // The suggestion gets no calendar entry, geofence or reminder. These are added only if
        // confirmSuggestedBooking later confirms it.
        suggestedEvent.setSuggested(true);
        eventDB.save(suggestedEvent);
    }

    // Creates a geofence around the club that expires four hours after the event ends
    private GeofencedLocation createGeofence(DayEvent dayEvent, Club club) {
        // A booking without a club, such as a workout or on-demand class with club unset, gets no
        // geofence.
        if (club == null)
            return null;
        final Location location = club.getGeoLocation();
        // The lifetime is the event end plus four hours, minus now. For example, an event ending
        // two hours from now gives six hours, or 21,600,000 ms. It is zero or negative once the
        // end is more than four hours past.
        long durationinMilli = new DateTime(dayEvent.getEventEndTime())
                .withFieldAdded(DurationFieldType.hours(), 4)
                .getMillis() - DateTime.now().getMillis();
        // The radius comes from the geofence_radius_meters resource.
        GeofencedLocation gf = new GeofencedLocation(location.getLatitude(), location.getLongitude(), geofence_radius_meters, durationinMilli, 2);

        gf.setEvent(dayEvent);
        return gf;
    }

    /**
     * The geofence is always stored by the callers, but it is handed to GeofenceRequest only when
     * notifications are enabled. No reference to the request is kept.
     */
    private void applyGeofence(GeofencedLocation gf) {
        if (preferences.enableNotifications().get()) {
            new GeofenceRequest(this, gf.toGeofence());
        }
    }

    /**
     * Static, so it needs an application-wide context and preferences. It returns the new calendar
     * event ID, or 0 when calendar sync is off or any step throws.
     */
    public static long saveToCalendar(ContentValues value) {
        if (ValraVanApplication.getInstance().getPreferences().addEventsToCalendar().get()) {
            // The target calendar is the one ValraVanHelpers selects for the app; the caller's
            // values supply the title, times and timezone.
            value.put(CalendarContract.Events.CALENDAR_ID, ValraVanHelpers.getCalendarId(ValraVanApplication.getInstance()));

            ContentValues reminderValues = new ContentValues();

            try {

                ContentResolver cr = ValraVanApplication.getInstance().getContentResolver();
                Uri result = cr.insert(CalendarContract.Events.CONTENT_URI, value);
                // The content provider returns the new row's URI, and its last path segment is the
                // event ID the reminder must reference.
                Long eventID = Long.parseLong(result.getLastPathSegment());

                // The reminders table is addressed by its literal content URI. The reminder is an
                // alert 15 minutes before the event.
                String reminderUriString = "content://com.android.calendar/reminders";
                reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
                reminderValues.put(CalendarContract.Reminders.MINUTES, 15);
                reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

                ValraVanApplication.getInstance().getContentResolver().insert(Uri.parse(reminderUriString), reminderValues);
                return eventID;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns null when workout is null. Otherwise DTEND is the start plus the workout duration in
     * minutes; for example, 45 minutes adds 2,700,000 ms to scheduledTime.
     */
    public static ContentValues getWorkoutCalendarObject(Workout workout, long scheduledTime) {
        ContentValues value = null;
        if (workout != null) {
            DateTime startTime = new DateTime(scheduledTime);
            value = new ContentValues();
            value.put(CalendarContract.Events.TITLE, workout.getName());
            value.put(CalendarContract.Events.DESCRIPTION, workout.getDescription());
            value.put(CalendarContract.Events.DTSTART, scheduledTime);
            value.put(CalendarContract.Events.DTEND, startTime.withFieldAdded(DurationFieldType.minutes(), workout.getDurationMinutes()).getMillis());
            // Stores the display name of the device's default time zone in the current locale.
            value.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getDisplayName(Locale.getDefault()));
        }

        return value;
    }

    /**
     * Same shape as the workout version, but the duration is in seconds; for example, 1,800 s adds
     * 1,800,000 ms to scheduledTime.
     */
    public static ContentValues getVirtualClassCalendarObject(VirtualClass virtualClass, long scheduledTime) {
        ContentValues value = null;
        if (virtualClass != null) {
            DateTime startTime = new DateTime(scheduledTime);
            value = new ContentValues();
            value.put(CalendarContract.Events.TITLE, virtualClass.getClassName());
            value.put(CalendarContract.Events.DESCRIPTION, virtualClass.getClassDescription());
            value.put(CalendarContract.Events.DTSTART, scheduledTime);
            value.put(CalendarContract.Events.DTEND, startTime.withFieldAdded(DurationFieldType.seconds(), virtualClass.getDurationSecond()).getMillis());
            value.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getDisplayName(Locale.getDefault()));
        }

        return value;
    }

    /**
     * Schedules at most one alarm per booking day, on the evening before. It stores the
     * PendingIntent and AlarmManager in the fields sender and am.
     */
    private void createReminder(DayEvent dayEvent) {
        // Also set an alarm for a push notification for the class.
        Intent myIntent = new Intent(this, ReminderReceiver.class);
        // The request code is the booking day's count of days since 1970-01-01, so each day has its
        // own alarm. FLAG_CANCEL_CURRENT cancels only that day's previous reminder intent.
        sender = PendingIntent.getBroadcast(this, ReminderReceiver.requestCode(dayEvent.getEventStartTime()), myIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // The PendingIntent and AlarmManager are set up even when notifications are off. In that
        // case no alarm is set.
        am = (AlarmManager) getSystemService(ALARM_SERVICE);

        if (preferences.enableNotifications().get()) {
            try {
                // Get all pending events on the booking day
                DateTime day = new DateTime(dayEvent.getEventStartTime()).withTimeAtStartOfDay();

                // findPending is given the start of the booking day. Because callers save the
                // booking first, the list normally includes it.
                List<DayEvent> eventsForDay = eventDB.findPending(day);
                if (eventsForDay != null && eventsForDay.size() > 0) {
                    // Remind at 20:00 on the evening before
                    day = day.withFieldAdded(DurationFieldType.days(), -1).withFieldAdded(DurationFieldType.hours(), 20);
                    // If its in the past then no notification
                    DateTime now = DateTime.now();
                    // An event at any hour on a given day is reminded at 20:00 on the previous
                    // day. A booking made after that evening has passed, for example at 21:00 for
                    // the next day, gets no alarm.
                    if (day.getMillis() > now.getMillis()) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(day.getMillis());
                        // RTC_WAKEUP uses wall-clock time and can wake the device. Passing the
                        // time through Calendar leaves the millisecond value unchanged.
                        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
                    }
                }
            } catch (Exception er) {
                // Any failure in the lookup or scheduling is only printed, so the booking flow
                // continues without a reminder.
                er.printStackTrace();
            }
        }
    }

    /**
     * Requires dayEvent to be set by makeBooking. For class bookings it reads club directly when
     * adding the club dimension.
     */
    private void reportAnalytics() {
        ISODateTimeFormat.dateTime();
        SparseArray<String> actionData = new SparseArray<>();

        String name = "";

        if (dayEvent.getWorkoutBooking() != null) {
            if (workout != null) {
                name = workout.getName();
            }
            actionData.put(getResources().getInteger(R.integer.ga_dimension_booking_type), getResources().getString(R.string.ga_constant_class));
        } else if (dayEvent.getClassBooking() != null) {
            if (fitnessClass != null) {
                name = fitnessClass.getClassTypeTag();
                actionData.put(getResources().getInteger(R.integer.ga_dimension_class_id), fitnessClass.getId());
            }
            actionData.put(getResources().getInteger(R.integer.ga_dimension_booking_type), getResources().getString(R.string.ga_constant_workout));
            actionData.put(getResources().getInteger(R.integer.ga_dimension_club), club.getClubName());
        }

        // Start and end dates are formatted from the saved event's times.
        actionData.put(getResources().getInteger(R.integer.ga_dimension_start_date), ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventStartTime())));
        actionData.put(getResources().getInteger(R.integer.ga_dimension_end_date), ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventEndTime())));
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_booking), getResources().getString(R.string.ga_action_booking_create), name, actionData));
    }

    /**
     * Builds plain-text share content from the booked item and the event start, and opens the
     * system chooser.
     */
    @Click(R.id.share_with_friends)
    void share() {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");

        // Strings to output
        String share_text = "";

        // Create date and time format for English clubs
        DateTimeFormatter dayDateFormat = DateTimeFormat.forPattern("EEEE d, MMM");
        DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm");

        // Create date and time format for German clubs
        DateTimeFormatter dayDateFormatDE = DateTimeFormat.forPattern("d. MMM");
        DateTimeFormatter timeFormatDE = DateTimeFormat.forPattern("HH:mm'h'");

        // Reads dayEvent, which is why this button is enabled only after a booking has completed.
        DateTime date = new DateTime(dayEvent.getEventStartTime());

        if (fitnessClass != null) {
            // The language comes from the stored preference and is compared with "de" ignoring
            // case. The German class text puts the date first; the English class text puts the
            // time first.
            if (LocaleHelper.getLocalLanguageFromPreferences(preferences).equalsIgnoreCase("de"))
                share_text = String.format(share_message, dayDateFormatDE.print(date), timeFormatDE.print(date), fitnessClass.getClassType().getName(), club.getClubName());
            else
                share_text = String.format(share_message, timeFormat.print(date), dayDateFormat.print(date), fitnessClass.getClassType().getName(), club.getClubName());
        } else if (workout != null) {
            // The workout text puts the date before the time in both languages; only the formats
            // differ.
            if (LocaleHelper.getLocalLanguageFromPreferences(preferences).equalsIgnoreCase("de"))
                share_text = String.format(workout_share_message, dayDateFormatDE.print(date), timeFormatDE.print(date), workout.getName());
            else
                share_text = String.format(workout_share_message, dayDateFormat.print(date), timeFormat.print(date), workout.getName());

        } else if (virtualClass != null) {
            // On-demand classes reuse the workout template and always use the English formats,
            // whatever the language.
            share_text = String.format(workout_share_message, dayDateFormat.print(date), timeFormat.print(date), virtualClass.getClassName());
        }

        i.putExtra(android.content.Intent.EXTRA_TEXT, share_text);
        startActivity(Intent.createChooser(i,
                "Share this with friends"));
        usePopOutTranstion();
    }

    @Click(R.id.view_my_week)
    void myWeek() {
        // Opens the holder activity on the week fragment with a back button, then closes this
        // screen.
        Intent intent = FragmentHolderActivity_.intent(getBaseContext()).get();
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_WEEK_MAIN_FRAGMENT);
        intent.putExtra("showBack", true);
        startActivity(intent);
        finish();
        useSlideInTransition();
    }

    @Click(R.id.cancel_class)
    void cancelThisClass() {
        // The button is disabled and dimmed at once, so a second tap cannot launch the cancel
        // screen twice.
        cancel_class.setEnabled(false);
        cancel_class.setAlpha(0.5f);
        Intent intent = CancelActivity_.intent(getBaseContext()).get();
        // Plan bookings also pass the plan ID, position and user workout so the cancel screen can
        // update the plan. Every cancel passes the dayEvent ID.
        if (isPlan) {
            intent.putExtra("planId", this.premiumPlan.getId());
            intent.putExtra("position", this.position);
            intent.putExtra("workout", this.getPremiumPlanWorkoutDetail().getUserWorkout());
            intent.putExtra("isPlan", true);
        }
        intent.putExtra("dayEventId", this.dayEvent.getId());
        startActivityForResult(intent, 1);
        // This screen finishes right after the launch, so the cancel screen takes its place.
        finish();
        useFadeInTransition();
    }

    @Click(R.id.done_button)
    void doneButton() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with the update flag to the caller. It finishes directly, without
        // calling the superclass.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("update", update);
        setResult(RESULT_OK, returnIntent);
        finish();
        useSlideOutTransition();
        usePopOutTranstion();
    }
}
