/*
 * Adds the wiring to LanguageSettingActivity: it injects preferences, the user data bean and setup
 * work, binds views and click handlers, listens for connectivity broadcasts while resumed, and
 * moves selected super methods onto the main thread or a background executor. onCreate runs init_
 * with this instance's notifier installed, then setContentView fires onViewChanged, which looks up
 * the views and finally calls setup(). The nested IntentBuilder_ starts this screen from a
 * Context, a platform Fragment or a support Fragment.
 */
package com.valravan.droiduk.dashboard;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selrolin.fontify.Button;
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

public final class LanguageSettingActivity_
    extends LanguageSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered in init_ and calls onViewChanged every time one of the
     * setContentView overloads runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every connectivity broadcast to onConnectivityChange; it is registered only between
     * onResume and onPause.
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
        // Making this instance's notifier the current one means registerOnViewChangedListener
        // inside init_ attaches to it; the previous notifier is restored after super.onCreate so
        // it is not left pointing at this screen.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after init_ and super.onCreate, because it triggers onViewChanged and setup(),
        // which expect preferences and userDataBean to be set already.
        setContentView(R.layout.language_setting_activity_layout);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate, so the injected fields and the account manager and entitlement
     * setup are ready by the time the base class's onCreate executes.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        // The filter gets its single action here; onResume reuses the same filter each time it
        // registers the receiver.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the real content change, so replacing the content rebinds
        // the views and runs setup() again.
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

    public static LanguageSettingActivity_ .IntentBuilder_ intent(Context context) {
        return new LanguageSettingActivity_ .IntentBuilder_(context);
    }

    public static LanguageSettingActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new LanguageSettingActivity_ .IntentBuilder_(fragment);
    }

    public static LanguageSettingActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LanguageSettingActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * The back and home buttons are looked up without a field and wired only if the layout
     * contains them; a missing done button is skipped the same way. setup() runs last, so it sees
     * every bound view.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        myLanguageList = ((ListView) hasViews.internalFindViewById(R.id.myLanguageList));
        doneButton = ((Button) hasViews.internalFindViewById(R.id.doneButton));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new android.view.View.OnClickListener(){


                public void onClick(View view) {
                    LanguageSettingActivity_.this.back();
                }
            });
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new android.view.View.OnClickListener(){


                public void onClick(View view) {
                    LanguageSettingActivity_.this.home();
                }
            });
        }
        if (doneButton!= null) {
            doneButton.setOnClickListener(new android.view.View.OnClickListener(){


                public void onClick(android.view.View view) {
                    LanguageSettingActivity_.this.setLanguage();
                }
            });
        }
        setup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause; registering without a matching unregister would
        // leak the receiver.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, so no connectivity callback arrives once the pause has
        // begun.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View root) {
        // Queues the super call for the main thread with zero delay, so callers on any thread can
        // use it. The other overrides built the same way follow this pattern, with their arguments
        // captured as finals for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LanguageSettingActivity_.super.setupAndAttachHints(root);
            }
        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean show, final String message, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LanguageSettingActivity_.super.showLoading(show, message, fullScreen);
            }
        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean show, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LanguageSettingActivity_.super.showLoading(show, message);
            }
        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LanguageSettingActivity_.super.reportOffline();
            }
        }
        , 0L);
    }

    @Override
    public void reportError(final String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LanguageSettingActivity_.super.reportError(errorMessage);
            }
        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LanguageSettingActivity_.super.notify(event);
            }
        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LanguageSettingActivity_.super.updateOnLocaleReceiveApi();
            }
        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isConnected) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LanguageSettingActivity_.super.updateLocaleChangeFragOnNetConn(isConnected);
            }
        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LanguageSettingActivity_.super.showWorkoutDetail(workout);
            }
        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LanguageSettingActivity_.super.showClassDetail(classType);
            }
        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the super call on BackgroundExecutor. Any Throwable is handed to the process's
        // default uncaught-exception handler instead of ending silently in the worker thread. The
        // three background overrides below follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    LanguageSettingActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean isSocialLogin, final boolean isUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    LanguageSettingActivity_.super.updateTermsAndconditions(token, isSocialLogin, isUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String Tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    LanguageSettingActivity_.super.fetchWorkoutDetail(Tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void fetchClassDetail(final String Tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    LanguageSettingActivity_.super.fetchClassDetail(Tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Exactly one constructor runs, so at most one of the two fragment fields is set. That field
     * decides how startForResult launches the screen.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LanguageSettingActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LanguageSettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LanguageSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LanguageSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the launchers in a fixed order: support fragment, then platform fragment, then an
         * Activity context. A plain Context cannot return a result, so it falls back to
         * startActivity and the request code is ignored. The support-fragment path does not pass
         * lastOptions.
         */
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

    }

}
