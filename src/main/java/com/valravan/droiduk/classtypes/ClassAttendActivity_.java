/*
 * Subclass of ClassAttendActivity that carries out the wiring its annotations ask for. onCreate
 * injects resources, beans and intent extras and calls init; setContentView then triggers
 * onViewChanged, which binds the views, attaches click listeners and calls setup. A connectivity
 * broadcast receiver is active only between onResume and onPause, and setIntent re-reads the
 * extras. Several inherited methods are moved onto the UI thread executor or the background
 * executor. IntentBuilder_ starts this screen with the two extras, and the two key constants are
 * shared by the builder and the extras reader, so they must stay in step.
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
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.timetable.support.ClassDatabase_;
import com.valravan.droiduk.week.support.BookingDatabase_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassAttendActivity_
        extends ClassAttendActivity
        implements HasViews, OnViewChangedListener
{

    public final static String CLASS_TYPE_TAG_EXTRA = "classTypeTag";

    public final static String SELECTED_DATE_EXTRA = "selectedDate";

    /**
     * Collects the listeners registered during init_ and notifies them each time setContentView
     * runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Forwards every connectivity broadcast to the inherited onConnectivityChange and ignores the
     * intent's contents.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent Intent) {
            onConnectivityChange();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in so that registering this activity in init_ lands on its own
        // notifier. init_ runs before super.onCreate so that beans and extras are ready, the
        // previous notifier is restored afterwards, and setContentView comes last so that views
        // are bound and setup runs after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.rate_class);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails only where the caller assigns it.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        this.preferences = new ValraVanPreferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        share_message = resources_.getString(R.string.BOOKING_RATE_SHARE_TEXT_ANDROID);
        green = ContextCompat.getColor(this, R.color.green);
        // The inherited userDataBean and this class's userdata are both filled from
        // UserDataBean_.getInstance_.
        userDataBean = UserDataBean_.getInstance_(this);
        userdata = UserDataBean_.getInstance_(this);
        classDB = ClasstypeDatabase_.getInstance_(this);
        classDatabase = ClassDatabase_.getInstance_(this);
        workoutDB = WorkoutDatabase_.getInstance_(this);
        bookingDB = BookingDatabase_.getInstance_(this);
        // Extras must be injected before init, which reads them. With no extras, classTypeTag
        // stays null and selectedDate stays 0, so scheduledTime becomes the epoch instant plus one
        // hour.
        injectExtras_();
        supportRequestWindowFeature(1);
        // The filter is filled once here and used each time the receiver is registered in
        // onResume.
        intentFilter1_ .addAction("android.net.conn.CONNECTIVITY_CHANGE");
        setupAccountManager();
        setupEntitlements();
        // init runs last, after every bean and extra it reads has been assigned.
        init();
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

    public static ClassAttendActivity_.IntentBuilder_ intent(Context context) {
        return new ClassAttendActivity_.IntentBuilder_(context);
    }

    public static ClassAttendActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClassAttendActivity_.IntentBuilder_(fragment);
    }

    public static ClassAttendActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ClassAttendActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
        menu_close_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_close_button));
        menu_done_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_done_button));
        radioItems1 = ((LinearLayout) hasViews.internalFindViewById(R.id.radioItems_1));
        radioItems2 = ((LinearLayout) hasViews.internalFindViewById(R.id.radioItems_2));
        share_with_friends = ((Button) hasViews.internalFindViewById(R.id.share_with_friends));
        // Views that exist only to receive clicks are looked up but not kept in fields. Back and
        // home go to inherited methods.
        View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_back_button);
        View view_menu_home_button = hasViews.internalFindViewById(R.id.menu_home_button);
        View view_class_attended = hasViews.internalFindViewById(R.id.class_attended);
        View view_class_not_attended = hasViews.internalFindViewById(R.id.class_not_attended);
        // A listener is attached only when its view is found, so a layout without one of these ids
        // skips that handler.
        if (view_menu_back_button != null) {
            view_menu_back_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
        if (view_menu_home_button != null) {
            view_menu_home_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    home();
                }
            });
        }
        if (menu_close_button != null) {
            menu_close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }
        if (share_with_friends != null) {
            share_with_friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareWithFriends();
                }
            });
        }
        if (view_class_attended != null) {
            view_class_attended.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    attended();
                }
            });
        }
        if (view_class_not_attended != null) {
            view_class_not_attended.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notAttended();
                }
            });
        }
        // setup runs after all fields and listeners are assigned, because it reads title,
        // menu_close_button and both radio layouts.
        setup();
    }

    /**
     * A missing key leaves its field unchanged, and a null extras bundle leaves both fields
     * unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLASS_TYPE_TAG_EXTRA)) {
                classTypeTag = extras_.getString(CLASS_TYPE_TAG_EXTRA);
            }
            if (extras_.containsKey(SELECTED_DATE_EXTRA)) {
                selectedDate = extras_.getLong(SELECTED_DATE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // init is not called again here, so classType, fitnessClass and scheduledTime keep the
        // values computed in onCreate.
        injectExtras_();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on resume and unregistering on pause keeps the receiver active only while
        // the screen is in the foreground, and keeps each register call paired with one unregister
        // call.
        registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    @Override
    public void setupAndAttachHints(final View view) {
        // The parent's method is passed to the UI thread executor with a delay of 0, so callers on
        // any thread can use it; the same pattern repeats for each UI-facing override down to
        // showClassDetail.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassAttendActivity_ .super.setupAndAttachHints(view);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isVisible, final String feature, final boolean onlyHideBackground) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassAttendActivity_ .super.showLoading(isVisible, feature, onlyHideBackground);
            }
        }, 0);
    }

    @Override
    public void showLoading(final boolean isVisible, final String feature) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassAttendActivity_ .super.showLoading(isVisible, feature);
            }
        }, 0);
    }

    @Override
    public void reportOffline() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassAttendActivity_ .super.reportOffline();
            }
        }, 0);
    }

    @Override
    public void reportError(final String errorMessage) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassAttendActivity_ .super.reportError(errorMessage);
            }
        }, 0);
    }

    @Override
    protected void notify(final AnalyticsEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassAttendActivity_ .super.notify(event);
            }
        }, 0);
    }

    @Override
    protected void updateOnLocaleReceiveApi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassAttendActivity_ .super.updateOnLocaleReceiveApi();
            }
        }, 0);
    }

    @Override
    protected void updateLocaleChangeFragOnNetConn(final boolean _isNetConn) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassAttendActivity_ .super.updateLocaleChangeFragOnNetConn(_isNetConn);
            }
        }, 0);
    }

    @Override
    public void showWorkoutDetail(final Workout workout) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassAttendActivity_ .super.showWorkoutDetail(workout);
            }
        }, 0);
    }

    @Override
    public void showClassDetail(final ClassType classType) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClassAttendActivity_ .super.showClassDetail(classType);
            }
        }, 0);
    }

    @Override
    public void clearHints() {
        // The parent's method runs on the background executor, and any Throwable it raises is
        // handed to the default uncaught exception handler; the three overrides that follow use
        // the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ClassAttendActivity_.super.clearHints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateTermsAndconditions(final String token, final boolean IsSocialLoginIn, final boolean IsUpdated) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ClassAttendActivity_.super.updateTermsAndconditions(token, IsSocialLoginIn, IsUpdated);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchWorkoutDetail(final String workoutTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ClassAttendActivity_.super.fetchWorkoutDetail(workoutTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void fetchClassDetail(final String classTypeTag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    ClassAttendActivity_.super.fetchClassDetail(classTypeTag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent for this screen; classTypeTag and selectedDate store values under the same
     * keys that injectExtras_ reads.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ClassAttendActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassAttendActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), ClassAttendActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ClassAttendActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes precedence, then a platform fragment, then an Activity
            // context. Only the support fragment path does not pass lastOptions.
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
                        // A context that is not an Activity cannot receive a result, so it falls
                        // back to a plain startActivity and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public ClassAttendActivity_.IntentBuilder_ classTypeTag(String classTypeTag) {
            return ((ClassAttendActivity_.IntentBuilder_) super.extra(CLASS_TYPE_TAG_EXTRA, classTypeTag));
        }

        public ClassAttendActivity_.IntentBuilder_ selectedDate(long selectedDate) {
            return ((ClassAttendActivity_.IntentBuilder_) super.extra(SELECTED_DATE_EXTRA, selectedDate));
        }

    }

}
