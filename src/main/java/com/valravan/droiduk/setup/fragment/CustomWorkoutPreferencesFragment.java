/*
 * Shows a four-page wizard, one WorkoutPreferenceOptionsFragment per question, and turns the
 * user's answers into a custom workout request. setupView fills each page's options from string
 * arrays. When tryWorkoutResponseModel is set, it keeps only the options that template supports;
 * otherwise it restores earlier answers from Helper. Answer events write into questionPrefs and
 * move to the next page. Next on the last page queues a GenerateCustomWorkout or TryWorkoutJob on
 * the activity's JobManager. Result events, received through sticky EventBus registration, close
 * the progress dialog and open the workout list or details screen, or show an error.
 */
package com.valravan.droiduk.setup.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment_;
import com.valravan.droiduk.fragments.ProgressDialogFragment;
import com.valravan.droiduk.help.HelpFragment;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.setup.util.StringArray;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.enums.ExperiencelevelEnum;
import com.valravan.droiduk.support.enums.TrainingStyleEnum;
import com.valravan.droiduk.support.enums.WorkoutTypeEnum;
import com.valravan.droiduk.support.events.ApiErrorEvent;
import com.valravan.droiduk.support.events.GenerateCustomWorkoutEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.workout.PreferenceSelectedWorkoutEvent;
import com.valravan.droiduk.support.jobs.TryWorkoutJob;
import com.valravan.droiduk.support.models.TryWorkoutPushModel;
import com.valravan.droiduk.support.models.TryWorkoutResponseModel;
import com.valravan.droiduk.support.models.containers.List_Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.preferences.Helper;
import com.valravan.droiduk.support.service.GenerateCustomWorkout;
import com.valravan.droiduk.support.views.CustomSpaceCirclePageIndicator;
import com.valravan.droiduk.workout.WorkoutDetailsActivity_;
import com.valravan.droiduk.workout.WorkoutMainActivity_;
import com.valravan.droiduk.workout.support.CustomWorkoutPreferencesAdapter;
import com.valravan.droiduk.workout.support.WorkoutListPreference;
import com.valravan.droiduk.workout.support.WorkoutOptionList;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_workout_preferences)
public class CustomWorkoutPreferencesFragment extends EventToolbarBaseFragment implements ProgressDialogFragment.DismissListener, GeneralDialogFragment.GeneralDialogListener {
    /**
     * One page per question. The length 4 sets the page loop, the last-page checks and the size of
     * workoutListPreference, so TITLE, DESC, page_title and questionPrefs need at least this many
     * entries.
     */
    WorkoutPreferenceOptionsFragment[] workoutPreferenceOptionFragments =
            new WorkoutPreferenceOptionsFragment[4];

    @ViewById(R.id.viewpager)
    ViewPager viewPager;

    @ViewById(R.id.titles)
    CustomSpaceCirclePageIndicator titleIndicator;

    @ViewById(R.id.next)
    Button next;

    CustomWorkoutPreferencesAdapter adapter;

    /**
     * Used as scratch space in the setupView loop. After the loop it holds the saved answer of the
     * last question (-1 when unanswered), and that value decides whether the wizard starts fully
     * unlocked.
     */
    int selectedIndex = -1;

    ProgressDialogFragment progressDialogFragment;

    /**
     * Passed on unchanged to WorkoutMainActivity when generation succeeds.
     */
    @FragmentArg
    boolean setUp;

    String[] TITLE;

    String[] page_title;

    String[] DESC;

    String[] OPTIONS_1;

    String[] OPTIONS_2;

    String[] OPTIONS_3;

    String[] OPTIONS_4;

    String[] OPTIONS_HINT_1;

    String[] OPTIONS_HINT_2;

    String[] OPTIONS_HINT_3;

    String[] OPTIONS_HINT_4;

    /**
     * Set in setupView and cleared by showConfirmationDialog, so the "unable to generate" dialog
     * appears at most once per view setup.
     */
    boolean showDialog;

    /**
     * One chosen option index per question, with -1 meaning unanswered. Loaded from Helper,
     * updated by answer events, sent to the generation job and stored back through Helper.
     */
    int[] questionPrefs;

    CoreActivity activity;

    /**
     * When non-null, the fragment works in try-workout mode: options are filtered to the template
     * and TryWorkoutJob is used instead of GenerateCustomWorkout.
     */
    @FragmentArg
    TryWorkoutResponseModel tryWorkoutResponseModel;

    @FragmentArg
    TryWorkoutPushModel tryWorkoutPushModel;

    Helper helper;

    private GeneralDialogFragment generalDialogFragment;

    @Pref
    protected com.valravan.droiduk.support.preferences.ValraVanPreferences_ preferences;

    /**
     * True when the last question had no saved answer. Only in that case does each answer widen
     * the wizard progress.
     */
    private boolean isFirstTime;

    @AfterViews
    void setup() {
        // Must run before setupView, which indexes every one of these arrays.
        setupStringArray();
        setupView();
        setupHelp();
        LocalyticsUtil ld = LocalyticsUtil_.getInstance_(getActivity());
        ld.tagGenerationStartedEvent();
    }

    void setupStringArray() {
        TITLE = StringArray.workoutPrefsListTitle(getActivity());
        page_title = StringArray.pageTitle(getActivity());
        DESC = StringArray.workoutPrefsListDesc(getActivity());
        OPTIONS_1 = StringArray.workoutOptions1(getActivity());
        OPTIONS_2 = StringArray.workoutOptions2(getActivity());
        OPTIONS_3 = StringArray.workoutOptions3(getActivity());
        OPTIONS_4 = StringArray.workoutOptions4(getActivity());
        OPTIONS_HINT_1 = StringArray.workoutOptions1Hint(getActivity());
        OPTIONS_HINT_2 = StringArray.workoutOptions2Hint(getActivity());
        OPTIONS_HINT_3 = StringArray.workoutOptions3Hint(getActivity());
        OPTIONS_HINT_4 = StringArray.workoutOptions4Hint(getActivity());
    }

    WorkoutListPreference[] workoutListPreference;

    List_Workout listWorkout;

    private int[] thumb_image = new int[]{
            R.drawable.ic_no_equipment_icon,
            R.drawable.ic_standard_icon,
            R.drawable.ic_hybrid_icon,
            R.drawable.ic_freestyle_icon

    };

    void setupView() {
        getBaseActionBarActivity().setDisplayHomeAsUpEnabled(true);
        showDialog = true;
        // The host must be a CoreActivity. Several later casts also require it to be a
        // GenerateCustomFitWorkoutsActivity.
        activity = (CoreActivity) getActivity();
        helper = new Helper(activity);
        questionPrefs = helper.getFromPrefs();


        // The pages are rebuilt here on every setup, so the pager is told not to save and restore
        // its own state.
        viewPager.setSaveEnabled(false);

        adapter = new CustomWorkoutPreferencesAdapter(getChildFragmentManager());
        List<Fragment> items = new ArrayList<>();
        workoutListPreference = new WorkoutListPreference[workoutPreferenceOptionFragments.length];

        ((GenerateCustomFitWorkoutsActivity) getActivity()).updateOptionsButton(View.VISIBLE);

        // For each question: build its option list, mark the saved answer, wrap the list in a
        // WorkoutListPreference and build the page fragment.
        for (int i = 0; i < workoutPreferenceOptionFragments.length; i++) {

            ArrayList<WorkoutOptionList> workoutOptionLists = new ArrayList<>();

            /**
             * Retrieve Previous User Preference from Shared Preference
             */
            selectedIndex = questionPrefs[i];

            switch (i) {
                case 0:

                    for (int j = 0; j < OPTIONS_1.length; j++) {
                        // With no model, every experience option is kept. Otherwise options 0, 1
                        // and 2 are kept only if the template's levels contain beginner,
                        // intermediate or advanced; higher indexes are dropped. Each option keeps
                        // its original index j as its answer value.
                        if (tryWorkoutResponseModel == null ||
                                ((j == 0 && tryWorkoutResponseModel.getTemplateDetails().getExperienceLevel().contains(ExperiencelevelEnum.BEGINNER.getValue())) ||
                                        (j == 1 && tryWorkoutResponseModel.getTemplateDetails().getExperienceLevel().contains(ExperiencelevelEnum.INTERMEDIATE.getValue())) ||
                                        (j == 2 && tryWorkoutResponseModel.getTemplateDetails().getExperienceLevel().contains(ExperiencelevelEnum.ADVANCED.getValue())))) {
                            workoutOptionLists.add(new WorkoutOptionList(OPTIONS_1[j], OPTIONS_HINT_1[j], 0, j));
                        }
                    }
                    break;
                case 1:

                    for (int j = 0; j < OPTIONS_2.length; j++) {
                        // Same rule for goals: options 0–3 map to general fitness, strength,
                        // focused and athletic, and each is kept only if the template's primary
                        // goals contain it.
                        if (tryWorkoutResponseModel == null ||
                                ((j == 0 && tryWorkoutResponseModel.getTemplateDetails().getPrimaryGoal().contains(WorkoutTypeEnum.GENERAL_FITNESS.getValue())) ||
                                        (j == 1 && tryWorkoutResponseModel.getTemplateDetails().getPrimaryGoal().contains(WorkoutTypeEnum.STRENGTH.getValue())) ||
                                        (j == 2 && tryWorkoutResponseModel.getTemplateDetails().getPrimaryGoal().contains(WorkoutTypeEnum.FOCUSED.getValue())) ||
                                        (j == 3 && tryWorkoutResponseModel.getTemplateDetails().getPrimaryGoal().contains(WorkoutTypeEnum.ATHLETIC.getValue())))) {
                            workoutOptionLists.add(new WorkoutOptionList(OPTIONS_2[j], OPTIONS_HINT_2[j], 0, j));
                        }
                    }
                    break;
                case 2:

                    for (int j = 0; j < OPTIONS_3.length; j++) {
                        // Same rule for equipment: options 0–3 map to no-equipment, traditional,
                        // hybrid and freestyle training styles.
                        if (tryWorkoutResponseModel == null ||
                                ((j == 0 && tryWorkoutResponseModel.getTemplateDetails().getTrainingStyles().contains(TrainingStyleEnum.NO_EQUIPMENT.getValue())) ||
                                        (j == 1 && tryWorkoutResponseModel.getTemplateDetails().getTrainingStyles().contains(TrainingStyleEnum.TRADITIONAL.getValue())) ||
                                        (j == 2 && tryWorkoutResponseModel.getTemplateDetails().getTrainingStyles().contains(TrainingStyleEnum.HYBRID.getValue())) ||
                                        (j == 3 && tryWorkoutResponseModel.getTemplateDetails().getTrainingStyles().contains(TrainingStyleEnum.FREESTYLE.getValue())))) {
                            workoutOptionLists.add(new WorkoutOptionList(OPTIONS_3[j], OPTIONS_HINT_3[j], 0, j));
                        }
                    }
                    break;
                case 3:

                    for (int j = 0; j < OPTIONS_4.length; j++) {
                        if (tryWorkoutResponseModel == null) {
                            workoutOptionLists.add(new WorkoutOptionList(OPTIONS_4[j], OPTIONS_HINT_4[j], 0, j));
                        } else {
                            // Only the first workout length is used. For example, 20 fails "< 15",
                            // passes "≥ 15 and < 30", and fails "≥ 30", so only option 1 is kept.
                            // A length of 10 keeps option 0 and 45 keeps option 2.
                            if (j == 0 && tryWorkoutResponseModel.getTemplateDetails().getLengthOfWorkout().get(0) < 15)
                                workoutOptionLists.add(new WorkoutOptionList(OPTIONS_4[j], OPTIONS_HINT_4[j], 0, j));
                            else if (j == 1 && (tryWorkoutResponseModel.getTemplateDetails().getLengthOfWorkout().get(0) >= 15 && tryWorkoutResponseModel.getTemplateDetails().getLengthOfWorkout().get(0) < 30))
                                workoutOptionLists.add(new WorkoutOptionList(OPTIONS_4[j], OPTIONS_HINT_4[j], 0, j));
                            else if (j == 2 && tryWorkoutResponseModel.getTemplateDetails().getLengthOfWorkout().get(0) >= 30)
                                workoutOptionLists.add(new WorkoutOptionList(OPTIONS_4[j], OPTIONS_HINT_4[j], 0, j));
                        }
                    }
                    break;
            }

            // The saved answer is applied only without a model. In that case the list holds every
            // option, so list position equals option index. A filtered list can be shorter, so
            // get(saved index) would not match and could go out of range.
            if (tryWorkoutResponseModel == null && selectedIndex != -1) {
                workoutOptionLists.get(selectedIndex).setIsSelected(true);
            }
            workoutListPreference[i] = new WorkoutListPreference(TITLE[i],
                    DESC[i],
                    workoutOptionLists);

            // The page receives its question index, so its answer event can be matched against the
            // current page.
            workoutPreferenceOptionFragments[i] = WorkoutPreferenceOptionsFragment_.builder()
                    .workoutListPreference(workoutListPreference[i])
                    .indexPosition(i)
                    .build();

            items.add(workoutPreferenceOptionFragments[i]);

        }

        adapter.setList(items);
        viewPager.setAdapter(adapter);

        titleIndicator.setViewPager(viewPager);
        // selectedIndex now holds the saved answer to the last question. If that question was
        // answered before, all four pages are unlocked at once; otherwise only the first page is.
        if (selectedIndex != -1) {
            isFirstTime = false;
            adapter.setWizardProgress(workoutPreferenceOptionFragments.length);
        } else {
            isFirstTime = true;
            adapter.setWizardProgress(1);
        }

        setTitle(page_title[0]);
        // Listens through the indicator. On the last page the options button is hidden, and Next
        // is shown only if that question already has an answer. On any other page the options
        // button is shown and Next is hidden. The title always follows page_title[position].
        titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (viewPager.getCurrentItem() == workoutPreferenceOptionFragments.length - 1) {
                    ((GenerateCustomFitWorkoutsActivity) getActivity()).updateOptionsButton(View.GONE);
                    if (questionPrefs[workoutPreferenceOptionFragments.length - 1] != -1)
                        next.setVisibility(View.VISIBLE);

                } else {
                    ((GenerateCustomFitWorkoutsActivity) getActivity()).updateOptionsButton(View.VISIBLE);
                    next.setVisibility(View.GONE);
                }

                ((GenerateCustomFitWorkoutsActivity) getActivity()).setTitle(page_title[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ((GenerateCustomFitWorkoutsActivity) getActivity()).setViewPager(viewPager);
    }

    /**
     * Handles an answer after a 200 ms delay on the main thread. The runnable acts only if the
     * event's question is still the current page, so a late event from a page already swiped away
     * is ignored.
     */
    public void onEventMainThread(final PreferenceSelectedWorkoutEvent event) {

        Handler handler = new Handler();

        Runnable r = new Runnable() {
            public void run() {
                if (viewPager.getCurrentItem() == event.getIndexQuestion()) {

                    // Stores the answer before advancing, so Next and the generation job see the
                    // latest choice.
                    questionPrefs[viewPager.getCurrentItem()] = event.getIndexAnswer();
                    // In first-time mode, progress becomes current index plus two. For example,
                    // answering question 0 sets it to 2, which reveals page 1 before the pager
                    // moves there.
                    if (isFirstTime && viewPager.getCurrentItem() < adapter.getActualCount())
                        adapter.setWizardProgress(viewPager.getCurrentItem() + 2);

                    // Moves forward on every page except the last. On the last page, Next appears
                    // once that answer is set.
                    if (viewPager.getCurrentItem() < workoutPreferenceOptionFragments.length - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        if (questionPrefs[workoutPreferenceOptionFragments.length - 1] != -1)
                            next.setVisibility(View.VISIBLE);
                    }

                }
            }
        };

        handler.postDelayed(r, 200);
    }

    @Click(R.id.next)
    void next() {
        // Acts only on the last page. Without a network it shows a message. Otherwise it shows the
        // progress dialog, then starts generation on a background thread.
        if (viewPager.getCurrentItem() == workoutPreferenceOptionFragments.length - 1) {

            if (!getCoreActivity().isNetworkAvailable())
                getCoreActivity().showGeneralMsg(R.string.LOGIN_ERROR_INTERNET_FAILED);
            else {
                progressDialogFragment = showProgressDialog(R.string.generate_workout_progress_title, R.string.empty_field_android);
                generateCustomWorkouts();
            }
        }
    }

    @Override
    public void onProgressDismiss(DialogFragment dialog) {

    }

    /**
     * Result of TryWorkoutJob. The sticky copy is removed so a later registerSticky does not
     * deliver it again. Success with a workout opens the details screen with it under "workout"
     * and finishes the host; anything else shows a toast.
     */
    public void onEventMainThread(TryWorkoutResponseModel eventModel) {
        EventBus.getDefault().removeStickyEvent(TryWorkoutResponseModel.class);

        if (progressDialogFragment != null && progressDialogFragment.isVisible())
            progressDialogFragment.dismiss();

        if (eventModel.isSuccess() && eventModel.getUserWorkout() != null) {
            Intent i = new Intent(activity, WorkoutDetailsActivity_.class);
            i.putExtra("workout", eventModel.getUserWorkout());
            startActivity(i);
            activity.finish();
        } else
            Toast.makeText(activity, activity.getResources().getString(R.string.internalServerError), Toast.LENGTH_SHORT).show();
    }


    /**
     * Result of GenerateCustomWorkout, with the sticky copy removed as above. A non-empty list
     * opens WorkoutMainActivity with the list under "workout_list" and finishes the host. An empty
     * list shows the confirmation dialog. A failure clears listWorkout and shows a toast.
     */
    public void onEventMainThread(GenerateCustomWorkoutEvent event) {
        EventBus.getDefault().removeStickyEvent(GenerateCustomWorkoutEvent.class);
        if (event.isSuccess()) {
            listWorkout = event.getListWorkout();
            helper.storePrefs(questionPrefs);

            if (listWorkout != null && listWorkout.size() > 0) {
                preferences.generateWorkoutSkipped().put(false);
                Intent intent = WorkoutMainActivity_.intent(this)
                        .setup(setUp)
                        .show_workout_option(true)
                        .pageTitle(getString(R.string.CF_CHOOSE_WORKOUT))
                        .get();
                intent.putExtra("workout_list", listWorkout);
                startActivity(intent);
                getCoreActivity().useSlideInTransition();
                activity.finish();

            } else {
                showConfirmationDialog();
            }
        } else {
            listWorkout = null;
            Toast.makeText(activity, activity.getResources().getString(R.string.internalServerError), Toast.LENGTH_SHORT).show();
        }

        // Runs on every path, so answers are stored and the skipped flag is cleared even when
        // generation failed or returned nothing.
        helper.storePrefs(questionPrefs);
        preferences.generateWorkoutSkipped().put(false);
        if (progressDialogFragment != null && progressDialogFragment.isVisible())
            progressDialogFragment.dismiss();

    }

    void showConfirmationDialog() {
        if (showDialog) {
            generalDialogFragment = GeneralDialogFragment_.builder()
                    .titleStr(R.string.customfit_unable_workouts)
                    .gravity(1)
                    .descStr(R.string.empty_field_android)
                    .build();
            generalDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
            // Sets this fragment as the target with request code 10, so onOk below handles the
            // dialog's OK button.
            generalDialogFragment.setTargetFragment(this, 10);
            getCoreActivity().executeFragment(generalDialogFragment);
            showDialog = false;
        }
    }

    /**
     * Reacts only to a source equal to "failed", and the null checks let other events pass
     * quietly. It closes the progress dialog and shows a general error dialog.
     */
    public void onEvent(ListUpdatedEvent event) {
        if (event != null && event.getSource() != null && event.getSource().equals("failed")) {
            if (progressDialogFragment != null && progressDialogFragment.isVisible())
                progressDialogFragment.dismiss();

            generalDialogFragment = showGeneralDialog(R.string.some_error_occured);
        }
    }

    /**
     * Runs off the UI thread. With no model it tags analytics and queues GenerateCustomWorkout
     * with the stored user id. Otherwise it queues TryWorkoutJob with the push model. Either way
     * the same questionPrefs array is passed, and the results come back as the events handled
     * above.
     */
    @Background
    void generateCustomWorkouts() {
        JobManager manager = ((CoreActivity) getActivity()).getManager();
        if (tryWorkoutResponseModel == null) {

            LocalyticsUtil ld = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
            ld.tagWorkoutCustomDimension(questionPrefs);

            manager.addJobInBackground(new GenerateCustomWorkout(getActivity(), questionPrefs,
                    preferences.userId().get()));
        } else {
            manager.addJobInBackground(new TryWorkoutJob(getActivity(), tryWorkoutPushModel, questionPrefs));
        }
    }

    @Override
    public void onOk(DialogFragment dialog) {
        // During setup the host handles this like a back press; otherwise the host simply
        // finishes.
        if (((GenerateCustomFitWorkoutsActivity) getCoreActivity()).isSetup())
            ((GenerateCustomFitWorkoutsActivity) getCoreActivity()).handleBackPress();
        else
            getCoreActivity().finish();
    }

    /**
     * An API error only closes the progress dialog; no message is shown here.
     */
    public void onEventMainThread(ApiErrorEvent event) {
        if (progressDialogFragment != null && progressDialogFragment.isVisible())
            progressDialogFragment.dismiss();
    }

    public void setupHelp() {

        // Attaches the help action to the host's options button only when the host is a
        // GenerateCustomFitWorkoutsActivity.
        if (getActivity() instanceof GenerateCustomFitWorkoutsActivity) {
            ((GenerateCustomFitWorkoutsActivity) getActivity()).options_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent;

                    // Page 0 opens experience-level help and page 1 opens workout-type help. Pages
                    // 2 and 3 both open equipment help, though the button is hidden on page 3 by
                    // the page listener.
                    if (viewPager.getCurrentItem() == 0) {
                        intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.GENERATING_WORKOUTS_EXPERIANCELEVEL).get();

                    } else if (viewPager.getCurrentItem() == 1) {
                        intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.GENERATING_WORKOUTS_WORKOUT_TYPE).get();

                    } else {
                        intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.GENERATING_WORKOUTS_EQUIPMENT).get();
                    }
                    intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_HELP_FRAGMENT);
                    startActivity(intent);

                }
            });
        }
    }

    @Override
    public void onResume() {
        // Sticky registration happens before super.onResume, so a result posted while the fragment
        // was away is delivered as soon as it returns. The isRegistered check prevents registering
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        super.onResume();
    }
}
