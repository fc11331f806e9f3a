/*
 * Wires up ClubSelectActivity and the AndroidAnnotations runtime, and adds a builder for launching
 * it. onCreate runs init_, which sets injected fields and registers this activity for view
 * callbacks, before the superclass's onCreate. After that, setContentView binds views through
 * onViewChanged, attaches the click handlers and finally calls setup(). A connectivity receiver is
 * live only between onResume and onPause. Several superclass methods are rerouted so that UI work
 * runs on the main thread and fetch or update work runs on BackgroundExecutor. IntentBuilder_
 * passes the favourite club list under the same extra key that injectExtras_ reads back.
 */
package com.valravan.droiduk.clubs;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.clubs.support.ClubSelectListAdapter_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubSelectActivity_
        extends ClubSelectActivity
        implements HasViews, OnViewChangedListener
{
    /**
     * Extra key shared by IntentBuilder_.favouriteClubs, which writes it, and injectExtras_, which
     * reads it.
     */
    public static final String FAVOURITE_CLUBS_EXTRA = "selected";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each connectivity broadcast to the superclass's onConnectivityChange; it receives
     * broadcasts only while registered in onResume.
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
        // Swaps in this activity's notifier so that registerOnViewChangedListener in init_
        // attaches to it; the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which runs onViewChanged and therefore
        // setup(); every injected field is already set by then.
        setContentView(R.layout.list_favourite_select);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so asking for the wrong type fails
        // only where the result is used.
        return ((T) findViewById(id));
    }

    /**
     * Fills dependencies, the page title and extras before the superclass's onCreate runs, so that
     * code can already read them.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getResources();
        this.preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.pageTitle = resources_.getString(R.string.CLUB_LIST_TITLE);
        this.userDataBean = UserDataBean_.getInstance_(this);
        this.listAdapter = ClubSelectListAdapter_.getInstance_(this);
        this.clubDatabaseInterface = ClubDatabase_.getInstance_(this);
        injectExtras_();
        // Window feature requests must come before content is set, and setContentView runs only
        // after this method returns.
        supportRequestWindowFeature(1);
        // The filter gets its action here but is registered only in onResume.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null if the layout lacks that id; listeners below are attached only
        // to views that were found.
        quickRevealHeader = hasViews.internalFindViewById(R.id.quickReveal);
        listView = ((ListView) hasViews.internalFindViewById(R.id.list));
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        done = ((ImageButton) hasViews.internalFindViewById(R.id.menu_done_tick_button));
        filter_search_bar = hasViews.internalFindViewById(R.id.filter_search_bar);
        filter_search_bar_text = ((EditText) hasViews.internalFindViewById(R.id.filter_search_bar_text));
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_filter_search_clear = hasViews.internalFindViewById(R.id.filter_search_clear);
        if (menu!= null) {
            menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubSelectActivity_.this.back();
                }
            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubSelectActivity_.this.home();
                }
            }
            );
        }
        if (done!= null) {
            done.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubSelectActivity_.this.saveChanges();
                }
            }
            );
        }
        if (view_filter_search_clear!= null) {
            view_filter_search_clear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ClubSelectActivity_.this.clearSearch();
                }
            }
            );
        }
        // Runs last, so setup() sees every bound view and listener.
        setup();
    }

    private void injectExtras_() {
        // If there are no extras or no "selected" key, favouriteClubs keeps its existing value
        // rather than being cleared.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(FAVOURITE_CLUBS_EXTRA)) {
                favouriteClubs = ((ArrayList<String> ) extras_.getStringArrayList(FAVOURITE_CLUBS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so that a new intent carrying "selected" replaces the favourite list.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered after super.onResume and unregistered in onPause before super.onPause, so
        // registration is paired with each resume and pause.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Hands the superclass's work to UiThreadExecutor so it runs on the main thread; the call
        // may return before that work has run. The same pattern is used in each override down to
        // showClassDetail.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubSelectActivity_.super.setupAndAttachHints(view);
            }
        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubSelectActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }
        }
        , 0L);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubSelectActivity_.super.showLoading(isLoading, loadingText);
            }
        }
        , 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubSelectActivity_.super.reportOffline();
            }
        }
        , 0L);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubSelectActivity_.super.reportError(error);
            }
        }
        , 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubSelectActivity_.super.notify(event);
            }
        }
        , 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubSelectActivity_.super.updateOnLocaleReceiveApi();
            }
        }
        , 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubSelectActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }
        , 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubSelectActivity_.super.showWorkoutDetail(workout);
            }
        }
        , 0L);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ClubSelectActivity_.super.showClassDetail(classType);
            }
        }
        , 0L);
    }

    @Override
    public void clearHints() {
        // Runs the superclass's work on BackgroundExecutor and returns at once. Any Throwable is
        // passed to the default uncaught exception handler so it is not silently lost; the three
        // methods below use the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ClubSelectActivity_.super.clearHints();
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
                    ClubSelectActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    ClubSelectActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    ClubSelectActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the launch intent for this activity and starts it from a context, a framework
     * fragment or a support fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClubSelectActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClubSelectActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClubSelectActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order is: support fragment, then framework fragment, then an Activity context,
            // then a plain context. Only the plain context path starts the activity without a
            // request code, so no result comes back to the caller.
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

        public IntentBuilder_ favouriteClubs(ArrayList<String> favouriteClubs) {
            // Stored under FAVOURITE_CLUBS_EXTRA, which injectExtras_ turns back into
            // favouriteClubs when the activity starts or gets a new intent.
            return super.extra(ClubSelectActivity_.FAVOURITE_CLUBS_EXTRA, favouriteClubs);
        }

    }

}
