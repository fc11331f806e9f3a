/*
 * Row view for one workout result. It shows the exercise name, or for a superset result the names
 * of its exercises separated by ", ". bind resolves each tag through exerciseIndex, whose
 * positions match exercises as the adapter builds them.
 */
package com.valravan.droiduk.perform.support;

import android.content.Context;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Exercise;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.ExerciseSetResult;
import com.valravan.droiduk.support.models.SupersetResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.StringUtils;

@EViewGroup(R.layout.workout_result_item)
public class ResultViewItem extends RelativeLayout {
    @ViewById(R.id.text)
    TextView text;

    @ViewById(R.id.points)
    TextView points;

    @ViewById(R.id.percentage)
    TextView percentage;

    private ExerciseResult result;

    @StringRes(R.string.CF_PERCENTAGE)
    String percent;
    @StringRes(R.string.CF_POINTS_TXT)
    String pts;

    public ResultViewItem(Context context) {
        super(context);
    }

    public void bind(List<String> exerciseIndex, List<Exercise> exercises, ExerciseResult r) {
        // A null result leaves the row unchanged, so a recycled row keeps whatever it showed
        // before.
        if (r != null) {
            result = r;
            String exerciseTag;
            if (r.getExerciseTag() != null && r.getExerciseTag().isEmpty() == false) {
                exerciseTag = r.getExerciseTag();

                // An unknown tag clears the text, so a recycled row does not keep the previous
                // row's name.
                if (exerciseIndex.indexOf(exerciseTag) > -1) {
                    text.setText(exercises.get(exerciseIndex.indexOf(exerciseTag)).getName());
                } else {
                    text.setText("");
                }
            } else {
                // The set drops repeated names, so an exercise used in several sets appears once.
                // HashSet order is not fixed, so the order of the names may vary.
                Set<String> exNames = new HashSet<>();
                for (SupersetResult spr : r.getSuperSetResults()) {
                    for (ExerciseSetResult spsr : spr.getResults()) {
                        // Tags missing from the index are skipped; if none match, the text becomes
                        // empty.
                        if (exerciseIndex.indexOf(spsr.getExerciseTag()) > -1)
                            exNames.add(exercises.get(exerciseIndex.indexOf(spsr.getExerciseTag())).getName());
                    }
                }
                // The names are joined with bare commas and a space is then added after each
                // comma, so {Squat, Lunge} shows as "Squat, Lunge".
                text.setText(StringUtils.collectionToCommaDelimitedString(exNames).replace(",", ", "));
            }

        }
    }
}
