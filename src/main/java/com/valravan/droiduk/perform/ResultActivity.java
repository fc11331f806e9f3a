/*
 * Shows the exercises of one stored workout result in a list and queues a dashboard job in the
 * background. After the views are bound, setup loads the result off the main thread, gives its
 * exercises to the adapter, then attaches a header and the adapter on the UI thread. EventBus
 * events arrive only while the activity is resumed; they hide the loading indicator and show a
 * toast when loading fails.
 */
package com.valravan.droiduk.perform;

import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.perform.support.ResultAdapter;
import com.valravan.droiduk.support.events.ApiFailEvent;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.jobs.DashboardJob;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.workout_result)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ResultActivity extends CoreActivity {
	@ViewById(R.id.workout_results)
	ListView workout_results;
	
	Button workout_result_progress_btn;
	
	@ViewById(R.id.menu_close_button)
	ImageButton menu_close_button;
	
	/**
	 * Any value below 1, including the default 0 when the extra is missing, selects the last
	 * stored result instead.
	 */
	@Extra("workoutResultID")
	int workoutResultID;

	@Bean
	ResultAdapter adapter;

	@Bean
	DashboardJob dashboardJob;
	
	@Bean(WorkoutDatabase.class)
	WorkoutDatabaseInterface db;

	WorkoutResult workoutResult;

	private boolean hasUpdated = false;
	private boolean progressToDashboard = false;

	@AfterViews
	void setup() {
		menu_close_button.setVisibility(View.VISIBLE);
		loadContent();
		manager.addJobInBackground(dashboardJob);
	}
	
	@Background
	void loadContent(){
		//Without a result ID, load the last stored result
		if(workoutResultID < 1){
			List<WorkoutResult> workoutResults = db.getWorkoutResults();
			// Takes the final element. With three stored results that is index 2. An empty list
			// gives null, and nothing is rendered.
			workoutResult = workoutResults.isEmpty() ? null : workoutResults.get(workoutResults.size()-1);
		}
		else
		{
			workoutResult = db.getWorkoutResult(workoutResultID);
		}
		
		if (workoutResult != null) {
			adapter.setList(workoutResult.getExercises());
			// renderContent is @UiThread, so from this background method it is posted to the main
			// thread rather than run inline.
			renderContent();
		}
	}
	
	@UiThread
	void renderContent(){
		LinearLayout header = (LinearLayout) getLayoutInflater().inflate(R.layout.workout_result_header, null);
		// The header has to be added before setAdapter so the list shows it above the exercises.
		workout_results.addHeaderView(header);
		workout_results.setAdapter(adapter);
	}

	@Override
	public void onEventMainThread(ListCancelledEvent e) {
		Toast.makeText(getBaseContext(), getString(R.string.PAGE_LOAD_ERROR_MESSAGE), Toast.LENGTH_LONG).show();
		showLoading(false);
	}

	public void onEventMainThread(ApiFailEvent e) {
		Toast.makeText(getBaseContext(), getString(R.string.PAGE_LOAD_ERROR_MESSAGE), Toast.LENGTH_LONG).show();
		showLoading(false);
	}

	public void onEvent(ListUpdatedEvent e) {
		if (e.getSource().equals("dashboardContent")) {
			// Only an update from the "dashboardContent" source sets the flag, while every update
			// hides the loading indicator.
			hasUpdated = true;
		}

		showLoading(false);

		if (progressToDashboard) {
			navigateDashboard();
		}
	}

	@Click(R.id.workout_result_continue_btn)
	void goBack() {
		onBackPressed();
	}

	private void navigateDashboard() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check avoids registering twice, since EventBus rejects a subscriber that is already
		// registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The guarded unregister keeps events from reaching the activity while it is paused.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
