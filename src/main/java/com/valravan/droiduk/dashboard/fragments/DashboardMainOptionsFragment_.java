/*
 * Generated subclass that connects the annotated fragment to its layout and arguments. In onCreate
 * it makes its own notifier current, registers itself on it and injects the argument bundle into
 * the fields, then restores the previous notifier. onCreateView keeps the root view. onViewCreated
 * fires the notifier, which calls onViewChanged to look up each view, attach click listeners
 * forwarding to the parent's handlers, and finally run setUp. onDestroyView drops every view
 * reference. FragmentBuilder_ stores the same argument keys in a bundle that injection later
 * reads.
 */
package com.valravan.droiduk.dashboard.fragments;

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

public final class DashboardMainOptionsFragment_ extends DashboardMainOptionsFragment
		implements HasViews, OnViewChangedListener {

	/**
	 * Bundle keys shared by the builder setters and injectFragmentArguments_, so they must stay in
	 * step.
	 */
	public static final String SHOW_ONLY_LOGIN_OPTION_ARG = "showOnlyLoginOption";
	public static final String SHOW_TITLE_ARG = "showTitle";
	public static final String SHOW_UPDATE_TARGET_ARG = "showUpdateTarget";
	/**
	 * Null before onCreateView and after onDestroyView, and in those states internalFindViewById
	 * returns null.
	 */
	private View contentView_;
	/**
	 * Gathers the listeners registered during onCreate and fires them from onViewCreated.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this fragment's notifier current so that the registration in init_ lands on it.
		// The previous notifier is restored after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Arguments are injected before super.onCreate, so the flag fields already hold bundle
		// values when superclass code runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked, so asking for the wrong T fails at the caller, not here.
		return contentView_ == null ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses a view supplied by the superclass if there is one. Only otherwise does it inflate
		// the annotated layout, without attaching it to container.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.dashoard_main_options, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// References are dropped so the destroyed hierarchy is not held. onViewChanged binds them
		// again when a new view is created.
		contentView_ = null;
		options_title = null;
		options_titlebar = null;
		changeTarget = null;
		viewMetic = null;
		help = null;
		login = null;
		logWorkout = null;
		log_class = null;
	}

	private void init_(Bundle savedInstanceState) {
		// Registers on whichever notifier is current, which onCreate has just set to
		// onViewChangedNotifier_.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires after super.onViewCreated, so view binding and setUp run once for each created
		// view.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	/**
	 * Entry point for creating the fragment with its boolean arguments.
	 */
	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Any lookup may return null if the layout lacks that id. Listeners below are attached
		// only to non-null views.
		options_title = (TextView) hasViews.internalFindViewById(R.id.options_title);
		options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
		changeTarget = (Button) hasViews.internalFindViewById(R.id.changeTarget);
		viewMetic = (Button) hasViews.internalFindViewById(R.id.viewMetic);
		help = (Button) hasViews.internalFindViewById(R.id.help);
		login = (Button) hasViews.internalFindViewById(R.id.login);
		logWorkout = (Button) hasViews.internalFindViewById(R.id.log_workout);
		log_class = (Button) hasViews.internalFindViewById(R.id.log_class);
		// These three views are used only for click wiring and are not kept in fields.
		View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
		View view_overlay = hasViews.internalFindViewById(R.id.overlay);
		View view_root = hasViews.internalFindViewById(R.id.root);

		if (view_closeOptions != null) {
			view_closeOptions.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					DashboardMainOptionsFragment_.this.close();
				}
			});
		}

		if (view_overlay != null) {
			view_overlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A tap on the overlay dismisses the menu.
					DashboardMainOptionsFragment_.this.dismissMe();
				}
			});
		}

		if (changeTarget != null) {
			changeTarget.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					DashboardMainOptionsFragment_.this.startSorting();
				}
			});
		}

		if (viewMetic != null) {
			viewMetic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					DashboardMainOptionsFragment_.this.onViewMetricClicked();
				}
			});
		}

		if (help != null) {
			help.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					DashboardMainOptionsFragment_.this.onHelpClicked();
				}
			});
		}

		if (view_root != null) {
			view_root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					DashboardMainOptionsFragment_.this.dismissDial();
				}
			});
		}

		if (login != null) {
			login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					DashboardMainOptionsFragment_.this.onLoginClick();
				}
			});
		}

		if (logWorkout != null) {
			logWorkout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					DashboardMainOptionsFragment_.this.logWorkout();
				}
			});
		}

		if (log_class != null) {
			log_class.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					DashboardMainOptionsFragment_.this.logClass();
				}
			});
		}

		// Runs last, after every field is bound. setUp dereferences the buttons without null
		// checks, so the layout must contain those ids.
		setUp();
	}

	private void injectFragmentArguments_() {
		// With no bundle or a missing key, each field keeps its declared default, for example
		// showUpdateTarget true and showOnlyLoginOption false.
		Bundle args_ = getArguments();
		if (args_ != null) {
			if (args_.containsKey(SHOW_TITLE_ARG)) {
				showTitle = args_.getBoolean(SHOW_TITLE_ARG);
			}
			if (args_.containsKey(SHOW_UPDATE_TARGET_ARG)) {
				showUpdateTarget = args_.getBoolean(SHOW_UPDATE_TARGET_ARG);
			}
			if (args_.containsKey(SHOW_ONLY_LOGIN_OPTION_ARG)) {
				showOnlyLoginOption = args_.getBoolean(SHOW_ONLY_LOGIN_OPTION_ARG);
			}
		}
	}

	/**
	 * Gathers values in the inherited args bundle. build returns the generated subclass with that
	 * bundle attached.
	 */
	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DashboardMainOptionsFragment> {

		@Override
		public DashboardMainOptionsFragment build() {
			DashboardMainOptionsFragment_ fragment_ = new DashboardMainOptionsFragment_();
			// Attaching args here lets injectFragmentArguments_ read them during onCreate.
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ showTitle(boolean showTitle) {
			args.putBoolean(SHOW_TITLE_ARG, showTitle);
			return this;
		}

		public FragmentBuilder_ showUpdateTarget(boolean showUpdateTarget) {
			args.putBoolean(SHOW_UPDATE_TARGET_ARG, showUpdateTarget);
			return this;
		}

		public FragmentBuilder_ showOnlyLoginOption(boolean showOnlyLoginOption) {
			args.putBoolean(SHOW_ONLY_LOGIN_OPTION_ARG, showOnlyLoginOption);
			return this;
		}
	}
}
