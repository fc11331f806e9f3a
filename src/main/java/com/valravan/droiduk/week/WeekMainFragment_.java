/*
 * Wires a week-view list fragment to its layout and threads. onCreate loads strings plus database
 * and adapter instances, onCreateView supplies the content view, and onViewCreated triggers view
 * lookup and click binding before calling setup. Loading and UI-initialisation calls are moved
 * onto a background executor, while rendering calls are handed back to the UI thread. The view
 * fields hold values only between onViewChanged and onDestroyView.
 */
package com.valravan.droiduk.week;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.week.support.MyWeekNoResultView;
import com.valravan.droiduk.week.support.WeekAdapter_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class WeekMainFragment_ extends WeekMainFragment implements HasViews, OnViewChangedListener {

	/**
	 * Root view used for id lookups; null before onCreateView and after onDestroyView.
	 */
	private View contentView_;
	/**
	 * Per-fragment notifier that collects the view-changed listeners registered during init_ and
	 * fires them once the view exists.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this fragment's notifier makes the registration inside init_ land here
		// rather than on another component's notifier; the previous one is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate, so the strings, databases and adapter are already set when
		// the base onCreate executes.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings({ "unchecked", "cast" })
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null whenever no content view is held, so lookups before creation or after
		// destruction find nothing.
		return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// Falls back to the sectioned list container layout only when the base class supplies no
		// view; attachToRoot is false because the fragment manager attaches the returned view
		// itself.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.list_container_sectioned, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing every view reference lets the destroyed hierarchy be released; the fields are
		// bound again on the next onViewChanged.
		contentView_ = null;
		progressBar = null;
		listView = null;
		noResults = null;
		planLayout = null;
		planClassBtn = null;
		planWorkoutBtn = null;
		workoutsButtonLayout = null;
	}

	private void init_(Bundle savedInstanceState) {
		// Needs an attached activity, which holds here because init_ is only called from onCreate.
		Resources resources_ = getActivity().getResources();
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		pageTitle = resources_.getString(R.string.BOOKING_LIST_TITLE);
		no_results_title = resources_.getString(R.string.BOOKING_LIST_ZERO_CONTENT_TITLE);
		no_results_content = resources_.getString(R.string.BOOKING_LIST_ZERO_CONTENT_DESCRIPTION);
		no_results_content_no_class_entitelment = resources_.getString(R.string.BOOKING_LIST_ZERO_CONTENT_DESCRIPTION_NO_CLASS_ENTITELMENT);
		workoutDatabaseInterface = WorkoutDatabase_.getInstance_(getActivity());
		premiumPlanDatabaseInterface = PremiumPlanDatabase_.getInstance_(getActivity());
		listAdapter = WeekAdapter_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged on each listener registered with this notifier, which here is this
		// fragment itself.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		progressBar = hasViews.internalFindViewById(R.id.progressBar);
		listView = (StickyListHeadersListView) hasViews.internalFindViewById(R.id.list);
		noResults = (MyWeekNoResultView) hasViews.internalFindViewById(R.id.no_results_week);
		planLayout = (LinearLayout) hasViews.internalFindViewById(R.id.plan_layout);
		planClassBtn = (Button) hasViews.internalFindViewById(R.id.plan_class);
		planWorkoutBtn = (Button) hasViews.internalFindViewById(R.id.plan_workout);
		workoutsButtonLayout = (LinearLayout) hasViews.internalFindViewById(R.id.workouts_button);
		// Any lookup returns null when the layout lacks that id, so each click listener is
		// attached only to views that exist.
		View view_find_a_class_button = hasViews.internalFindViewById(R.id.find_a_class_button);
		if (view_find_a_class_button != null) {
			view_find_a_class_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					WeekMainFragment_.this.goToClasses();
				}
			});
		}
		if (workoutsButtonLayout != null) {
			workoutsButtonLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					WeekMainFragment_.this.goToWorkouts();
				}
			});
		}
		if (planWorkoutBtn != null) {
			planWorkoutBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					WeekMainFragment_.this.goToPlanWorkout();
				}
			});
		}
		if (planClassBtn != null) {
			planClassBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					WeekMainFragment_.this.goToPlanClass();
				}
			});
		}
		// Runs last, after all view fields and click listeners are in place.
		setup();
	}

	@Override
	public void showLoadedData(final boolean animate) {
		// Posts the base call to the UI thread with no delay, so background code such as
		// loadContent can call it.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				WeekMainFragment_.super.showLoadedData(animate);
			}
		}, 0L);
	}

	@Override
	public void renderContent(final boolean animate, final boolean isPlanMyWorkoutVisible) {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				WeekMainFragment_.super.renderContent(animate, isPlanMyWorkoutVisible);
			}
		}, 0L);
	}

	@Override
	public void initUi(final boolean animate) {
		// Runs the base initUi off the UI thread; any throwable is passed to the default uncaught
		// exception handler instead of vanishing inside the executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					WeekMainFragment_.super.initUi(animate);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void loadContent(final boolean animate) {
		// Same background dispatch as initUi, applied to content loading.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					WeekMainFragment_.super.loadContent(animate);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, WeekMainFragment> {

		@Override
		public WeekMainFragment build() {
			// Builds this subclass so the wiring above applies, carrying over any arguments set on
			// the builder.
			WeekMainFragment_ fragment_ = new WeekMainFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
