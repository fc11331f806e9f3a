/*
 * Shows one workout preference as a list of options under its description and reports which option
 * the user picks. The view-injection hook calls renderContent once the views exist, and callers
 * may call it again with a new option list. Only the first call sets the description, adapter and
 * click listener. A click marks the clicked option selected and clears the rest. It then posts a
 * selection event on the default EventBus with the option's enum value and this fragment's
 * indexPosition, so a subscriber can tell which preference changed.
 */
package com.valravan.droiduk.setup.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.fragments.BaseFragment;
import com.valravan.droiduk.support.events.workout.PreferenceSelectedWorkoutEvent;
import com.valravan.droiduk.workout.support.WorkoutListPreference;
import com.valravan.droiduk.workout.support.WorkoutOptionList;
import com.valravan.droiduk.workout.support.WorkoutPreferenceListAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_workout_preference_options)
public class WorkoutPreferenceOptionsFragment extends BaseFragment {
    @ViewById(R.id.list) ListView listView;
    @ViewById(R.id.desc) TextView desc;
    /**
     * Preference whose options and description are shown. It is read at setup and again on every
     * click.
     */
    @FragmentArg WorkoutListPreference workoutListPreference;
    @Bean WorkoutPreferenceListAdapter listAdapter;
    /**
     * Passed unchanged into each posted selection event, so subscribers can tell which preference
     * fired.
     */
    @FragmentArg int indexPosition;

    @AfterViews
    void setup() {
        renderContent(workoutListPreference.getWorkoutOptionLists());
    }

    public void renderContent(List<WorkoutOptionList> workoutOptionList) {
        // The adapter is refreshed only when the new list differs by equals, which avoids a
        // redundant redraw.
        if (!listAdapter.getItems().equals(workoutOptionList)) {
            listAdapter.update(workoutOptionList);
            listAdapter.notifyDataSetChanged();
        }

        // A null adapter marks the first render. Later calls skip this block, so the listener is
        // not attached twice and the description keeps its first value.
        if (listView.getAdapter() == null) {
            desc.setText(workoutListPreference.getDesc());
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions count header views, so the header count is subtracted. For
                    // example, with one header, position 3 maps to option 2, and a click on the
                    // header gives -1 and is ignored.
                    int i = position - listView.getHeaderViewsCount();
                    if (i < 0)
                        return;

                    // Walks every option, selecting the clicked index and clearing all others, so
                    // at most one stays selected. The event is posted only for the clicked option.
                    for (int index = 0; index < workoutListPreference.getWorkoutOptionLists().size(); index++) {
                        WorkoutOptionList selectedOptionList = listAdapter.getItem(index);
                        if (selectedOptionList != null && i == index) {
                            selectedOptionList.setIsSelected(true);
                            EventBus.getDefault().post(new PreferenceSelectedWorkoutEvent(selectedOptionList.getEnumValue(), indexPosition));
                        } else if (i != index && selectedOptionList != null) {
                            selectedOptionList.setIsSelected(false);
                        }
                    }
                    // Redraws the rows so the changed selection flags appear.
                    listAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void setTitle() {

    }
}
