/*
 * Shows a screen where the user picks how hard a finished workout felt, then saves that choice.
 * The workoutResult extra drives the screen: its tracking type sets the starting burn rate and
 * picks which of three image paths fills the header. The progress view reports each change back
 * through onProgressChanged. Pressing Done turns the burn rate into a mood string and stores it on
 * the local WorkoutResult row, off the main thread. The same background task then queues a server
 * update, and the activity returns the burn rate to its caller under the burnrate key.
 */
package com.valravan.droiduk.workout;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.plan.support.PlanWorkoutCompleteRecyclerAdapter;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.jobs.WorkoutResultUpdate;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.workout.views.BurnRateProgressView;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.sql.SQLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EActivity(R.layout.burn_rate_activity)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class BurnRateActivity extends BaseActionBarActivity implements BurnRateProgressView.OnProgressChangeListener {

    @Extra(value = "workoutResult")
    public WorkoutResult workoutResult;

    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<WorkoutResult, Integer> workoutResultDao;

    @ViewById(R.id.burnRateProgressView)
    BurnRateProgressView burnRateProgressView;
    @ViewById(R.id.intensityText)
    TextView intensityText;
    @ViewById(R.id.intensityStringValueTextView)
    TextView intensityStringValueTextView;
    @ViewById(R.id.doneBtn)
    Button doneBtn;
    @ViewById(R.id.workout_image)
    public ImageView workout_image;
    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @ViewById(R.id.menu_back_button)
    ImageButton menu_back_button;
    @ViewById(R.id.menu_title)
    TextView menu_title;
    /**
     * Loading indicator shown in workout_image while a remote image downloads. setup creates it
     * before calling changeImage because the virtual-class and workout paths size and use it
     * without a null check.
     */
    private DotsProgressBar dotsProgressBar;
    /**
     * Result key for the chosen burn rate. It differs from the BURN_RATE extra key read on the way
     * in, so callers must read this key from the returned intent.
     */
    public static final String BURN_RATE = "burnrate";
    /**
     * Starting burn rate given to the progress view. It is 4 unless the caller passes the
     * BURN_RATE extra, and setup replaces it with 6 for class-tracked results whatever was passed.
     */
    @Extra("BURN_RATE")
    int mBurnRate = 4;

    @AfterViews
    void setup() {
        setUp(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        menu_title.setText(getResources().getString(R.string.CF_INTENSITY));
        if (workoutResult.getTrackingResult() == EnvironmentConfiguration.CLASS_TRACKING_TYPE) {
            mBurnRate = 6;
        }
        // Binding registers this activity as the listener, so each later move of the control lands
        // in onProgressChanged.
        burnRateProgressView.bind(mBurnRate, this);
        dotsProgressBar = new DotsProgressBar(this, workout_image);
        changeImage();
        // Done starts disabled and onProgressChanged enables it on the first reported change, so a
        // result is only saved after the user has touched the control.
        doneBtn.setEnabled(false);
    }

    @Override
    public void onProgressChanged(int burnRate) {
        intensityText.setText(String.valueOf(burnRate));
        // onDoneClicked uses the same getStatus mapping to set the mood, so the label shown here
        // is exactly the text that gets stored.
        intensityStringValueTextView.setText(PlanWorkoutCompleteRecyclerAdapter.UserFeedback.getStatus(burnRate));
        if (!doneBtn.isEnabled()) {
            doneBtn.setEnabled(true);
        }
    }

    @Click(R.id.doneBtn)
    public void onDoneClicked() {
        // Reads the burn rate from the view rather than from mBurnRate, so the stored mood and the
        // returned value reflect the user's final choice.
        workoutResult.setMood(PlanWorkoutCompleteRecyclerAdapter.UserFeedback.getStatus(burnRateProgressView.getBurnRate()));
        // Runs on a background thread. The mood was already set on workoutResult above, so the
        // task sees it even though the activity finishes right after.
        updateDataInDBAndOnServer();
        Intent returnIntent = new Intent();
        returnIntent.putExtra(BURN_RATE, burnRateProgressView.getBurnRate());
        setResult(RESULT_OK, returnIntent);
        finishActivity();
    }

    @Background
    protected void updateDataInDBAndOnServer() {
        try {
            // Only the mood is written: the stored row keeps the server tag that the upload gave it.
            UpdateBuilder<WorkoutResult, Integer> updateBuilder = workoutResultDao.updateBuilder();
            // Targets only the row whose id matches workoutResult. If no row has that id, the
            // update changes nothing and the job below is still queued.
            updateBuilder.updateColumnValue("mood", new SelectArg(workoutResult.getMood())).where().idEq(workoutResult.getId());
            updateBuilder.update();
            // Queued only after the local write succeeds. A SQLException from the update skips
            // this line, so neither the row nor the server gets the new mood.
            getManager().addJobInBackground(new WorkoutResultUpdate(workoutResult));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    public void changeImage() {
        // Chooses the header source by tracking type: the fitness class image, the virtual class
        // image, or the workout's own image for every other type.
        if (workoutResult.getTrackingResult() == EnvironmentConfiguration.CLASS_TRACKING_TYPE) {

            if (workoutResult.getFitnessClass() != null) {
                ClassType classTypeCurrent = workoutResult.getFitnessClass().getClassType();
                if (classTypeCurrent != null) {
                    int widthD = getScreenWidth();
                    // Height keeps a fixed 0.725 ratio to the screen width; for example, a width
                    // of 1080 gives round(783.0) = 783.
                    int heightD = (int) Math.round(widthD * 0.725);
                    if (classTypeCurrent.getImageUri() == null) {
                        workout_image.setImageResource(R.drawable.img_burnrate);
                    } else {
                        String heightD1 = "?height=" + Float.toString(heightD);
                        String widthD1 = "&width=" + widthD;
                        String extension = heightD1 + widthD1;
                        // A fresh progress bar replaces the one from setup and is sized to the
                        // requested image before the download starts.
                        dotsProgressBar = new DotsProgressBar(this, workout_image);
                        dotsProgressBar.validateHeightSize(heightD);
                        dotsProgressBar.validateWidthSize(widthD);
                        ValraVanHelpers.displayImage(classTypeCurrent.getImageUri().trim() + extension
                                , workout_image, true, true, dotsProgressBar, null);
                    }
                } else {
                    // Without a class type, or without a fitness class below, a bundled picture is
                    // shown and no request is made.
                    workout_image.setImageResource(R.drawable.workout_main);
                }
            } else {
                workout_image.setImageResource(R.drawable.workout_main);
            }
        }else if (workoutResult.getTrackingResult() == EnvironmentConfiguration.VIRTUAL_CLASS_TRACKING_TYPE) {
            changeVirtualClassImage();
        }
        else {
            loadImage();
        }
    }

    public void changeVirtualClassImage(){
        // A missing virtual class, a null link or an empty link all fall back to no_image before
        // any sizing or request.
        if(workoutResult.getVirtualClass() == null || workoutResult.getVirtualClass().getImageLink() == null
                || workoutResult.getVirtualClass().getImageLink().isEmpty()){
            workout_image.setImageResource(R.drawable.no_image);
            return;
        }

        int widthD = getResources().getDisplayMetrics().widthPixels;
        // This height is used only to size the loading indicator.
        int heightD = ValraVanHelpers.getPixelWithDp(this, getResources().getDimension(R.dimen.dimen_212_dp));
        // only the width is passed to the image server
        String extension = "?width=" + Integer.toString(widthD);
        dotsProgressBar.validateHeightSize(heightD);
        dotsProgressBar.validateWidthSize(widthD);
        // The progress bar is shown while loading, and no_image covers an empty URI or a failed
        // download. Downloads are cached on disk.
        DisplayImageOptions options =  new DisplayImageOptions.Builder()
                .showImageOnLoading(dotsProgressBar)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheOnDisc(true)
                .build();
        ValraVanHelpers.getImageLoader().displayImage(workoutResult.getVirtualClass().getImageLink().trim() + extension, workout_image, options);
    }

    /**
     * Prefers the premium image URL and falls back to the regular one. With no workout at all
     * nothing is set, and the view keeps whatever it already shows.
     */
    void loadImage() {
        String url = null;
        Workout workout = workoutResult.getWorkout();
        if (workout != null) {
            if (!TextUtils.isEmpty(workout.getPremiumImageUrl())) {
                url = workout.getPremiumImageUrl();
            } else if (!TextUtils.isEmpty(workout.getImageUrl())) {
                url = workout.getImageUrl();
            }

            if (!TextUtils.isEmpty(url)) {
                DisplayImageOptions options;
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(dotsProgressBar)
                        .showStubImage(R.drawable.burnrate_img)
                        .showImageForEmptyUri(R.drawable.burnrate_img)
                        .showImageOnFail(R.drawable.burnrate_img)
                        .cacheOnDisc(true)
                        .build();
                String widthD = "?width=" + Integer.toString(getResources().getDisplayMetrics().widthPixels);
                // Both sizes are in pixels: getDimension converts the dp resource for this screen
                // and the cast drops the fraction. On a 3x screen 1080 pixels wide this gives
                // ?width=1080&height=804.
                String heightD = "&height=" + (int)getResources().getDimension(R.dimen.dimen_268_dp);
                ValraVanHelpers.getImageLoader().displayImage(url + widthD + heightD, workout_image, options);
            } else {
                // When both URLs are empty, the bundled burn-rate picture is shown directly
                // without a request.
                workout_image.setImageResource(R.drawable.burnrate_img);
            }
        }
    }
}
