package com.valravan.droiduk.exercise;

import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.exercise.support.ExerciseResultDatabase;
import com.valravan.droiduk.exercise.support.ExerciseResultDatabaseInterface;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.ExerciseSetResult;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.views.NoResultView_;
import com.valravan.droiduk.workout.cards.SetContentCard;
import com.valravan.droiduk.workout.cards.SetFooterCard;
import com.valravan.droiduk.workout.cards.SetHeaderCard;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutResultDatabase;

import de.greenrobot.event.EventBus;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/** ExerciseHistory
 * 
 * This activity displays the recorded results of one exercise
 * as a list of set cards.
 * 
 */

@EActivity (R.layout.exercise_history)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class ExerciseHistoryActivity extends CoreActivity {
	
	@ViewById(R.id.menu_back_button)
	ImageButton menu_back_button;
	
	@ViewById(R.id.menu_title)
	TextView title;
	
	@ViewById(R.id.workout_cards_list)
	CardListView listView;
	
	private ArrayList<ExerciseResult> exerciseList;
	
	private Exercise exercise;
	
	@StringRes(R.string.PREVIOUS_WORKOUT_LIST_ZERO_CONTENT_TITLE)
    String heading;
	
	@StringRes(R.string.PREVIOUS_WORKOUT_LIST_ZERO_CONTENT_DESCRIPTION)
    String message;
	
	@ColorRes (R.color.text)
	int textColor;
	
	@Bean(ExerciseDatabase.class)
	ExerciseDatabaseInterface exerciseFinder;

	@Bean
	WorkoutResultDatabase workoutResultDatabase;
	
	@Bean (ExerciseResultDatabase.class)
	ExerciseResultDatabaseInterface resultsDatabase;
	
	@Bean(ExerciseDatabase.class)
	ExerciseDatabaseInterface exerciseDatabase;
	
	@Bean(WorkoutDatabase.class)
	WorkoutDatabaseInterface workoutDatabase;
	
	@Extra ()
	String exerciseTag;
	
	@Extra ()
	int workoutID = -1;
	
	// Runs once the views are bound. exerciseTag must name a known exercise, since its name and
	// tag are read at once.
	@AfterViews void setup() {
		
        menu_back_button.setVisibility(View.VISIBLE);
        exercise = exerciseDatabase.get(exerciseTag);
        title.setText(exercise.getName());
        
        /*
         * If Exercise Results available - display them as a list
         * If no results exist, bind the no results view
         */
        
        // If the workoutID is greater than 0 (i.e. not the default value), we work out the exercise list
        // from that, otherwise we get the exercise list from the exercise tag.
        exerciseList = workoutID > 0 ? new ArrayList<ExerciseResult>(resultsDatabase.findAll(workoutID, exercise.getTag())) : new ArrayList<ExerciseResult>(resultsDatabase.findAll(exercise.getTag()));
        
        // Hidden when there is at least one result, otherwise filled with the zero-content heading
        // and message.
        final NoResultView_ no_results = (NoResultView_) findViewById(R.id.no_results);
        if (exerciseList.size()>0) {
            no_results.setVisibility(View.GONE);
        } else {
            no_results.bind(heading, message);
        }
        
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_exercises), getResources().getString(R.string.ga_action_exercise_history), this.exercise.getName()));
        
        // An empty result list still installs an adapter, just with no cards.
        initCards();
    }
	
    // Each result becomes one header, one content card per set, then a footer. Two results of
    // three sets each yield 2 × (1 + 3 + 1) = 10 cards.
    private void initCards() {

        ArrayList<Card> cards = new ArrayList<Card>();
        String date = "";

        for(int i = 0; i < exerciseList.size(); i++) {
        	
        	ExerciseResult aResult = exerciseList.get(i);
        	
            // Get the workout result for the current exercise result so that we
            // can get the completed date.
        	WorkoutResult workoutResult = workoutResultDatabase.get(aResult.getWorkoutResult().getId());

        	String rawDate = workoutResult.getCompletedDate();
        	DateTimeFormatter format = DateTimeFormat.forPattern(getString(R.string.date_time_label));
        	// A missing or empty completed date leaves date as it was, so the card repeats the
        	// previous result's date. For the first result it shows no date.
        	if (rawDate != null && rawDate.length() > 0) {
        		DateTime dateTime = new DateTime(rawDate);
        		date = format.print(dateTime);        		
        	}

            // Work out which header should be used depending on fields specified by the exercise         
            boolean trackWeight = false;
            boolean trackDuration = true;
            boolean trackReps = true;
            
            Exercise exercise = exerciseFinder.get(aResult.getExerciseTag());
            // Weight is shown only when at least one of the exercise's equipment types can track
            // it. Null or no tags leave it off, and duplicate tags collapse in the set.
            if (exercise.getEquipmentTypeTags() != null) {
            	Set<String> tags = new HashSet<String>();
            	for (String tag : exercise.getEquipmentTypeTags()) {
            		tags.add(tag);
            	}
            	
            	if (tags.size() > 0) {
            		for (EquipmentType e : exerciseFinder.findEquipment(tags)) {
            			if (e.isCanTrackWeight()) {
	            			trackWeight = true;
	            			break;
            			}
            		}
            	}
            }
            
            // Length type 30 tracks reps only, every other type tracks duration only
            switch(aResult.getExerciseLengthType()) {
            // After this switch exactly one of duration and reps is shown.
            case 30:
            	trackDuration = false;
            	break;
            default:
            	trackReps = false;
            	break;
            }
            
            // Create a card header using the date of the current result and the number of sets.
            SetHeaderCard headerCard = new SetHeaderCard(this, date, aResult.getSets().size(), (int) aResult.calculateDurationSeconds());
            
            headerCard.setShowWeight(trackWeight);
            headerCard.setShowDuration(trackDuration);
            headerCard.setShowReps(trackReps);
            
            cards.add(headerCard);
            
            ArrayList<ExerciseSetResult> sets = aResult.getSets();
            
            // Loop through all the sets for the current exercise result and convert into a string, such that it can be added to a card.
            for (int j = 0; j < sets.size(); j++) {
                // Zero or negative reps and weight show "-". Duration and rest use
                // convertToMinSec, which also shows "-" for zero.
                SetContentCard contentCard = new SetContentCard(this,
                        convertToMinSec(sets.get(j).getDurationSeconds()),
                        sets.get(j).getReps() > 0 ? Integer.toString(sets.get(j).getReps()) : "-",
                        sets.get(j).getWeightKg() > 0 ? Double.toString(sets.get(j).getWeightKg()) : "-",
                        convertToMinSec(sets.get(j).getRestSeconds()));

                // Content cards take the same flags as their header so the columns line up.
                contentCard.setShowWeight(trackWeight);
                contentCard.setShowDuration(trackDuration);
                contentCard.setShowReps(trackReps);

                cards.add(contentCard);
            }
            
            // We always need a footer to complete a set
            SetFooterCard footerCard = new SetFooterCard(this);            
            cards.add(footerCard);  
        }

        CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(this, cards);
        // 3 is the number of card types: header, content and footer
        mCardArrayAdapter.setInnerViewTypeCount(3);

        listView.setBackgroundColor(android.graphics.Color.WHITE);
        listView.setSmoothScrollbarEnabled(false);

        // Set the adapter
        if (listView != null) {
            listView.setAdapter(mCardArrayAdapter);

        }
    }

    
    // Formats seconds as mm:ss, padding each part to at least two digits. Zero becomes "-". For
    // example, 125 gives "02:05", 59 gives "00:59" and 6000 gives "100:00".
    private String convertToMinSec(int seconds) {
    	String minSecString;
    	if (seconds == 0) {
    		minSecString = "-";
    	} else {        	
        	StringBuilder builder = new StringBuilder();
        	// Integer division already truncates, so for positive input min is the whole minutes,
        	// for example 125 / 60 = 2.
        	int min = (int) Math.floor(seconds / 60);
        	int sec = seconds % 60;
        	
        	if (min < 10) {
        		builder.append(0);
        	}
        	
        	builder.append(min);
        	builder.append(':');
        	
        	if (sec < 10) {
        		builder.append(0);
        	}
        	builder.append(sec);
        	minSecString = builder.toString();
    	}
    	
        return minSecString;
    }

 
}
