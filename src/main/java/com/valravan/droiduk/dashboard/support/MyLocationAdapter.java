/*
 * Lists country entries by name and shows the tick icon on the entry whose tag matches
 * selectedCountryCode, ignoring case. Tapping an entry stores its tag as the selection, redraws
 * the list and reports the tapped position to LocationSettingActivity, which serves as the
 * listener. Callers must call setSelectedCountryCode before rows are drawn, because the code
 * starts out null and getView calls equalsIgnoreCase on it.
 */
package com.valravan.droiduk.dashboard.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.dashboard.LocationSettingActivity;
import com.valravan.droiduk.support.models.SystemConfigurationModel;

import java.util.ArrayList;

public class MyLocationAdapter extends ArrayAdapter<SystemConfigurationModel>
{
    LocationSettingActivity mActivity;
    ArrayList<SystemConfigurationModel> mList;
    OnCountryItemCLickListener onCountryItemCLickListener;

    public String getSelectedCountryCode() {
        return selectedCountryCode;
    }

    /**
     * Redraws right away, so the tick moves to the new code without any extra call.
     */
    public void setSelectedCountryCode(String selectedCountryCode) {
        this.selectedCountryCode = selectedCountryCode;
        notifyDataSetChanged();
    }

    /**
     * Starts as null, and getView throws a NullPointerException if rows are drawn before a code is
     * set. Example: with "gb" set, an entry tagged "GB" shows the tick.
     */
    String selectedCountryCode=null;

    public MyLocationAdapter(LocationSettingActivity activity, ArrayList<SystemConfigurationModel> mListData) {
        super(activity, R.layout.my_purchage_item);
        mActivity = activity;
        mList = mListData;
        // This assignment requires LocationSettingActivity to implement
        // OnCountryItemCLickListener.
        onCountryItemCLickListener = mActivity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflates a fresh row on every call and ignores the recycled view.
        view = mActivity.getLayoutInflater().inflate(R.layout.my_purchage_item, null);
        MyLocationAdapter.ViewHolder viewHolder = new MyLocationAdapter.ViewHolder();
        viewHolder.itemNameTextView = (TextView) view.findViewById(R.id.itemNameTextView);
        viewHolder.frameLayoutIcon = (FrameLayout) view.findViewById(R.id.frameLayoutIcon);
        viewHolder.iconImageView = (ImageView) view.findViewById(R.id.iconImageView);

        viewHolder.itemNameTextView.setText(mList.get(position).getName());


        if (selectedCountryCode.equalsIgnoreCase(mList.get(position).getTag()))
        {

            viewHolder.iconImageView.setVisibility(View.VISIBLE);
        }
        else
            {

            viewHolder.iconImageView.setVisibility(View.GONE);
            }

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The selection is stored before the redraw. The listener is given only the
                // position, so it has to look the entry up itself.
                selectedCountryCode = mList.get(position).getTag();
                notifyDataSetChanged();
                onCountryItemCLickListener.onItemClickListener(position);
            }
        });
        return view;
    }

    static class ViewHolder
    {
        TextView itemNameTextView;
        FrameLayout frameLayoutIcon;
        ImageView iconImageView;
    }

    public interface OnCountryItemCLickListener
    {
        /**
         * Receives the index of the tapped row in the adapter's list.
         */
        void onItemClickListener(int itemPosition);
    }
}
