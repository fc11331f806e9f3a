/*
 * Wires ClassOptionsFragment to its arguments, resources and views. The builder puts classType and
 * fitnessClass in the arguments Bundle as Serializable values, along with the showTitle flag. In
 * onCreate, init_ loads the preferences, five string resources, the arguments and the day-event
 * database helper, all before the base onCreate runs. Once the view exists, onViewChanged binds
 * the buttons, attaches handlers for close, dismiss, the action, mark-done and the favourite
 * toggle, and then calls setup(), which needs all of these.
 */
package com.valravan.droiduk.classtypes;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.week.support.DayEventDatabase_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassOptionsFragment_
    extends ClassOptionsFragment
    implements HasViews, OnViewChangedListener
{

    public final static String FITNESS_CLASS_ARG = "fitnessClass";
    public final static String CLASS_TYPE_ARG = "classType";
    public final static String SHOW_TITLE_ARG = "showTitle";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier while init_ registers the listener, then restores the
        // previous one, so listeners are not shared across fragments.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Lookups go through the kept root view; they return null before onCreateView or after
        // onDestroyView.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the share-sheet layout only when the base class supplies no view of its
            // own.
            contentView_ = inflater.inflate(R.layout.class_share_sheet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        favourite_toggle = null;
        class_mark_done = null;
        // Clears every bound view so none is kept after the view is destroyed; the next
        // onViewChanged binds them again.
        class_action_button = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Uses getActivity(), so this relies on the fragment being attached when onCreate runs.
        Resources resources_ = this.getActivity().getResources();
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        add_to_planner = resources_.getString(R.string.CF_ADD_TO_PLANNER);
        remove_from_planner = resources_.getString(R.string.CF_REMOVE_FROM_PLANNER);
        class_view_timetable = resources_.getString(R.string.CLASS_TYPE_DETAIL_VIEW_TIMETABLE);
        add = resources_.getString(R.string.CLASS_TYPE_LIST_ADD_FAVOURITES);
        remove = resources_.getString(R.string.CF_REMOVE_FROM_FAVOURITES);
        // Arguments are injected before the database helper is obtained; both must be in place
        // before setup() reads classType, fitnessClass and eventHelper.
        injectFragmentArguments_();
        eventHelper = DayEventDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClassOptionsFragment_.FragmentBuilder_ builder() {
        return new ClassOptionsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view fields are bound before any listener is set, so the handlers and setup() see
        // the current widgets.
        options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        favourite_toggle = ((Button) hasViews.internalFindViewById(R.id.option_button));
        class_mark_done = ((Button) hasViews.internalFindViewById(R.id.class_mark_done));
        class_action_button = ((Button) hasViews.internalFindViewById(R.id.class_action_button));
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        if (view_closeOptions!= null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassOptionsFragment_.this.close();
                }

            }
            );
        }
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassOptionsFragment_.this.dismissMe();
                }

            }
            );
        }
        if (class_action_button!= null) {
            class_action_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassOptionsFragment_.this.click();
                }

            }
            );
        }
        if (class_mark_done!= null) {
            class_mark_done.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassOptionsFragment_.this.markAttended();
                }

            }
            );
        }
        if (favourite_toggle!= null) {
            favourite_toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassOptionsFragment_.this.toggleFavourite();
                }

            }
            );
        }
        // setup() runs once per created view, after every binding above, and reads classType
        // without a null check.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SHOW_TITLE_ARG)) {
                showTitle = args_.getBoolean(SHOW_TITLE_ARG);
            }
            // Only keys that are present overwrite a field, so a fragment built without
            // fitnessClass keeps it null and setup() takes the timetable branch.
            if (args_.containsKey(CLASS_TYPE_ARG)) {
                classType = ((ClassType) args_.getSerializable(CLASS_TYPE_ARG));
            }
            if (args_.containsKey(FITNESS_CLASS_ARG)) {
                fitnessClass = ((FitnessClass) args_.getSerializable(FITNESS_CLASS_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ClassOptionsFragment_.FragmentBuilder_, ClassOptionsFragment>
    {


        @Override
        public ClassOptionsFragment build() {
            ClassOptionsFragment_ fragment_ = new ClassOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ClassOptionsFragment_.FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean(SHOW_TITLE_ARG, showTitle);
            return this;
        }

        public ClassOptionsFragment_.FragmentBuilder_ classType(ClassType classType) {
            // Both model objects travel as Serializable values in the arguments Bundle.
            args.putSerializable(CLASS_TYPE_ARG, classType);
            return this;
        }

        public ClassOptionsFragment_.FragmentBuilder_ fitnessClass(FitnessClass fitnessClass) {
            args.putSerializable(FITNESS_CLASS_ARG, fitnessClass);
            return this;
        }

    }

}
