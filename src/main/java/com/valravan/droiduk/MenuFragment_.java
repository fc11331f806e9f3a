/*
 * Extends MenuFragment with the lifecycle setup its annotations call for. It creates the
 * preferences object, keeps or inflates the menu layout, looks up the menu's views by id into the
 * superclass fields, attaches each click listener to a superclass handler, and moves two
 * superclass tasks onto a background executor. The calls come in a fixed order. onCreate registers
 * this object with its own notifier. onCreateView keeps the root view. onViewCreated then fires
 * the notifier, so onViewChanged binds everything and ends with setupEntitlements. onDestroyView
 * drops the root and every bound field so that a later view is bound afresh, and instances come
 * from builder().
 */
package com.valravan.droiduk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.CheckedTextView;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuFragment_
        extends MenuFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Root view returned from onCreateView. It is null before that call and after onDestroyView,
     * so internalFindViewById returns null during those periods.
     */
    private View contentView_;
    /**
     * Per-instance notifier that holds this fragment as a listener once onCreate has run;
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this one so that registrations made in init_
        // and during super.onCreate land here. The previous notifier is restored only after
        // super.onCreate, so that other components keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so preferences already exists when the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Lookups go through this fragment's own root rather than the activity, so ids outside
        // this layout are not found. The cast is unchecked, so a wrong target type fails only
        // where the result is assigned.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view supplied by the superclass is kept as is. R.layout.main is inflated only
        // when it returns null, with attachToRoot false because the fragment manager adds the view
        // to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing these after super.onDestroyView drops references to the discarded view tree so
        // it can be collected while the fragment lives on. onViewChanged assigns the fields again
        // when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        menu_title = null;
        menu_home_button = null;
        menu_back_button = null;
        menu_frame = null;
        members_sign_in = null;
        members_account = null;
        main_button_workouts = null;
        main_button_myweek = null;
        main_button_dashboard = null;
        main_button_club = null;
        main_button_account = null;
        exercise_browse = null;
        workout_menu = null;
        time_browse = null;
        customfit_logo = null;
        main_menu = null;
        virtual_class = null;
        virtualClassView = null;
        plan_button = null;
        planButtonView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences are built from getActivity(), so this needs the fragment to be attached,
        // which holds during onCreate.
        preferences = new ValraVanPreferences_(getActivity());
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after super.onViewCreated, when contentView_ is already set, makes onViewChanged
        // run with this fragment as the HasViews source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose build creates the MenuFragment_ subclass, so the hooks here run; a
     * plain MenuFragment would skip them.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id, so any field may be null.
        // Listeners are attached only to views that were found. For example, a layout without
        // members_account leaves that field null and its click handler unset.
        menu_title = (TextView) hasViews.internalFindViewById(R.id.menu_title);
        menu_home_button = (ImageButton) hasViews.internalFindViewById(R.id.menu_home_button);
        menu_back_button = (ImageButton) hasViews.internalFindViewById(R.id.menu_back_button);
        menu_frame = hasViews.internalFindViewById(R.id.menu_frame);
        members_sign_in = (Button) hasViews.internalFindViewById(R.id.members_sign_in);
        members_account = (Button) hasViews.internalFindViewById(R.id.members_account);
        main_button_workouts = (CheckedTextView) hasViews.internalFindViewById(R.id.main_button_workouts);
        main_button_myweek = (CheckedTextView) hasViews.internalFindViewById(R.id.main_button_myweek);
        main_button_dashboard = (CheckedTextView) hasViews.internalFindViewById(R.id.main_button_dashboard);
        main_button_club = (CheckedTextView) hasViews.internalFindViewById(R.id.main_button_club);
        main_button_account = (CheckedTextView) hasViews.internalFindViewById(R.id.main_button_account);
        exercise_browse = (CheckedTextView) hasViews.internalFindViewById(R.id.exercise_browse);
        workout_menu = (LinearLayout) hasViews.internalFindViewById(R.id.workout_menu);
        time_browse = (CheckedTextView) hasViews.internalFindViewById(R.id.time_browse);
        customfit_logo = (ImageView) hasViews.internalFindViewById(R.id.customfit_logo);
        main_menu = (ImageView) hasViews.internalFindViewById(R.id.main_menu);
        virtual_class = (CheckedTextView) hasViews.internalFindViewById(R.id.virtual_class);
        virtualClassView = (LinearLayout) hasViews.internalFindViewById(R.id.virtual_class_view);
        plan_button = (CheckedTextView) hasViews.internalFindViewById(R.id.main_button_plan);
        planButtonView = (RelativeLayout) hasViews.internalFindViewById(R.id.plan_view);
        // These six views are kept only in locals because they are needed just for their click
        // listeners.
        View view_menu_settings = (View) hasViews.internalFindViewById(R.id.menu_settings);
        View view_workout_create = (View) hasViews.internalFindViewById(R.id.workout_create);
        View view_training_review = (View) hasViews.internalFindViewById(R.id.training_review);
        View view_Challenges = (View) hasViews.internalFindViewById(R.id.Challenges);
        View view_knowledge = (View) hasViews.internalFindViewById(R.id.knowledge);
        View view_help = (View) hasViews.internalFindViewById(R.id.help);
        if (members_sign_in != null) {
            members_sign_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.userLogin();
                }
            });
        }
        if (members_account != null) {
            members_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.userDetails();
                }
            });
        }
        if (view_menu_settings != null) {
            view_menu_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.viewSettings();
                }
            });
        }
        if (main_button_myweek != null) {
            main_button_myweek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.myWeek();
                }
            });
        }
        if (main_button_dashboard != null) {
            main_button_dashboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.dashboard();
                }
            });
        }
        if (time_browse != null) {
            time_browse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.timetableClick();
                }
            });
        }
        // The plan click is attached to the planButtonView container found by plan_view, not to
        // plan_button. Likewise, the virtual class click further down goes to virtualClassView,
        // not to virtual_class.
        if (planButtonView != null) {
            planButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.planClicked();
                }
            });
        }
        if (main_button_workouts != null) {
            main_button_workouts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.startWorkouts();
                }
            });
        }
        if (exercise_browse != null) {
            exercise_browse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.browseExercises();
                }
            });
        }
        if (view_workout_create != null) {
            view_workout_create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.createWorkout();
                }
            });
        }
        if (view_training_review != null) {
            view_training_review.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.customfitWorkout();
                }
            });
        }
        if (main_button_account != null) {
            main_button_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.full_account_details();
                }
            });
        }
        if (main_button_club != null) {
            main_button_club.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.startClubFinder();
                }
            });
        }
        if (view_Challenges != null) {
            view_Challenges.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.challengesSelected();
                }
            });
        }
        if (view_knowledge != null) {
            view_knowledge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.knowledgeSelected();
                }
            });
        }
        if (view_help != null) {
            view_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.helpSelected();
                }
            });
        }
        if (virtualClassView != null) {
            virtualClassView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuFragment_.this.virtualClassSelected();
                }
            });
        }
        // setupEntitlements runs last, after every field above has been assigned a view or null.
        setupEntitlements();
    }

    @Override
    void loadAccountDetails() {
        // The superclass body runs on a BackgroundExecutor thread and this call returns at once.
        // The task id lets the task be cancelled through BackgroundExecutor by that id, and the
        // zero means no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("cancel_on_destroy", 0, "") {
            @Override
            public void execute() {
                try {
                    MenuFragment_.super.loadAccountDetails();
                } catch (Throwable e) {
                    // Exceptions are handed to the default uncaught-exception handler, so a
                    // failure is reported as if uncaught rather than vanishing inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void generateCustomfitWorkout() {
        // Same pattern as loadAccountDetails: the superclass work runs off the main thread under
        // the same cancellable id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("cancel_on_destroy", 0, "") {
            @Override
            public void execute() {
                try {
                    MenuFragment_.super.generateCustomfitWorkout();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects fragment arguments in args through the inherited builder methods.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MenuFragment> {

        @Override
        public MenuFragment build() {
            // Arguments are set before the fragment is returned, so they are in place before it is
            // added anywhere.
            MenuFragment_ fragment_ = new MenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
