/*
 * Supplies what RateWorkoutFragment's annotations declare. onCreate loads preferences, resource
 * strings and a color, reads arguments and gets the workout database, all before the parent's
 * onCreate. After the view is created, onViewChanged binds both the inherited RatingFragment views
 * and this class's own, wires the close, share and attended clicks, and then calls setup followed
 * by setupWorkoutFragment. builder packs the same argument keys that injection reads back.
 */
package com.valravan.droiduk.workout.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RateWorkoutFragment_ extends RateWorkoutFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys written by FragmentBuilder_ and read by injectFragmentArguments_; both sides
     * must use the same string.
     */
    public static final String WORKOUT_RESULT_ARG = "workoutResult";
    public static final String WORKOUT_NAME_ARG = "workoutName";
    public static final String FINISH_ACTIVITY_ARG = "finishActivity";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so fields, resources and arguments are ready for the parent's
        // onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.rate_workout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        title = null;
        menu_close_button = null;
        menu_done_button = null;
        radioItems1 = null;
        radioItems2 = null;
        share_with_friends = null;
        class_not_attended = null;
        attendedButton = null;
        actualTime = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        preferences = new ValraVanPreferences_(getActivity());
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resource-backed fields used by the parent are loaded once per creation, before any view
        // exists.
        share_message = resources_.getString(R.string.BOOKING_RATE_SHARE_TEXT_ANDROID);
        booking_rate_message = resources_.getString(R.string.booking_rate_message);
        green = ContextCompat.getColor(getActivity(), R.color.green);
        injectFragmentArguments_();
        // Same database source as the premium dialog: WorkoutDatabase_.getInstance_ with the
        // activity as context.
        workoutDatabase = WorkoutDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RateWorkoutFragment_.FragmentBuilder_ builder() {
        return new RateWorkoutFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The inherited title field is bound to the menu_title view, not to a view named title.
        title = (TextView) hasViews.internalFindViewById(R.id.menu_title);
        menu_close_button = (ImageButton) hasViews.internalFindViewById(R.id.menu_close_button);
        menu_done_button = (ImageButton) hasViews.internalFindViewById(R.id.menu_done_button);
        radioItems1 = (LinearLayout) hasViews.internalFindViewById(R.id.radioItems_1);
        radioItems2 = (LinearLayout) hasViews.internalFindViewById(R.id.radioItems_2);
        share_with_friends = (Button) hasViews.internalFindViewById(R.id.share_with_friends);
        class_not_attended = (Button) hasViews.internalFindViewById(R.id.class_not_attended);
        // Fully qualified because android.widget.Button is imported for the other buttons, while
        // this field is declared as the fontify Button.
        attendedButton = ((com.selrolin.fontify.Button) hasViews.internalFindViewById(R.id.class_attended));
        actualTime = (TextView) hasViews.internalFindViewById(R.id.actualTime);
        if (menu_close_button != null) {
            menu_close_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateWorkoutFragment_.this.closeDialog();
                }

            });
        }
        if (share_with_friends != null) {
            share_with_friends.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateWorkoutFragment_.this.shareWithFriends();
                }

            });
        }
        // The attended button's click is the only path into submitResult.
        if (attendedButton != null) {
            attendedButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateWorkoutFragment_.this.submitResult();
                }

            });
        }
        // Order matters: the parent's setup runs first, then setupWorkoutFragment overrides the
        // title, disables not-attended and relabels the attended button.
        setup();
        setupWorkoutFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(WORKOUT_RESULT_ARG)) {
                workoutResult = ((WorkoutResult) args.getSerializable(WORKOUT_RESULT_ARG));
            }
            if (args.containsKey(WORKOUT_NAME_ARG)) {
                workoutName = args.getString(WORKOUT_NAME_ARG);
            }
            // When the key is absent finishActivity keeps its declared default of true.
            if (args.containsKey(FINISH_ACTIVITY_ARG)) {
                finishActivity = args.getBoolean(FINISH_ACTIVITY_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<RateWorkoutFragment_.FragmentBuilder_, RateWorkoutFragment> {


        @Override
        public RateWorkoutFragment build() {
            // Builds this subclass so onCreate and onViewChanged above apply, returned as the base
            // type.
            RateWorkoutFragment_ fragment_ = new RateWorkoutFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public RateWorkoutFragment_.FragmentBuilder_ workoutResult(WorkoutResult workoutResult) {
            args.putSerializable(WORKOUT_RESULT_ARG, workoutResult);
            return this;
        }

        public RateWorkoutFragment_.FragmentBuilder_ workoutName(String workoutName) {
            args.putString(WORKOUT_NAME_ARG, workoutName);
            return this;
        }

        public RateWorkoutFragment_.FragmentBuilder_ finishActivity(boolean finishActivity) {
            args.putBoolean(FINISH_ACTIVITY_ARG, finishActivity);
            return this;
        }

    }

}
