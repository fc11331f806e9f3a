/*
 * Subclass of WorkoutExerciseSortActivity that fills its fields, binds its views and click
 * handlers, reads intent extras and moves selected base methods onto the UI thread or a background
 * executor. onCreate makes this instance's OnViewChangedNotifier current while init_ runs, so the
 * listener registration in init_ attaches to it, then restores the previous notifier. Each
 * setContentView later fires that notifier, which calls onViewChanged to look up views, attach
 * clicks and finally call setup(). A connectivity receiver is registered in onResume and removed
 * in onPause. The nested IntentBuilder_ writes the workout id and Workout extras under the same
 * keys that injectExtras_ reads back.
 */
package com.valravan.droiduk.workout;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;
import com.valravan.droiduk.support.beans.UserDataBean_;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WorkoutExerciseSortActivity_ extends WorkoutExerciseSortActivity
    implements HasViews, OnViewChangedListener {


	/**
	 * Key shared by IntentBuilder_.workoutExtra and injectExtras_; changing it on one side only
	 * loses the Workout.
	 */
	public static final String WORKOUT_EXTRA = "workout";

	/**
	 * Key shared by IntentBuilder_.workoutID and injectExtras_ for the int workout id.
	 */
	public static final String WORKOUT_ID_EXTRA = "workoutID";
	/**
	 * Holds the listeners registered during init_ and tells them whenever any setContentView
	 * overload runs.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Starts empty; init_ adds the connectivity action, and onResume registers the receiver with
	 * it.
	 */
	private final IntentFilter connectivityIntentFilter = new IntentFilter();
	/**
	 * Forwards every connectivity broadcast to the base onConnectivityChange.
	 */
	private final BroadcastReceiver onConnectivityChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onConnectivityChange();
		}

	}
	;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping notifiers here is what makes registerOnViewChangedListener in init_ land on
		// onViewChangedNotifier_ rather than on whichever notifier was current before.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs before super.onCreate, so injected fields, extras and the window feature are
		// already in place when the base onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set after the old notifier is restored, yet onViewChanged still runs
		// because setContentView notifies onViewChangedNotifier_ directly.
		setContentView(R.layout.workout_reorder);
	}

	@Override
	public <T extends View>T internalFindViewById(int id) {
		// Unchecked cast: T comes from the caller's assignment, so a view of the wrong type fails
		// with ClassCastException in onViewChanged, not here.
		return ((T) findViewById(id));
	}

	/**
	 * Order matters: fields and singletons are set and extras read before setupAccountManager and
	 * setupEntitlements, which come last.
	 */
	private void init_(Bundle savedInstanceState) {
		Resources resources_ = this.getResources();
		preferences = new ValraVanPreferences_(this);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		rearrange_workout = resources_.getString(R.string.WORKOUT_REORDER_EXERCISE);
		userDataBean = UserDataBean_.getInstance_(this);
		exerciseDatabase = ExerciseDatabase_.getInstance_(this);
		workoutDatabase = WorkoutDatabase_.getInstance_(this);
		injectExtras_();
		// Window features must be requested before content is set; onCreate calls setContentView
		// only after init_ returns.
		supportRequestWindowFeature(1);
		connectivityIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		setupAccountManager();
		setupEntitlements();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// This call is what triggers onViewChanged; the same happens in each setContentView
		// overload.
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
	 * Entry point for launching this screen; the three overloads differ only in which caller
	 * startForResult uses.
	 */
	public static WorkoutExerciseSortActivity_ .IntentBuilder_ intent(Context context) {
		return new WorkoutExerciseSortActivity_ .IntentBuilder_(context);
	}

	public static WorkoutExerciseSortActivity_ .IntentBuilder_ intent(Fragment fragment) {
		return new WorkoutExerciseSortActivity_ .IntentBuilder_(fragment);
	}

	public static WorkoutExerciseSortActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new WorkoutExerciseSortActivity_ .IntentBuilder_(supportFragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// findViewById returns null for an id missing from the layout; the click bindings below
		// check for null, but these four fields are stored as found.
		title = ((TextView) hasViews.internalFindViewById(R.id.menu_title));
		menu_back_button = ((ImageButton) hasViews.internalFindViewById(R.id.menu_back_button));
		toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
		listView = ((DynamicListView) hasViews.internalFindViewById(R.id.list));
		// The view with id menu_home_button is held in a local named view_menu_back_button and is
		// wired to home(), not back().
		View view_menu_back_button = hasViews.internalFindViewById(R.id.menu_home_button);
		View view_done = hasViews.internalFindViewById(R.id.done);
		View view_menu_close_button = hasViews.internalFindViewById(R.id.menu_close_button);
		if (menu_back_button!= null) {
			menu_back_button.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					WorkoutExerciseSortActivity_.this.back();
				}

			}
			);
		}
		if (view_menu_back_button!= null) {
			view_menu_back_button.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					WorkoutExerciseSortActivity_.this.home();
				}

			}
			);
		}
		if (view_done!= null) {
			view_done.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					// The done button starts the sort save, which the override below runs off the
					// UI thread.
					WorkoutExerciseSortActivity_.this.processSortOrder();
				}

			}
			);
		}
		if (view_menu_close_button!= null) {
			view_menu_close_button.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					WorkoutExerciseSortActivity_.this.close();
				}

			}
			);
		}
		// setup() runs only after every view field and click listener above is bound.
		setup();
	}

	private void injectExtras_() {
		// With no extras nothing changes; a missing key leaves that field's current value.
		Bundle extras_ = this.getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(WORKOUT_ID_EXTRA)) {
				workoutID = extras_.getInt(WORKOUT_ID_EXTRA);
			}
			if (extras_.containsKey(WORKOUT_EXTRA)) {
				// A Serializable of another type under this key throws ClassCastException here.
				workoutExtra = ((Workout) extras_.getSerializable(WORKOUT_EXTRA));
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reading extras keeps workoutID and workoutExtra in step with any intent later passed
		// to setIntent.
		injectExtras_();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, so the receiver is registered only while the activity is resumed.
		registerReceiver(onConnectivityChangeReceiver, connectivityIntentFilter);
	}

	@Override
	public void onPause() {
		// Unregistered before super.onPause so no broadcast reaches the activity after it starts
		// pausing.
		unregisterReceiver(onConnectivityChangeReceiver);
		super.onPause();
	}

	@Override
	public void setupAndAttachHints(final View view) {
		// Posts the base method to UiThreadExecutor with an empty id and zero delay, so it may be
		// called from any thread; the caller does not wait for it to finish. The same pattern is
		// used for every wrapper down to renderContent.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				WorkoutExerciseSortActivity_.super.setupAndAttachHints(view);
			}

		}
		, 0L);
	}

	@Override
	public void showLoading(final boolean state, final String text, final boolean overlay) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				WorkoutExerciseSortActivity_.super.showLoading(state, text, overlay);
			}

		}
		, 0L);
	}

	@Override
	public void showLoading(final boolean state, final String text) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				WorkoutExerciseSortActivity_.super.showLoading(state, text);
			}

		}
		, 0L);
	}

	@Override
	public void reportOffline() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				WorkoutExerciseSortActivity_.super.reportOffline();
			}

		}
		, 0L);
	}

	@Override
	public void reportError(final String error) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				WorkoutExerciseSortActivity_.super.reportError(error);
			}

		}
		, 0L);
	}

	@Override
	protected void notify(final AnalyticsEvent event) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				WorkoutExerciseSortActivity_.super.notify(event);
			}

		}
		, 0L);
	}

	@Override
	protected void updateOnLocaleReceiveApi() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				WorkoutExerciseSortActivity_.super.updateOnLocaleReceiveApi();
			}

		}
		, 0L);
	}

	@Override
	protected void updateLocaleChangeFragOnNetConn(final boolean isOnline) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				WorkoutExerciseSortActivity_.super.updateLocaleChangeFragOnNetConn(isOnline);
			}

		}
		, 0L);
	}

	@Override
	public void showWorkoutDetail(final Workout workout) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				WorkoutExerciseSortActivity_.super.showWorkoutDetail(workout);
			}

		}
		, 0L);
	}

	@Override
	public void showClassDetail(final ClassType classType) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				WorkoutExerciseSortActivity_.super.showClassDetail(classType);
			}

		}
		, 0L);
	}

	@Override
	void renderContent() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				WorkoutExerciseSortActivity_.super.renderContent();
			}

		}
		, 0L);
	}

	@Override
	public void clearHints() {
		// Runs the base clearHints on BackgroundExecutor and returns at once; a Throwable goes to
		// the default uncaught-exception handler instead of back to the caller. The remaining
		// background wrappers follow the same pattern.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					WorkoutExerciseSortActivity_.super.clearHints();
				}
				catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	@Override
	public void updateTermsAndconditions(final String token, final boolean isSocialLoginIn, final boolean isUpdated) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					WorkoutExerciseSortActivity_.super.updateTermsAndconditions(token, isSocialLoginIn, isUpdated);
				}
				catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	@Override
	public void fetchWorkoutDetail(final String workout_name) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					WorkoutExerciseSortActivity_.super.fetchWorkoutDetail(workout_name);
				}
				catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	@Override
	public void fetchClassDetail(final String title) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					WorkoutExerciseSortActivity_.super.fetchClassDetail(title);
				}
				catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	@Override
	void loadContent() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					WorkoutExerciseSortActivity_.super.loadContent();
				}
				catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	@Override
	void processSortOrder() {
		// Called from the done click on the UI thread; the base sort processing then runs on a
		// background thread, so UI updates inside it must go through the UI-thread wrappers above.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					WorkoutExerciseSortActivity_.super.processSortOrder();
				}
				catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	/**
	 * Builds the Intent for this activity and remembers which kind of caller created it, so a
	 * result returns to that caller.
	 */
	public static class IntentBuilder_
	extends ActivityIntentBuilder<IntentBuilder_> {

		private android.support.v4.app.Fragment supportFragment;
		private Fragment fragment;

		public IntentBuilder_(Context context) {
			super(context, WorkoutExerciseSortActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The fragment's activity serves as the context; the fragment itself is kept so
			// startForResult can start from it.
			super(fragment.getActivity(), WorkoutExerciseSortActivity_.class);
			this.fragment = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), WorkoutExerciseSortActivity_.class);
			this.supportFragment = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Precedence is support fragment, then framework fragment, then an Activity context;
			// any other context falls back to plain startActivity, where requestCode is ignored
			// and no result comes back.
			if (supportFragment!= null) {
				supportFragment.startActivityForResult(intent, requestCode);
			}
			else {
				if (fragment!= null) {
					fragment.startActivityForResult(intent, requestCode, lastOptions);
				}
				else {
					if (context instanceof Activity) {
						Activity activity = ((Activity) context);
						ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
					}
					else {
						context.startActivity(intent, lastOptions);
					}
				}
			}
			// Returned whichever branch ran, so callers can chain a transition on the same
			// context.
			return new PostActivityStarter(context);
		}

		/**
		 * Stored under WORKOUT_ID_EXTRA, which injectExtras_ reads with getInt.
		 */
		public WorkoutExerciseSortActivity_.IntentBuilder_ workoutID(int workoutID) {
			return super.extra(WORKOUT_ID_EXTRA, workoutID);
		}

		/**
		 * Stored under WORKOUT_EXTRA and read back with getSerializable, so Workout must be
		 * serializable.
		 */
		public WorkoutExerciseSortActivity_.IntentBuilder_ workoutExtra(Workout workout) {
			return super.extra(WORKOUT_EXTRA, workout);
		}

	}

}
