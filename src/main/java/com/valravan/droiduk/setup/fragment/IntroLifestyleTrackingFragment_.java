/*
 * Supplies the injection behind IntroLifestyleTrackingFragment. onCreate loads the string
 * resources and reads the workoutDetail argument. onCreateView inflates the layout when the base
 * class returns no view. onViewCreated binds the views and the skip click listener and then calls
 * setUp. View binding goes through OnViewChangedNotifier, so init_ must run while this instance's
 * notifier is installed. FragmentBuilder_ creates the fragment together with its argument bundle.
 */
package com.valravan.droiduk.setup.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IntroLifestyleTrackingFragment_
    extends IntroLifestyleTrackingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder setter and injectFragmentArguments_, so both read and write
     * the same entry.
     */
    public final static String WORKOUT_DETAIL_ARG = "workoutDetail";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registerOnViewChangedListener inside init_
        // registers this fragment with its own notifier. The previous notifier is restored right
        // after, so registrations outside this call go where they went before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so a view of the wrong type shows up as a ClassCastException
        // where the caller assigns it.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base class may supply its own view. Only when it returns null is
        // fragment_intro_lifestyle inflated, and it is not attached to the container because the
        // fragment manager adds it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_intro_lifestyle, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed view hierarchy be released while the
        // fragment instance lives on. onViewChanged binds them again when a new view is created.
        contentView_ = null;
        hint1 = null;
        hint2 = null;
        skip = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The strings are loaded during onCreate, so they are ready before setUp runs from
        // onViewChanged.
        active_calorie_tracking_hint_1 = resources_.getString(R.string.active_calorie_tracking_hint_1);
        active_calorie_tracking_hint_2 = resources_.getString(R.string.active_calorie_tracking_hint_2);
        active_calorie_tracking_hint_1_0 = resources_.getString(R.string.active_calorie_tracking_hint_1_0);
        active_calorie_tracking_hint_1_1 = resources_.getString(R.string.active_calorie_tracking_hint_1_1);
        active_calorie_tracking_hint_2_0 = resources_.getString(R.string.active_calorie_tracking_hint_2_0);
        active_calorie_tracking_hint_2_1 = resources_.getString(R.string.active_calorie_tracking_hint_2_1);
        active_calorie_tracking_hint_2_2 = resources_.getString(R.string.active_calorie_tracking_hint_2_2);
        font_medium = resources_.getString(R.string.font_medium);
        font_light = resources_.getString(R.string.font_light);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, which binds the views and runs setUp.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntroLifestyleTrackingFragment_.FragmentBuilder_ builder() {
        return new IntroLifestyleTrackingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hint1 = ((TextView) hasViews.internalFindViewById(R.id.hint_1));
        hint2 = ((TextView) hasViews.internalFindViewById(R.id.hint_2));
        skip = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.skip));
        // A layout without the skip view leaves skip null, and it simply gets no click listener.
        if (skip!= null) {
            skip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IntroLifestyleTrackingFragment_.this.skip();
                }

            }
            );
        }
        // setUp runs only after all three view fields are assigned, because it reads skip, hint1
        // and hint2.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        // With no arguments, or no workoutDetail key, the field keeps its default of false.
        if (args_!= null) {
            if (args_.containsKey(WORKOUT_DETAIL_ARG)) {
                workoutDetail = args_.getBoolean(WORKOUT_DETAIL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<IntroLifestyleTrackingFragment_.FragmentBuilder_, IntroLifestyleTrackingFragment>
    {


        @Override
        public IntroLifestyleTrackingFragment build() {
            // The builder returns this subclass so that the injection above applies. args holds
            // whatever the builder setters put into it.
            IntroLifestyleTrackingFragment_ fragment_ = new IntroLifestyleTrackingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public IntroLifestyleTrackingFragment_.FragmentBuilder_ workoutDetail(boolean workoutDetail) {
            args.putBoolean(IntroLifestyleTrackingFragment_.WORKOUT_DETAIL_ARG, workoutDetail);
            return this;
        }

    }

}
