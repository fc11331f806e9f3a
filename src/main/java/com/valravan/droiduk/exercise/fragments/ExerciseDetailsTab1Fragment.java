/*
 * Fills the first exercise-details tab. When an exercise argument is present, it writes the
 * description, skill level, muscle group names and equipment names into labeled text views. Muscle
 * names come from MuscleDataBean, looked up by primary plus secondary tags. Equipment names come
 * from the exercise database, looked up by the set of equipment tags. Without an exercise
 * argument, setUp leaves the views as the layout defines them.
 */
package com.valravan.droiduk.exercise.fragments;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase;
import com.valravan.droiduk.exercise.support.ExerciseDatabaseInterface;
import com.valravan.droiduk.fragments.BaseFragment;
import com.valravan.droiduk.support.beans.MuscleDataBean;
import com.valravan.droiduk.support.models.EquipmentType;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.MuscleGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.exercise_details_tab1_fragment_layout)
public class ExerciseDetailsTab1Fragment extends BaseFragment {

    @ViewById(R.id.exercise_description)
    protected TextView exercise_description;
    @ViewById(R.id.skill_value)
    protected TextView skill_value;
    @ViewById(R.id.muscle_gp_value)
    protected TextView muscle_gp_value;

    @ViewById(R.id.skill_level_label) TextView skill_level_label;
    @ViewById(R.id.muscle_gp_label) TextView muscle_gp_label;
    @ViewById(R.id.equipment_label) TextView equipment_label;

    @FragmentArg
    public Exercise exercise;

    @ViewById(R.id.eqipmentText)
    TextView eqipmentText;

    @Bean
    MuscleDataBean muscleDataBean;

    @Bean(ExerciseDatabase.class)
    ExerciseDatabaseInterface db;

    @AfterViews
    protected void setUp() {
        // The exercise argument is optional, and every step of renderContent dereferences it.
        if (exercise != null) {
            renderContent();
        }
    }

    @Override
    protected void setTitle() {
        //do nothing

    }

    void renderContent()  {

        exercise_description.setText(exercise.getDescription());
        // Appending "" turns the skill level into a String. A bare int passed to setText would be
        // read as a string resource id.
        skill_value.setText(exercise.getSkillLevel() + "");
        muscle_gp_value.setText(getTips());
        // Each label gets a trailing space so it does not run into the value shown beside it.
        skill_level_label.setText(getResources().getString(R.string.SKILL_LEVEL_LABEL)+ " ");
        muscle_gp_label.setText(getResources().getString(R.string.FILTERS_SECTION_MUSCLE_GROUPS)+ " ");
        equipment_label.setText(getResources().getString(R.string.CF_EQUIPMENT_TITLE) + " ");

        ArrayList<String> equipmentList =exercise.getEquipmentTypeTags();
        // The HashSet drops duplicate tags before the lookup. The order of the names shown follows
        // the list findEquipment returns.
        Set<String> equipmenthSet = new HashSet<String>(equipmentList);
        List<EquipmentType> test = db.findEquipment(equipmenthSet);
        String equipmenTstring = "";
        // Names are trimmed and joined by single spaces. For example, " Bench" and "Bar " become
        // "Bench Bar". A space is added only once the string is non-empty.
        for(int i = 0;i<test.size();i++)  {
            if ( equipmenTstring.length()>0) {
                equipmenTstring = equipmenTstring + " ";
            }
            equipmenTstring = equipmenTstring + test.get(i).getName().trim();
        }

        eqipmentText.setText(equipmenTstring + "");

    }


    /**
     * Unlike the description screen's version, this adds no label and no HTML. Each name is
     * followed by two spaces, except the third, which gets a newline. For A, B, C, D the result is
     * "A  B  C\nD  ", with a trailing separator kept.
     */
    private String getTips() {

        StringBuilder sb = new StringBuilder();


        List<String> pTags = exercise.getPrimaryMuscleGroupTags();
        List<String> sTags = exercise.getSecondaryMuscleGroupTags();
        // Merges the secondary tags into the primary list so a single findAll covers both.
        pTags.addAll(sTags);

        List<MuscleGroup> muscles =  muscleDataBean.findAll(pTags);

        // With no matching groups the muscle value is set to an empty string.
        if (muscles.size() < 1) {
            return "";
        }

        for (int i = 0; i < muscles.size(); i++) {

            MuscleGroup mg = muscles.get(i);
            sb.append(mg.getName());
            if ( i == 2 ){
                sb.append("\n");
            } else {
                sb.append("  ");
            }
        }

        return sb.toString();
    }
}
