/*
 * Extends UpdateUserProfileActivity with its dependency setup, view binding, listeners, a
 * connectivity receiver and thread dispatch for several base methods. onCreate makes this
 * activity's notifier current while init_ runs, so the view-change listener registered there
 * attaches to it. setContentView then fires onViewChanged, which binds the view fields, attaches
 * click and text listeners and finally calls setup(). Some overridden methods re-post the
 * superclass call to the main thread through UiThreadExecutor. Others run it on BackgroundExecutor
 * and pass any throwable to the default uncaught-exception handler. IntentBuilder_ builds the
 * launch intent and picks how it is started.
 */
package com.valravan.droiduk.profile;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.selrolin.fontify.EditText;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.LifestyleProfile;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdateUserProfileActivity_
        extends UpdateUserProfileActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Collects the OnViewChangedListener registrations made while it is the current notifier;
     * notifyViewChanged on it calls onViewChanged with this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; init_ adds the connectivity action before onResume registers the receiver with
     * it.
     */
    private final IntentFilter intentFilter0 = new IntentFilter();
    /**
     * Forwards every broadcast matching intentFilter0 to onConnectivityChange, ignoring the
     * intent's contents; it only receives while registered, between onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }
    }
    ;

    /**
     * The three factories differ only in what they hand the builder, and that choice decides which
     * object startForResult uses to launch the activity.
     */
    public static UpdateUserProfileActivity_.IntentBuilder_ intent(Context context) {
        return new UpdateUserProfileActivity_.IntentBuilder_(context);
    }

    public static UpdateUserProfileActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new UpdateUserProfileActivity_.IntentBuilder_(fragment);
    }

    public static UpdateUserProfileActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new UpdateUserProfileActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, so it can be restored once
        // this activity's setup is done and later registrations elsewhere don't land here.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so preferences, title, userDataBean and the account
        // and entitlement setup are in place before any base-class onCreate code uses them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Runs after the notifier has been restored; the overridden setContentView still notifies
        // onViewChangedNotifier_ directly, so onViewChanged and setup() run here, once both
        // injected fields and views exist.
        setContentView(R.layout.update_user_profile_activity);
    }

    /**
     * Assigns the injected fields first and calls setupAccountManager and setupEntitlements last,
     * so those two can rely on preferences, title and userDataBean.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = resources_.getString(R.string.edit_user_profile_setting_option);
        userDataBean = UserDataBean_.getInstance_(this);
        intentFilter0.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Each setContentView overload notifies listeners only after the superclass has installed the
     * layout, because onViewChanged looks views up by id and would find nothing earlier.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same notify-after-install rule for the form that takes a view and layout params.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The cast to T is unchecked because of erasure, so a view of the wrong type fails at the
     * caller's explicit cast in onViewChanged, not here.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    /**
     * Views absent from the layout come back null; each listener attachment is guarded by a null
     * check, so a missing view is skipped rather than throwing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        edtFirstName = ((EditText) hasViews.internalFindViewById(R.id.first_name));
        edtLastName = ((EditText) hasViews.internalFindViewById(R.id.last_name));
        tvGender = ((TextView) hasViews.internalFindViewById(R.id.gender));
        tvDob = ((TextView) hasViews.internalFindViewById(R.id.dob));
        edtHeight = ((EditText) hasViews.internalFindViewById(R.id.height));
        edtWeight = ((EditText) hasViews.internalFindViewById(R.id.weight));
        buttonDone = ((Button) hasViews.internalFindViewById(R.id.btnDone));
        imageProfile = ((ImageView) hasViews.internalFindViewById(R.id.imageProfile));
        progressBar = ((ImageView) hasViews.internalFindViewById(R.id.progressBar));
        // These three views are not kept in fields; they are looked up only to attach click
        // handlers.
        android.view.View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        android.view.View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        android.view.View view_changeProfilePicTextView = hasViews.internalFindViewById(R.id.changeProfilePicTextView);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    home();
                }
            });
        }
        if (buttonDone!= null) {
            buttonDone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    updateUserProfile();
                }
            });
        }
        if (tvGender!= null) {
            tvGender.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    genderDialog();
                }
            });
        }
        if (tvDob!= null) {
            tvDob.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    dobDialog();
                }
            });
        }
        if (view_changeProfilePicTextView!= null) {
            view_changeProfilePicTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    changeProfileImage();
                }
            });
        }
        // The first-name field is looked up again as a plain TextView to add a watcher; only
        // afterTextChanged forwards, so each edit calls firstNameTextChange once.
        android.widget.TextView view = ((android.widget.TextView) hasViews.internalFindViewById(R.id.first_name));
        if (view!= null) {
            view.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable s) {
                    firstNameTextChange();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        // Same pattern for last name; the weight and height watchers below forward to their own
        // handlers in the same way.
        android.widget.TextView view1 = ((android.widget.TextView) hasViews.internalFindViewById(R.id.last_name));
        if (view1!= null) {
            view1.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable s) {
                    lastNameTextChange();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        android.widget.TextView view2 = ((android.widget.TextView) hasViews.internalFindViewById(R.id.weight));
        if (view2!= null) {
            view2.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable s) {
                    weightTextChange();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        android.widget.TextView view3 = ((android.widget.TextView) hasViews.internalFindViewById(R.id.height));
        if (view3!= null) {
            view3.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable s) {
                    heightTextChange();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        // Called only after every field is bound and every listener attached, so setup() can read
        // and change any of them.
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration in onResume is matched by unregistration in onPause, keeping exactly one
        // registration while the activity is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter0);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, so no connectivity callback arrives during or after
        // the pause.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * UiThreadExecutor.runTask queues the superclass call on the main thread with no delay; the
     * method returns before setupAndAttachHints has actually run.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateUserProfileActivity_.super.setupAndAttachHints((view));
            }
        }
        , 0);
    }

    /**
     * Arguments are captured as finals so the queued runnable sees the values passed in; the
     * two-argument overload below follows the same rule.
     */
    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullscreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateUserProfileActivity_.super.showLoading(isLoading, (loadingText), fullscreen);
            }
        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateUserProfileActivity_.super.showLoading(isLoading, (loadingText));
            }
        }
        , 0);
    }

    /**
     * Lets background tasks report offline state or errors; the superclass UI work happens later
     * on the main thread.
     */
    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateUserProfileActivity_.super.reportOffline();
            }
        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateUserProfileActivity_.super.reportError((error));
            }
        }
        , 0);
    }

    /**
     * Analytics events are delivered on the main thread in the order they were queued from any one
     * thread.
     */
    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateUserProfileActivity_.super.notify((event));
            }
        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateUserProfileActivity_.super.updateOnLocaleReceiveApi();
            }
        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateUserProfileActivity_.super.updateLocaleChangeFragOnNetConn((isNetworkAvailable));
            }
        }
        , 0);
    }

    /**
     * Both detail methods can be called from the background fetch methods below, because the
     * superclass code they reach always runs on the main thread.
     */
    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateUserProfileActivity_.super.showWorkoutDetail((workout));
            }
        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateUserProfileActivity_.super.showClassDetail((classType));
            }
        }
        , 0);
    }

    /**
     * Runs the superclass call off the calling thread; any throwable is caught and handed to the
     * default uncaught-exception handler rather than being lost inside the executor.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UpdateUserProfileActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background pattern; the token and both flags are captured as finals for the task.
     */
    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UpdateUserProfileActivity_.super.updateTermsAndconditions((token), IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UpdateUserProfileActivity_.super.fetchWorkoutDetail((workoutTag));
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UpdateUserProfileActivity_.super.fetchClassDetail((classTypeTag));
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The superclass update runs on a worker thread; showLoading, reportError and the other
     * overrides above can be called from there because they post their work to the main thread.
     */
    @Override
    void updateProfile(final LifestyleProfile lifestyleProfile) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UpdateUserProfileActivity_.super.updateProfile((lifestyleProfile));
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Extends the library's activity intent builder, keeping the launching fragment when there is
     * one so a result goes back to it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<UpdateUserProfileActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, UpdateUserProfileActivity_.class);
        }

        /**
         * The fragment's host activity serves as the context for the intent; the fragment is kept
         * for startForResult.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), UpdateUserProfileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), UpdateUserProfileActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Precedence is support fragment, then platform fragment, then an Activity context, then a
         * plain context; for example, a builder made from a non-Activity context calls
         * startActivity, which ignores requestCode, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for every branch, with the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
