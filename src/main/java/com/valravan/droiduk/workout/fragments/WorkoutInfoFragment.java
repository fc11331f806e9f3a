/*
 * Shows one workout as three swipeable pages (summary, description and history) with a page
 * indicator linked to the pager. Once the views are bound, setup sizes the pager from the screen
 * width, builds the three child fragments from the workout argument, and hands them to the nested
 * pager adapter. refresh then pushes a changed workout into the summary and description pages. It
 * uses fields that setup assigns, so it must not run before the views exist.
 */
package com.valravan.droiduk.workout.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.views.SpaceCirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.detail_viewpager)
public class WorkoutInfoFragment extends Fragment {

	@FragmentArg
	Workout workout;

	@ViewById(R.id.viewpagerInfo)
	ViewPager viewPager;

	@ViewById(R.id.titles)
	SpaceCirclePageIndicator titleIndicator;

	WorkoutDetailFragment adapter;

	CoreActivity activity;

	WorkoutDescriptionFragment workoutDescriptionFragment;
	WorkoutSummaryFragment workoutSummaryFragment;

	@AfterViews
	void setup() {

		// The cast requires the host to be a CoreActivity, whose screen width sets the pager
		// height. For example, a width of 1080 gives round(791.996) = 792, plus the default
		// spacing in pixels.
		activity = (CoreActivity) getActivity();

		// Pager height scales with the screen width plus the default spacing
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) Math.round(activity.getScreenWidth() * 0.73333) + getResources()
				.getDimensionPixelOffset(R.dimen.spacing_default)));
		// The pager neither saves nor restores its own state, so a recreated screen starts again
		// on its first page.
		viewPager.setSaveEnabled(false);

		// Uses the child fragment manager, so the pages belong to this fragment rather than to the
		// activity.
		adapter = new WorkoutDetailFragment(getChildFragmentManager());
		List<Fragment> items = new ArrayList<Fragment>();

		workoutSummaryFragment = WorkoutSummaryFragment_.builder().workout(workout).build();
		workoutDescriptionFragment = WorkoutDescriptionFragment_.builder().workout(workout).build();

		// List order is page order: 0 is summary, 1 is description and 2 is history.
		items.add(workoutSummaryFragment);
		items.add(workoutDescriptionFragment);
		items.add(WorkoutHistoryFragment_.builder().workout(workout).build());

		adapter.setList(items);

		viewPager.setAdapter(adapter);
		titleIndicator.setViewPager(viewPager);

	}

	public void refresh(final Workout workout) {
		workoutSummaryFragment.refresh(workout);
		workoutDescriptionFragment.refresh(workout);
		// Makes the pager query the adapter again. The history page is not handed the new workout.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Pager adapter over a fixed list of fragments. setList must run before the pager calls
	 * getCount, or list is still null.
	 */
	public static class WorkoutDetailFragment extends FragmentPagerAdapter {

		private List<Fragment> list;

		public WorkoutDetailFragment(FragmentManager fm) {
			super(fm);
		}

		public List<Fragment> getList() {
			return list;
		}

		public void setList(List<Fragment> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

	}

}
