/*
 * Panel that lists the plan's stages as buttons so the user can pick another stage. setUp inflates
 * one option button for every stage except the one at currentIndex. It labels each button with the
 * stage's short name and adds it to the stage_options container. A tap posts a
 * StageOptionsIndexSelectedEvent carrying that stage's index, then dismisses the panel. The
 * premiumPlanStages argument must be set before the views are built, because setUp reads its size.
 */
package com.valravan.droiduk.plan.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.StageOptionsIndexSelectedEvent;
import com.valravan.droiduk.support.models.PremiumPlanStage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.stage_structure_options)
public class StageStructureOptionsFragment extends OptionsFragment {

    @ViewById
    LinearLayout stage_options;

    @FragmentArg
    ArrayList<PremiumPlanStage> premiumPlanStages;

    @FragmentArg
    int currentIndex;

    @AfterViews
    public void setUp() {

        LayoutInflater inflater = getCoreActivity().getLayoutInflater();

        Button button = null;
        PremiumPlanStage premiumPlanStage = null;

        // The current stage is skipped. With three stages and currentIndex 1, buttons are made for
        // indexes 0 and 2 only.
        for (int index = 0; index < premiumPlanStages.size(); index++) {
            if (index != currentIndex) {
                premiumPlanStage = premiumPlanStages.get(index);

                // The button is inflated without a parent, and stage_options.addView attaches it
                // below.
                button = (Button) inflater.inflate(R.layout.option_button, null, false);

                button.setText(premiumPlanStage.getShortName());
                // The stage index is stored as the view id and read back on click
                button.setId(index);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The view id read here is the stage index set above, so one shared
                        // listener body serves every button.
                        EventBus.getDefault().post(new StageOptionsIndexSelectedEvent(view.getId()));
                        dismissMe();
                    }
                });

                stage_options.addView(button);
            }
        }

    }

}
