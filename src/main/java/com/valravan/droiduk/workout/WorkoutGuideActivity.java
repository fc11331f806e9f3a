/*
 * Activity that pages through a fixed three-page guide, each page a WorkoutGuideFragment_ built
 * with its position, under a toolbar with close and more buttons. The setup, show_workout_option
 * and workout_list extras are only handed on: closing starts WorkoutMainActivity_ with them and
 * finishes this screen. The more button opens a list-options dialog, while updateOptionsButton and
 * setViewPagerPosition let other code toggle that button and move the pager.
 */
package com.valravan.droiduk.workout;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.CustomViewPager;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.workout.fragments.GeneratedWorkoutListOptionsFragment;
import com.valravan.droiduk.workout.fragments.GeneratedWorkoutListOptionsFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_workout_guide)
public class WorkoutGuideActivity extends BaseActionBarActivity {

	ScreenSlidePagerAdapter mAdapter;

	@ViewById(R.id.toolbar)
	Toolbar toolbar;

	/**
	 * Page count returned by getCount, so pages receive positions 0, 1 and 2.
	 */
	public static final int maxFragment=3;

	@Extra
	boolean setup;

	@Extra("show_workout_option")
	boolean show_workout_option=false;

	@Extra("workout_list")
	ArrayList<Workout> workout_list=null;

	@ViewById(R.id.viewpager)
	public CustomViewPager mViewPager;

	/**
	 * Runs after view injection; the base setUp is called with the toolbar before the menu buttons
	 * are shown.
	 */
	@AfterViews
	void setup(){

		super.setUp(toolbar);

		menu_close_button.setVisibility(View.VISIBLE);
		menu_more_button.setVisibility(View.VISIBLE);
        mViewPager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager()));
		setTitle(R.string.workout_guide_title);

	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE, not a flag.
	 */
	public void updateOptionsButton(int isVisible){
		menu_more_button.setVisibility(isVisible);
	}

	@Click(R.id.menu_close_button)
	public void backPress(){
		startWorkoutActivity();
	}

	@Click(R.id.menu_more_button)
	public void showOptions(){
		GeneratedWorkoutListOptionsFragment generatedWorkoutListOptionsFragment = GeneratedWorkoutListOptionsFragment_.builder().build();
		// A translucent theme without a title makes the dialog draw over this screen.
		generatedWorkoutListOptionsFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
		generatedWorkoutListOptionsFragment.show(getSupportFragmentManager(), "workout_list_options");
	}

	public void startWorkoutActivity(){
		Intent intent =WorkoutMainActivity_.intent(this)
				.setup(setup)
				.show_workout_option(show_workout_option)
				.pageTitle(this.getString(R.string.CF_CHOOSE_WORKOUT))
				.get();
		// workout_list goes in under the key this activity reads it from, so the list survives the
		// trip back; a null list is put as null.
		intent.putExtra("workout_list",workout_list);
		startActivity(intent);
		useSlideInTransition();
		// Finishing removes the guide from the back stack, so back from the main screen does not
		// return here.
		finish();
	}

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentStatePagerAdapter may destroy and rebuild pages, so each call builds a new
			// fragment from its position alone.
			return WorkoutGuideFragment_.builder().position(position).build();
		}

		@Override
		public int getCount() {
			return maxFragment;
		}
	}



	public void setViewPagerPosition(int postion){
		// The second argument animates the scroll instead of jumping to the page.
		mViewPager.setCurrentItem(postion, true);
	}


}
