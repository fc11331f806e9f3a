/*
 * Adds runtime wiring around VirtualClassPreferenceActivity so that its fields, views, click
 * handlers and threading are set up before its own logic runs. onCreate makes this instance's
 * view-change notifier the current one, fills the superclass fields in init_, restores the
 * previous notifier, and then inflates the layout. Inflating the layout triggers onViewChanged,
 * which binds views and listeners and then calls setup and setView. Overridden UI methods re-post
 * the superclass call to the main thread, while overridden fetch and check methods run it on a
 * background worker. A connectivity receiver is live only between onResume and onPause, and
 * IntentBuilder_ builds start intents carrying the three extras read back by injectExtras_.
 */
package com.valravan.droiduk.virtualclasses;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.VirtualClassMetaData;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.VirtualClassRequests_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The state used by the superclass lives in inherited fields that this class assigns in init_,
 * injectExtras_ and onViewChanged, so superclass code sees them only after those steps have run.
 */
public final class VirtualClassPreferenceActivity_
        extends VirtualClassPreferenceActivity
        implements HasViews, OnViewChangedListener {

    /**
     * These keys must equal the literals used in injectExtras_ and in IntentBuilder_; a mismatch
     * would silently leave the target field unset.
     */
    public static final String SEARCHED_TEXT_EXTRA = "searchedText";
    public static final String TOTAL_VIRTUAL_CLASSES_COUNT_EXTRA = "totalVirtualClassesCount";
    public static final String VIRTUAL_CLASS_META_DATA_EXTRA = "virtualClassMetaData";
    /**
     * Collects the listeners registered during init_ and is fired by every setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Receives its single connectivity action in init_ and is used only when onResume registers
     * the receiver.
     */
    private final IntentFilter intentFilter_ = new IntentFilter();
    /**
     * Forwards every connectivity broadcast to onConnectivityChange without looking at the
     * intent's contents.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onConnectivityChange();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the shared current one and returns the
        // previous one. The registerOnViewChangedListener call in init_ therefore attaches this
        // activity to onViewChanged_ rather than to another activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so preferences, strings, extras and the request client
        // are already set when the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before setContentView, so any later registration from
        // other code does not land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is inflated only after init_ has finished, and this call fires onViewChanged,
        // so view binding, setup and setView always see initialised fields.
        setContentView(R.layout.virtual_class_preference_view);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. If an id refers to a view of another class, the
        // ClassCastException surfaces at the assignment in onViewChanged, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        pref = new ValraVanPreferences_(this);
        // This goes into the notifier installed at onCreate's first step, which makes
        // notifyViewChanged call back onViewChanged on this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = resources_.getString(R.string.FILTERS_TITLE);
        title = resources_.getString(R.string.CF_VIRTUAL_CLASS_FILTER);
        class_filter_provider = resources_.getString(R.string.CF_VIRTUAL_CLASS_FILTER_PROVIDER_TITLE);
        class_filter_equipment = resources_.getString(R.string.CF_EQUIPMENT_TITLE);
        class_filter_category = resources_.getString(R.string.CF_VIRTUAL_CLASS_FILTER_CLASS_TYPE_TITLE);
        club_preference_duration_title = resources_.getString(R.string.FILTERS_SECTION_DURATION);
        userDataBean = UserDataBean_.getInstance_(this);
        // Extras are read after the string resources and the user bean are set, and before the
        // request client exists.
        injectExtras_();
        // Only the connectivity action is added, so the receiver reacts to nothing else.
        intentFilter_.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        client = new VirtualClassRequests_(this);
        // The account manager and entitlements are set up last, after the request client has been
        // assigned.
        setupAccountManager();
        setupEntitlements();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so replacing the layout later repeats the whole
        // binding, listener setup, setup() and setView() sequence.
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
     * A typical call is intent(context).searchedText("yoga").totalVirtualClassesCount(12).start(),
     * which sets the two extras that injectExtras_ later reads back.
     */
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
        // A lookup returns null when the id is absent from the inflated layout, which leaves the
        // matching field null.
        preferencesList = ((ExpandableListView) hasViews.internalFindViewById(R.id.preferencesList));
        menu_title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        retry = ((Button) hasViews.internalFindViewById(R.id.retry));
        retryMessage = ((android.widget.TextView) hasViews.internalFindViewById(R.id.retryMessage));
        containerRelativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.containerRelativeLayout));
        View view_back = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_home = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_done = hasViews.internalFindViewById(R.id.applyButton);
        View view_reset = hasViews.internalFindViewById(R.id.menu_reset_button);
        // Each null check lets a layout that lacks a button skip its listener instead of throwing.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VirtualClassPreferenceActivity_.this.back();
                }
            });
        }
        if (view_home!= null) {
            view_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VirtualClassPreferenceActivity_.this.home();
                }
            });
        }
        if (view_done!= null) {
            view_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VirtualClassPreferenceActivity_.this.onApplyClicked();
                }
            });
        }
        if (view_reset!= null) {
            view_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VirtualClassPreferenceActivity_.this.resetFilters();
                }
            });
        }
        // These run in a fixed order once the views are bound: the loading screen is hidden first,
        // then setup, then setView.
        hideLoadingScreen();
        setup();
        setView();
    }

    private void injectExtras_() {
        // getExtras returns null when the activity was started without extras, and in that case
        // every field keeps its current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked separately, so an extra that is absent never overwrites a field
            // with a default such as null or 0.
            if (extras_.containsKey("virtualClassMetaData")) {
                // The value is stored as a Serializable, and the cast assumes the sender put a
                // VirtualClassMetaData under this key.
                virtualClassMetaData = ((VirtualClassMetaData) extras_.getSerializable("virtualClassMetaData"));
            }
            if (extras_.containsKey("totalVirtualClassesCount")) {
                totalVirtualClassesCount = extras_.getInt("totalVirtualClassesCount");
            }
            if (extras_.containsKey("searchedText")) {
                searchedText = extras_.getString("searchedText");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras makes a replacement intent update only the fields whose keys it
        // actually carries.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause, so broadcasts arrive only
        // while the screen is in the foreground.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter_);
    }

    @Override
    public void onPause() {
        // The receiver is unregistered before super.onPause, keeping the two calls symmetric with
        // the registration that follows super.onResume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // The superclass call is queued on the main thread with zero delay, so callers on any
        // thread return at once and the work runs later on the UI thread. The same hop is used by
        // every override down to updateResetButtonState.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VirtualClassPreferenceActivity_.super.setupAndAttachHints(view);
            }
        }, 0L);
    }

    @Override
    public void showLoading(final boolean show, final String loadingMsg, final boolean showMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VirtualClassPreferenceActivity_.super.showLoading(show, loadingMsg, showMessage);
            }
        }, 0L);
    }

    @Override
    public void showLoading(final boolean val, final String ratedBusinessCode) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VirtualClassPreferenceActivity_.super.showLoading(val, ratedBusinessCode);
            }
        }, 0L);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VirtualClassPreferenceActivity_.super.reportOffline();
            }
        }, 0L);
    }

    @Override
    public void reportError(final String errmsg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VirtualClassPreferenceActivity_.super.reportError(errmsg);
            }
        }, 0L);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VirtualClassPreferenceActivity_.super.notify(event);
            }
        }, 0L);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VirtualClassPreferenceActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0L);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean connectionStatus) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VirtualClassPreferenceActivity_.super.updateLocaleChangeFragOnNetConn(connectionStatus);
            }
        }, 0L);
    }

    @Override
    public void showWorkoutDetail(final Workout detail) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VirtualClassPreferenceActivity_.super.showWorkoutDetail(detail);
            }
        }, 0L);
    }

    @Override
    public void showClassDetail(final ClassType vcClass) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VirtualClassPreferenceActivity_.super.showClassDetail(vcClass);
            }
        }, 0L);
    }

    @Override
    protected void updateCount(final int totalVirtualClassesCount) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VirtualClassPreferenceActivity_.super.updateCount(totalVirtualClassesCount);
            }
        }, 0L);
    }

    @Override
    protected void updateResetButtonState(final boolean state) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VirtualClassPreferenceActivity_.super.updateResetButtonState(state);
            }
        }, 0L);
    }

    @Override
    public void clearHints() {
        // The superclass call runs on a background worker and this method returns immediately. Any
        // Throwable is passed to the thread's default uncaught-exception handler, and the same
        // pattern is repeated for each override below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    VirtualClassPreferenceActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    VirtualClassPreferenceActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    VirtualClassPreferenceActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    VirtualClassPreferenceActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void getFilterData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    VirtualClassPreferenceActivity_.super.getFilterData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void checkPrefrencesChanged() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    VirtualClassPreferenceActivity_.super.checkPrefrencesChanged();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the start intent for this activity and remembers which kind of caller created it, so
     * results go back to that caller.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VirtualClassPreferenceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from the fragment's activity, while the fragment itself is kept so
            // that startForResult can deliver the result to it.
            super(fragment.getActivity(), VirtualClassPreferenceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VirtualClassPreferenceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The starter is chosen in priority order: a support fragment, then a platform
            // fragment, then an Activity context, and finally a plain context. For example, a
            // builder made from an application context reaches the last branch and starts without
            // a request code, so no result comes back.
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
            // The returned starter wraps the same context, whichever branch launched the intent.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the object under the same key that injectExtras_ reads with getSerializable.
         */
        public IntentBuilder_ virtualClassMetaData(VirtualClassMetaData virtualClassMetaData) {
            return super.extra("virtualClassMetaData", virtualClassMetaData);
        }

        /**
         * Stored as an int, matching the getInt read in injectExtras_.
         */
        public IntentBuilder_ totalVirtualClassesCount(int totalVirtualClassesCount) {
            return super.extra("totalVirtualClassesCount", totalVirtualClassesCount);
        }

        /**
         * Stored as a String, matching the getString read in injectExtras_.
         */
        public IntentBuilder_ searchedText(String searchedText) {
            return super.extra("searchedText", searchedText);
        }

    }

}
