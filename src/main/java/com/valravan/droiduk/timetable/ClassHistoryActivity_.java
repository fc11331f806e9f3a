/*
 * Extends ClassHistoryActivity with the wiring its base class relies on: it fills injected fields,
 * reads the "classType" extra into tag, binds views once the layout is set, and moves a set of
 * base methods onto the main thread or a background thread. During onCreate, init_ registers this
 * activity with its own OnViewChangedNotifier. The later setContentView call therefore reaches
 * onViewChanged, which finds views, hooks up the back and home buttons and then calls setup. A
 * connectivity receiver is active only between onResume and onPause. The nested IntentBuilder_
 * builds and starts intents for this activity from a context or a fragment.
 */
package com.valravan.droiduk.timetable;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.timetable.support.ClassHistoryListAdapter_;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassHistoryActivity_
    extends ClassHistoryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key written by IntentBuilder_.tag and read back into tag by injectExtras_.
     */
    public final static String TAG_EXTRA = "classType";
    /**
     * Notifier owned by this instance; listeners registered in init_ land here because onCreate
     * makes it the current notifier first, and every setContentView variant fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets its single action in init_ and is reused by each onResume registration.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes every connectivity broadcast it receives to onConnectivityChange.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ and super.onCreate run, so
        // registerOnViewChangedListener in init_ attaches to it; the previous notifier is put back
        // right after.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so injected fields, extras and preferences are already
        // set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Runs after the previous notifier is restored, yet still reaches onViewChanged because
        // the override notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.class_history);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a mismatch surfaces there as
        // ClassCastException; an absent id yields null.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        class_history_none_error = resources_.getString(R.string.class_history_none_error);
        class_history_none_message = resources_.getString(R.string.class_history_none_message);
        userDataBean = UserDataBean_.getInstance_(this);
        workoutResultDatabase = WorkoutResultDatabase_.getInstance_(this);
        adapter = ClassHistoryListAdapter_.getInstance_(this);
        db = ClasstypeDatabase_.getInstance_(this);
        // Fills tag from the launching intent before setupAccountManager and setupEntitlements are
        // called below.
        injectExtras_();
        supportRequestWindowFeature(1);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each variant notifies after the base call, so onViewChanged binds against the new
        // hierarchy; a second setContentView rebinds the views and runs setup again.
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

    /**
     * Entry points for launching this activity; chain tag(...) to pass the class type.
     */
    public static ClassHistoryActivity_.IntentBuilder_ intent(Context context) {
        return new ClassHistoryActivity_.IntentBuilder_(context);
    }

    public static ClassHistoryActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClassHistoryActivity_.IntentBuilder_(fragment);
    }

    public static ClassHistoryActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ClassHistoryActivity_.IntentBuilder_(supportFragment);
    }

    public void onViewChanged(HasViews hasViews) {
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        frame = hasViews.internalFindViewById(R.id.class_history);
        table = ((ListView) hasViews.internalFindViewById(R.id.list));
        // The home button is kept only as a local; like the back button, it gets a listener only
        // when the layout contains it, so a missing view is skipped instead of causing a failure.
        View contentView_ = hasViews.internalFindViewById(R.id.menu_home_button);
        if (menu_back_button!= null) {
            menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        if (contentView_!= null) {
            contentView_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    home();
                }

            }
            );
        }
        // Called last, once every view field above has been assigned.
        setup();
    }

    /**
     * With no extras or no "classType" key, tag is left as it was, so it keeps any earlier value.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TAG_EXTRA)) {
                tag = extras_.getString(TAG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so tag follows the new intent; an intent without the key leaves the
        // previous tag in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so the receiver is registered again on each
        // resume.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Undoes the single registration made in onResume, before super.onPause; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // This and the UI overrides after it post the base method to the main thread through
        // UiThreadExecutor with an empty id and zero delay. The caller may be on any thread and
        // returns at once, and the base body runs later on the main thread. The parameters are
        // final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassHistoryActivity_ .super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassHistoryActivity_ .super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassHistoryActivity_ .super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassHistoryActivity_ .super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassHistoryActivity_ .super.reportError(error);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassHistoryActivity_ .super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassHistoryActivity_ .super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassHistoryActivity_ .super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassHistoryActivity_ .super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassHistoryActivity_ .super.showClassDetail(classType);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // This and the three overrides after it run the base method as a BackgroundExecutor task
        // with an empty id and serial and no delay, so the call returns before the work finishes;
        // any Throwable goes to the process default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassHistoryActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassHistoryActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassHistoryActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassHistoryActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for ClassHistoryActivity_; the constructor used decides how
     * startForResult starts it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassHistoryActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassHistoryActivity_.class);
        }

        /**
         * Takes the fragment's activity as the context and keeps the fragment so the result is
         * delivered back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClassHistoryActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClassHistoryActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Precedence is support fragment, then platform fragment, then an Activity context through
         * ActivityCompat; the support-fragment path passes no options. Any other context falls
         * back to startActivity, where requestCode is ignored and no result comes back.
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
            return new PostActivityStarter(context);
        }

        /**
         * Stores tag under "classType", the key injectExtras_ reads at launch.
         */
        public ClassHistoryActivity_.IntentBuilder_ tag(String tag) {
            return super.extra(TAG_EXTRA, tag);
        }

    }

}
