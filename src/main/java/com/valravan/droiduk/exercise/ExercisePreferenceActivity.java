/*
 * Shows a filter screen for the exercise list with three option groups (training style, exercise
 * type, muscle group) and a skill-level range bar, and saves the choices into shared preferences.
 * On start it makes sure the system codes and then the muscle groups exist locally, queueing a
 * download job for whichever is missing and continuing when its event arrives on the main thread.
 * Once the data is there, the inherited setup builds the groups through buildDataObject. Each
 * selection change reruns checkPrefrencesChanged, which sets the reset icon and the hasCleared
 * flag that the apply button later reads. Apply either completes filtering or, in the
 * create-workout flow, saves and opens the exercise picker for a result.
 */
package com.valravan.droiduk.exercise;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.exercise.views.CustomSeekBar;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.events.MuscleGroupUpdateEvent;
import com.valravan.droiduk.support.events.SystemCodeUpdateEvent;
import com.valravan.droiduk.support.jobs.MuscleGroupUpdate;
import com.valravan.droiduk.support.jobs.SystemCodeUpdate;
import com.valravan.droiduk.support.models.MuscleGroup;
import com.valravan.droiduk.support.models.SystemCode;
import com.valravan.droiduk.support.preferences.PreferenceActivity;
import com.valravan.droiduk.support.preferences.PreferenceGroup;
import com.valravan.droiduk.support.preferences.PreferenceOption;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.springframework.util.StringUtils;

@EActivity(R.layout.exercise_preference_view)
public class ExercisePreferenceActivity extends PreferenceActivity {

    /**
     * Request code for the exercise picker started from the create-workout flow; onActivityResult
     * matches on it to decide whether to finish this screen.
     */
    static final int REQUEST_CREATEWORKOUT_EXERCISE = 10022;

    @Extra
    String workoutName;

    @Extra
    String workoutDescription;

    /**
     * When true, the apply button reads as "next" and applying forwards the workout name and
     * description to the exercise picker instead of completing.
     */
    @Extra
    boolean createWorkout = false;

    @ViewById(R.id.menu_title)
    protected TextView menu_title;

    @ViewById(R.id.retry)
    public com.selrolin.fontify.Button retry;

    @ViewById(R.id.retryMessage)
    public android.widget.TextView retryMessage;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface exerciseDB;

    /**
     * Inflated in setup and read by setupTitleBar to find the exercise count label.
     */
    View headerView;

    TextView excerciseCount;

    RelativeLayout seekBarRelativeLayout;

    /**
     * Holds skill levels scaled by ten: stored levels 1 to 10 become bar values 10 to 100, and
     * reads divide by ten again.
     */
    CustomSeekBar<Integer> mRangeSeekBar;

    @ViewById(R.id.containerRelativeLayout)
    public RelativeLayout containerRelativeLayout;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<SystemCode, Integer> dao;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<MuscleGroup, Integer> MuscleGroupDao;

    @StringRes(R.string.CF_FILTER_EXERCISE)
    protected String title;

    @StringRes(R.string.EXERCISE_DETAIL_MUSCLE_GROUPS)
    String exercise_filter_muscle;

    @StringRes(R.string.FILTERS_SECTION_EXERCISE_TYPE)
    String exercise_filter_type;

    @StringRes(R.string.CF_FILTER_SECTION_TRAINING_STYLES)
    String exercise_filter_training_type;

    @ViewById(R.id.applyButton)
    protected Button applyButton;

    @ViewById(R.id.menu_reset_button)
    ImageButton menu_reset_button;

    /**
     * Set from the "landscape" intent extra; onCreate and onWindowFocusChanged read it to force
     * landscape and hide the system bars.
     */
    boolean orientationLandscape = false;

    boolean hideCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Older than Jelly Bean uses the window fullscreen flag; newer versions hide the status
        // bar through system UI flags and also hide any action bar.
        orientationLandscape = getIntent().getBooleanExtra("landscape", false);
        if (orientationLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);

                ActionBar actionBar = getActionBar();
                //In case the theme is removing the actionBar!
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        }
    }


    @Override
    protected void setup() {
        containerRelativeLayout.setVisibility(View.VISIBLE);


        // Header and footer must be attached before super.setup() so they are in the list when the
        // inherited setup fills it.
        headerView = View.inflate(this, R.layout.header_exercise_preferences, null);
        preferencesList.addHeaderView(headerView);

        View footerView = View.inflate(this, R.layout.footer_exercise_preferences, null);

        seekBarRelativeLayout = (RelativeLayout) footerView.findViewById(R.id.seekBarRelativeLayout);

        TextView skillFooterView = (TextView) footerView.findViewById(R.id.preference_group_title);
        skillFooterView.setText(getResources().getString(R.string.skil_level_range));

        mRangeSeekBar = new CustomSeekBar<>(this);
        // Stored range values are multiplied by ten to land on the bar's 10 to 100 scale, e.g. a
        // saved minimum of 3 selects 30.
        mRangeSeekBar.setRangeValues(10, 100);
        mRangeSeekBar.setSelectedMinValue((preferences.filteredExerciseMinRange().get()) * 10);
        mRangeSeekBar.setSelectedMaxValue((preferences.filteredExerciseMaxRange().get()) * 10);
        // Nine intervals across 10 to 100 with interval-only selection give ten stops, one per
        // skill level.
        mRangeSeekBar.setTotalInterval(9);
        mRangeSeekBar.setOnlyIntervalAreSelected(true);
        seekBarRelativeLayout.addView(mRangeSeekBar);

        preferencesList.addFooterView(footerView);

        if (createWorkout) {
            applyButton.setText(getResources().getString(R.string.CF_NEXT));
        }

        // Moving either thumb rechecks whether any filter is active so the reset icon updates.
        mRangeSeekBar.setOnRangeSeekBarChangeListener(
                new CustomSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                    @Override
                    public void onRangeSeekBarValuesChanged(
                            CustomSeekBar<?> bar,
                            Integer minValue,
                            Integer maxValue) {
                        checkPrefrencesChanged();
                    }
                });


        super.setup();
        // Run once after the groups exist so the reset icon reflects the loaded preferences from
        // the start.
        checkPrefrencesChanged();
    }


    @Override
    @AfterViews
    public void setupTitleBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUp(toolbar);
        menu_back_button.setVisibility(View.VISIBLE);
        menu_title.setText(this.title);
        menu_reset_button.setVisibility(View.VISIBLE);

        // Depends on headerView, so setup must have inflated the header before this runs.
        excerciseCount = (TextView) headerView.findViewById(R.id.exceriseCount);
        // A stored count of -1 means no count has been saved yet; show 0 and load the real total
        // in the background.
        if (preferences.filteredLastCount().get() == -1) {
            excerciseCount.setText(String.valueOf(0));
            getExerciseCountFromDB();
        } else {
            excerciseCount.setText(String.valueOf(preferences.filteredLastCount().get()));
        }
    }

    /**
     * Runs off the UI thread because it queries the database, then hands the value to
     * showCountValue on the UI thread.
     */
    @Background
    protected void getExerciseCountFromDB() {
        long countValue = exerciseDB.getExerciseListCount();
        showCountValue(countValue);
    }

    @UiThread
    protected void showCountValue(long countValue) {
        excerciseCount.setText(String.valueOf(countValue));
    }

    /**
     * Restores the full 1 to 10 range in preferences and on the bar, clears the option selections,
     * and shows the inactive reset icon.
     */
    @Click(R.id.menu_reset_button)
    public void resetFilters() {
        preferences.filteredExerciseMinRange().put(1);
        preferences.filteredExerciseMaxRange().put(10);
        mRangeSeekBar.setSelectedMinValue((preferences.filteredExerciseMinRange().get()) * 10);
        mRangeSeekBar.setSelectedMaxValue((preferences.filteredExerciseMaxRange().get()) * 10);

        clearPreferences();
        menu_reset_button.setImageResource(R.drawable.reset_filter);
    }

    @Override
    public void onChildStateChanged() {
        super.onChildStateChanged();
        checkPrefrencesChanged();
    }

    /**
     * Runs in the background; reads the first three groups by position and reports whether
     * anything narrows the results. A filter is active when any option is enabled or the range
     * differs from 1 to 10; e.g. bar values 20 and 100 give 2 and 10, so the reset icon turns
     * active.
     */
    @Background
    public void checkPrefrencesChanged() {
        if (!preferenceGroups.isEmpty())
        {
            ArrayList<String> selectedOptions1 = new ArrayList<String>();
            ArrayList<String> selectedOptions2 = new ArrayList<String>();
            ArrayList<String> selectedOptions3 = new ArrayList<String>();

            if (preferenceGroups.size() >= 1) {
                PreferenceGroup tiers = preferenceGroups.get(0);
                for (PreferenceOption option : tiers.getChildren())
                    if (option.getEnabled())
                        selectedOptions1.add(option.getValue());
            }

            if (preferenceGroups.size() >= 2) {
                PreferenceGroup tiers = preferenceGroups.get(1);
                for (PreferenceOption option : tiers.getChildren())
                    if (option.getEnabled())
                        selectedOptions2.add(option.getValue());
            }

            if (preferenceGroups.size() >= 3) {
                PreferenceGroup tiers = preferenceGroups.get(2);
                for (PreferenceOption option : tiers.getChildren())
                    if (option.getEnabled())
                        selectedOptions3.add(option.getValue());
            }

            // Integer division maps bar values back to levels; 100 / 10 gives 10.
            int minValue = mRangeSeekBar.getSelectedMinValue() / 10;
            int maxValue = mRangeSeekBar.getSelectedMaxValue() / 10;

            if (((selectedOptions1 != null && selectedOptions1.size() > 0) || (selectedOptions2 != null && selectedOptions2.size() > 0) || (selectedOptions3 != null && selectedOptions3.size() > 0)
                    || minValue != 1 || maxValue != 10)) {
                updateResetButtonState(true);
            } else {
                updateResetButtonState(false);
            }

        }
    }

    /**
     * Also keeps hasCleared in step with the icon: true when no filter is active, which
     * onApplyClicked uses to refresh the cached count.
     */
    @UiThread
    protected void updateResetButtonState(boolean isItemsExist) {
        if (isItemsExist) {
            hasCleared = false;
            menu_reset_button.setImageResource(R.drawable.ic_resetfilter_icon);
        } else {
            hasCleared = true;
            menu_reset_button.setImageResource(R.drawable.reset_filter);
        }
    }

    @Click(R.id.back)
    public void onHomePressed() {
        onBackPressed();
    }

    @Click(R.id.applyButton)
    public void onApplyClicked() {
        // With no filter active the cached count is refreshed to the full exercise total before
        // leaving.
        if (hasCleared) {
            setCountOnClearPref();
        }
        if (!createWorkout) {
            hasCompleted();
        } else {
            savePreferences();
            Intent intent = FragmentHolderActivity_.intent(this).get();
            intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_EXERCISES_MAIN_FRAGMENT);
            intent.putExtra("exerciseSelect", true);
            intent.putExtra("workoutName", workoutName);
            intent.putExtra("workoutDescription", workoutDescription);
            intent.putExtra("createWorkout", true);
            // Tells the picker whether a filter was set: hasCleared is false only when some option
            // or a narrowed range was active.
            intent.putExtra("isFilterSelectedFromCreateWorkoutFlow", !hasCleared);
            startActivityForResult(intent, REQUEST_CREATEWORKOUT_EXERCISE);
        }
    }

    /**
     * Stores the total exercise count as the cached filter count; the long is narrowed with
     * intValue, so a value above the int range would wrap.
     */
    @Background
    public void setCountOnClearPref() {
        long count = exerciseDB.getExerciseListCount();
        Long countValue = new Long(count);
        preferences.filteredLastCount().put(countValue.intValue());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from the picker finishes this screen too; any other result from it
        // redisplays the cached count if one has been stored (0 or more).
        if (requestCode == REQUEST_CREATEWORKOUT_EXERCISE && resultCode == RESULT_OK) {
            finishActivity();
        } else if (requestCode == REQUEST_CREATEWORKOUT_EXERCISE && preferences.filteredLastCount().get() >= 0) {
            excerciseCount.setText(String.valueOf(preferences.filteredLastCount().get()));
        }
    }

    /**
     * Writes each group's enabled values as a comma-joined string, e.g. enabled values 3 and 7
     * give "3,7", plus the range divided by ten. Reads groups by index 0, 1 and 2, so the order
     * must match the order buildDataObject adds them in.
     */
    @Override
    protected void savePreferences() {

        if (!preferenceGroups.isEmpty()) {
            PreferenceGroup tiers = preferenceGroups.get(0);
            ArrayList<String> selectedOptions = new ArrayList<String>();
            for (PreferenceOption option : tiers.getChildren())
                if (option.getEnabled())
                    selectedOptions.add(option.getValue());

            // Group 0 is training style, matching the first group added in buildDataObject.
            preferences.filteredExerciseTrainingType().put(StringUtils.collectionToCommaDelimitedString(selectedOptions));

            tiers = preferenceGroups.get(1);
            // The same list is reused for each group, so it is cleared before collecting the next
            // group's values.
            selectedOptions.clear();
            for (PreferenceOption option : tiers.getChildren())
                if (option.getEnabled())
                    selectedOptions.add(option.getValue());

            preferences.filteredExerciseType().put(StringUtils.collectionToCommaDelimitedString(selectedOptions));

            tiers = preferenceGroups.get(2);
            selectedOptions.clear();
            for (PreferenceOption option : tiers.getChildren())
                if (option.getEnabled())
                    selectedOptions.add(option.getValue());

            preferences.filteredExerciseMuscle().put(StringUtils.collectionToCommaDelimitedString(selectedOptions));
            preferences.filteredExerciseMinRange().put(mRangeSeekBar.getSelectedMinValue() / 10);
            preferences.filteredExerciseMaxRange().put(mRangeSeekBar.getSelectedMaxValue() / 10);

        }
    }

    /**
     * Builds the three groups in a fixed order (training style, exercise type, muscle group) and
     * marks each option enabled when its value is in the matching saved comma list. If a query
     * throws, that group is logged and not added.
     */
    @Override
    protected void buildDataObject() {

        Set<String> filteredTrainingType = StringUtils.commaDelimitedListToSet(preferences.filteredExerciseTrainingType().get());
        try {
            List<PreferenceOption> options = new ArrayList<>();
            // System codes of type "trainingStyle" sorted by label; each option's value is the
            // code's integer value as text, the same form savePreferences stores.
            List<SystemCode> results = dao.queryBuilder().orderBy("label", true).where().eq("type", "trainingStyle").query();
            for (SystemCode i : results) {
                PreferenceOption option = new PreferenceOption();
                option.setTitle(i.getLabel());
                option.setValue(Integer.toString(i.getValue()));
                option.setEnabled(filteredTrainingType.contains(Integer.toString(i.getValue())));
                options.add(option);
            }
            preferenceGroups.add(new PreferenceGroup(exercise_filter_training_type, options));

        } catch (SQLException e) {
            e.printStackTrace();
        }

        Set<String> filteredType = StringUtils.commaDelimitedListToSet(preferences.filteredExerciseType().get());
        try {
            List<PreferenceOption> options = new ArrayList<>();
            // Same pattern as training style, filtered to codes of type "exerciseType".
            List<SystemCode> results = dao.queryBuilder().orderBy("label", true).where().eq("type", "exerciseType").query();
            for (SystemCode i : results) {
                PreferenceOption option = new PreferenceOption();
                option.setTitle(i.getLabel());
                option.setValue(Integer.toString(i.getValue()));
                option.setEnabled(filteredType.contains(Integer.toString(i.getValue())));
                options.add(option);
            }
            preferenceGroups.add(new PreferenceGroup(exercise_filter_type, options));

        } catch (SQLException e) {
            e.printStackTrace();
        }


        Set<String> filteredMuscles = StringUtils.commaDelimitedListToSet(preferences.filteredExerciseMuscle().get());
        try {
            List<PreferenceOption> options = new ArrayList<>();
            // Muscle groups keep the DAO's query order and use their tag, not a number, as the
            // stored value.
            List<MuscleGroup> results = MuscleGroupDao.queryForAll();
            for (MuscleGroup i : results) {
                PreferenceOption option = new PreferenceOption();
                option.setTitle(i.getName());
                option.setValue(i.getTag());
                option.setEnabled(filteredMuscles.contains(i.getTag()));
                options.add(option);
            }
            preferenceGroups.add(new PreferenceGroup(exercise_filter_muscle, options));

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * First step of the load chain: system codes, then muscle groups, then the inherited setup.
     * Only the "trainingStyle" codes are checked as a sign the system codes are present; any query
     * error counts as missing.
     */
    @AfterViews
    public void checkMuscleGroupAndSystemCodeExist() {
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
        // Starts by hiding the retry controls so a retry click returns the screen to its loading
        // state.
        containerRelativeLayout.setVisibility(View.VISIBLE);

        List<SystemCode> results = null;
        try {
            results = dao.queryBuilder().orderBy("label", true).where().eq("type", "trainingStyle").query();
        } catch (Exception er) {
            er.printStackTrace();
        }
        if (results != null && results.size() > 0) {
            downloadMuscleGroup();
        } else {
            if (isNetworkAvailable()) {
                showLoading(true);
                // The job's result arrives as a SystemCodeUpdateEvent, handled by the matching
                // onEventMainThread method.
                manager.addJobInBackground(new SystemCodeUpdate("singleQueue"));
            } else {
                retry.setVisibility(View.VISIBLE);
                retryMessage.setVisibility(View.VISIBLE);
                showErrorMessage();
                containerRelativeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called on the main thread when the system code job ends; success moves on to the muscle
     * group check, failure shows the retry state.
     */
    public void onEventMainThread(SystemCodeUpdateEvent event) {
        showLoading(false);
        if (event.isSuccess()) {
            downloadMuscleGroup();
        } else {
            retry.setVisibility(View.VISIBLE);
            retryMessage.setVisibility(View.VISIBLE);
            showErrorMessage();
            containerRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the message by current connectivity: online means the server failed, so a generic
     * try-later text with no icon; offline gets the no-internet icon above the text.
     */
    private void showErrorMessage() {
        if (isNetworkAvailable()) {
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            retryMessage.setText(getString(R.string.please_try_later));
        } else {
            retryMessage.setText(getString(R.string.PAGE_LOAD_ERROR_RETRY));
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        }
    }


    /**
     * Second step of the load chain; with muscle groups stored it runs the inherited setup right
     * away, otherwise it queues a download whose event continues the chain.
     */
    public void downloadMuscleGroup() {
        List<MuscleGroup> results = null;
        try {
            results = MuscleGroupDao.queryForAll();
        } catch (Exception er) {
            er.printStackTrace();
        }
        if (results != null && results.size() > 0) {
            // super.setup() runs the parent's setup directly, not this class's override.
            super.setup();
        } else {
            showLoading(true);
            manager.addJobInBackground(new MuscleGroupUpdate("singleQueue"));
        }
    }

    /**
     * Main-thread handler for the muscle group job; success runs the inherited setup, failure
     * shows the retry state.
     */
    public void onEventMainThread(MuscleGroupUpdateEvent event) {
        showLoading(false);
        if (event.isSuccess()) {
            super.setup();
        } else {
            retry.setVisibility(View.VISIBLE);
            retryMessage.setVisibility(View.VISIBLE);
            showErrorMessage();
            containerRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts the whole load chain from the system code check.
     */
    @Click(R.id.retry)
    public void onRetryClicked() {
        checkMuscleGroupAndSystemCodeExist();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied each time the window regains focus in landscape, because
        // the system can clear them while focus is elsewhere, such as behind a dialog.
        if (orientationLandscape) {
            View decorView = getWindow().getDecorView();
            if (hasFocus) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        }
    }
}
