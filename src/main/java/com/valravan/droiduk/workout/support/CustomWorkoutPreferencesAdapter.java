package com.valravan.droiduk.workout.support;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the workout preferences wizard, one page per question. Only the pages up to the wizard
 * progress can be reached, so a question opens once the one before it is answered.
 */
public class CustomWorkoutPreferencesAdapter extends FragmentPagerAdapter {

    List<Fragment> list = new ArrayList<>();

    /**
     * How many pages are unlocked.
     */
    int wizardProgress;

    public CustomWorkoutPreferencesAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<Fragment> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Unlocks the first wizardProgress pages; a value past the last page unlocks them all.
     */
    public void setWizardProgress(int wizardProgress) {
        this.wizardProgress = wizardProgress;
        notifyDataSetChanged();
    }

    /**
     * The number of pages in the wizard, unlocked or not.
     */
    public int getActualCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return Math.min(wizardProgress, list.size());
    }
}
