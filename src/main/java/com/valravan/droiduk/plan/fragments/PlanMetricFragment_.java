/*
 * Subclass of PlanMetricFragment that is meant to be created and used in its place. It reads the
 * premiumPlanID argument, gets the plan database and a UserMetrics DAO from a shared ORMLite
 * helper, binds the layout's views and starts setUp once they exist. loadContent and inflateData
 * are overridden to run on BackgroundExecutor, and setUpData and setDataInAdapter are overridden
 * to run on UiThreadExecutor. The database helper is taken in onCreate and released in onDestroy.
 */
package com.valravan.droiduk.plan.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.PlanMetricResponse;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.views.NoResultView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlanMetricFragment_ extends com.valravan.droiduk.plan.fragments.PlanMetricFragment
		implements HasViews, OnViewChangedListener {

	/**
	 * Bundle key under which the builder stores the plan id and from which
	 * injectFragmentArguments_ reads it.
	 */
	public static final String PREMIUM_PLAN_ID_ARG = "premiumPlanID";

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Root of the inflated layout. It is null before onCreateView and after onDestroyView.
	 */
	private View contentView_;

	private DatabaseHelper databaseHelper_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in for the length of onCreate, so the listener that init_
		// registers is bound to this fragment's notifier. The previous notifier is then restored.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null while no view exists, and the onViewChanged lookups then also give null.
		return (contentView_ == null ? null : (T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated here only when the parent class returns no view.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_metric_plan, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// View references are cleared so that nothing points at the destroyed view tree until
		// onViewChanged binds them again.
		contentView_ = null;
		list = null;
		progressBar = null;
		noResults = null;
		retry = null;
		retryMessage = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
		planDatabase = PremiumPlanDatabase_.getInstance_(getActivity());
		// Each getHelper call here is paired with the releaseHelper call in onDestroy.
		databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
		try {
			userMetricDao = databaseHelper_.getDao(UserMetrics.class);
		} catch (SQLException e) {
			// If the DAO cannot be created, userMetricDao stays null and the error is only logged.
			Log.e("PlanMetricFragment_", "Could not create DAO userMetricDao", e);
		}
		// init runs only after the arguments, plan database and DAO are in place.
		init();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged, which binds the views and then calls setUp.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		list = (RecyclerView) hasViews.internalFindViewById(R.id.list);
		progressBar = hasViews.internalFindViewById(R.id.progressBar);
		noResults = (NoResultView) hasViews.internalFindViewById(R.id.no_results);
		retry = (Button) hasViews.internalFindViewById(R.id.retry);
		retryMessage = (TextView) hasViews.internalFindViewById(R.id.retryMessage);
		if (retry != null) {
			retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PlanMetricFragment_.this.onRetryClicked();
				}
			});
		}
		// setUp runs last because it uses list and progressBar, which are bound just above.
		setUp();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		if (args_ != null) {
			// If the key is missing, premiumPlanID keeps its default value of 0.
			if (args_.containsKey(PREMIUM_PLAN_ID_ARG)) {
				premiumPlanID = args_.getInt(PREMIUM_PLAN_ID_ARG);
			}
		}
	}

	@Override
	protected void setUpData() {
		// The call is posted to the main thread, so callers on a background thread, such as
		// loadContent, can use it.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				PlanMetricFragment_.super.setUpData();
			}
		}, 0L);
	}

	@Override
	public void setDataInAdapter() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				PlanMetricFragment_.super.setDataInAdapter();
			}
		}, 0L);
	}

	@Override
	protected void loadContent() {
		// The parent's body runs on a background executor, and any Throwable is passed to the
		// default uncaught exception handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					PlanMetricFragment_.super.loadContent();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void inflateData(final PlanMetricResponse response) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					PlanMetricFragment_.super.inflateData(response);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Releases the helper taken in init_ so that the shared helper's usage count stays
		// balanced.
		OpenHelperManager.releaseHelper();
		databaseHelper_ = null;
		super.onDestroy();
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, com.valravan.droiduk.plan.fragments.PlanMetricFragment> {

		@Override
		public com.valravan.droiduk.plan.fragments.PlanMetricFragment build() {
			// Builds the subclass so that argument injection and view binding take place.
			PlanMetricFragment_ fragment_ = new PlanMetricFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		/**
		 * Stores the plan id under the key that injectFragmentArguments_ reads back.
		 */
		public FragmentBuilder_ premiumPlanID(int premiumPlanID) {
			args.putInt(PREMIUM_PLAN_ID_ARG, premiumPlanID);
			return this;
		}

	}

}
