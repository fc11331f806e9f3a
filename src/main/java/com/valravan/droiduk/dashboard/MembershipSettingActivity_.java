/*
 * Extends MembershipSettingActivity to inject its helpers, bind its views and click handlers, and
 * move selected superclass methods onto the UI thread or a background executor. onCreate installs
 * this activity's own OnViewChangedNotifier while init_ runs, so init_ registers the activity as a
 * listener on it; the previous notifier is then restored. Each setContentView call fires that
 * notifier, and onViewChanged looks up the views, attaches listeners and finally calls setup().
 * Connectivity broadcasts reach the activity only between onResume and onPause. Callers build a
 * launch intent through the static intent factories and IntentBuilder_.
 */
package com.valravan.droiduk.dashboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.EditText;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MembershipSettingActivity_
    extends MembershipSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered in init_ and is fired by every setContentView override, so
     * views are bound after each layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets its single action in init_, which runs before onResume registers the receiver with this
     * filter.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Registered only while the activity is resumed; each broadcast matching the filter is
     * forwarded to onConnectivityChange on the enclosing activity.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            MembershipSettingActivity_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current static notifier, so the
        // registerOnViewChangedListener call inside init_ adds this activity to it; the return
        // value keeps the old notifier for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so preferences, userDataBean and the filter action are
        // already set when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps listeners registered later, outside this
        // onCreate, from landing in this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires onViewChanged; view fields stay null until
        // this call.
        setContentView(R.layout.membership_setting_activity_layout);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: if the caller's target type does not match the real view type,
        // the ClassCastException surfaces at the caller's assignment.
        return ((T) findViewById(id));
    }

    /**
     * Runs before any layout is set, so view fields are still null while setupAccountManager and
     * setupEntitlements execute here.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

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

    public static MembershipSettingActivity_ .IntentBuilder_ intent(Context context) {
        return new MembershipSettingActivity_ .IntentBuilder_(context);
    }

    public static MembershipSettingActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MembershipSettingActivity_ .IntentBuilder_(fragment);
    }

    public static MembershipSettingActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MembershipSettingActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that ID; the Button and EditText casts
        // fail if an ID belongs to another view type.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        updateButton = ((Button) hasViews.internalFindViewById(R.id.updateButton));
        membershipValueEditTextView = ((EditText) hasViews.internalFindViewById(R.id.membershipValueEditTextView));
        lastNameTextValueEditTextView = ((EditText) hasViews.internalFindViewById(R.id.lastNameTextValueEditTextView));
        {
            View view = hasViews.internalFindViewById(R.id.menu_back_button);
            View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
            // Listeners are attached only to views the layout actually contains, so a layout
            // without the back or home button is tolerated.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MembershipSettingActivity_.this.back();
                    }

                }
                );
            }
            if (view_menu_home_button!= null) {
                view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MembershipSettingActivity_.this.home();
                    }

                }
                );
            }
        }
        if (updateButton!= null) {
            updateButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MembershipSettingActivity_.this.onUpdateClicked();
                }

            }
            );
        }
        // Called last, after every field and click listener above is bound.
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause; the pair must stay balanced, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(View view) {
        // This and each following override that uses UiThreadExecutor run the superclass method on
        // the main thread instead of the caller's thread, so background code may call them;
        // parameters are captured by the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MembershipSettingActivity_.super.setupAndAttachHints(view);
            }
        }, 0);

    }

    @Override
    public void showLoading(boolean isLoading,String loadingText,boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MembershipSettingActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }
        }, 0);

    }

    @Override
    public void showLoading(boolean isLoading,String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MembershipSettingActivity_.super.showLoading(isLoading, loadingText);
            }
        }, 0);

    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MembershipSettingActivity_.super.reportOffline();
            }
        }, 0);

    }

    @Override
    public void reportError(String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MembershipSettingActivity_.super.reportError(error);
            }
        }, 0);

    }

    @Override
    protected void notify(final AnalyticsEvent analyticsEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MembershipSettingActivity_.super.notify(analyticsEvent);
            }
        }, 0);

    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MembershipSettingActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0);

    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MembershipSettingActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }, 0);

    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MembershipSettingActivity_.super.showWorkoutDetail(workout);
            }
        }, 0);

    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MembershipSettingActivity_.super.showClassDetail(classType);
            }
        }, 0);

    }

    @Override
    public void clearHints() {
        // This and the other BackgroundExecutor overrides below run the superclass method on a
        // background thread, so the caller returns at once and gets no result or exception back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MembershipSettingActivity_.super.clearHints();
                } catch (Throwable e) {
                    // A Throwable thrown on the executor thread is handed to the default
                    // uncaught-exception handler, so a failure is treated like an uncaught crash
                    // instead of vanishing with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MembershipSettingActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MembershipSettingActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MembershipSettingActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Remembers the fragment it was built from, if any, so startForResult can deliver the result
     * to that fragment rather than to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MembershipSettingActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MembershipSettingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), MembershipSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MembershipSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Target is chosen in order: support fragment, then platform fragment, then an
            // Activity context, else a plain start; for example, a builder made from an
            // application Context reaches the last branch.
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
                        // A non-Activity context cannot receive results, so requestCode is dropped
                        // here and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
