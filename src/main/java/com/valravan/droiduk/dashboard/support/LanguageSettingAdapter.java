/*
 * Shows each language name in a row, with the check icon visible only on the row whose language
 * code matches selectedItem. Tapping a row makes that row's model the selection, redraws every row
 * so the icon moves to it, and then passes the model to the owning activity. The activity is both
 * the data source and the click listener. setSelectedItem must be called before the first row is
 * drawn, because getView reads selectedItem without a null check.
 */
package com.valravan.droiduk.dashboard.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.dashboard.LanguageSettingActivity;

import java.util.ArrayList;

public class LanguageSettingAdapter extends ArrayAdapter<LanguageSettingActivity.LanguageModel>
{
    LanguageSettingActivity mActivity;
    ArrayList<LanguageSettingActivity.LanguageModel> mList;
    OnLanguageItemCLickListener onLanguageItemCLickListener;
    LanguageSettingActivity.LanguageModel selectedItem;

    public LanguageSettingAdapter(LanguageSettingActivity activity, ArrayList<LanguageSettingActivity.LanguageModel> mListData) {
        // The layout id goes to the super constructor, but rows and the count come from mList
        // rather than the ArrayAdapter's own storage, which is why getCount is overridden.
        super(activity, R.layout.my_purchage_item);
        mActivity = activity;
        mList = mListData;
        // This assignment compiles only because LanguageSettingActivity implements
        // OnLanguageItemCLickListener.
        onLanguageItemCLickListener = mActivity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored; the holder is used
        // only inside this call.
        view = mActivity.getLayoutInflater().inflate(R.layout.my_purchage_item, null);
        LanguageSettingAdapter.ViewHolder viewHolder = new LanguageSettingAdapter.ViewHolder();
        viewHolder.itemNameTextView = (TextView) view.findViewById(R.id.itemNameTextView);
        viewHolder.frameLayoutIcon = (FrameLayout) view.findViewById(R.id.frameLayoutIcon);
        viewHolder.iconImageView = (ImageView) view.findViewById(R.id.iconImageView);

        viewHolder.itemNameTextView.setText(mList.get(position).getLanguageName());


        // selectedItem must be non-null here; the icon shows only on the row whose code matches
        // it.
        if (selectedItem.getLanguageCode() == mList.get(position).getLanguageCode())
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
                // The selection is updated before notifyDataSetChanged so the redraw moves the
                // icon. The listener then receives the clicked model.
                selectedItem = mList.get(position);
                notifyDataSetChanged();
                onLanguageItemCLickListener.onItemClickListener(mList.get(position));
            }
        });
        return view;
    }

    /**
     * This setter does not redraw, so rows already on screen keep their old icon until the next
     * refresh.
     */
    public void setSelectedItem(LanguageSettingActivity.LanguageModel selectedItem) {
        this.selectedItem=selectedItem;
    }

    public LanguageSettingActivity.LanguageModel getSelectedItem() {
        return selectedItem;
    }

    static class ViewHolder
    {
        TextView itemNameTextView;
        FrameLayout frameLayoutIcon;
        ImageView iconImageView;
    }

    public interface OnLanguageItemCLickListener
    {
        void onItemClickListener(LanguageSettingActivity.LanguageModel languageModel);
    }
}
