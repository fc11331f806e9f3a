/*
 * Extends ShareToFacebookActivity to bind its layout views, click handlers and connectivity
 * broadcasts, to move several inherited methods onto other threads, and to supply a builder for
 * launching it. During onCreate the activity's own notifier is swapped in so that init_ registers
 * this activity as a view-change listener; the previous notifier is then restored. Each
 * setContentView overload fires that notifier, so onViewChanged looks up views, attaches listeners
 * and finally calls setUp. A connectivity receiver is active only between onResume and onPause.
 * Inherited UI methods are posted to the main-thread executor, and the fetch, terms and
 * hint-clearing methods run on BackgroundExecutor.
 */
package com.valravan.droiduk.plan;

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
import android.widget.EditText;
import android.widget.ImageView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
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

public final class ShareToFacebookActivity_
    extends ShareToFacebookActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; every setContentView overload calls
     * notifyViewChanged on it, so onViewChanged runs only after a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Gets the connectivity action in init_ and is used by onResume to register the receiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every matching broadcast to onConnectivityChange without reading the intent.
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
        // Making this instance's notifier current is what lets registerOnViewChangedListener
        // inside init_ attach this activity to onViewChangedNotifier_ rather than to another
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so preferences, userDataBean, the filter action and
        // both setup calls are done before the superclass's onCreate body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate and the notifier restore; the overridden setContentView then
        // triggers onViewChanged, so views are bound only once superclass creation has finished.
        setContentView(R.layout.activity_share_to_facebook);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: T is decided by the caller, so a view of the wrong type fails
        // with ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    /**
     * Fields are assigned before setupAccountManager and setupEntitlements are called, and the
     * listener is registered with whichever notifier is current at that moment.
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
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The three factories differ only in the launch source; the fragment forms keep the fragment
     * so startForResult can start the activity from it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the layout lacks the id; such a field stays null and the
        // listener code below skips it.
        cameraImageView = ((ImageView) hasViews.internalFindViewById(R.id.cameraImageView));
        fbEditTextView = ((EditText) hasViews.internalFindViewById(R.id.fbEditTextView));
        doneBtn = ((Button) hasViews.internalFindViewById(R.id.doneBtn));
        addPhotoText = ((TextView) hasViews.internalFindViewById(R.id.addPhotoText));
        // These three views are needed only to attach click handlers, so they are held in locals
        // instead of fields.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_skipTextview = hasViews.internalFindViewById(R.id.skipTextview);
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
        if (doneBtn!= null) {
            doneBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onDoneButtonClicked();
                }

            }
            );
        }
        if (cameraImageView!= null) {
            cameraImageView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showUpdatePicOptions();
                }

            }
            );
        }
        if (view_skipTextview!= null) {
            view_skipTextview.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSkipClicked();
                }

            }
            );
        }
        // Called last, after every field is assigned and every listener attached; a view absent
        // from the layout reaches it as null.
        setUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and balanced by the unregister in onPause, so
        // onConnectivityChange fires only while the activity is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // unregisterReceiver throws IllegalArgumentException for a receiver not registered, so
        // this depends on the matching registration in onResume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Hands the inherited call to the main-thread executor with zero delay, so this method can
        // return before the superclass method has run; the same pattern is used through
        // updateLocaleChangeFragOnNetConn and the two show methods below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareToFacebookActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0L);
    }

    /**
     * The parameters are final so the runnable can capture them and pass them unchanged to the
     * superclass once it runs on the main thread.
     */
    @Override
    public void showLoading(final boolean status, final String messageCode, final boolean fadeBackground) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareToFacebookActivity_.super.showLoading(status, messageCode, fadeBackground);
            }

        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean status, final String messageCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareToFacebookActivity_.super.showLoading(status, messageCode);
            }

        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareToFacebookActivity_.super.reportOffline();
            }

        }
        , 0L);
    }

    /**
     * The message is captured by the runnable, so reportError can be called from a worker thread
     * while the superclass handles it on the main thread.
     */
    @Override
    public void reportError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareToFacebookActivity_.super.reportError(message);
            }

        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent analyticsEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareToFacebookActivity_.super.notify(analyticsEvent);
            }

        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareToFacebookActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean status) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareToFacebookActivity_.super.updateLocaleChangeFragOnNetConn(status);
            }

        }
        , 0L);
    }

    /**
     * showWorkoutDetail and showClassDetail run on the main thread, while fetchWorkoutDetail and
     * fetchClassDetail below run on the background executor.
     */
    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareToFacebookActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classTypeObject) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareToFacebookActivity_.super.showClassDetail(classTypeObject);
            }

        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the inherited method on BackgroundExecutor with an empty id, no delay and an empty
        // serial; any Throwable is passed to the default uncaught-exception handler instead of
        // staying inside the executor's worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShareToFacebookActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same background pattern as clearHints; the three arguments are captured and passed on
     * unchanged.
     */
    @Override
    public void updateTermsAndconditions(final String status, final boolean codeFromEmail, final boolean promotionType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShareToFacebookActivity_.super.updateTermsAndconditions(status, codeFromEmail, promotionType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The tag is captured by the task, and the fetch runs on a worker thread, so the caller does
     * not wait for it.
     */
    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShareToFacebookActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    ShareToFacebookActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent; fragment_ and fragmentSupport_ are each set only by their own
     * constructor, so at most one of them is non-null.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShareToFacebookActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShareToFacebookActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must be
            // attached when the builder is made.
            super(fragment.getActivity(), ShareToFacebookActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ShareToFacebookActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch source is chosen in order: support fragment, then framework fragment, then an
            // Activity context, otherwise plain startActivity; the support-fragment branch does
            // not pass lastOptions.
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
                        // This branch does not start for a result, so requestCode has no effect,
                        // for example when the builder was made with an application context.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Each branch reaches this return, wrapping the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
