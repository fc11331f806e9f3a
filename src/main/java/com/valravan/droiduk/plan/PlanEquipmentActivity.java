/*
 * Lets the user pick one equipment option for a single workout in a premium plan stage and saves
 * the choice. The launch extras supply the allowed training style values. setup loads the label
 * arrays, and postFetchUpdate turns the values into a single-choice list, or finishes at once with
 * a toast when the extra is missing. Done queues a PlanAddEquipmentJob. On a successful
 * PremiumPlanEquipmentEvent, the server's workout detail at stageIndex and workoutIndex replaces
 * the one in the locally stored plan planId. The plan is then saved on a background thread and the
 * activity returns RESULT_OK with positionArg.
 */
package com.valravan.droiduk.plan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.help.HelpFragment;
import com.valravan.droiduk.plan.support.PlanEquipmentListAdapter;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.setup.util.StringArray;
import com.valravan.droiduk.support.enums.TrainingStyleEnum;
import com.valravan.droiduk.support.events.PremiumPlanEquipmentEvent;
import com.valravan.droiduk.support.jobs.PlanAddEquipmentJob;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.models.PremiumPlanWorkoutDetail;
import com.valravan.droiduk.workout.support.WorkoutOptionList;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_plan_equipment_options)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PlanEquipmentActivity extends BaseActionBarActivity {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;
    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface planDatabase;
    @ViewById(R.id.list)
    ListView listView;
    @ViewById(R.id.desc)
    TextView desc;

    /**
     * Training style values to offer, in display order; values that match none of the four known
     * styles are dropped.
     */
    @Extra
    ArrayList<Integer> trainingStyles;
    PlanEquipmentListAdapter listAdapter;

    @Extra
    String refTemplateId;
    @Extra
    PremiumPlanStage premiumPlanStage;
    @Extra
    int positionArg;
    /**
     * Together with stageIndex and workoutIndex, this locates the stored plan and the one workout
     * detail that is replaced after a successful job.
     */
    @Extra
    protected int planId;

    @Extra
    protected int workoutIndex;

    @Extra
    protected int stageIndex;

    /**
     * Indexed by fixed positions: setupEquipmentList uses entries 0 to 3 of EQUIPMENTS and
     * OPTIONS_HINT_3, and postFetchUpdate uses DESC[2].
     */
    String[] EQUIPMENTS,OPTIONS_HINT_3,DESC;

    @AfterViews
    void setup() {
        super.setUp(toolbar);
        setTitle(getResources().getString(R.string.workout_prefs_list_title_3));
        menu_back_button.setVisibility(View.VISIBLE);
        options_button.setVisibility(View.VISIBLE);
        options_button.setImageResource(R.drawable.ic_info_icon);

        // Loaded before postFetchUpdate, which reads all three arrays.
        EQUIPMENTS = StringArray.workoutOptions3(this);
        OPTIONS_HINT_3 = StringArray.workoutOptions3Hint(this);
        DESC = StringArray.workoutPrefsListDesc(this);

        postFetchUpdate();
    }

    @UiThread
    protected void postFetchUpdate() {
        // A missing trainingStyles extra means there is nothing to offer, so the screen closes and
        // shows a retry message.
        if (trainingStyles != null) {
            listAdapter = new PlanEquipmentListAdapter(setupEquipmentList(trainingStyles), this);
            desc.setText(DESC[2]);
            renderContent();
        } else {
            finish();
            Toast.makeText(this, R.string.please_try_later, Toast.LENGTH_LONG).show();
        }
    }

    void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removing the header count turns the click position into an adapter index; clicks
                // on headers give a negative index and are ignored.
                position = position - listView.getHeaderViewsCount();
                if (position >= 0) {
                    // Leaves exactly the clicked item selected. Clicking the third item sets index
                    // 2 to selected, clears all others and records 2 as the selected item.
                    for (int loop = 0; loop < listAdapter.getItems().size(); loop++) {
                        WorkoutOptionList obj = listAdapter.getItem(loop);
                        if (obj != null && position == loop) {
                            obj.setIsSelected(true);
                        } else if (position != loop) {
                            obj.setIsSelected(false);
                        }
                    }
                    listAdapter.setSelectedItem(position);
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Maps each style value to its label and hint. For example, [TRADITIONAL, NO_EQUIPMENT] gives
     * EQUIPMENTS[1] followed by EQUIPMENTS[0], with the first entry preselected.
     */
    ArrayList<WorkoutOptionList> setupEquipmentList(ArrayList<Integer> equipmentTypeList) {

        ArrayList<WorkoutOptionList> workoutOptionLists = new ArrayList<>();

        for (int index = 0; index < equipmentTypeList.size(); index++) {
            if (equipmentTypeList.get(index) == TrainingStyleEnum.NO_EQUIPMENT.getValue()) {
                workoutOptionLists.add(new WorkoutOptionList(EQUIPMENTS[0], OPTIONS_HINT_3[0], 0, equipmentTypeList.get(index)));
            } else if (equipmentTypeList.get(index) == TrainingStyleEnum.FREESTYLE.getValue()) {
                workoutOptionLists.add(new WorkoutOptionList(EQUIPMENTS[3], OPTIONS_HINT_3[3], 0, equipmentTypeList.get(index)));
            } else if (equipmentTypeList.get(index) == TrainingStyleEnum.HYBRID.getValue()) {
                workoutOptionLists.add(new WorkoutOptionList(EQUIPMENTS[2], OPTIONS_HINT_3[2], 0, equipmentTypeList.get(index)));
            } else if (equipmentTypeList.get(index) == TrainingStyleEnum.TRADITIONAL.getValue()) {
                workoutOptionLists.add(new WorkoutOptionList(EQUIPMENTS[1], OPTIONS_HINT_3[1], 0, equipmentTypeList.get(index)));
            }
            // The preselection happens only on the first pass, so if the first value matches no
            // known style, nothing is preselected.
            if (index == 0 && workoutOptionLists.size() > 0) {
                workoutOptionLists.get(0).setIsSelected(true);
            }
        }
        return workoutOptionLists;
    }

    public void renderContent() {
        // The adapter and click listener are attached only once, so later calls do not replace the
        // adapter or add another listener.
        if (listView.getAdapter() == null) {
            listView.setAdapter(listAdapter);
            setListener();
        }
    }

    @Click(R.id.btnDone)
    public void onDoneButtonPressed() {
        int traingStyleType = listAdapter.getSelectedItem().getEnumValue();
        showLoading(true);
        // The style is sent as a string on the "planQueue" job queue; the result comes back as a
        // PremiumPlanEquipmentEvent.
        getManager().addJobInBackground(new PlanAddEquipmentJob("planQueue", refTemplateId,
                premiumPlanStage, String.valueOf(traingStyleType)));
    }

    /**
     * On success the loading indicator stays visible until finishActivityAfterUpdate hides it; on
     * failure it is hidden here.
     */
    public void onEventMainThread(PremiumPlanEquipmentEvent event) {
        if (event.isSuccess()) {
            PremiumPlan premiumPlan = planDatabase.get(planId);
            PremiumPlan serverPremiumPlan = event.getPremiumPlan();
            if (serverPremiumPlan != null && premiumPlan != null && serverPremiumPlan.getPremiumPlanStage() != null && serverPremiumPlan.getPremiumPlanStage().get(stageIndex) != null) {
                PremiumPlanStage serverPremiumPlanStage = serverPremiumPlan.getPremiumPlanStage().get(stageIndex);
                if (serverPremiumPlanStage != null && serverPremiumPlanStage.getStageDetail() != null) {
                    PremiumPlanWorkoutDetail serverWorkoutDetail = serverPremiumPlanStage.getStageDetail().get(workoutIndex);
                    // Only the workout detail at workoutIndex changes; the rest of the local plan
                    // stays as stored.
                    premiumPlan.getPremiumPlanStage().get(stageIndex).getStageDetail().set(workoutIndex, serverWorkoutDetail);
                    updateDB(premiumPlan);
                }
            }
        } else {
            showLoading(false);
            Toast.makeText(this, R.string.please_try_later, Toast.LENGTH_LONG).show();

        }
    }

    @Click(R.id.menu_back_button)
    public void onBackButtonPressed() {
        finish();
    }

    public void onBackPressed() {
        finish();
    }

    /**
     * Writes to the database off the main thread, then hands the finish step back to the UI
     * thread.
     */
    @Background
    public void updateDB(PremiumPlan premiumPlan) {
        planDatabase.update(premiumPlan);
        finishActivityAfterUpdate();
    }

    @UiThread
    public void finishActivityAfterUpdate() {
        showLoading(false);
        Intent returnIntent = new Intent();
        // Returns positionArg so the calling screen knows which row changed.
        returnIntent.putExtra("positionArg", positionArg);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Click(R.id.menu_more_button)
    void onOptionMenuClick() {
        // Opens the help screen for equipment in the fragment-holder activity.
        Intent intent = FragmentHolderActivity_.intent(this).screenType(HelpFragment.GENERATING_WORKOUTS_EQUIPMENT).get();
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_HELP_FRAGMENT);
        startActivity(intent);
    }
}
