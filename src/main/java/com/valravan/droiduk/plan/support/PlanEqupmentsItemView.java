/*
 * Row view that shows an equipment label for a training-style value and tints its background when
 * selected. bind picks the label from the caller's EQUIPMENTS array by matching the value against
 * TrainingStyleEnum.
 */
package com.valravan.droiduk.plan.support;

import android.content.Context;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.enums.TrainingStyleEnum;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.list_item_plan_equipment)
public class PlanEqupmentsItemView extends RelativeLayout {
    @ViewById(R.id.list_item_title)
    TextView list_item_title;

    @ViewById(R.id.main_layout)
    RelativeLayout main_layout;

    private Context mContext;
    private Integer obj;


    public PlanEqupmentsItemView(Context context) {
        super(context);
        mContext = context;
    }

    public void bind(Integer obj, String[] EQUIPMENTS, boolean isSelected) {
        this.obj = obj;;
        // A null value leaves both the text and the background unchanged.
        if (this.obj != null) {

            // this.obj is unboxed for the comparison, so values are compared. The mapping is
            // NO_EQUIPMENT to index 0, TRADITIONAL to 1, HYBRID to 2 and FREESTYLE to 3, so
            // EQUIPMENTS needs at least four entries.
            if (this.obj == TrainingStyleEnum.NO_EQUIPMENT.getValue()) {
                list_item_title.setText(EQUIPMENTS[0]);
            } else if (this.obj == TrainingStyleEnum.FREESTYLE.getValue()) {
                list_item_title.setText(EQUIPMENTS[3]);
            } else if (this.obj == TrainingStyleEnum.HYBRID.getValue()) {
                list_item_title.setText(EQUIPMENTS[2]);
            } else if (this.obj == TrainingStyleEnum.TRADITIONAL.getValue()) {
                list_item_title.setText(EQUIPMENTS[1]);
            }

            // The background is set on every non-null bind, so a recycled row loses its old
            // highlight.
            if (isSelected) {
                main_layout.setBackgroundColor(getResources().getColor(R.color.preference_background));
            } else {
                main_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }
}
