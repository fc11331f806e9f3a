/*
 * Subclass of SelectFitnessClassActivity that supplies what its AndroidAnnotations annotations ask
 * for: bean and extra injection, view binding, click wiring and moving calls to the right thread.
 * onCreate runs init_ to create the beans and read the extras, then sets the layout. Each
 * setContentView fires the notifier, whose onViewChanged binds the views, wires the header buttons
 * and finally calls setup. Methods meant for the main thread are reposted through
 * UiThreadExecutor, and background ones run on BackgroundExecutor. A connectivity receiver is
 * active between onResume and onPause, and the nested IntentBuilder_ builds launch intents
 * carrying the class type tag.
 */
package com.valravan.droiduk.timetable;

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
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.containers.List_Timetable;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.NoResultView;
import com.valravan.droiduk.timetable.support.ClubClassExpandedAdapter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.springframework.http.ResponseEntity;

public final class SelectFitnessClassActivity_
    extends SelectFitnessClassActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String CLASS_TYPE_TAG_EXTRA = "classTypeTag";

    private void init_(Bundle savedInstanceState) {
        // Registers this activity with whichever notifier is current, which onCreate has just set
        // to onViewChangedNotifier_, so onViewChanged fires on its content changes.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected fields are assigned here, before super.onCreate, so they are ready by the time
        // the base classes' onCreate runs.
        preferences = new ValraVanPreferences_(this);
        userDataBean = UserDataBean_.getInstance_(this);
        adapter = ClubClassExpandedAdapter_.getInstance_(this);
        classDB = ClasstypeDatabase_.getInstance_(this);
        injectExtras_();
        // 1 is Window.FEATURE_NO_TITLE, matching @WindowFeature on the base class; window features
        // must be requested before content is set, which happens later in onCreate.
        supportRequestWindowFeature(1);
        // Filter for the receiver registered in onResume, so the receiver hears network
        // connectivity changes.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier while init_ runs, so anything that registers during
        // injection attaches here. The previous notifier is restored afterwards so later objects
        // do not attach to this one by mistake.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so the views are bound and setup runs
        // inside onCreate, after the base onCreate has finished.
        setContentView(R.layout.timetable_select);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so the views are rebound and setup runs again
        // whenever the content is replaced.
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view of the wrong type shows up as a ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    private void injectExtras_() {
        // With no extras or no such key, classTypeTag keeps its previous value, which is null on
        // first launch.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLASS_TYPE_TAG_EXTRA)) {
                this.classTypeTag = extras_.getString(CLASS_TYPE_TAG_EXTRA);
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        time_date = ((TextView) hasViews.internalFindViewById(R.id.time_date));
        no_results = ((NoResultView) hasViews.internalFindViewById(R.id.no_results_view));
        listView = ((ExpandableListView) hasViews.internalFindViewById(R.id.list));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        // The home button is optional; if the layout lacks it, it is simply not wired.
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        {
            View view = view_menu_home_button;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SelectFitnessClassActivity_.this.home();
                    }

                }
                );
            }
        }
        {
            View view = menu_back_button;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SelectFitnessClassActivity_.this.back();
                    }

                }
                );
            }
        }
        // setup comes last because it uses the view fields bound above.
        setup();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extra whenever a new intent replaces the current one, keeping classTypeTag
        // in step with getIntent.
        injectExtras_();
    }

    public static SelectFitnessClassActivity_.IntentBuilder_ intent(Context context) {
        return new SelectFitnessClassActivity_.IntentBuilder_(context);
    }

    public static SelectFitnessClassActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SelectFitnessClassActivity_.IntentBuilder_(fragment);
    }

    public static SelectFitnessClassActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new SelectFitnessClassActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so the receiver is only active while the
        // activity is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, the reverse of the order in onResume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity broadcast is forwarded to onConnectivityChange in the base class.
            onConnectivityChange();
        }

    }
    ;

    @Override
    public void setupAndAttachHints(final View hintsAnchor) {
        // Hands the superclass call to UiThreadExecutor with zero delay so it runs on the main
        // thread; the caller does not wait for it. The overrides below that use UiThreadExecutor
        // follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectFitnessClassActivity_.super.setupAndAttachHints(hintsAnchor);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean show, final String message, final boolean clearScreen) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectFitnessClassActivity_.super.showLoading(show, message, clearScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean show, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectFitnessClassActivity_.super.showLoading(show, message);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectFitnessClassActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String feature) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectFitnessClassActivity_.super.reportError(feature);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectFitnessClassActivity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectFitnessClassActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkCalling) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectFitnessClassActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkCalling);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectFitnessClassActivity_.super.showWorkoutDetail(workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectFitnessClassActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    @Override
    void renderContent(final ResponseEntity<List_Timetable> responseEntity) {
        // Because renderContent is rerouted here, the SearchResultsFound handler does not rebuild
        // the list itself; the rebuild happens in a main-thread task queued by this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SelectFitnessClassActivity_.super.renderContent(responseEntity);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // Runs the superclass call on a BackgroundExecutor worker. Any Throwable is passed to the
        // default uncaught exception handler so it is not lost inside the executor. The next three
        // overrides do the same.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SelectFitnessClassActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String updateTncToken, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SelectFitnessClassActivity_.super.updateTermsAndconditions(updateTncToken, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SelectFitnessClassActivity_.super.fetchWorkoutDetail(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchClassDetail(final String tag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SelectFitnessClassActivity_.super.fetchClassDetail(tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for launch intents. The constructor records whether a Context, a framework
     * Fragment or a support Fragment is launching, and startForResult uses that to decide who
     * starts the activity and receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelectFitnessClassActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelectFitnessClassActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Context, and the fragment is kept so the
            // result is delivered to it.
            super(fragment.getActivity(), SelectFitnessClassActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SelectFitnessClassActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then framework fragment, then an Activity
            // context. A plain Context cannot receive a result, so it falls back to startActivity
            // and requestCode goes unused.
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
            // Returned so callers can chain follow-up steps on the started activity, such as
            // transition settings.
            return new PostActivityStarter(context);
        }

        public SelectFitnessClassActivity_.IntentBuilder_ classTypeTag(String classTypeTag) {
            // Stores the tag under the key that injectExtras_ reads in the started activity, and
            // returns the builder for chaining.
            return super.extra(CLASS_TYPE_TAG_EXTRA, classTypeTag);
        }

    }

}
