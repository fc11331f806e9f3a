/*
 * Subclass of PlanOptionsFragment that is meant to be created and used in its place. It reads the
 * showTitle and title arguments in onCreate and binds the title views and the three action
 * buttons. It wires each click to its handler and then calls init once the views exist. The
 * builder writes the arguments under the same keys that injectFragmentArguments_ reads. View
 * references are dropped in onDestroyView and bound again on the next onViewCreated.
 */
package com.valravan.droiduk.plan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlanOptionsFragment_ extends com.valravan.droiduk.plan.fragments.PlanOptionsFragment
		implements HasViews, OnViewChangedListener {

	/**
	 * Bundle keys that the builder writes and injectFragmentArguments_ reads. The two sides must
	 * stay identical.
	 */
	public static final String SHOW_TITLE_ARG = "showTitle";
	public static final String TITLE_ARG = "title";

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private View contentView_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this fragment's notifier for the length of onCreate, so the listener registered
		// in init_ belongs to it.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null when no view exists, so every lookup in onViewChanged then gives null.
		return (contentView_ == null ? null : (T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			// The options layout is inflated only when the parent class supplies no view.
			contentView_ = inflater.inflate(R.layout.plan_options_view, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		// The title views, set by the parent options class, are cleared along with the buttons so
		// that no reference to the old view tree remains.
		options_title = null;
		options_titlebar = null;
		changePlannedTime = null;
		removePlanner = null;
		startworkout = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Triggers onViewChanged, which binds the views and runs init.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		options_title = (TextView) hasViews.internalFindViewById(R.id.options_title);
		options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
		changePlannedTime = (Button) hasViews.internalFindViewById(R.id.changePlanneddate);
		removePlanner = (Button) hasViews.internalFindViewById(R.id.removeplanner);
		startworkout = (Button) hasViews.internalFindViewById(R.id.startworkout);
		// The close control and the overlay are looked up only to attach listeners and are not
		// kept.
		View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
		View view_overlay = hasViews.internalFindViewById(R.id.overlay);
		if (view_closeOptions != null) {
			view_closeOptions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The close control calls close(), while the overlay below calls dismissMe().
					PlanOptionsFragment_.this.close();
				}
			});
		}
		if (view_overlay != null) {
			view_overlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PlanOptionsFragment_.this.dismissMe();
				}
			});
		}
		// Each button is wired only if the layout contains it.
		if (removePlanner != null) {
			removePlanner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PlanOptionsFragment_.this.removeFromPlanner();
				}
			});
		}
		if (changePlannedTime != null) {
			changePlannedTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PlanOptionsFragment_.this.changePlannedTime();
				}
			});
		}
		if (startworkout != null) {
			startworkout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PlanOptionsFragment_.this.startWorkout();
				}
			});
		}
		// Runs after options_title is bound, so setTitle in init has a view to work with.
		init();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		if (args_ != null) {
			if (args_.containsKey(SHOW_TITLE_ARG)) {
				// If the key is absent, the showTitle field keeps its current value.
				showTitle = args_.getBoolean(SHOW_TITLE_ARG);
			}
			if (args_.containsKey(TITLE_ARG)) {
				// If this key is absent, title stays null and init leaves the title unchanged.
				title = args_.getString(TITLE_ARG);
			}
		}
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, com.valravan.droiduk.plan.fragments.PlanOptionsFragment> {

		@Override
		public com.valravan.droiduk.plan.fragments.PlanOptionsFragment build() {
			// Builds the subclass so that the arguments are injected and the views are bound.
			PlanOptionsFragment_ fragment_ = new PlanOptionsFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ showTitle(boolean showTitle) {
			args.putBoolean(SHOW_TITLE_ARG, showTitle);
			return this;
		}

		public FragmentBuilder_ title(String title) {
			args.putString(TITLE_ARG, title);
			return this;
		}

	}

}
