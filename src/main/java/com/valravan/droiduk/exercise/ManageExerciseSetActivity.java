/*
 * Lets the user view, add, remove and edit the sets of one exercise inside a workout passed in as
 * an intent extra, on a reps page and a duration page of a tabbed pager. After the views are
 * bound, setup starts loadContent on a background thread, which snapshots the workout as JSON,
 * finds the workout exercise and caches its Exercise. It then hands off to renderContent and
 * setupViewPager on the UI thread. The page fragments and the edit dialog call back into addSet,
 * removeSet, modifySet and onModifyAgreeSet, which change the shared workout, workoutExercise and
 * the adapter. done saves in the background and returns the workout as the activity result.
 */
package com.valravan.droiduk.exercise;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.exercise.fragments.ManageSetsDurationFragment;
import com.valravan.droiduk.exercise.fragments.ManageSetsDurationFragment_;
import com.valravan.droiduk.exercise.fragments.ManageSetsRepsFragment;
import com.valravan.droiduk.exercise.fragments.ManageSetsRepsFragment_;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.exercise.support.ExerciseSetAdapter;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.enums.ExerciseTypeEnum;
import com.valravan.droiduk.support.exceptions.MissingExerciseDefault;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseDefault;
import com.valravan.droiduk.support.models.ExerciseSet;
import com.valravan.droiduk.support.models.ExerciseSuperset;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.workout.fragments.EditExerciseSetDialogFragment;
import com.valravan.droiduk.workout.fragments.EditExerciseSetDialogFragment_;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;

import java.util.ArrayList;
import java.util.HashMap;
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

/**
 * Implements the dialog's agree callback so that the edit dialog opened by modifySet can write the
 * entered values back through onModifyAgreeSet.
 */
@EActivity(R.layout.manage_exercise_sets)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ManageExerciseSetActivity extends BaseActionBarActivity implements EditExerciseSetDialogFragment.ModifyAgreeSetClickListener {

    /**
     * Page indices as used in onPageSelected and setupViewPager; they match the pager only when
     * both pages exist.
     */
    private static final int TAB_REPS = 0;
    private static final int TAB_DURATION = 1;
    
	/**
	 * Upper bound on adapter rows checked by both addSet variants; with 10 rows already shown,
	 * addSet does nothing.
	 */
	private static int MAX_EXERCISE_SETS = 10;
	/**
	 * Lower bound for removeSet: a list with a single row is never reduced.
	 */
	private static int MIN_EXERCISE_SETS = 1;

    /**
     * Indexed by page position when both pages exist; with a single page, setupViewPager takes the
     * title at index 1.
     */
    private static final int[] TAB_TITLE = new int[] {R.string.reps, R.string.CF_DURATION};

    @ViewById
    ImageView iv_duration;

    @ViewById
    ImageView iv_reps;

    @ViewById(R.id.toolbarmain)
    Toolbar toolbar;

    @ViewById(R.id.viewpager)
    ViewPager viewPager;

    @ViewById(R.id.tabs)
    TabLayout tabLayout;

    @Extra("workout")
    Workout workoutExtra;

    @Extra("choose_workout")
    boolean choose_workout;

	@ViewById(R.id.done)
    Button done;

    @Bean(WorkoutDatabase.class)
    public WorkoutDatabaseInterface workoutDB;
    
    @Bean(ExerciseDatabase.class)
    public ExerciseDatabaseInterface exerciseDB;
    
    /**
     * Position of the exercise in the workout, passed to findWorkoutExercise every time
     * workoutExercise is re-read after the workout changes.
     */
    @Extra("workoutExerciseIndex")
    int exerciseIndex = -1;

    @Extra("exerciseTag")
    public String exerciseTag;

    @Extra("exerciseName")
    String exerciseName;

    /**
     * removeSet refuses positions below this index; the default -1 lets every position be removed.
     */
    @Extra("completedSetsIndex")
    int completedSetsIndex = -1;
    
    public Workout workout;

    public WorkoutExercise workoutExercise;

    public List<ExerciseSet> exerciseSets;

    /**
     * Exercise cache keyed by tag, filled in loadContent before setupViewPager and the add methods
     * look up exerciseTag.
     */
    public HashMap<String, Exercise> exercises = new HashMap<>();

	/**
	 * JSON snapshot of the workout as it arrived, compared against the edited workout in
	 * saveChanges and isChanged.
	 */
	String originalWorkout;

    ExerciseSet exerciseSet;

    TabAdapter adapter;

    private List<Fragment> list;

    /**
     * Kept so that modifySet can tell whether a dialog is already showing and avoid opening a
     * second one.
     */
    EditExerciseSetDialogFragment editExerciseSetDialogFragment = null;

    /**
     * Runs once the views are injected; loadContent is the start of the background/UI-thread chain
     * that builds the pager.
     */
    @AfterViews
    void setup() {
		setUp(toolbar);
		resetActionBarMenues();
		menu_back_button.setVisibility(View.VISIBLE);
		menu_title.setTextColor(getResources().getColor(R.color.text));
        loadContent();
    }

    @UiThread
    protected void setupViewPager(ViewPager viewPager) {
        adapter = new TabAdapter(getSupportFragmentManager(), this);
        list = new ArrayList<Fragment>();

        // Needs the exercise cached by loadContent under the selected tag; the type decides
        // whether the reps page is offered.
        int exerciseType = exercises.get(workoutExercise.getSelectedExerciseTag()).getExerciseType();
        // Length type 30 = reps, 20 = duration
        if (workoutExercise.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_REP_TYPE
                || !(exerciseType == ExerciseTypeEnum.CARDIO.getValue() || exerciseType == ExerciseTypeEnum.FOAM_ROLLER.getValue()
                    || exerciseType == ExerciseTypeEnum.MOBILIZER.getValue() || exerciseType == ExerciseTypeEnum.STRETCH.getValue())) {
            // The reps page is added when the exercise is stored as reps, or when its type is
            // not cardio, foam roller, mobilizer or stretch. Otherwise only the duration page
            // exists, at position 0.
            list.add(ManageSetsRepsFragment_.builder().build());
        }
        // The duration page is always added, so the list holds one or two fragments.
        list.add(ManageSetsDurationFragment_.builder().build());
        ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Switching pages also switches the stored length type of the workout exercise, so
            // later reads of getExerciseLengthType follow the visible tab.
            @Override
            public void onPageSelected(int position) {
                //Updating the parent view based on the selected tab
                if (position == TAB_REPS) {
                    workoutExercise.setExerciseLengthType(EnvironmentConfiguration.EXERCISE_REP_TYPE);
                    ((ManageSetsRepsFragment) list.get(position)).refreshAdapter();
                } else if (position == TAB_DURATION) {
                    ((ManageSetsDurationFragment) list.get(position)).refreshAdapter();
                    workoutExercise.setExerciseLengthType(20);
                }
                // Keeps the reps/duration indicator images in step with the length type just set.
                updateTabView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        // The list has to be set before the adapter is attached, because TabAdapter.getCount reads
        // it directly.
        adapter.setList(list);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so the getTabAt calls below refer
        // to existing tabs.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setOnPageChangeListener(mPageChangeListener);
        // Each pass titles one tab; the current item is chosen from the stored length type and is
        // the same on every pass.
        for (int i = 0; i < list.size(); i++) {
            // A single page is always the duration fragment, so it gets the duration title even
            // though it sits at position 0.
            if(list.size() == 1 ) {
               tabLayout.getTabAt(i).setText(TAB_TITLE[1]);
            } else {
                tabLayout.getTabAt(i).setText(TAB_TITLE[i]);
            }
            //Set the viewPager depend on the Exercise LengthType
            if(workoutExercise.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_REP_TYPE) {
                viewPager.setCurrentItem(TAB_REPS, true);
            } else {
                viewPager.setCurrentItem(TAB_DURATION, true);
            }
        }


        // Show the indicator matching the current length type
        updateTabView();
    }

    //Load the content
    @Background
    void loadContent() {
        // Runs on a background thread; exerciseDB is read here rather than on the UI thread.
        workout = workoutExtra;
        // Without a workout extra there is nothing to edit, so the activity closes and no pager is
        // built.
        if (workout == null) {
			finishActivity();
			return;
        }
		// Snapshot taken before any edits so that later comparisons see the workout exactly as
		// received.
		originalWorkout = Util.getGson().toJson(workout);
        // The steps below assume the index matches an exercise in the workout.
        workoutExercise = workout.findWorkoutExercise(exerciseIndex);
        
		exerciseTag = workoutExercise.getSelectedExerciseTag();
		exercises.put(exerciseTag, exerciseDB.get(exerciseTag));
		
        // Hands over to the UI thread once workout, workoutExercise and the exercise cache are
        // ready.
        renderContent();
    }

    @UiThread
    void renderContent() {
        menu_title.setText(workout.getName());
        setupViewPager(viewPager);
    }

    //Method to retrieve ExerciseSets, given an excerciseIndex and workout
    public List<ExerciseSet> getExerciseSets() {
    	// Builds the list shown by the set pages: the workout's own sets, then sets stored for the
    	// exercise, then sets built from the exercise defaults, using the first source that gives
    	// any sets.
    	List<ExerciseSet> exerciseSets = new ArrayList<>();
    	
    	if(workout != null) {
    		// Re-read so that the result reflects any superset or set changes made to the workout
    		// since loading.
    		workoutExercise = workout.findWorkoutExercise(exerciseIndex);
			if(workoutExercise != null) {
				// Supersets are flattened into one list; each step is marked as part of a
				// superset, and only the last step of each superset carries that superset's rest
				// as its break.
				if(workoutExercise.getSupersets() != null) {
					for(ExerciseSuperset s : workoutExercise.getSupersets()) {
						for (ExerciseSet set : s.getSteps()) {
							set.setIsSuperset(true);
							if (s.getSteps().indexOf(set) == (s.getSteps().size()-1)) {
								set.setSupersetBreakSeconds(s.getRestSeconds());
							}
							exerciseSets.add(set);
						}
					}
				} else if (workoutExercise.getSets() != null){
					for (int i = 0; i < workoutExercise.getSets().size(); i++) {
						ExerciseSet s = workoutExercise.getSets().get(i);
						// Plain sets take the exercise tag and length type of their workout
						// exercise, so each row knows which page it belongs to.
						s.setSelectedExerciseTag(workoutExercise.getSelectedExerciseTag());
						s.setExerciseLengthType(workoutExercise.getExerciseLengthType());
						exerciseSets.add(s);

					}
				}
			}
		} else {
    		// With no workout, sets come from the workout database for the cached exercise; a null
    		// result leaves the list empty.
    		List<ExerciseSet> items = workoutDB.getSets(exercises.get(exerciseTag));
    		if(items != null) {
    			exerciseSets = items;
    		}
    	}
    	
    	// Fallbacks for an empty list: the workout exercise's own sets if there is one, otherwise
    	// new sets built from defaults.
    	if (exerciseSets.size() == 0) {
	        if (workoutExercise != null) {
		        ArrayList<ExerciseSet> mySets = workoutExercise.getSets();
		        if(mySets != null) {
			        for(ExerciseSet s : mySets) {
				        exerciseSets.add(s);
			        }
		        }
	        } else {
		    	try {
			        ExerciseDefault exerciseDefault = exercises.get(exerciseTag).getDefaults(getBaseContext());
			        int duration = exerciseDefault.getDurationSeconds();
			        int rest = exerciseDefault.getRestSeconds();
			        int reps = exerciseDefault.getReps();
			        int sets = exerciseDefault.getSets();
			        // One set per default count, for example defaults of 3 sets, 30 s, 60 s rest
			        // and 10 reps give three identical sets; each is saved to the workout database
			        // as it is created.
			        for (int i = 0; i < sets; i++) {
			        	ExerciseSet obj = new ExerciseSet(exercises.get(exerciseTag).getTag());
				          obj.setDurationSeconds(duration);
				          obj.setRestSeconds(rest);
				          obj.setReps(reps);
			        	workoutDB.saveSet(obj);
			          exerciseSets.add(obj);
			        }
		        } catch (MissingExerciseDefault missingExerciseDefault) {
			        // With no defaults the exception is only printed and an empty list is
			        // returned.
			        missingExerciseDefault.printStackTrace();
		        }
	        }
    	}
        return exerciseSets;
    }
    
    /**
     * Inserts a new set at the given adapter position, up to MAX_EXERCISE_SETS rows; the outcome
     * depends on whether a workout is loaded and whether the exercise uses supersets.
     */
    public void addSet(ExerciseSetAdapter adapter, int position) {
        if (adapter.getCount() < MAX_EXERCISE_SETS) {
            if (workout == null) {
                List<ExerciseSet> sets = getExerciseSets();
                // Copies the last existing set; this needs getExerciseSets to return at least one
                // set.
                ExerciseSet obj = new ExerciseSet(sets.get(sets.size() - 1));
                adapter.add(obj,position);
            } else {
                if (workoutExercise != null) {
                    if (workoutExercise.getSupersets() != null) {
                        // Appends a superset after the last one, then re-reads workoutExercise to
                        // reach the new superset's steps.
                        workout.addSupersetSet(workoutExercise.getSectionID(), workoutExercise.getSlotID(),
                                workoutExercise.getSupersets().size() - 1);
                        workoutExercise = workout.findWorkoutExercise(exerciseIndex);
                        ExerciseSuperset last = workoutExercise.getSupersets().get(workoutExercise.getSupersets().size() - 1);
                        for(ExerciseSet set : last.getSteps()) {
                            set.setIsSuperset(true);
                            set.setIsWorkout(true);
                            // The new steps are inserted into the exerciseSets field at the given
                            // position, not into the adapter.
                            exerciseSets.add(position, set);
                        }
                    } else {
                        ExerciseSet obj;
                        if (workoutExercise.getSets() != null && workoutExercise.getSets().size() > 0) {
                            // Copies the set just before the insert position, so position must be
                            // at least 1 whenever sets already exist.
                            obj = new ExerciseSet(workoutExercise.getSets().get(position-1));
                        } else {
                            // With no sets to copy, the new set is built from the exercise
                            // defaults and its unilateral flag; if defaults are missing it keeps
                            // whatever values the constructor gives it.
                            obj = new ExerciseSet(exercises.get(exerciseTag).getTag());
                            try {
                                obj.setDefaults(exercises.get(exerciseTag).getDefaults(getBaseContext()));
                                obj.setUnilateral(exercises.get(exerciseTag).isUnilateral());
                            } catch (MissingExerciseDefault missingExerciseDefault) {
                                missingExerciseDefault.printStackTrace();
                            }
                        }
                        workoutExercise = workout.findWorkoutExercise(exerciseIndex);
                        if(obj != null) {
                            // In this variant the new set goes only into the adapter at the
                            // requested position.
                            adapter.add(obj,position);
                        }
                    }
                }
            }
            // Runs whenever the size limit allowed an add, whichever branch was taken.
            adapter.notifyDataSetChanged();
        }
    }

	/**
	 * Appends a set at the end; unlike the positional variant, for plain sets it also adds the set
	 * to the workout itself.
	 */
	public void addSet(ExerciseSetAdapter adapter) {
		if (adapter.getCount() < MAX_EXERCISE_SETS) {
			if (workout == null) {
				List<ExerciseSet> sets = getExerciseSets();
				ExerciseSet obj = new ExerciseSet(sets.get(sets.size() - 1));
				adapter.add(obj);
			} else {
				if (workoutExercise != null) {
					if (workoutExercise.getSupersets() != null) {
						workout.addSupersetSet(workoutExercise.getSectionID(), workoutExercise.getSlotID(),
								workoutExercise.getSupersets().size() - 1);
						workoutExercise = workout.findWorkoutExercise(exerciseIndex);
						ExerciseSuperset last = workoutExercise.getSupersets().get(workoutExercise.getSupersets().size() - 1);
						for(ExerciseSet set : last.getSteps()) {
							set.setIsSuperset(true);
							set.setIsWorkout(true);
							exerciseSets.add(set);
						}
					} else {
						ExerciseSet obj;
						if (workoutExercise.getSets() != null && workoutExercise.getSets().size() > 0) {
							// Copies the current last set, so a new row starts with the same
							// values as the one above it.
							obj = new ExerciseSet(workoutExercise.getSets().get(workoutExercise.getSets().size()-1));
						} else {
							obj = new ExerciseSet(exercises.get(exerciseTag).getTag());
							try {
								obj.setDefaults(exercises.get(exerciseTag).getDefaults(getBaseContext()));
								obj.setUnilateral(exercises.get(exerciseTag).isUnilateral());
							} catch (MissingExerciseDefault missingExerciseDefault) {
								missingExerciseDefault.printStackTrace();
							}
						}
						// Writes the set into the workout at this exercise's section and slot,
						// then re-reads workoutExercise so it holds the new set.
						workout.addExerciseSet(workoutExercise.getSectionID(), workoutExercise.getSlotID(), obj);
						workoutExercise = workout.findWorkoutExercise(exerciseIndex);
						// Marks the set as belonging to a workout.
						obj.setIsWorkout(true);
						if(obj != null) {
							adapter.add(obj);
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
    
    /**
     * Deletes a row, keeping at least MIN_EXERCISE_SETS rows and leaving rows before
     * completedSetsIndex in place.
     */
    public void removeSet(ExerciseSetAdapter adapter, int position) {
    	if(adapter.getCount() > MIN_EXERCISE_SETS) {
    		ExerciseSet object = adapter.getItem(position);
    		if (object != null && position >= completedSetsIndex) {
				if (workoutExercise == null) {
					adapter.remove(position);
				} else {
					if (workoutExercise.getSupersets() != null) {
						int last = workoutExercise.getSupersets().size() - 1;
						// With only one superset left nothing is removed.
						if (last < 1) {
							return;
						}
						// Always removes the last superset from the workout, whichever row was
						// tapped.
						workout.removeSupersetSet(workoutExercise.getSectionID(), workoutExercise.getSlotID(),
								last);
						workoutExercise = workout.findWorkoutExercise(exerciseIndex);
						// Removes as many adapter rows as the first superset has steps, walking
						// back from the given position; with two steps and position 5, rows 5 and
						// 4 go.
						for (int i = 0; i < workoutExercise.getSupersets().get(0).getSteps().size(); i++) {
							adapter.remove(position);
							position--;
						}
					} else {
						// Plain sets are removed only from the adapter; workoutExercise is then
						// re-read from the workout.
						adapter.remove(position);
						workoutExercise = workout.findWorkoutExercise(exerciseIndex);
					}
				}
				adapter.notifyDataSetChanged();
    		}
    	}
    }

    /**
     * Runs on a background thread; the branch taken depends on the workout's creation type and on
     * whether it already has a database id.
     */
    @Background
    void saveChanges() {
        // A stored workout with creation type 1 is updated in the database and then passed on to
        // updateWorkout.
        if (workout.getId() != 0 && workout.getWorkoutCreationType() == 1) {
            workoutDB.update(workout);
            updateWorkout(workout);
        } else if (workout.getWorkoutCreationType() == 0) {
            //check just as a security if the orginalWorkout and the passed in Workout are the same
            Workout unChangedWorkout = Util.getGson().fromJson(originalWorkout, Workout.class);
            // For creation type 0 nothing is written unless the workout still equals the snapshot
            // taken at load.
            if (unChangedWorkout.equals(workout)) {
                if (workout.getId() == 0 && workoutExercise.getExerciseLengthType() != workoutExercise.getExerciseLengthType()) {
                    Workout createdWorkout = workoutDB.create(workout);
                    workout.setId(createdWorkout.getId());
                    createCFWorkout(workout);
                } else if(workout.getId() != 0) {
		            //update the existing workout
                    workoutDB.update(workout);
	                updateWorkout(workout);
	            }
            }
        }
    }
    
    @Click(R.id.done)
	void done() {
    	// saveChanges runs in the background, so finish below does not wait for the database
    	// write.
    	saveChanges();
        // The workout extra is put on the same Intent object that was handed to setResult.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        //return updated workout
        returnIntent.putExtra("workout", workout);
        finish();
        useSlideOutTransition();
    }

    /**
     * Shows exactly one of the two indicator images, chosen by the stored length type.
     */
    protected void updateTabView() {
        //Updating the parent view based on the selected tab
        if (workoutExercise.getExerciseLengthType() == EnvironmentConfiguration.EXERCISE_REP_TYPE) {
            iv_reps.setVisibility(View.VISIBLE);
            iv_duration.setVisibility(View.GONE);

        } else {
            iv_reps.setVisibility(View.GONE);
            iv_duration.setVisibility(View.VISIBLE);

        }
    }

	/**
	 * Compares against a freshly deserialized snapshot, so the result depends on Workout.equals
	 * comparing field values.
	 */
	boolean isChanged(){
		Workout unChangedWorkout = Util.getGson().fromJson(originalWorkout, Workout.class);
		return !workout.equals(unChangedWorkout);
	}

    //Method pops up the dialog with the listener
    public void modifySet(ExerciseSetAdapter adapter, int position, int selectedExerciseLengthType) {

        // Opens the dialog only when none has been created yet or the previous one is no longer
        // visible.
        if(editExerciseSetDialogFragment == null || !editExerciseSetDialogFragment.isVisible()) {
            ExerciseSet exerciseSet = adapter.getItem(position);

            // The show flags set here decide which fields onModifyAgreeSet later writes back.
            if (selectedExerciseLengthType == EnvironmentConfiguration.EXERCISE_REP_TYPE) {
                workoutExercise.setShowReps(true);
                workoutExercise.setShowDuration(false);
            } else {
                workoutExercise.setShowReps(false);
                workoutExercise.setShowDuration(true);
            }

            editExerciseSetDialogFragment = EditExerciseSetDialogFragment_.builder()
                    .exerciseSet(exerciseSet)
                    .exerciseName(exerciseName)
                    .position(position)
                    .workoutExercise(workoutExercise).build();

            // The dialog keeps the adapter and position and returns them through onModifyAgreeSet.
            editExerciseSetDialogFragment.setSetAdapter(adapter);
            editExerciseSetDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NPWidget_Holo_NumberPicker);
            //Execute the Fragment
            executeFragment(editExerciseSetDialogFragment);
        }
    }

    //Implementation of the Interface
    @Override
    public void onModifyAgreeSet(DialogFragment dialogFragment, int duration, int rest, int reps, double weight, boolean updateAll, int changeType,
                                 ExerciseSetAdapter setAdapter, int position) {
        //don't change anything which is not needed
        if(changeType != EditExerciseSetDialogFragment.NO_CHANGE) {
            // With updateAll, every set of the workout exercise gets the same values; only fields
            // whose show flag is set change, while rest always changes. From the duration tab,
            // duration and rest change but reps stay.
            if (updateAll) {
                List<ExerciseSet> exerciseSets = workoutExercise.getSets();
                for (int count = 0; count < exerciseSets.size(); count++) {
                    if (workoutExercise.isShowDuration()) {
                        exerciseSets.get(count).setDurationSeconds(duration);
                    }
                    if (workoutExercise.isShowReps()) {
                        exerciseSets.get(count).setReps(reps);
                    }
                    if (workoutExercise.isShowWeight()) {
                        exerciseSets.get(count).setWeightKg(weight);
                    }
                    exerciseSets.get(count).setRestSeconds(rest);
                    setAdapter.modify(exerciseSets.get(count), count);
                }
            } else {
                // Without updateAll only the set at the dialog's position is edited, indexed
                // directly into workoutExercise.getSets().
                ExerciseSet exerciseSet = workoutExercise.getSets().get(position);
                if (workoutExercise.isShowDuration()) {
                    exerciseSet.setDurationSeconds(duration);
                }
                if (workoutExercise.isShowReps()) {
                    exerciseSet.setReps(reps);
                }
                if (workoutExercise.isShowWeight()) {
                    exerciseSet.setWeightKg(weight);
                }
                exerciseSet.setRestSeconds(rest);
                setAdapter.modify(exerciseSet, position);
            }
            // Refreshes the tab pager adapter after the set adapter rows have been modified.
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Serves a fixed list of page fragments to the pager; setList has to be called before getCount
     * or getItem are used.
     */
    public static class TabAdapter extends FragmentPagerAdapter {

        private Context context;
        private List<Fragment> list;

        public TabAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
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
