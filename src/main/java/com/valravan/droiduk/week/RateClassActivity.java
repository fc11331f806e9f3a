/*
 * Screen that asks the user how a booked class or workout went, and then records either attendance
 * or absence. init loads the DayEvent named by the eventId extra and resolves either its ClassType
 * or its Workout; those fields drive every later branch. A mood is picked from radio buttons
 * spread over two rows, kept to a single choice by clearRadioSelections. "Attended" saves the mood
 * on the booking, posts analytics, optionally stores a WorkoutResult and queues a BookingRate job.
 * "Not attended" removes the calendar entry, reminder, geofence, booking and event, and queues
 * DeleteCommitment; sharing sends the mood and name through a chooser.
 */
package com.valravan.droiduk.week;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrolin.fontify.RadioButton;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.geofencing.GeofenceDatabase;
import com.valravan.droiduk.geofencing.GeofenceInterface;
import com.valravan.droiduk.geofencing.GeofenceRemove;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.beans.UserDataBean;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.jobs.BookingRate;
import com.valravan.droiduk.support.jobs.DeleteCommitment;
import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.GeofencedLocation;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutBooking;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.timetable.support.ClassDatabase;
import com.valravan.droiduk.week.support.BookingDatabase;
import com.valravan.droiduk.week.support.BookingInterface;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.joda.time.DateTime;

@EActivity(R.layout.rate_class)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class RateClassActivity extends CoreActivity {
  @Bean UserDataBean userdata;
  /**
   * Key of the DayEvent in eventDB; if no event is stored under it, init finishes the activity.
   */
  @Extra("eventId") int eventId;

  @ColorRes(R.color.green) int green;

  @StringRes(R.string.booking_rate_message) String booking_rate_message;
  @StringRes(R.string.BOOKING_RATE_SHARE_TEXT_ANDROID) String share_message;

  @ViewById(R.id.radioItems_1) LinearLayout radioItems1;
  @ViewById(R.id.radioItems_2) LinearLayout radioItems2;
  @ViewById(R.id.menu_title) com.selrolin.fontify.TextView title;

  @ViewById(R.id.share_with_friends) Button share_with_friends;
  @ViewById(R.id.class_attended) Button class_attended_button;

  @ViewById(R.id.menu_close_button) ImageButton menu_close_button;
  @ViewById(R.id.menu_done_button) ImageButton menu_done_button;

  @Bean DayEventDatabase eventDB;
  @Bean ClasstypeDatabase classDB;
  @Bean ClassDatabase classDatabase;
  @Bean(BookingDatabase.class) BookingInterface bookingDB;
  @Bean(GeofenceDatabase.class) GeofenceInterface fenceDB;
  @Bean(ExerciseDatabase.class) ExerciseDatabaseInterface exerciseDB;
  @Bean(WorkoutDatabase.class) WorkoutDatabaseInterface workoutDB;
  /**
   * Both workout fields are WorkoutDatabase beans: init looks workouts up through workoutFinder,
   * while createWorkoutResult reads and saves through workoutDB.
   */
  @Bean(WorkoutDatabase.class) WorkoutDatabaseInterface workoutFinder;

  /**
   * Set once in init. classType is resolved only for class bookings and workout only for workout
   * bookings, and later methods branch on which of them is non-null.
   */
  private DayEvent dayEvent;
  private ClassType classType;
  private Workout workout;

  @AfterInject
  void init() {
    // On a missing event, finish() ends the activity, but view setup still runs, which is why
    // setup checks dayEvent for null.
    dayEvent = eventDB.get(eventId);
    if (dayEvent == null) {
      finish();
      return;
    }
    if (dayEvent.getClassBooking() != null) {
      classType = classDB.get(dayEvent.getClassBooking().getClassTypeTag());
    }
    if (dayEvent.getWorkoutBooking() != null) {
      // A positive workoutID selects a stored workout by numeric id; zero or negative falls back
      // to the user workout tag. For example, ID 0 means the tag lookup; createWorkoutResult
      // applies the same rule.
      if (dayEvent.getWorkoutBooking().getWorkoutID() > 0) {
        workout = workoutFinder.get(dayEvent.getWorkoutBooking().getWorkoutID());
      } else {
        workout = workoutFinder.get(dayEvent.getWorkoutBooking().getUserWorkoutTag());
      }
    }
  }

  @AfterViews
  void setup() {
    menu_close_button.setVisibility(View.VISIBLE);
    title.setText(getResources().getString(R.string.BOOKING_RATE_TITLE));

    // One listener on every child of both rows makes the two LinearLayouts act as a single group,
    // since RadioButtons outside a shared RadioGroup do not uncheck each other.
    View.OnClickListener myClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearRadioSelections(v);
      }
    };

    for (int i=0; i < radioItems1.getChildCount(); i++) {
      radioItems1.getChildAt(i).setOnClickListener(myClickListener);
    }

    for (int i=0; i < radioItems2.getChildCount(); i++) {
      radioItems2.getChildAt(i).setOnClickListener(myClickListener);
    }

    // Workout bookings relabel the attended button as logging a workout.
    if (dayEvent != null && dayEvent.getWorkoutBooking() != null) {
      class_attended_button.setText(getString(R.string.CF_LOG_WORKOUT));

    }
  }

  @Click(R.id.share_with_friends)
  void shareWithFriends() {
    // The mood is lowercased for the share text; an empty value means nothing is checked, and a
    // toast asks for a rating instead.
    String checked = getCheckedValue().toLowerCase();
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    String text;
    if (checked.isEmpty()) {
      Toast.makeText(getBaseContext(), booking_rate_message, Toast.LENGTH_LONG).show();
    } else if (dayEvent.getClassBooking() != null) {
      // if class booking
      if (classType != null) {
        // share_message takes the trimmed name first, then the mood. Class bookings share only
        // when classType was resolved; other bookings use the workout name.
        text = String.format(share_message,
                             classType.getName().trim(),
                             checked);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.BOOKING_CREATED_SHARE)));
        usePopOutTranstion();
      }
    } else if (workout != null) {
        text = String.format(share_message,
          workout.getName().trim(),
          checked);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.BOOKING_CREATED_SHARE)));
        usePopOutTranstion();
      }
  }

  @Click(R.id.class_attended)
  void attended() {
    // The mood may be empty if nothing is selected and is saved as is. When both bookings exist,
    // the class booking takes precedence here and in the job branches below.
    String checked = getCheckedValue();

    if (dayEvent.getClassBooking() != null) {
      dayEvent.getClassBooking().setMood(checked);
      bookingDB.save(dayEvent.getClassBooking());
    } else if (dayEvent.getWorkoutBooking() != null) {
      dayEvent.getWorkoutBooking().setMood(checked);
      bookingDB.save(dayEvent.getWorkoutBooking());
    }

    reportAttendance(checked);

    WorkoutResult workoutResult = null;
    if (dayEvent.getWorkoutBooking() != null) {
      // With custom-fit access, a WorkoutResult is built and saved locally first and then handed
      // to the BookingRate job; otherwise the job receives null.
      if (hasCustomFitAccess()) {
        workoutResult = createWorkoutResult(dayEvent.getWorkoutBooking());
      }
      manager.addJobInBackground(new BookingRate(dayEvent.getWorkoutBooking(), workoutResult));
    } else if (dayEvent.getClassBooking() != null) {
      if (hasCustomFitAccess()) {
        workoutResult = createClassWorkoutResult(dayEvent.getClassBooking());
      }
      manager.addJobInBackground(new BookingRate(dayEvent.getClassBooking(), workoutResult));
    }
    finishActivity();
  }

  @Click(R.id.class_notAttended)
  void notAttended() {

    // Track truancy event in analytics
    reportTruant();

    // Analytics go out first, while dayEvent and classType are still intact. The event row is
    // deleted last, so findPending in cancelReminder runs while this event is still in eventDB.
    removeFromCalendar(dayEvent);
    cancelReminder(dayEvent);
    if (dayEvent.getGeofence() != null) {
      deleteGeofence(dayEvent.getGeofence());
    }
    if (dayEvent.getClassBooking() != null) {
      // Each DeleteCommitment job is queued with the booking before the local booking row is
      // deleted.
      manager.addJobInBackground(new DeleteCommitment(dayEvent.getClassBooking()));
      bookingDB.delete(dayEvent.getClassBooking());
    } else if (dayEvent.getWorkoutBooking() != null) {
      manager.addJobInBackground(new DeleteCommitment(dayEvent.getWorkoutBooking()));
      bookingDB.delete(dayEvent.getWorkoutBooking());
    }


    eventDB.delete(dayEvent);

    finishActivity();
  }

  private void reportAttendance(String mood) {
    DateTime start = new DateTime(dayEvent.getEventStartTime());
    // DateTime(long) takes epoch milliseconds. For example, a 09:00 start with a duration of
    // 3,600,000 gives an end of 10:00.
    DateTime end = new DateTime(dayEvent.getEventStartTime() + dayEvent.getEventDuration());

    // Keys are custom-dimension indices read from integer resources, and values are their strings.
    SparseArray<String> payload = new SparseArray<>();

    // itemName stays empty when neither a class type nor a workout was resolved; class data wins
    // when both exist.
    String itemName = "";
    if (classType != null) {
      itemName = classType.getName();
      payload.put(getResources().getInteger(R.integer.ga_dimension_class_id), classType.getTag());
      payload.put(getResources().getInteger(R.integer.ga_dimension_booking_type), getResources().getString(R.string.ga_constant_class));
    } else if (workout != null) {
      itemName = workout.getName();
      payload.put(getResources().getInteger(R.integer.ga_dimension_booking_type), getResources().getString(R.string.ga_constant_workout));
    }
    payload.put(getResources().getInteger(R.integer.ga_dimension_mood), mood);
    payload.put(getResources().getInteger(R.integer.ga_dimension_start_date), ValraVanHelpers.parseDateToString(start));
    payload.put(getResources().getInteger(R.integer.ga_dimension_end_date), ValraVanHelpers.parseDateToString(end));

    // The same payload is posted twice, once as "rated" and once as "attended".
    EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_rating),
                                                  getResources().getString(R.string.ga_action_booking_rated),
                                                  itemName,
                                                  payload));

    EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_rating),
                                                  getResources().getString(R.string.ga_action_booking_attended),
                                                  itemName,
                                                  payload));


  }

  private void reportTruant() {
    // Built like reportAttendance but without the mood dimension, and posted once under the
    // "skipped" action.
    DateTime start = new DateTime(dayEvent.getEventStartTime());
    DateTime end = new DateTime(dayEvent.getEventStartTime() + dayEvent.getEventDuration());

    SparseArray<String> payload = new SparseArray<>();

    String itemName = "";
    if (classType != null) {
      itemName = classType.getName();
      payload.put(getResources().getInteger(R.integer.ga_dimension_class_id), classType.getTag());
      payload.put(getResources().getInteger(R.integer.ga_dimension_booking_type), getResources().getString(R.string.ga_constant_class));
    } else if (workout != null) {
      itemName = workout.getName();
      payload.put(getResources().getInteger(R.integer.ga_dimension_booking_type), getResources().getString(R.string.ga_constant_workout));
    }
    payload.put(getResources().getInteger(R.integer.ga_dimension_start_date), ValraVanHelpers.parseDateToString(start));
    payload.put(getResources().getInteger(R.integer.ga_dimension_end_date), ValraVanHelpers.parseDateToString(end));

    EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_rating),
                                                  getResources().getString(R.string.ga_action_booking_skipped),
                                                  itemName,
                                                  payload));
  }

  /**
   * Gets the text from the selected radio button and returns this as a String.
   */
  String getCheckedValue() {
    // Every child is cast to RadioButton. The first checked button in row 1 wins, then row 2 is
    // searched, and an empty string means none is checked.
    for (int i=0; i<radioItems1.getChildCount(); i++) {
      RadioButton myRadioButton = (RadioButton) radioItems1.getChildAt(i);
      if( myRadioButton.isChecked()) {
        return myRadioButton.getText().toString();
      }
    }
    for (int i=0; i<radioItems2.getChildCount(); i++) {
      RadioButton myRadioButton = (RadioButton) radioItems2.getChildAt(i);
      if (myRadioButton.isChecked()) {
        return myRadioButton.getText().toString();
      }
    }
    return "";
  }

  void clearRadioSelections(View v) {
    // v is the clicked child. All buttons in both rows are unchecked before v is checked, so
    // exactly one stays selected.
    RadioButton selectedRadioButton = (RadioButton) v;

    for (int i=0; i<radioItems1.getChildCount(); i++) {
      RadioButton myRadioButton = (RadioButton) radioItems1.getChildAt(i);
      myRadioButton.setChecked(false);
    }

    for (int i=0; i<radioItems2.getChildCount(); i++) {
      RadioButton myRadioButton = (RadioButton) radioItems2.getChildAt(i);
      myRadioButton.setChecked(false);
    }
    selectedRadioButton.setChecked(true);
  }

  @Click(R.id.menu_close_button)
  void cancel() {
    // Back and close both just finish the activity, without saving a mood or changing the booking.
    onBackPressed();
  }

  private void removeFromCalendar(DayEvent event) {
    if (event != null) {
      try {
        // The event is addressed by its device calendar row id. A SQLiteException is printed and
        // swallowed, so notAttended continues with the remaining cleanup.
        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.getDeviceCalendarID());
        getContentResolver().delete(deleteUri, null, null);
      } catch (SQLiteException e) {
        e.printStackTrace();
      }
    }
  }

  private void cancelReminder(DayEvent event) {
    if (event != null) {
      // The intent matches the scheduling one by component only, so getBroadcast with the same
      // request code returns that day's existing PendingIntent for cancelling.
      Intent notificationIntent = new Intent(this, ReminderReceiver.class);
      // The request code, the event day's count of days since 1970-01-01, addresses that day's
      // reminder PendingIntent.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(this, ReminderReceiver.requestCode(event.getEventStartTime()), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

      DateTime bookingDay = new DateTime(event.getEventStartTime()).withTimeAtStartOfDay();
      // That day's alarm is cancelled only when no pending events remain on that day.
      if (eventDB.findPending(bookingDay).size() == 0) {
        am.cancel(pendingIntent);
      }
    }
  }

  private WorkoutResult createWorkoutResult(WorkoutBooking booking) {
    Workout bookedWorkout = booking.getWorkoutID() > 0
        ? workoutDB.get(booking.getWorkoutID())
        : workoutDB.get(booking.getUserWorkoutTag());
    if (bookedWorkout != null) {
      // The completed date is the event's end time, and the result is saved locally before being
      // returned for the job.
      WorkoutResult result = bookedWorkout.generateWorkoutResult(null, false);
      if (result != null) {
        result.setCompletedDate(ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventEndTime())));
        workoutDB.saveWorkoutResult(result);
        return result;
      }
    }
    return null;
  }

  private WorkoutResult createClassWorkoutResult(ClassBooking classBooking) {
    WorkoutResult workoutResult = null;
    if (classBooking.getTag() != null) {

      // The default is 30 minutes when the booking has no fitness class id or the class is not
      // found. A class of 45 minutes yields 45, and a value of zero or less yields no result.
      int durationMinutes = 30;

      if (classBooking.getFitnessClassId() != null &&
        !classBooking.getFitnessClassId().isEmpty()) {
        FitnessClass fitnessClass = classDatabase.get(classBooking.getFitnessClassId());
        if (fitnessClass != null) {
          durationMinutes = fitnessClass.getDurationMinutes();
        }
      }

      if (durationMinutes > 0 &&
        classBooking.getClassTypeTag() != null &&
        !classBooking.getClassTypeTag().isEmpty()) {
        // This local variable shadows the field and is looked up afresh from the booking's class
        // type tag.
        ClassType classType = classDB.get(classBooking.getClassTypeTag());

        if (classType != null) {
          workoutResult = new WorkoutResult();
          workoutResult.setCompletedDate(ValraVanHelpers.parseDateToString(new DateTime(dayEvent.getEventEndTime())));
          workoutResult.setUserWorkoutTag(classBooking.getClassTypeTag());
          workoutResult.setTrackingResult(EnvironmentConfiguration.CLASS_TRACKING_TYPE);
          workoutResult.setClassCommitmentTag(classBooking.getTag());
          workoutResult.setDurationMinutes(durationMinutes);
          workoutResult.setPrimaryGoal(classType.getPrimaryFitnessGoal());
          workoutResult.setImageUrl(classType.getImageUri());
          workoutResult.setWorkoutDescription(classType.getDescription());

          // Only the first secondary goal is kept.
          if (classType.getSecondaryFitnessGoals() != null &&
            classType.getSecondaryFitnessGoals().size() > 0) {
            workoutResult.setSecondaryGoal(classType.getSecondaryFitnessGoals().get(0));
          }

          DateTime date = new DateTime();
          // The created date is now, while the completed date is the event's end.
          workoutResult.setCreatedDate(ValraVanHelpers.parseDateToString(date));
        }
      }
    }

    // Only a built result is saved. Null comes back when the booking tag is missing, the duration
    // is not positive, or the class type tag is missing or unknown.
    if (workoutResult != null) {
      workoutDB.saveWorkoutResult(workoutResult);
    } else {
      workoutResult = null;
    }
    return workoutResult;
  }

  private void deleteGeofence(GeofencedLocation fence) {
    // Remove device geofence
    new GeofenceRemove(this, fence.toGeofence());

    // remove DB geofence
    fenceDB.delete(fence);
  }

  @Override
  public void onBackPressed() {
    finish();
  }
}
