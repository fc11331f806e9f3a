/*
 * Subclass of HintActivity that does the work of its annotations at runtime. It fills the
 * resource, preference, bean and extra fields in init_ before super.onCreate, then sets the
 * content view, whose override fires the view-changed notifier. onViewChanged then looks up the
 * views, binds the back, home and skip clicks and calls showHint, so the first hint appears only
 * once the layout exists. Superclass methods that must run on a given thread are overridden to
 * hand the call to the main thread or to a background executor. IntentBuilder_ builds the starting
 * intent and carries the hint list under the same "hints" key that injectExtras_ reads.
 */
package com.valravan.droiduk;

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
import android.view.Window;
import android.widget.FrameLayout;

import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Hint;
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

public final class HintActivity_
        extends HintActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Extra key for the hint list. IntentBuilder_.container writes under the same literal.
     */
    public static final String CONTAINER_EXTRA = "hints";
    /**
     * Notifier owned by this instance. Only listeners registered while it is installed receive its
     * view-changed call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this notifier so that registerOnViewChangedListener in init_ attaches to it.
        // The previous notifier is restored after super.onCreate, so later registrations elsewhere
        // do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate. The override below then runs onViewChanged, which starts the
        // first hint.
        setContentView(R.layout.hint_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. The caller's declared type must match the view with that id, or a
        // ClassCastException follows at the assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resource dimensions come back in pixels, so the layout math in HintActivity works in
        // pixels.
        hint_width = resources_.getDimension(R.dimen.dp_250);
        hint_spacing = resources_.getDimension(R.dimen.hint_spacing);
        hint_padding = resources_.getDimension(R.dimen.hint_padding);
        hint_difference = resources_.getDimension(R.dimen.hint_difference);
        userDataBean = UserDataBean_.getInstance_(this);
        // Reads the extras here, before super.onCreate, so container is set before any hint is
        // shown.
        injectExtras_();
        // Window features have to be requested before content is set, and setContentView comes
        // only after this.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The filter gets its action here. The receiver registered with this filter in onResume
        // listens for connectivity changes.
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

    /**
     * Three entry points: from a Context, a platform fragment or a support fragment. The builder
     * remembers which one was used so startForResult can route the result.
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
        // Runs after each setContentView. hints must be bound before showHint below reads it.
        hints = ((FrameLayout) hasViews.internalFindViewById(R.id.hints));
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_hint_skip = hasViews.internalFindViewById(R.id.hint_skip);
        // Each null check lets a layout without that view skip the listener instead of failing.
        if (view_menu_back_button != null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HintActivity_.this.back();
                }
            });
        }
        if (view_menu_home_button != null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HintActivity_.this.home();
                }
            });
        }
        if (view_hint_skip!= null ) {
            view_hint_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HintActivity_.this.skipHints();
                }
            });
        }
        showHint();
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        // Posts the superclass call to the main thread through UiThreadExecutor and returns
        // without waiting for it. Each override below that uses UiThreadExecutor follows the same
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HintActivity_.super.notify(event);
            }
        }, 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HintActivity_.super.updateOnLocaleReceiveApi();
            }
        }, 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean isNetworkAvailable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HintActivity_.super.updateLocaleChangeFragOnNetConn(isNetworkAvailable);
            }
        }, 0);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras or no "hints" key, container keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey(CONTAINER_EXTRA)) {
                container = extras_.getParcelableArrayList(CONTAINER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent replaces the hint list, so injection runs again after the superclass stores
        // the intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            HintActivity_.this.onConnectivityChange();
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so onConnectivityChange is only called
        // between those two callbacks.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregisters before the superclass pause runs, the mirror of registering after the
        // superclass resume.
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HintActivity_.super.setupAndAttachHints(view);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText, final boolean fullScreen) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HintActivity_.super.showLoading(isLoading, loadingText, fullScreen);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isLoading, final String loadingText) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HintActivity_.super.showLoading(isLoading, loadingText);
            }
        }, 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HintActivity_.super.reportOffline();
            }
        }, 0);
    }

    @Override
    public void reportError(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HintActivity_.super.reportError(error);
            }
        }, 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HintActivity_.super.showWorkoutDetail(workout);
            }
        }, 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HintActivity_.super.showClassDetail(classType);
            }
        }, 0);
    }

    @Override
    public void clearHints() {
        // Runs the superclass call on BackgroundExecutor and returns at once. Any Throwable goes
        // to the default uncaught exception handler instead of being lost in the executor. The
        // three overrides below follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HintActivity_.super.clearHints();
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
                    HintActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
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
                    HintActivity_.super.fetchWorkoutDetail(workoutTag);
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
                    HintActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for the starting intent. The constructors differ only in where the context
     * comes from and which fragment is kept for startForResult.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HintActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so fragment.getActivity() must not
            // be null here.
            super(fragment.getActivity(), HintActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HintActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes precedence, then a platform fragment, then an Activity
            // context. Only these three paths can receive a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                        return new PostActivityStarter(context);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    return new PostActivityStarter(context);
                }
                // A context that is not an Activity cannot get a result, so this falls back to a
                // plain start and the request code is unused.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ container(ArrayList<Hint> container) {
            // Stores the list under "hints", the key that injectExtras_ reads back.
            return super.extra("hints", container);
        }

    }

}
