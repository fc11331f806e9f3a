/*
 * Builds and fills one workout row of a premium plan, choosing its buttons, texts and colours from
 * the row's workout state. The single-argument constructor inflates the row layout, keeps
 * references to its child views and records the current UTC time. `inflateView` then stores the
 * row data, the sibling list and the two click listeners, resolves the log/start button texts, and
 * calls `setData`. `setData` makes several passes over the state: controls and listeners first,
 * then minutes and name, then the date line, then colours, and last the duration label.
 * `canAddToPlanner` reads `position` and `stageDetailList` to look back at earlier rows.
 */
package com.valravan.droiduk.plan.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.enums.WorkoutStateEnum;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;
import com.valravan.droiduk.support.models.UserWorkoutResult;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PremiumPlanWorkoutView  extends RelativeLayout{
    TextView workout_name;
    TextView workout_duration;
    ImageView iv_planner;
    /**
     * Set only by the single-argument constructor and used for every string lookup, so a view
     * built another way has no context here.
     */
    Context context;
    int position;
    PremiumPlanWorkoutDetail rowData;
    /**
     * Sibling rows of the same list; `canAddToPlanner` casts each entry it reads to
     * `PremiumPlanWorkoutDetail`.
     */
    List<Object> stageDetailList;
    /**
     * Attached to the plan button in the default state and to the overflow icon of a planned
     * workout whose time has not yet ended.
     */
    View.OnClickListener mListener;
    /**
     * Attached to the overflow icon only when a planned workout's end time is already before
     * `currentDateTime`.
     */
    View.OnClickListener onLogWorkoutListener;
     TextView workout_planned_details;

    private ImageView mTickBtn;
    private View info;

    private View rl_right;
    private View seperator;
    /**
     * Captured once at construction, so a row rebound later is still compared against the time the
     * view was built, not the time of binding.
     */
    DateTime currentDateTime;
    String logWorkoutText,startWorkoutText;


    Button logWorkoutBtn;

    public PremiumPlanWorkoutView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added, so the row layout becomes this view's single
        // child.
        View view = inflater.inflate(R.layout.plan_workout_row, null);
        addView(view);


        info = view.findViewById(R.id.info);
        rl_right = view.findViewById(R.id.rl_right);


        workout_name = (TextView) view.findViewById(R.id.workout_name);
        workout_duration = (TextView) view.findViewById(R.id.workout_duration);
        workout_planned_details = (TextView) view.findViewById(R.id.workout_planned_details);
        iv_planner=(ImageView) view.findViewById(R.id.iv_planner);
        logWorkoutBtn=(Button)view.findViewById(R.id.log_workout);

        mTickBtn=(ImageView)view.findViewById(R.id.iv_tick) ;

        seperator=view.findViewById(R.id.seperator);
        currentDateTime=new DateTime(DateTimeZone.UTC) ;

    }
    /**
     * These constructors only call super; the children stay unset, so `inflateView` and `setData`
     * need a view made with the single-argument constructor.
     */
    public PremiumPlanWorkoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PremiumPlanWorkoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before `setData` or `setTextOnLogWorkoutBtn`, because it sets the row data,
     * listeners and both button strings they read.
     */
    protected void inflateView(PremiumPlanWorkoutDetail rowData,List<Object> stageDetailList, View.OnClickListener listener ,View.OnClickListener onLogWorkoutListener) {

        this.rowData = rowData;
        this.stageDetailList = stageDetailList;
        mListener = listener;
        this.onLogWorkoutListener=onLogWorkoutListener;
        logWorkoutText=context.getResources().getString(R.string.WORKOUT_CONTEXT_LOG_WORKOUT);
        startWorkoutText=context.getResources().getString(R.string.CF_START_WORKOUT);
        setData();
    }

    protected void setData() {

        // A locked row shows the plan button with its label, but its listener is cleared, so a tap
        // does nothing.
        if (rowData.getPlanWorkoutState() == WorkoutStateEnum.LOCKED.getValue()) {
            iv_planner.setVisibility(View.GONE);
            logWorkoutBtn.setVisibility(View.VISIBLE);
            mTickBtn.setVisibility(View.GONE);
            logWorkoutBtn.setText(context.getResources().getString(R.string.CF_PLANNER_PLANWORKOUT));
            logWorkoutBtn.setOnClickListener(null);

        } else if (rowData.getPlanWorkoutState() == WorkoutStateEnum.PLANNED.getValue()) {
            // The planned start is the user workout's modified date, and the end adds the user
            // workout's minutes; this branch therefore needs a non-null user workout. Example: a
            // start at 10:00 with 45 minutes ends at 10:45, and if `currentDateTime` is later than
            // that the overdue branch below is taken.
            DateTime plannedDateTime=new DateTime(rowData.getUserWorkoutModifiedDate()) ;
            DateTime plannedEndTime=plannedDateTime.plusMinutes(rowData.getUserWorkout().getDurationMinutes());
            // A planned workout whose time has passed can be logged
            if(plannedEndTime.isBefore(currentDateTime)){

                iv_planner.setVisibility(View.GONE);
                logWorkoutBtn.setVisibility(View.GONE);
                mTickBtn.setVisibility(View.GONE);
                // The button text is chosen for timed versus logged workouts while the button
                // itself stays gone; only the overflow icon is shown.
                setTextOnLogWorkoutBtn();

                iv_planner.setImageResource(R.drawable.ic_more_icon_planned_premium);
                iv_planner.setVisibility(View.VISIBLE);

                iv_planner.setOnClickListener(onLogWorkoutListener);

            }else{
                // A planned workout that has not ended shows only the overflow icon, and its tap
                // goes to `mListener`.
                iv_planner.setImageResource(R.drawable.ic_more_icon_planned_premium);

                mTickBtn.setVisibility(View.GONE);
                logWorkoutBtn.setVisibility(View.GONE);
                iv_planner.setVisibility(View.VISIBLE);

                iv_planner.setOnClickListener(mListener);
            }

        } else if (rowData.getPlanWorkoutState() == WorkoutStateEnum.COMPLETED.getValue()) {
            // A completed row shows only the tick; no click listener is set in this branch.
            iv_planner.setVisibility(View.GONE);
            logWorkoutBtn.setVisibility(View.GONE);
            mTickBtn.setVisibility(View.VISIBLE);

        } else {
            // Any state value other than locked, planned or completed falls here and gets an
            // active plan button wired to `mListener`.
            iv_planner.setVisibility(View.GONE);
            logWorkoutBtn.setVisibility(View.VISIBLE);
            mTickBtn.setVisibility(View.GONE);
            logWorkoutBtn.setText(context.getResources().getString(R.string.CF_PLANNER_PLANWORKOUT));
            logWorkoutBtn.setOnClickListener(mListener);
        }

        // Minutes come from the plan template when there is no user workout, and otherwise from
        // the user workout. For a completed row, a positive result duration overrides that value.
        // Example: planned 30 with a result of 34 gives 34; a result of 0 keeps 30.
        int mins = 0;

        if (rowData.getUserWorkout() == null) {
            mins = rowData.getDurationMinutes();
            workout_name.setText(rowData.getName());
        } else {
            mins = rowData.getUserWorkout().getDurationMinutes();

            if(rowData.getPlanWorkoutState()==WorkoutStateEnum.COMPLETED.getValue()) {

                UserWorkoutResult userWorkoutResult=rowData.getUserWorkoutResult();
                if( userWorkoutResult!=null){
                    if(userWorkoutResult.getDurationMinute()>0){
                        mins=userWorkoutResult.getDurationMinute();
                    }
                }
            }

            workout_name.setText(rowData.getUserWorkout().getName());
        }

        // The date line appears only for completed or planned rows; other states use INVISIBLE,
        // which keeps the line's space in the layout.
        if(rowData.getPlanWorkoutState()==WorkoutStateEnum.COMPLETED.getValue()||rowData.getPlanWorkoutState() == WorkoutStateEnum.PLANNED.getValue()){
            workout_planned_details.setVisibility(View.VISIBLE);
            // The default date is the modified date read as UTC and passed through
            // `Util.getIsoDate`. A completed row with a non-empty completion date shows that date
            // instead.
            String dateToShow = Util.getIsoDate(new DateTime(rowData.getUserWorkoutModifiedDate(),DateTimeZone.UTC ));


            if(rowData.getPlanWorkoutState()==WorkoutStateEnum.COMPLETED.getValue()){

                UserWorkoutResult userWorkoutResult=rowData.getUserWorkoutResult();
                if( userWorkoutResult!=null && !TextUtils.isEmpty(userWorkoutResult.getCompletionDate())){

                    DateTime date=new DateTime(userWorkoutResult.getCompletionDate(),DateTimeZone.UTC)  ;
                    dateToShow =Util.getIsoDate(date) ;
                }

            }
            workout_planned_details.setText(getPlannedOrCompletedTime(dateToShow,mins));

        } else {
            workout_planned_details.setVisibility(View.INVISIBLE);
        }


        // Reset to white on every bind; only the locked branch below switches it to the disabled
        // colour.
        logWorkoutBtn.setTextColor(getResources().getColor(R.color.white));


        // Colour pass by state: a completed row gets a green background with white text and the
        // white clock icon, and every other state gets a white background with dark and grey text.
        if (rowData.getPlanWorkoutState() == WorkoutStateEnum.LOCKED.getValue()) {

            workout_planned_details.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_time_icon_premium, 0, 0, 0);
            workout_duration.setTextColor(getResources().getColor(R.color.subtitle_text_color));
            info.setBackgroundColor(getResources().getColor(R.color.white));
            rl_right.setBackgroundColor(getResources().getColor(R.color.white));
            workout_name.setTextColor(getResources().getColor(R.color.black_text_3c));
            workout_planned_details.setTextColor(getResources().getColor(R.color.font_light_grey));
            logWorkoutBtn.setBackgroundColor(getResources().getColor(R.color.white));
            logWorkoutBtn.setTextColor(getResources().getColor(R.color.plan_workout_disabled_color));

        } else if (rowData.getPlanWorkoutState() == WorkoutStateEnum.PLANNED.getValue()) {

            workout_planned_details.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_time_icon_premium, 0, 0, 0);
            workout_duration.setTextColor(getResources().getColor(R.color.subtitle_text_color));
            info.setBackgroundColor(getResources().getColor(R.color.white));
            rl_right.setBackgroundColor(getResources().getColor(R.color.white));
            workout_name.setTextColor(getResources().getColor(R.color.black_text_3c));
            workout_planned_details.setTextColor(getResources().getColor(R.color.font_light_grey));
            logWorkoutBtn.setBackgroundColor(getResources().getColor(R.color.setup_button));

        } else if (rowData.getPlanWorkoutState() == WorkoutStateEnum.COMPLETED.getValue()) {
            workout_planned_details.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_time_icon_white, 0, 0, 0);
            workout_duration.setTextColor(getResources().getColor(R.color.white));
            info.setBackgroundColor(getResources().getColor(R.color.green));
            rl_right.setBackgroundColor(getResources().getColor(R.color.green));

            workout_name.setTextColor(getResources().getColor(R.color.white));
            workout_planned_details.setTextColor(getResources().getColor(R.color.white));
        } else {
            workout_planned_details.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_time_icon_premium, 0, 0, 0);
            workout_duration.setTextColor(getResources().getColor(R.color.subtitle_text_color));
            info.setBackgroundColor(getResources().getColor(R.color.white));
            rl_right.setBackgroundColor(getResources().getColor(R.color.white));
            workout_name.setTextColor(getResources().getColor(R.color.black_text_3c));
            workout_planned_details.setTextColor(getResources().getColor(R.color.font_light_grey));
            logWorkoutBtn.setBackgroundColor(getResources().getColor(R.color.green));
        }

        // The label is the minute count, a space and the `min` string for any count; for example,
        // 45 gives "45 " followed by that string.
        if (mins > 1) {
            workout_duration.setText(mins + " " + context.getString(R.string.min));
        } else {
            workout_duration.setText(mins + " " + context.getString(R.string.min));
        }

    }

    /**
     * A timed user workout gets the start text; a non-timed one, or a row with no user workout,
     * gets the log text. Both strings are set by `inflateView`, so that call must come first.
     */
    void setTextOnLogWorkoutBtn(){
        if(rowData.getUserWorkout()!=null && rowData.getUserWorkout().isTimed()){
            logWorkoutBtn.setText(startWorkoutText);
        }else{
            logWorkoutBtn.setText(logWorkoutText);
        }
    }

    /**
     * Scans the rows before `position` from nearest to farthest and returns true at the first
     * planned or completed one; position 0 returns true at once. Example: at position 3, with rows
     * 0 to 2 locked, planned and locked, row 2 is checked and then row 1 gives true.
     */
    protected boolean canAddToPlanner(){

        boolean canPlan=false;

        for(int i=position;i>=0;i--){
            if(position==0){
                canPlan=true;
                break;
            }else {
                PremiumPlanWorkoutDetail plannerWorkout = (PremiumPlanWorkoutDetail) stageDetailList.get(i - 1);
                int currentPlanWorkotState=plannerWorkout.getPlanWorkoutState();

                if (currentPlanWorkotState == WorkoutStateEnum.PLANNED.getValue()||currentPlanWorkotState==WorkoutStateEnum.COMPLETED.getValue()) {
                    canPlan = true;
                    break;
                }


            }
        }
        return canPlan;
    }

    /**
     * Prints the start as full weekday, two-digit day, short month and 24-hour time, and adds " -
     * " and the end time only when the duration is positive. Example: a 10:00 start with 45
     * minutes ends in "10:00 - 10:45", and with 0 minutes only the start is printed. The string is
     * parsed back through Joda's DateTime constructor.
     */
    protected String getPlannedOrCompletedTime(String plannedTime,int durationInMin){

        StringBuilder sb=new StringBuilder();
        DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm");
        DateTimeFormatter frmt = DateTimeFormat.forPattern("EEEE dd MMM HH:mm");

        DateTime endTime=new DateTime(plannedTime).plusMinutes(durationInMin);
        DateTime startTime=new DateTime(plannedTime);
        sb.append(frmt.print(startTime));
        if(durationInMin>0) {
            sb.append(" - ");
            sb.append(fmt.print(endTime));
        }

        return sb.toString();

    }

}
