/*
 * Subclass that does the wiring the annotated web-view activity relies on. onCreate first injects
 * preferences, the user bean and the webUrl extra, then runs the base setup and sets the layout.
 * Setting the layout notifies onViewChanged, which binds the toolbar and WebView, attaches the
 * menu button clicks and finally calls init. A connectivity receiver is active only between
 * onResume and onPause. Several base-class methods are overridden to run on the main thread or on
 * a background executor. The static intent builders create launch intents that carry the webUrl
 * extra.
 */
package com.valravan.droiduk.workout;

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
import android.webkit.WebView;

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

public final class CommanWebivewActivity_ extends CommanWebivewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. Only listeners registered while it is the current notifier
     * hear about view changes here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String WEB_URL_EXTRA = "webUrl";
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each connectivity broadcast to the inherited onConnectivityChange while the
     * activity is resumed.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            CommanWebivewActivity_.this.onConnectivityChange();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this activity's notifier as the current one and returns the old
        // one. Registrations made during init_ therefore attach here, and the old notifier is put
        // back after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored. Its notification calls
        // onViewChanged, so the views are bound and init runs before onCreate returns.
        setContentView(R.layout.comman_web_view);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A caller that assigns the result to the wrong view type fails
        // with ClassCastException at the assignment, not here.
        return ((T) findViewById(id));
    }

    /**
     * Runs before the base onCreate. Fields that init and the base class read, including webUrl,
     * are therefore set before any view exists.
     */
    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        injectExtras_();
        // Only the filter is prepared here. The receiver is registered in onResume.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * All three setContentView variants notify after the layout is attached. Each call rebinds the
     * views and runs init again, which loads the page again when online.
     */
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

    /**
     * Three entry points for starting this screen: from a Context, a framework Fragment or a
     * support Fragment. Each wraps its argument in an IntentBuilder_.
     */
    public static CommanWebivewActivity_.IntentBuilder_ intent(Context context) {
        return new CommanWebivewActivity_.IntentBuilder_(context);
    }

    public static CommanWebivewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CommanWebivewActivity_.IntentBuilder_(fragment);
    }

    public static CommanWebivewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new CommanWebivewActivity_.IntentBuilder_(fragmentSupport);
    }

    /**
     * Looks up every view by id in the newly attached layout. The toolbar and WebView fields are
     * assigned even if a lookup returns null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolBar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        webViewContainer = ((WebView) hasViews.internalFindViewById(R.id.webViewContainer));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        // The menu back and home buttons are optional. A layout without one simply gets no click
        // handler for it.
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    home();
                }

            }
            );
        }
        // init is called last so that the toolbar, WebView and click handlers are in place before
        // it uses them.
        init();
    }

    /**
     * webUrl is overwritten only when the extra is present. An intent without it keeps the
     * previous value, or null on first creation.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("webUrl")) {
                webUrl = extras_.getString("webUrl");
            }
        }
    }

    /**
     * Re-reading the extras keeps webUrl in step with a replacement intent. The page already shown
     * is not reloaded here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Registration here is paired with unregistration in onPause. Connectivity changes are
     * therefore delivered only while the screen is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistering happens before the base pause. An extra unregister without a matching
        // register would throw IllegalArgumentException.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    /**
     * Each override in this group hands the call to the base implementation through
     * UiThreadExecutor. UI work requested from a background thread therefore runs on the main
     * thread.
     */
    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CommanWebivewActivity_.super.setupAndAttachHints(view);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean visible, final String message, final boolean progressOnly) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CommanWebivewActivity_.super.showLoading(visible, message, progressOnly);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean visible, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CommanWebivewActivity_.super.showLoading(visible, message);
            }
        }, 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CommanWebivewActivity_.super.reportOffline();
            }
        }, 0);
    }

    @Override
    public void reportError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CommanWebivewActivity_.super.reportError(msg);
            }
        }, 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CommanWebivewActivity_.super.notify(event);
            }
        }, 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CommanWebivewActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isConnected) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CommanWebivewActivity_.super.updateLocaleChangeFragOnNetConn(isConnected);
            }
        }, 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CommanWebivewActivity_.super.showWorkoutDetail(workout);
            }
        }, 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CommanWebivewActivity_.super.showClassDetail(classType);
            }
        }, 0);
    }

    /**
     * Each override in this group runs the base implementation on BackgroundExecutor, so the
     * caller does not wait for it.
     */
    @Override
    public void clearHints() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CommanWebivewActivity_.super.clearHints();
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler. It is
                    // then reported as it would be on an ordinary thread instead of being lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateTermsAndconditions(final String auth, final boolean acceptTerms, final boolean isSkip) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CommanWebivewActivity_.super.updateTermsAndconditions(auth, acceptTerms, isSkip);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchWorkoutDetail(final String tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CommanWebivewActivity_.super.fetchWorkoutDetail(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchClassDetail(final String tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CommanWebivewActivity_.super.fetchClassDetail(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent for this activity and remembers which kind of caller created it, so
     * that startForResult can start it from the right place.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommanWebivewActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, CommanWebivewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Context, so the fragment must already be
            // attached when the builder is made.
            super(fragment.getActivity(), CommanWebivewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommanWebivewActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The launcher is chosen in this order: support fragment, then framework fragment, then an
         * Activity context. Each of these routes the result back to its caller.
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
                        // A Context that is not an Activity cannot receive a result, so the
                        // activity is started without a request code.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the same webUrl key that injectExtras_ reads and WEB_URL_EXTRA names.
         */
        public CommanWebivewActivity_.IntentBuilder_ webUrl(String webUrl) {
            return ((CommanWebivewActivity_.IntentBuilder_) super.extra("webUrl", webUrl));
        }

    }

}
