/*
 * Extends VideoViewActivity with the AndroidAnnotations wiring: it injects preferences, the
 * user-data bean and the name and videoUri intent extras, binds the layout's views and click
 * handlers, and moves selected parent methods onto the main thread or a background thread. During
 * onCreate, init_ runs while this activity's own OnViewChangedNotifier is installed, so the
 * activity registers itself with that notifier. The later setContentView fires the notifier, which
 * calls onViewChanged to bind the views and then setup(). A connectivity receiver is registered
 * only between onResume and onPause. IntentBuilder_ builds the launching intent with the same
 * extra keys that injectExtras_ reads back.
 */
package com.valravan.droiduk.support.views;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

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

public final class VideoViewActivity_
    extends VideoViewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * changing one side alone leaves the target field at its previous value.
     */
    public final static String NAME_EXTRA = "name";
    public final static String VIDEO_URI_EXTRA = "videoUri";
    /**
     * Notifier owned by this activity; init_ registers the activity on it, and every
     * setContentView overload fires it, so onViewChanged runs after each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Filled with the connectivity-change action in init_, before onResume first registers the
     * receiver with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each broadcast that matches intentFilter1_ to onConnectivityChange; it gets nothing
     * while paused because onPause unregisters it.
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
        // Installs this activity's notifier as the current one so the registration inside init_
        // attaches to it; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so preferences, userDataBean and the extras are
        // already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored and triggers onViewChanged through the overridden
        // setContentView below.
        setContentView(R.layout.video_view);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userDataBean = UserDataBean_.getInstance_(this);
        // Reads name and videoUri from the launching intent; keys absent from the intent leave
        // those fields untouched.
        injectExtras_();
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent has installed the content lets onViewChanged find the new
        // views; the two overloads below do the same.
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
     * Entry points for launching this screen, such as intent(context).name(n).videoUri(u); each
     * overload keeps its source so startForResult can route the result back to it.
     */
    public static VideoViewActivity_.IntentBuilder_ intent(Context context) {
        return new VideoViewActivity_.IntentBuilder_(context);
    }

    public static VideoViewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VideoViewActivity_.IntentBuilder_(fragment);
    }

    public static VideoViewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new VideoViewActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are assigned even when the view is missing from the layout, leaving them
        // null, while the three buttons below are wired only when found.
        myVideoView = ((VideoView) hasViews.internalFindViewById(R.id.video_view));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_close_button = hasViews.internalFindViewById(R.id.close_button);
        if (view_menu_back_button!= null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoViewActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoViewActivity_.this.home();
                }

            }
            );
        }
        if (view_close_button!= null) {
            view_close_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoViewActivity_.this.finishCurrentActivity();
                }

            }
            );
        }
        // Called last so the parent's setup sees myVideoView and progressBar already bound.
        setup();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, name and videoUri keep whatever they held before.
        if (extras_!= null) {
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
            if (extras_.containsKey(VIDEO_URI_EXTRA)) {
                videoUri = extras_.getString(VIDEO_URI_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras makes a replacement intent's name and videoUri override the old
        // values, but only for keys that intent contains.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregistration in onPause, so the receiver is registered only while the
        // activity is resumed.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Must match the registration in onResume, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Posts the parent implementation to the main thread with no delay and an empty id, so
        // this method returns before the hint setup has run; the other UiThreadExecutor overrides
        // below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoViewActivity_.super.setupAndAttachHints(view);
            }

        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoViewActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoViewActivity_.super.showLoading(isLoading, loadingText);
            }

        }, 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoViewActivity_.super.reportOffline();
            }

        }, 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoViewActivity_.super.reportError(error);
            }

        }, 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoViewActivity_.super.notify(event);
            }

        }, 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoViewActivity_.super.updateOnLocaleReceiveApi();
            }

        }, 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoViewActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }, 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoViewActivity_.super.showWorkoutDetail(workout);
            }

        }, 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VideoViewActivity_.super.showClassDetail(classType);
            }

        }, 0);
    }

    @Override
    public void clearHints() {
        // Runs the parent clearHints on a BackgroundExecutor thread with no delay, id or serial.
        // Any Throwable is passed to the process-wide default uncaught-exception handler instead
        // of being lost on the worker thread. The three overrides below work the same way.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VideoViewActivity_.super.clearHints();
                } catch (Throwable e) {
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
                    VideoViewActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    VideoViewActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    VideoViewActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects extras into an Intent aimed at VideoViewActivity_; the two fragment fields record
     * which caller should receive a result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VideoViewActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VideoViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is read at construction time and used as the builder's
            // context.
            super(fragment.getActivity(), VideoViewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VideoViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, then framework fragment, then an Activity
            // context. For a plain Context the intent goes through startActivity, so requestCode
            // is dropped and no result comes back. The support-fragment branch does not pass
            // lastOptions.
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

        public VideoViewActivity_.IntentBuilder_ name(String name) {
            // Stored under NAME_EXTRA, the key injectExtras_ reads back into name; videoUri below
            // mirrors this with VIDEO_URI_EXTRA.
            return super.extra(NAME_EXTRA, name);
        }

        public VideoViewActivity_.IntentBuilder_ videoUri(String videoUri) {
            return super.extra(VIDEO_URI_EXTRA, videoUri);
        }

    }

}
