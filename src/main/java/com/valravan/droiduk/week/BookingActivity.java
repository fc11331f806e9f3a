/*
 * Base screen that shows one booked class, workout or virtual class and queues its booking for the
 * server. setupParameters resolves the booked item from intent extras and the local databases, and
 * populateContent then fills the name, date, time and location views on the UI thread.
 * uploadToServer and updateToServer wrap the day event's booking in a create or update job and
 * queue it with the access token. getClub and getClassType look up and cache records tied to
 * fitnessClass, so they return null until setupParameters has set it.
 */
package com.valravan.droiduk.week;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.graphics.PorterDuff;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.jobs.CreateCommitment;
import com.valravan.droiduk.support.jobs.UpdateCommitment;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.timetable.support.ClassDatabase;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabaseInterface;
import com.valravan.droiduk.week.support.BookingDatabase;
import com.valravan.droiduk.week.support.BookingInterface;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@EActivity
public class BookingActivity extends BaseActionBarActivity{

    @ViewById
    View done;
    
    @ViewById(R.id.menu_title)
    TextView menu_title;

    /**
     * Both "booked" titles load the same created-title resource, and both "cancelled" titles below
     * load the same removed-title resource.
     */
    @StringRes(R.string.BOOKING_CREATED_TITLE)
    String workout_booked;

    @StringRes(R.string.BOOKING_CREATED_TITLE)
    String class_booked;

    @StringRes(R.string.BOOKING_REMOVED_TITLE)
    String workout_cancelled;

    @StringRes(R.string.BOOKING_REMOVED_TITLE)
    String class_cancelled;

    @ColorRes(R.color.shade)
    int gray;

    @ColorRes(R.color.text)
    int black;

    @Extra
    protected boolean isPlan;

    @Extra
    int dayEventId;

    @Extra
    String fitnessClassId;

    @Extra
    int workoutId;

    /**
     * Only a value above zero loads premiumPlan in setupParameters. The plan then decides how the
     * workout is found and feeds getRefPlanStageTag.
     */
    @Extra
    protected int planId;

    @Extra
    int virtualClassId;

    /**
     * setupParameters treats this as one-based within the active stage's details, while
     * getPremiumPlanWorkoutDetail uses it directly as an index into the combined stage-and-workout
     * list.
     */
    @Extra
    protected int position;

    @Extra
    protected boolean update;

    protected DayEvent dayEvent;
    
    protected FitnessClass fitnessClass;

    protected ClassType classType;

    protected Club club;

    protected VirtualClass virtualClass;

    PremiumPlan premiumPlan;

    /**
     * Because this is an extra, a workout passed in by the caller is kept, and setupParameters
     * skips its own workout lookup.
     */
    @Extra
    protected Workout workout;

    @ViewById(R.id.class_date)
    TextView class_date;

    @ViewById(R.id.class_time)
    TextView class_time;

    @ViewById(R.id.class_location)
    TextView class_location;

    @ViewById(R.id.class_subtitle)
    TextView class_subtitle;

    @ViewById(R.id.class_name)
    TextView class_name;

    @ViewById(R.id.location_frame)
    View location_frame;

    @ViewById(R.id.progressBar)
    View progressBar;

    @Bean(BookingDatabase.class)
    BookingInterface bookingDB;

    @Bean
    ClassDatabase classDB;

    @Bean
    DayEventDatabase eventDB;

    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubDB;

    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDB;

    @Bean(VirtualClassDatabase.class)
    VirtualClassDatabaseInterface virtualClassDB;

    @Bean(PremiumPlanDatabase.class)
    protected PremiumPlanDatabaseInterface planDatabase;

    @Bean
    ClasstypeDatabase classTypeDB;

    @ViewById(R.id.icon_clock)
    ImageView icon_clock;

    @ViewById(R.id.icon_calendar)
    ImageView icon_calendar;

    @ViewById(R.id.icon_pin)
    ImageView icon_pin;

    @Extra
    long scheduledTime;
    
    protected PendingIntent sender;

    protected AlarmManager am;

    /**
     * Loads models in dependency order: the plan first, then the day event and whatever it books,
     * and finally the club, class type and existing booking for a class.
     */
    void setupParameters() {
        
        // Must run before the day-event branch, which reads premiumPlan to pick the workout.
        if (planId > 0) premiumPlan = planDatabase.get(planId);

        // A day event id above zero takes precedence. Otherwise only the first of fitnessClassId,
        // workoutId and virtualClassId that is set is used, checked in that order.
        if (dayEventId > 0) {
            dayEvent = eventDB.get(dayEventId);

            // If the event is not found, nothing else is resolved from it, and the other ids are
            // not tried.
            if (dayEvent != null) {

                if (dayEvent.getClassBooking() != null) fitnessClass = classDB.get(dayEvent.getClassBooking().getFitnessClassId());
                
                if (dayEvent.getWorkoutBooking() != null && workout == null) {

                    if (premiumPlan != null) {
                        try {
                            int currentActiveStage = premiumPlan.getCurrentActiveStage();
                            PremiumPlanStage stage = premiumPlan.getPremiumPlanStage().get(currentActiveStage);
                            // Stage details are zero-based, so position 1 picks the first workout
                            // of the active stage.
                            PremiumPlanWorkoutDetail workoutDetail = stage.getStageDetail().get(position-1);
                            workout = workoutDetail.getUserWorkout();
                        }catch (NullPointerException nullPointer){
                            // incomplete plan data leaves the workout unset
                        }
                    }
                    else if (dayEvent.getWorkoutBooking().getWorkoutID() > 0) {
                        // A positive workout id is looked up by id. Otherwise the lookup falls
                        // back to the booking's user workout tag.
                        workout = workoutDB.get(dayEvent.getWorkoutBooking().getWorkoutID());
                    }
                    else {
                        workout = workoutDB.get(dayEvent.getWorkoutBooking().getUserWorkoutTag());
                    }
                    
                }

                if (dayEvent.getVirtualClassBooking() != null) {
                    // A non-empty type tag is preferred. The numeric id is used only when the tag
                    // is null or empty.
                    if (!TextUtils.isEmpty(dayEvent.getVirtualClassBooking().getVirtualClassTypeTag())) {
                        virtualClass = virtualClassDB.get(dayEvent.getVirtualClassBooking().getVirtualClassTypeTag());
                        
                    }
                    else {
                        virtualClass = virtualClassDB.get(dayEvent.getVirtualClassBooking().getVirtualClassId());
                    }
                }

            }
        }
        else if (fitnessClassId != null) fitnessClass = classDB.get(fitnessClassId);
        else if (workoutId > 0) workout = workoutDB.get(workoutId);
        else if (virtualClassId > 0) virtualClass = virtualClassDB.get(virtualClassId);

        // Fills in the class's club and type through the caching getters, so the later lookups
        // reuse the same records.
        if (fitnessClass != null) {
            fitnessClass.setClub(getClub());
            fitnessClass.setClassType(getClassType());
        }

        // When the screen was opened from a class rather than a day event, this searches for an
        // existing booking of that class at its next start time.
        if (dayEvent == null && fitnessClass != null) {
            dayEvent = eventDB.findClassBooking(fitnessClass.getId(), fitnessClass.getFutureStartTime().getMillis());
        }
    }

    /**
     * Only the first model that is present is shown, checked in the order fitness class, workout,
     * virtual class. If none is set, only the progress bar, done button and pin tint change.
     */
    @UiThread
    void populateContent() {

        progressBar.setVisibility(View.GONE);
        // Some layouts have no done view, hence the null check.
        if (done != null) done.setEnabled(true);

        // Full weekday, day number and short month, for example "Monday 3 Mar".
        DateTimeFormatter fmt = DateTimeFormat.forPattern("EEEE d MMM");
        
        if (fitnessClass != null) {
            if(getClassType()!= null) class_name.setText(getClassType().getName());
            // The club name is wrapped in bold tags and parsed as HTML, so markup characters in
            // the name are interpreted too.
            if(getClub() != null ) class_location.setText(Html.fromHtml("<b>"+getClub().getClubName()+"</b>"));
            // Shows the duration number followed by the short minute label.
            class_subtitle.setText(String.valueOf(fitnessClass.getDurationMinutes()) + " " + getString(R.string.MINUTE_SHORT_FORM));
            class_date.setText(fmt.print(fitnessClass.getFutureStartTime()));
            class_time.setText(fitnessClass.getTimeSlot());

        }
        else if (workout != null) {
            class_name.setText(workout.getName());
            class_subtitle.setText(String.valueOf(workout.getDurationMinutes()) + " " + getString(R.string.MINUTE_SHORT_FORM));
            // Workouts carry no schedule of their own, so the date and time come from the day
            // event. Without an event, these views keep their layout text.
            if (dayEvent != null) {
                class_date.setText(fmt.print(new DateTime(dayEvent.getEventStartTime())));
                class_time.setText(dayEvent.getTimeSlot());
            }
            // Workouts have no location, so the whole location row is hidden.
            location_frame.setVisibility(View.GONE);
        }
        else if (virtualClass != null) {
            class_name.setText(virtualClass.getClassName());
            class_subtitle.setText(String.valueOf(virtualClass.getDurationMinutes()) + " " + getString(R.string.MINUTE_SHORT_FORM));
            if (dayEvent != null) {
                class_date.setText(fmt.print(new DateTime(dayEvent.getEventStartTime())));
                class_time.setText(dayEvent.getTimeSlot());
            }
            location_frame.setVisibility(View.GONE);
        }


        // The pin is tinted green whichever branch ran, even when the location row is hidden.
        icon_pin.setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Builds a job from the first booking present, checked in the order class, workout, virtual
     * class. Nothing is queued when the token is null or empty or when the event has no booking.
     * The job manager is stored in the inherited manager field.
     */
    protected void uploadToServer(DayEvent dayEvent) {
        manager = ValraVanApplication.getInstance().getJobManager();

        String oauthToken = getAccessToken();
        if (oauthToken != null && !oauthToken.isEmpty()) {
            CreateCommitment cJob = null;
            if(dayEvent.getClassBooking() != null){
                cJob = new CreateCommitment(dayEvent.getClassBooking());
            }else if(dayEvent.getWorkoutBooking() != null){
                cJob = new CreateCommitment(dayEvent.getWorkoutBooking());
            }else if (dayEvent.getVirtualClassBooking() != null) {
                cJob = new CreateCommitment(dayEvent.getVirtualClassBooking());
            }
            if(cJob != null){
                cJob.setOauthToken(oauthToken);
                manager.addJob(cJob);
            }
        }

    }

    /**
     * Only class and workout bookings are handled, so an event holding just a virtual class
     * booking queues nothing.
     */
    protected void updateToServer(DayEvent dayEvent){
        manager = ValraVanApplication.getInstance().getJobManager();

        String oauthToken = getAccessToken();
        if (oauthToken != null && !oauthToken.isEmpty()) {
            UpdateCommitment uJob = null;
            if(dayEvent.getClassBooking()!= null){
                uJob = new UpdateCommitment(dayEvent.getClassBooking());
            }else if(dayEvent.getWorkoutBooking() != null){
                uJob = new UpdateCommitment(dayEvent.getWorkoutBooking());
            }
            if(uJob != null){
                uJob.setOauthToken(oauthToken);
                manager.addJob(uJob);
            }
        }
    }

    // Closes with the pop-out transition instead of the default animation
    @Override
    public void onBackPressed() {

        finishActivity();
        usePopOutTranstion();

    }

    // Uses a custom title bar view
    @Override
    protected void setupTitleBar() {
        ActionBar ab = getSupportActionBar();

        ab.setCustomView(R.layout.filter_title_bar);
        // Setting the options to the custom flag alone clears the others, so the default title and
        // home display are turned off.
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * The result is cached only once it is non-null. Without fitnessClass, or when the lookup
     * finds nothing, later calls query again.
     */
    protected Club getClub() {

        if (club != null) return club;
        else if (fitnessClass != null) club = clubDB.get(fitnessClass.getClubTag());
        else return null;

        return club;
    }

    /**
     * Same caching as getClub, keyed by the class's type tag.
     */
    protected ClassType getClassType() {
        if (classType != null) return classType;
        else if (fitnessClass == null) return null;

        classType = classTypeDB.get(fitnessClass.getClassTypeTag());

        return classType;
    }

    /**
     * Requires premiumPlan to be set. The list is filled for the active stage, and the entry at
     * position is cast, which fails if that entry is not a workout detail.
     */
    protected PremiumPlanWorkoutDetail getPremiumPlanWorkoutDetail(){
        int currentStageIndex = premiumPlan.getCurrentActiveStage();
        List<Object> premiumPlanStagesAndWorkouts = new ArrayList<>();
        premiumPlan.loadStageAndWorkouts(currentStageIndex,premiumPlanStagesAndWorkouts );
        return (PremiumPlanWorkoutDetail)premiumPlanStagesAndWorkouts.get(position);
    }

    /**
     * Joins the plan tag and the active stage's tag with "||", so plan "p1" at stage "s2" gives
     * "p1||s2". Returns null when no plan is loaded.
     */
    protected String getRefPlanStageTag(){

        String refPlan = null;

        if(premiumPlan != null) {

            int currentStageIndex = premiumPlan.getCurrentActiveStage();
            refPlan = premiumPlan.getTag() + "||" + premiumPlan.getPremiumPlanStage().get(currentStageIndex).getTag();
        }

        return refPlan;
    }

}
