/*
 * Sets up the class-type selection screen on top of its parent activity. onCreate runs init_,
 * which fills in the preferences, strings, user bean, list adapter and class-type finder, reads
 * the "selected" extra into favourites and requests a window feature. It then runs the parent's
 * onCreate and inflates list_favourite_select. Inflation triggers onViewChanged to bind the list,
 * title, back and done buttons and the search bar, and then calls setup. setIntent re-reads the
 * extras. A connectivity receiver is active only while the screen is resumed, and selected parent
 * methods are moved onto the UI thread or a background executor. IntentBuilder_ can attach the
 * favourites list when starting the screen.
 */
package com.valravan.droiduk.classtypes;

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
import com.valravan.droiduk.classtypes.support.ClassSelectListAdapter_;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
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

public final class ClassSelectActivity_
    extends ClassSelectActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key for the favourites list; injectExtras_ and IntentBuilder_.favourites use the same
     * literal.
     */
    public static final String FAVOURITES_EXTRA = "selected";
    /**
     * Listeners registered during init_ end up here, and it calls them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so init_ registers with it, then restores the
        // previous one after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating last means onViewChanged and setup run with the injected fields and favourites
        // already set.
        setContentView(R.layout.list_favourite_select);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the parent attaches the view lets onViewChanged find views in the new
        // hierarchy; every overload keeps this order.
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched target type fails at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        this.preferences = new ValraVanPreferences_(this);
        // This reaches onViewChangedNotifier_ because onCreate installed it as current before
        // calling init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.pageTitle = resources_.getString(R.string.DASHBOARD_SELECT_CLASS_TYPE_TITLE);
        this.search_label = resources_.getString(R.string.LIST_TOOLBAR_SEARCH_PLACEHOLDER);
        this.userDataBean = UserDataBean_.getInstance_(this);
        this.listAdapter = ClassSelectListAdapter_.getInstance_(this);
        this.finder = ClasstypeDatabase_.getInstance_(this);
        // Extras are read before the parent's onCreate, so the parent and setup already see
        // favourites.
        injectExtras_();
        // A window feature has to be requested before any content is set. That holds here because
        // init_ runs before setContentView in onCreate.
        supportRequestWindowFeature(1);
        // The connectivity receiver below uses this filter; no other action is added.
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Called after all fields above are assigned.
        setupAccountManager();
        setupEntitlements();
    }

    /**
     * Each factory wraps its argument in an IntentBuilder_, and the argument type decides how
     * startForResult launches the screen.
     */
    public static ClassSelectActivity_.IntentBuilder_ intent(Context context) {
        return new ClassSelectActivity_.IntentBuilder_(context);
    }

    public static ClassSelectActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ClassSelectActivity_.IntentBuilder_(fragment);
    }

    public static ClassSelectActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ClassSelectActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view field is assigned before the listeners, and is null if the layout lacks its
        // id.
        quickRevealHeader = hasViews.internalFindViewById(R.id.quickReveal);
        listView = ((ListView) hasViews.internalFindViewById(R.id.list));
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        // The back button is kept in the field menu, and clicking it calls back.
        menu = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
        done = ((ImageButton) hasViews.internalFindViewById(R.id.menu_done_tick_button));
        filter_search_bar = hasViews.internalFindViewById(R.id.filter_search_bar);
        filter_search_bar_text = ((EditText) hasViews.internalFindViewById(R.id.filter_search_bar_text));
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_filter_search_clear = hasViews.internalFindViewById(R.id.filter_search_clear);

        // Each listener is attached only if its view exists, so a layout without one of these ids
        // still loads.
        if (menu!= null) {
            menu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassSelectActivity_.this.back();
                }

            }
            );
        }
        if (view_menu_home_button!= null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassSelectActivity_.this.home();
                }

            }
            );
        }
        // The tick button calls saveChanges.
        if (done!= null) {
            done.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassSelectActivity_.this.saveChanges();
                }

            }
            );
        }
        // The clear control is looked up only to attach clearSearch and is not kept in a field.
        if (view_filter_search_clear!= null) {
            view_filter_search_clear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassSelectActivity_.this.clearSearch();
                }

            }
            );
        }

        // Runs after every view field and listener is in place.
        setup();
    }

    /**
     * With no extras, or with no "selected" key, favourites keeps its current value. A later
     * intent without the key therefore does not clear an earlier list.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("selected")) {
                favourites = ((java.util.ArrayList<java.lang.String>) extras_.getStringArrayList("selected"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The intent is replaced first so getIntent in injectExtras_ returns the new one.
        // favourites then follows the newest intent whenever it carries the key.
        super.setIntent(newIntent);
        injectExtras_();
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every broadcast matching intentFilter1_ to onConnectivityChange.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ClassSelectActivity_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed. onPause unregisters before calling super, keeping
        // register and unregister paired.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // Hands the parent implementation to UiThreadExecutor so it runs on the main thread, and
        // the caller does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassSelectActivity_.super.setupAndAttachHints(view);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        // Same main-thread hand-off for loading, error, analytics, locale and detail updates,
        // which lets background work call them directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassSelectActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }

        }
        , 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassSelectActivity_.super.showLoading(isLoading, loadingText);
            }

        }
        , 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassSelectActivity_.super.reportOffline();
            }

        }
        , 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassSelectActivity_.super.reportError(error);
            }

        }
        , 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassSelectActivity_.super.notify(event);
            }

        }
        , 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassSelectActivity_.super.updateOnLocaleReceiveApi();
            }

        }
        , 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassSelectActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }

        }
        , 0);
    }

    @Override
    public void showWorkoutDetail(final Workout Workout) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassSelectActivity_.super.showWorkoutDetail(Workout);
            }

        }
        , 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassSelectActivity_.super.showClassDetail(classType);
            }

        }
        , 0);
    }

    @Override
    public void clearHints() {
        // Runs the parent implementation on a BackgroundExecutor thread. Any Throwable is passed
        // to the default uncaught-exception handler instead of vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassSelectActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        // Same background hand-off; the captured arguments are final so the task can use them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassSelectActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void fetchWorkoutDetail(final String WorkoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassSelectActivity_.super.fetchWorkoutDetail(WorkoutTag);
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
                    ClassSelectActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Remembers the launching fragment, if any, so a result is sent back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassSelectActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassSelectActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClassSelectActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), ClassSelectActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment, platform fragment, Activity context, then any other
            // context. A non-Activity context falls through to plain startActivity, so requestCode
            // is ignored and no result is delivered.
            if (fragmentSupport_!= null) {
                // Only this branch does not pass lastOptions.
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
         * Stores the list under "selected", which injectExtras_ of the started activity reads
         * back. For example, favourites(a list of two tags) followed by start gives the new screen
         * a favourites field with those two tags.
         */
        public ClassSelectActivity_.IntentBuilder_ favourites(ArrayList<String> favourites) {
            return super.extra("selected", favourites);
        }

    }

}
