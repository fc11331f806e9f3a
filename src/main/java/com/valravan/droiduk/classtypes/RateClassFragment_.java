/*
 * Subclass of RateClassFragment that binds its resources, arguments, views and click handlers
 * across the fragment lifecycle. onCreate installs this fragment's own notifier while init_ loads
 * resources, preferences, the event database and the Serializable arguments. onCreateView keeps
 * the root view, and onViewCreated fires the notifier, which calls onViewChanged. That method
 * finds the views, attaches the click handlers and then calls setup and setupClassFragment.
 * onDestroyView drops every view reference, and the nested builder packs the arguments under the
 * same keys that injectFragmentArguments_ reads back.
 */
package com.valravan.droiduk.classtypes;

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
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.week.support.DayEventDatabase_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.DateTime;

public final class RateClassFragment_
    extends RateClassFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder setters and injectFragmentArguments_, so a key changed
     * on only one side leaves the matching field unset.
     */
    public static final String CLUB_ARG = "club";
    public static final String DAY_EVENT_ARG = "dayEvent";
    public static final String FITNESS_CLASS_ARG = "fitnessClass";
    public static final String SELECTED_DAY_ARG = "selectedDay";
    /**
     * Owned by this fragment: init_ registers the fragment on it, and onViewCreated fires it so
     * that onViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. internalFindViewById searches only inside it, so any lookup
     * before creation or after onDestroyView returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the previous
        // one. That way the registerOnViewChangedListener call in init_ attaches to this fragment,
        // and the old notifier is put back once onCreate ends.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields are already set when the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may return its own view. Only when it returns null is rate_class
        // inflated, with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.rate_class, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The view references are nulled after the base teardown, so a fragment kept alive, for
        // example on the back stack, holds no destroyed view hierarchy.
        super.onDestroyView();
        contentView_  = null;
        title = null;
        menu_close_button = null;
        menu_done_button = null;
        radioItems1 = null;
        radioItems2 = null;
        share_with_friends = null;
        class_not_attended = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is used without a null check; during onCreate the fragment is already
        // attached, so an activity is available.
        Resources resources_ = getActivity().getResources();
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        share_message = resources_.getString(R.string.BOOKING_RATE_SHARE_TEXT_ANDROID);
        booking_rate_message = resources_.getString(R.string.booking_rate_message);
        green = ContextCompat.getColor(getActivity(), R.color.green);
        injectFragmentArguments_();
        eventDB = DayEventDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged on this fragment after the base onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Typical use:
     * RateClassFragment_.builder().dayEvent(e).fitnessClass(f).club(c).selectedDay(d).build().
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id, which is why every listener below
        // is attached only after a null check.
        title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_close_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_close_button));
        menu_done_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_done_button));
        radioItems1 = ((LinearLayout) hasViews.internalFindViewById(R.id.radioItems_1));
        radioItems2 = ((LinearLayout) hasViews.internalFindViewById(R.id.radioItems_2));
        share_with_friends = ((Button) hasViews.internalFindViewById(R.id.share_with_friends));
        class_not_attended = ((Button) hasViews.internalFindViewById(R.id.class_not_attended));
        // The class_attended view is not kept in a field; it is looked up only to route its clicks
        // to submitResult.
        View view_class_attended = hasViews.internalFindViewById(R.id.class_attended);
        if (menu_close_button!= null) {
            menu_close_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateClassFragment_.this.closeDialog();
                }

            }
            );
        }
        if (share_with_friends!= null) {
            share_with_friends.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateClassFragment_.this.shareWithFriends();
                }

            }
            );
        }
        if (class_not_attended!= null) {
            class_not_attended.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateClassFragment_.this.didntAttend();
                }

            }
            );
        }
        if (view_class_attended!= null) {
            view_class_attended.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RateClassFragment_.this.submitResult();
                }

            }
            );
        }
        // setup and setupClassFragment run after every view field and listener is bound, and they
        // run again each time the view is recreated.
        setup();
        setupClassFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each key is optional. A missing key leaves its field unchanged, and a value of another
        // type under a key fails the cast with ClassCastException.
        if (args_!= null) {
            if (args_.containsKey(DAY_EVENT_ARG)) {
                dayEvent = ((DayEvent) args_.getSerializable(DAY_EVENT_ARG));
            }
            if (args_.containsKey(FITNESS_CLASS_ARG)) {
                fitnessClass = ((FitnessClass) args_.getSerializable(FITNESS_CLASS_ARG));
            }
            if (args_.containsKey(CLUB_ARG)) {
                club = ((Club) args_.getSerializable(CLUB_ARG));
            }
            if (args_.containsKey(SELECTED_DAY_ARG)) {
                selectedDay = ((DateTime) args_.getSerializable(SELECTED_DAY_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RateClassFragment_.FragmentBuilder_, RateClassFragment>
    {


        @Override
        public RateClassFragment build() {
            // The builder creates the subclass so the wiring above runs, but returns it as the
            // base type.
            RateClassFragment_ fragment_ = new RateClassFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }


        /**
         * Each setter writes into the shared Bundle and returns the builder for chaining. Calling
         * it twice keeps only the last value.
         */
        public RateClassFragment_.FragmentBuilder_ dayEvent(DayEvent dayEvent) {
            args.putSerializable(DAY_EVENT_ARG, dayEvent);
            return this;
        }

        public RateClassFragment_.FragmentBuilder_ fitnessClass(FitnessClass fitnessClass) {
            args.putSerializable(FITNESS_CLASS_ARG, fitnessClass);
            return this;
        }

        public RateClassFragment_.FragmentBuilder_ club(Club club) {
            args.putSerializable(CLUB_ARG, club);
            return this;
        }

        public RateClassFragment_.FragmentBuilder_ selectedDay(DateTime selectedDay) {
            args.putSerializable(SELECTED_DAY_ARG, selectedDay);
            return this;
        }

    }
}
