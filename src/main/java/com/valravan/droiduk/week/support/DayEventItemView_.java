/*
 * Subclass of DayEventItemView that fills in the annotated members by hand. The constructor runs
 * init_, which loads strings and colours, creates the preferences object and takes the database
 * instances. Views stay null until onFinishInflate inflates planner_item_row and onViewChanged
 * looks up each view and wires the option button to showOptions. Views created in code go through
 * build, which runs both steps in order so bind can be called on the returned view.
 */
package com.valravan.droiduk.week.support;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.timetable.support.ClassDatabase_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.github.johnkil.print.PrintButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DayEventItemView_
    extends DayEventItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DayEventItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly because a view created in code is not inflated from XML;
     * without this call every view field would stay null.
     */
    public static DayEventItemView build(Context context) {
        DayEventItemView_ instance = new DayEventItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.planner_item_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current so registerOnViewChangedListener below records this
        // instance on it; the previous notifier is restored at the end so other registrations go
        // where they did before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        preferences = new ValraVanPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        rating_energised = resources_.getString(R.string.BOOKING_RATE_MOOD_ENERGISED);
        rating_sore = resources_.getString(R.string.BOOKING_RATE_MOOD_SORE);
        rating_exhuasted = resources_.getString(R.string.BOOKING_RATE_MOOD_EXHAUSTED);
        rating_pumped = resources_.getString(R.string.BOOKING_RATE_MOOD_PUMPED);
        rating_relaxed = resources_.getString(R.string.BOOKING_RATE_MOOD_RELAXED);
        rating_lazy = resources_.getString(R.string.BOOKING_RATE_MOOD_LAZY);
        // ContextCompat.getColor resolves each colour resource to its int value.
        todayColor = ContextCompat.getColor(getContext(), R.color.red);
        futureColor = ContextCompat.getColor(getContext(), R.color.green);
        black = ContextCompat.getColor(getContext(), R.color.week_gone);
        black_border = ContextCompat.getColor(getContext(), R.color.text);
        white_border = ContextCompat.getColor(getContext(), R.color.border);
        white = ContextCompat.getColor(getContext(), R.color.background);
        pale = ContextCompat.getColor(getContext(), R.color.pale);
        gray_opacity_50 = ContextCompat.getColor(getContext(), R.color.intro_header_50_opacity);
        gray = ContextCompat.getColor(getContext(), R.color.gray);
        planDatabase = PremiumPlanDatabase_.getInstance_(getContext());
        workoutDatabaseInterface = WorkoutDatabase_.getInstance_(getContext());
        classDatabase = ClassDatabase_.getInstance_(getContext());
        classtypeDatabase = ClasstypeDatabase_.getInstance_(getContext());
        clubDatabase = ClubDatabase_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type must match the found view, or a
        // ClassCastException surfaces where the result is assigned.
        return ((T)findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged after inflation; any id absent from the layout leaves its
        // field null.
        class_name = ((TextView) hasViews.internalFindViewById(R.id.class_name));
        class_time = ((TextView) hasViews.internalFindViewById(R.id.class_time));
        class_location = ((TextView) hasViews.internalFindViewById(R.id.class_location));
        optionButton = ((PrintButton) hasViews.internalFindViewById(R.id.optionButton));
        frame = hasViews.internalFindViewById(R.id.front);
        clock = ((ImageView) hasViews.internalFindViewById(R.id.icon_clock));
        pin = ((ImageView) hasViews.internalFindViewById(R.id.icon_pin));
        instructorNameTextView = ((TextView) hasViews.internalFindViewById(R.id.instructorNameTextView));
        imageProfile = ((ImageView) hasViews.internalFindViewById(R.id.imageProfile));
        // The click listener is attached only when the layout has the option button.
        if (optionButton!= null) {
            optionButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DayEventItemView_.this.showOptions();
                }
            });
        }
    }

}
