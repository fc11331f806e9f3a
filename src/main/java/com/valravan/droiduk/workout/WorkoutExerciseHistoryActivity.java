/*
 * Shows the recorded sets of one workout result as a scrolling list of cards. After views are
 * bound, it sets the title, shows the back button, posts an analytics event to EventBus and builds
 * the cards from the history database lookup for workoutResultId. Each exercise result becomes a
 * header card, one content card per set and a footer. A superset result becomes a single group
 * whose rows interleave its exercises round by round. The exercise database resolves exercise tags
 * and equipment, and this decides whether the weight, reps and duration columns are shown.
 */
package com.valravan.droiduk.workout;

import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.ExerciseSetResult;
import com.valravan.droiduk.support.models.SupersetResult;
import com.valravan.droiduk.workout.cards.SetCardPadding;
import com.valravan.droiduk.workout.cards.SetContentCard;
import com.valravan.droiduk.workout.cards.SetFooterCard;
import com.valravan.droiduk.workout.cards.SetHeaderCard;
import com.valravan.droiduk.workout.cards.SetNameCard;
import com.valravan.droiduk.workout.cards.SuperSetContentCard;
import com.valravan.droiduk.workout.support.WorkoutExerciseHistoryDatabase;

import de.greenrobot.event.EventBus;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.ColorRes;

@EActivity(R.layout.workout_result_history)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WorkoutExerciseHistoryActivity extends CoreActivity {

	/**
	 * These initial values stay in use when the launching intent does not carry the extra.
	 */
	@Extra("workoutResultId")
	int workoutResultId = 4;
	
	@Extra("workoutName")
	String workoutName = "temp";
	
	@ViewById(R.id.workout_cards_list)
	CardListView listView;
	@ViewById(R.id.menu_title)
	TextView title;
	@ViewById(R.id.menu_back_button)
	ImageButton menu_back_button;
	
	@ColorRes(R.color.text)
	int textColor;
	@Bean
	WorkoutExerciseHistoryDatabase finder;
	@Bean(ExerciseDatabase.class)
	ExerciseDatabaseInterface exerciseFinder;
	
	private ArrayList<ExerciseResult> exerciseList;
	
	@AfterViews
	void loadExerciseHistory(){
		title.setText(workoutName);
		menu_back_button.setVisibility(View.VISIBLE);
		
		EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_workouts), getResources().getString(R.string.ga_action_workout_history_detail), workoutName));
		initCards();	
	}
	
	 
	
	private void initCards(){
		
		ArrayList<Card> cards = new ArrayList<Card>();		
		exerciseList = new ArrayList<ExerciseResult>(finder.getWorkoutHistory(workoutResultId));

		SetCardPadding setCardPadding = new SetCardPadding(this);
		setCardPadding.setShadow(false);
	
			
		
		for (int i = 0 ; i < exerciseList.size() ; i++) {
			ExerciseResult aResult = exerciseList.get(i);
			
			// Each result starts with reps and duration shown and weight hidden. The length-type
			// switch below then hides either duration or reps.
			boolean trackWeight = false, trackReps = true, trackDuration = true;
			
			if(aResult.getSuperSetResults() != null && aResult.getSuperSetResults().size() > 0){
				HashMap<String, Exercise> exerciseItems = new HashMap<String, Exercise>();
				ArrayList<ExerciseSetResult> sets = new ArrayList<ExerciseSetResult>();
				// exercises and tracked columns are taken from the first superset round only
				Iterator<SupersetResult> iterator = aResult.getSuperSetResults().iterator();
				if(iterator.hasNext()){
					// For a superset, only the first round's entries decide the exercise map and
					// the column flags. Entries of different length types can hide both reps and
					// duration; for example, one type-30 entry and one other entry hide both.
					for(ExerciseSetResult setResult : iterator.next().getResults()){
						Exercise e = exerciseFinder.get(setResult.getExerciseTag());
						// The map is keyed by exercise tag, so an exercise that appears twice in
						// the first round counts once in exerciseItems.size(), and the modulo
						// arithmetic below uses that deduplicated count.
						exerciseItems.put(e.getTag(), e);
						
						// length type 30 hides the duration column, any other type hides the reps column
						switch(setResult.getExerciseLengthType()){
							case 30:
								trackDuration = false;
								break;
							default:
								trackReps = false;
								break;
						}
						
						
						if(e.getEquipmentTypeTags() != null){
							Set<String> tags = new HashSet<String>();
							for(String tag : e.getEquipmentTypeTags()){
								tags.add(tag);
							}
							if(tags.size() > 0){
								// Weight is shown if any equipment of any exercise in the first
								// round can track weight; the search stops at the first match per
								// exercise.
								for(EquipmentType type : exerciseFinder.findEquipment(tags)){
									if(type.isCanTrackWeight()){
										trackWeight = true;
										break;
									}
								}
							}
						}
					}
				}
								
				// p counts entries across all rounds flattened, and the entry where p % n == n - 1
				// gets its round's rest time written into it. For example, with n = 3 and two
				// rounds, p = 2 and p = 5 take the rest of round one and round two. This changes
				// the result objects themselves.
				int p = 0;
				for(SupersetResult supersetResult: aResult.getSuperSetResults()){
					for(ExerciseSetResult res : supersetResult.getResults()){
						if(p%exerciseItems.size() == (exerciseItems.size() - 1)){
							// this will only apply to the last one
							res.setRestSeconds(supersetResult.getRestInSeconds());				
						}
						sets.add(res);
						p++;
					}
				}

				// The set count passed to the header is the total number of entries across all
				// rounds, not the number of rounds.
				SetHeaderCard headerCard = new SetHeaderCard(this, getResources().getString(R.string.WORKOUT_DETAIL_EXERCISES_SUPERSET), sets.size(), (int)aResult.calculateDurationSeconds());
				headerCard.setShowWeight(trackWeight);
				headerCard.setShowDuration(trackDuration);
				headerCard.setShowReps(trackReps);
				cards.add(headerCard);

				// set name card
				// set content card
				for (int j = 0 ; j < sets.size() ; j++) {

					ExerciseSetResult myset = sets.get(j);					
					
					// An entry whose exercise is not in the first-round map gets no name card, but
					// it still gets a content card below.
					if(exerciseItems.get(myset.getExerciseTag()) != null){
						SetNameCard setNameCard = new SetNameCard(this, exerciseItems.get(myset.getExerciseTag()).getName());
						setNameCard.setShadow(false);
						// A border is drawn on name cards at positions that are non-zero multiples
						// of n, marking the start of each round after the first; with n = 3, j = 3
						// and j = 6 get a border.
						if (j == 0 || (j%exerciseItems.size()) != 0) {
							setNameCard.setUseBorder(false);		
						}else{
							setNameCard.setUseBorder(true);
						}
						cards.add(setNameCard);
					}
					

					SuperSetContentCard supercontentCard = new SuperSetContentCard(this,
							convertToMinSec(myset.getDurationSeconds()),
							myset.getReps() + "",
							myset.getWeightKg() +"",
							convertToMinSec(myset.getRestSeconds())
							);
					supercontentCard.setFooter(false);
					supercontentCard.setShowWeight(trackWeight);
					supercontentCard.setShowDuration(trackDuration);
					supercontentCard.setShowReps(trackReps);
					cards.add(supercontentCard);
				}
				// footer card
				SetFooterCard footerCard = new SetFooterCard(this);
				cards.add(footerCard);
			}else{
				
				// A plain exercise result with no sets produces no cards at all, not even a
				// header.
				if(aResult.getSets().size() < 1 ) continue;
				// sets are saved based on ExerciseTag
				Exercise exercise = exerciseFinder.get(aResult.getExerciseTag());
				
				if(exercise.getEquipmentTypeTags() != null){
					Set<String> tags = new HashSet<String>();
					for(String tag : exercise.getEquipmentTypeTags()){
						tags.add(tag);
					}
					if(tags.size() > 0){
						for(EquipmentType type : exerciseFinder.findEquipment(tags)){
							if(type.isCanTrackWeight()){
								trackWeight = true;
								break;
							}
						}
					}
				}
				
				
				switch(aResult.getExerciseLengthType()){
					case 30:
						trackDuration = false;
						break;
					default:
						trackReps = false;
						break;
				}
				
				SetHeaderCard headerCard = new SetHeaderCard(this, exercise.getName(), aResult.getSets().size(), (int)aResult.calculateDurationSeconds());
				headerCard.setShowWeight(trackWeight);
				headerCard.setShowDuration(trackDuration);
				headerCard.setShowReps(trackReps);
				cards.add(headerCard);
				
				ArrayList<ExerciseSetResult> sets = aResult.getSets();
				
				// set body
				for (int j = 0 ; j < sets.size() ; j++) {

					SetContentCard contentCard = new SetContentCard(this,
							convertToMinSec(sets.get(j).getDurationSeconds()),
							sets.get(j).getReps() + "",
							sets.get(j).getWeightKg() +"",
							convertToMinSec(sets.get(j).getRestSeconds())
							);
					contentCard.setShowWeight(trackWeight);
					contentCard.setShowDuration(trackDuration);
					contentCard.setShowReps(trackReps);
					cards.add(contentCard);
				}
				// SET FOOTER
				SetFooterCard footerCard = new SetFooterCard(this);
				
				cards.add(footerCard);
			}
		}// END OF CARDS
	
		CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(this, cards);
		mCardArrayAdapter.setInnerViewTypeCount(3);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setSmoothScrollbarEnabled(false);
		if (listView != null) {
			listView.setAdapter(mCardArrayAdapter);
		}

	}
	
	
	/**
	 * Formats seconds as zero-padded minutes and seconds using integer division, for example 125
	 * becomes "02:05" and 600 becomes "10:00". Minutes are not capped at 59, so 3600 becomes
	 * "60:00".
	 */
	private String convertToMinSec(int seconds){
		StringBuilder sb = new StringBuilder();
		int min = (int) Math.floor(seconds / 60);
		int sec = seconds % 60;
		if(min < 10) sb.append(0);
		sb.append(min + "");
		sb.append(':');
		if(sec < 10) sb.append(0);
		sb.append(sec + "");
		return sb.toString();
	}
}
