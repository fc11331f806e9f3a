/*
 * Lists purchased workouts by name and marks each one by state. A workout flagged deleted shows
 * the download icon, and tapping its icon frame posts a DownloadPurchasedItemEvent with that
 * workout to the default EventBus. Any other workout shows the tick and gets no click action. The
 * adapter never calls its activity; whatever subscribes to the event handles the download.
 */
package com.valravan.droiduk.dashboard.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.events.DownloadPurchasedItemEvent;
import com.valravan.droiduk.support.models.Workout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyPurchaseAdapter extends ArrayAdapter<Workout>
{
    CoreActivity mActivity;
    ArrayList<Workout> mList;

    public MyPurchaseAdapter(CoreActivity activity, ArrayList<Workout> mListData) {
        super(activity, R.layout.my_purchage_item);
        mActivity = activity;
        mList = mListData;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row, so the holder only collects this row's views.
        view = mActivity.getLayoutInflater().inflate(R.layout.my_purchage_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.itemNameTextView = (TextView) view.findViewById(R.id.itemNameTextView);
        viewHolder.frameLayoutIcon = (FrameLayout) view.findViewById(R.id.frameLayoutIcon);
        viewHolder.iconImageView = (ImageView) view.findViewById(R.id.iconImageView);

        viewHolder.itemNameTextView.setText(mList.get(position).getName());


        // Example: a workout with isDeleted() true gets the download icon and the event listener;
        // false gets the tick.
        if (mList.get(position).isDeleted())
        {
            viewHolder.iconImageView.setImageResource(R.drawable.download_icon);
            viewHolder.frameLayoutIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // The workout is read from mList at click time, so the event carries whatever
                    // item sits at that index when the tap happens.
                    EventBus.getDefault().post(new DownloadPurchasedItemEvent(mList.get(position)));
                }
            });
        }
        else
            {
            viewHolder.iconImageView.setImageResource(R.drawable.tick);
            // Removes any click action from the icon frame, so tick rows do nothing when tapped.
            viewHolder.frameLayoutIcon.setOnClickListener(null);
            }
        return view;
    }

    static class ViewHolder
    {
        TextView itemNameTextView;
        FrameLayout frameLayoutIcon;
        ImageView iconImageView;
    }
}
