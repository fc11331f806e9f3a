/*
 * Runtime wiring for ExerciseMainOptionsFragment. During onCreate it fills preferences, string
 * resources and Bundle arguments. onCreateView inflates the options layout when the superclass
 * supplies no view. Once the view exists, onViewChanged looks up the view fields, attaches click
 * listeners that call the superclass handlers, and finally calls setup. The nested builder writes
 * arguments under the same keys that injectFragmentArguments_ reads back, and onDestroyView drops
 * every view reference.
 */
package com.valravan.droiduk.exercise.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExerciseMainOptionsFragment_ extends ExerciseMainOptionsFragment
		implements HasViews, OnViewChangedListener {

	public final static String SHOW_TITLE_ARG = "showTitle";
	public final static String EXERCISE_ARG = "exercise";
	public final static String INFO_ONLY_ARG = "infoOnly";
	public final static String SELECTION_MODE_ARG = "selectionMode";
	public final static String IS_SELECTED_ARG = "isSelected";
	public final static String SHOW_EDIT_ARG = "showEdit";
	public final static String COMPLETED_SETS_INDEX_ARG = "completedSetsIndex";
	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// registerOnViewChangedListener in init_ registers with whichever notifier is current, so
		// this fragment's notifier is installed first and the previous one is restored afterwards,
		// leaving other components' notifiers untouched.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate so preferences, strings and arguments are already set when
		// any superclass onCreate logic runs; it uses getActivity, so the fragment must be
		// attached.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, which is why every lookup in
		// onViewChanged is null-checked.
		return (contentView_ == null) ? null : (T) contentView_
				.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view from the superclass is used when one is given; otherwise the layout is inflated
		// without attaching it to the container, because the fragment manager adds it.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.exercise_main_options,
					container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the view fields lets the old view hierarchy be released while the fragment
		// instance itself lives on, for example on the back stack.
		contentView_ = null;
		options_title = null;
		options_titlebar = null;
		exercises_view = null;
		create_workout = null;
		sort_exercises = null;
	}

	private void init_(Bundle savedInstanceState) {
		Resources resources_ = getActivity().getResources();
		preferences = new ValraVanPreferences_(getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		add = resources_.getString(R.string.EXERCISE_LIST_ADD_FAVOURITES);
		remove = resources_.getString(R.string.EXERCISE_LIST_REMOVE_FAVOURITES);
		injectFragmentArguments_();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the superclass so the view is fully created before fields are bound and setup
		// runs.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// options_title and options_titlebar are inherited fields, bound here together with this
		// class's own buttons.
		options_title = (TextView) hasViews.internalFindViewById(R.id.options_title);
		options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
		exercises_view = (Button) hasViews.internalFindViewById(R.id.exercises_view);
		create_workout = (Button) hasViews.internalFindViewById(R.id.create_workout);
		sort_exercises = (Button) hasViews.internalFindViewById(R.id.sort_exercises);
		View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
		View view_overlay = hasViews.internalFindViewById(R.id.overlay);
		View view_help = hasViews.internalFindViewById(R.id.help);
		// A listener is only attached when its id exists in the inflated layout; a missing view is
		// skipped without error.
		if (view_closeOptions != null) {
			view_closeOptions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ExerciseMainOptionsFragment_.this.close();
				}
			});
		}
		if (view_overlay != null) {
			view_overlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ExerciseMainOptionsFragment_.this.dismissMe();
				}
			});
		}
		if (exercises_view != null) {
			exercises_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ExerciseMainOptionsFragment_.this.switchViewOption();
				}
			});
		}
		if (create_workout != null) {
			create_workout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ExerciseMainOptionsFragment_.this.startCreateWorkoutFlow();
				}
			});
		}
		if (sort_exercises != null) {
			sort_exercises.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ExerciseMainOptionsFragment_.this.startSorting();
				}
			});
		}
		if (view_help != null) {
			view_help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ExerciseMainOptionsFragment_.this.onHelpClicked();
				}
			});
		}
		// Called last because setup reads sort_exercises and exercises_view, which must already be
		// bound.
		setup();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		// Only keys present in the bundle override the field defaults; for example, with no
		// completedSetsIndex key the value stays -1, and a null bundle leaves every default in
		// place.
		if (args_ != null) {
			if (args_.containsKey(SHOW_TITLE_ARG)) {
				showTitle = args_.getBoolean(SHOW_TITLE_ARG);
			}
			if (args_.containsKey(EXERCISE_ARG)) {
				exercise = ((Exercise) args_.getSerializable(EXERCISE_ARG));
			}
			if (args_.containsKey(INFO_ONLY_ARG)) {
				infoOnly = args_.getBoolean(INFO_ONLY_ARG);
			}
			if (args_.containsKey(SELECTION_MODE_ARG)) {
				selectionMode = args_.getBoolean(SELECTION_MODE_ARG);
			}
			if (args_.containsKey(IS_SELECTED_ARG)) {
				isSelected = args_.getBoolean(IS_SELECTED_ARG);
			}
			if (args_.containsKey(SHOW_EDIT_ARG)) {
				showEdit = args_.getBoolean(SHOW_EDIT_ARG);
			}
			if (args_.containsKey(COMPLETED_SETS_INDEX_ARG)) {
				completedSetsIndex = args_.getInt(COMPLETED_SETS_INDEX_ARG);
			}
		}
	}

	/**
	 * Each setter writes into the builder's shared args bundle and returns the builder for
	 * chaining; build hands that bundle to a new instance.
	 */
	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ExerciseMainOptionsFragment> {

		@Override
		public ExerciseMainOptionsFragment build() {
			// The wiring subclass is instantiated so the injection above runs, but it is returned
			// as the base type.
			ExerciseMainOptionsFragment_ fragment_ = new ExerciseMainOptionsFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ showTitle(boolean showTitle) {
			args.putBoolean("showTitle", showTitle);
			return this;
		}

		public FragmentBuilder_ exercise(Exercise exercise) {
			args.putSerializable("exercise", exercise);
			return this;
		}

		public FragmentBuilder_ infoOnly(boolean infoOnly) {
			args.putBoolean("infoOnly", infoOnly);
			return this;
		}

		public FragmentBuilder_ selectionMode(boolean selectionMode) {
			args.putBoolean("selectionMode", selectionMode);
			return this;
		}

		public FragmentBuilder_ isSelected(boolean isSelected) {
			args.putBoolean("isSelected", isSelected);
			return this;
		}

		public FragmentBuilder_ showEdit(boolean showEdit) {
			args.putBoolean("showEdit", showEdit);
			return this;
		}

		public FragmentBuilder_ completedSetsIndex(int completedSetsIndex) {
			args.putInt("completedSetsIndex", completedSetsIndex);
			return this;
		}

	}

}
