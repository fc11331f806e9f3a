/*
 * Lays a flat list of equipment out three to a row in a RecyclerView. bindItem only stores the
 * list reference and sends no change notification. getItemCount turns the list size into a row
 * count. onBindViewHolder maps each row to list indices position*3 through position*3+2 and fills
 * the matching slots of a holder that has cached six views.
 */
package com.valravan.droiduk.workout.support;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.EquipmentType;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class EquipmentListAdapter extends RecyclerView.Adapter<EquipmentListAdapter.EquipmentDataHolder> {

    /**
     * Null until bindItem is called; getItemCount treats null as zero rows.
     */
    private List<EquipmentType> equipmentList;

    public void bindItem(ArrayList<EquipmentType> equipmentTypeList) {
        this.equipmentList = equipmentTypeList;
    }

    @Override
    public EquipmentDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_equipment_list, parent, false);
        return new EquipmentDataHolder(rootView);
    }

    @Override
    public void onBindViewHolder(EquipmentDataHolder holder, int position) {

        // No null check is needed here, because rows are only bound when getItemCount is positive,
        // and that requires a non-null list.
        int equipmentListSize = equipmentList.size();

        // Each slot is filled only if its index exists. For example, 7 items give 3 rows, and row
        // 2 holds only index 6, so the second and third slots are cleared.
        if (position*3+0 < equipmentListSize) {
            // The first slot has no else branch because it always exists for a reported row: row r
            // < ceil(n/3) implies 3r < n. For example, n=7 gives rows 0 to 2, and the first
            // indices 0, 3 and 6 are all below 7.
            holder.equipmentNameFirst.setText(equipmentList.get(position*3+0).getName());

            // Appends a fixed 100x100 size query to the image URI before handing it to the shared
            // image loader.
            ValraVanHelpers.getImageLoader()
                    .displayImage(equipmentList.get(position*3+0).getImageUri() + "?width=100&height=100",
                            holder.equipmentImgFirst);
        }

        if (position*3+1 < equipmentListSize) {
            holder.equipmentNameSecond.setText(equipmentList.get(position*3+1).getName());

            ValraVanHelpers.getImageLoader()
                    .displayImage(equipmentList.get(position*3+1).getImageUri() + "?width=100&height=100",
                            holder.equipmentImgSecond);
        } else {
            // Holders are recycled, so the empty slots must be cleared here; otherwise a short
            // last row would still show names and images from a row bound earlier.
            holder.equipmentNameSecond.setText("");
            holder.equipmentImgSecond.setImageDrawable(null);
        }

        if (position*3+2 < equipmentListSize) {
            holder.equipmentNameThird.setText(equipmentList.get(position*3+2).getName());

            ValraVanHelpers.getImageLoader()
                    .displayImage(equipmentList.get(position*3+2).getImageUri() + "?width=100&height=100",
                            holder.equipmentImgThird);
        } else {
            holder.equipmentNameThird.setText("");
            holder.equipmentImgThird.setImageDrawable(null);
        }
    }

    /**
     * Worked values: 6 items give (6+2)/3 = 2 rows, 7 items give 9/3 = 3 rows, and a null list
     * gives 0.
     */
    @Override
    public int getItemCount() {
        // three items per row, rounded up
        return (equipmentList != null) ? ((equipmentList.size() + 2) / 3) : 0;
    }

    /**
     * Finds the six slot views once per inflated row, so binding does no view lookups.
     */
    public static class EquipmentDataHolder extends RecyclerView.ViewHolder {
        TextView equipmentNameFirst, equipmentNameSecond, equipmentNameThird;
        ImageView equipmentImgFirst, equipmentImgSecond, equipmentImgThird;

        public EquipmentDataHolder(View itemView) {
            super(itemView);
            equipmentNameFirst = (TextView) itemView.findViewById(R.id.equipment_name_first);
            equipmentNameSecond = (TextView) itemView.findViewById(R.id.equipment_name_second);
            equipmentNameThird = (TextView) itemView.findViewById(R.id.equipment_name_third);

            equipmentImgFirst = (ImageView) itemView.findViewById(R.id.equipment_image_first);
            equipmentImgSecond = (ImageView) itemView.findViewById(R.id.equipment_image_second);
            equipmentImgThird = (ImageView) itemView.findViewById(R.id.equipment_image_third);
        }
    }
}
