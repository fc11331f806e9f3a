/*
 * Renders one row of the sort list as either a section header or an exercise entry. bind shows the
 * header when the workout exercise has a title. Otherwise it shows the exercise row, with the
 * single exercise's name, or with the superset label and all names when there are several
 * exercises.
 */
package com.valravan.droiduk.workout.support;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.WorkoutExercise;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

@EViewGroup(R.layout.workout_exercise_sort_item)
public class WorkoutExerciseSortItem extends LinearLayout {

	Context mContext;

	/**
	 * Last bound item; replaced on each bind.
	 */
	private WorkoutExercise selectedWorkoutExercise;
	
	@ViewById(R.id.list_header)
	TextView list_header;
	
	@ViewById(R.id.exercise_list_item)
	View exercise_list_item;
	
	@ViewById(R.id.list_item_title)
    TextView list_item_title;
	
	@ViewById(R.id.list_item_subtitle)
    TextView list_item_subtitle;
	
	@ViewById(R.id.list_item_sort)
	View list_item_sort;
	
	@Pref ValraVanPreferences_ preferences;
	
	@StringRes(R.string.WORKOUT_DETAIL_EXERCISES_SUPERSET)
	String superset_label;
	
	public WorkoutExerciseSortItem(Context context) {
		super(context);
		mContext = context;
	}
	
	
	public void bind(WorkoutExercise obj, List<Exercise> selectedExercises){
		
		selectedWorkoutExercise = obj;
		
		// A non-null title, even an empty one, makes this a header row and hides
		// exercise_list_item and list_item_sort.
		if(obj.getTitle()!=null){
			this.list_header.setVisibility(View.VISIBLE);
			this.list_header.setText(obj.getTitle());
			this.exercise_list_item.setVisibility(View.GONE);
			this.list_item_sort.setVisibility(View.GONE);
		}else{
			// With a null list, every view stays as the previous bind left it.
			if(selectedExercises!=null){
				list_item_sort.setVisibility(View.VISIBLE);

				this.list_header.setVisibility(View.GONE);
				this.exercise_list_item.setVisibility(View.VISIBLE);
				this.exercise_list_item.setSelected(true);
				
				// With an empty list, the exercise row is shown but the title and subtitle keep
				// their earlier text.
				if(selectedExercises.size()>0){
					
					if(selectedExercises.size() == 1){
						list_item_title.setVisibility(View.VISIBLE);
						
						list_item_title.setText(selectedExercises.get(0).getName().trim());
						list_item_subtitle.setText("");
						
					}else{
					
						// Several exercises are shown as a superset: the label becomes the title
						// and the exercise names fill the subtitle.
						list_item_title.setText(superset_label);
						
						List<String> titles = new ArrayList<String>();
						String selectedImage = "";
						for(Exercise selectedExercise: selectedExercises){
							if(selectedImage==null || selectedImage.isEmpty()) selectedImage = selectedExercise.getImageUri();
							titles.add(selectedExercise.getName());
						}
	
						// Names appear in reverse order. Example: exercises A, B, C give the
						// subtitle "C, B, A".
						Collections.reverse(titles);
						
						// Joins the names with commas, then widens every comma to a comma and a
						// space, including commas inside names.
						list_item_subtitle.setText((StringUtils.collectionToCommaDelimitedString(titles)).replace(",", ", "));
					}
				}
			}
		}
		
		
	}

}
