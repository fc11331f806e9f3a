/*
 * Builds a swipeable detail view for one exercise. The pages are the summary first, then one
 * picture page per exercise step, then the history page. After the views are bound, setup caches
 * the activity and calls setupPager, which fills a fresh adapter list and attaches it to both the
 * pager and the circle indicator. updateData swaps in a new exercise and workout, then refresh
 * rebuilds every page. refresh needs setupPager to have run once, because it calls into the stored
 * summary page first.
 */
package com.valravan.droiduk.exercise.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.views.SpaceCirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Hosts a pager whose first page is the exercise summary, followed by one picture page per
 * exercise step and the exercise's history.
 */
@EFragment(R.layout.detail_viewpager)
public class ExerciseInfoFragment extends Fragment {

    @ViewById(R.id.viewpagerInfo)
    ViewPager viewPager;
    @ViewById(R.id.titles)
    public SpaceCirclePageIndicator titleIndicator;
    /**
     * Replaced by a new instance on every setupPager call, so no adapter state survives a refresh.
     */
    ExerciseDetailAdapter adapter;
    CoreActivity activity;
    @FragmentArg
    Exercise exercise;
    @FragmentArg
    Workout workout;

    /**
     * Kept so refresh can reach the summary page directly; it stays null until setupPager has run,
     * so updateData must not be called before the views are set up.
     */
    ExerciseSummaryFragment exerciseSummaryFragment;

    public void updateData(Exercise exercise, Workout workout) {
        this.exercise = exercise;
        this.workout = workout;

        refresh();
    }

    @AfterViews
    void setup() {
        activity = (CoreActivity) getActivity();
        setupPager();
    }

    public void setupPager() {
        adapter = new ExerciseDetailAdapter(getChildFragmentManager());
        // Page order is summary at index 0, steps at 1..n, history last; for an exercise with 3
        // steps that gives 5 pages, with history at index 4.
        List<Fragment> items = new ArrayList<Fragment>();
        exerciseSummaryFragment = ExerciseSummaryFragment_.builder().exercise(exercise).workout(workout).build();
        items.add(exerciseSummaryFragment);

        // With no steps array the pager holds no picture pages, so the indicator is hidden. A
        // non-null empty array leaves the indicator visible.
        if (exercise.getSteps() != null) {
            titleIndicator.setVisibility(View.VISIBLE);
            for (int i = 0; i < exercise.getSteps().length; i++) {
                items.add(ExerciseStepPictureFragment_.builder().exercise(exercise).stepPosition(i).build());
            }
        } else {
            titleIndicator.setVisibility(View.GONE);
        }
        items.add(ExerciseHistoryFragment_.builder().exercise(exercise).workout(workout).build());

        adapter.setList(items);

        // Keeps up to three pages on each side of the current one alive, so in a short list such
        // as 5 pages most pages stay built while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // Attached after setAdapter so the indicator can read the page count from the pager's
        // adapter.
        titleIndicator.setViewPager(viewPager);
    }

    public void refresh() {
        exerciseSummaryFragment.refresh();
        // Moves back to the summary page before the page list is rebuilt with the new data.
        viewPager.setCurrentItem(0);

        setupPager();
    }

    /**
     * Serves fragments that were built in advance from a plain list, rather than creating them on
     * demand in getItem.
     */
    public static class ExerciseDetailAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> list;

        public ExerciseDetailAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<Fragment> getList() {
            return list;
        }

        /**
         * Must be called before the adapter is given to a pager, because getCount dereferences the
         * list.
         */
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
