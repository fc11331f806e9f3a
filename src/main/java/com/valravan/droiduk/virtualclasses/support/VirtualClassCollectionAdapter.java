/*
 * Shows virtual classes in a RecyclerView in one of two layouts, chosen once by the view type
 * passed to the constructor rather than per item. The constructor sizes every card from the screen
 * width and a dimension resource. onBindViewHolder applies that width to the card root, fills the
 * texts, and asks the shared image loader for the class image at that size. Taps go to the
 * listener together with the bound VirtualClass.
 */
package com.valravan.droiduk.virtualclasses.support;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class VirtualClassCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Featured cards show title, duration and calories; any other view type uses the managed
     * layout, which shows only a title.
     */
    public static final int TYPE_FEATURED = 1;
    public static final int TYPE_MANAGED_AND_OTHER = 2;
    int mViewType;
    float mItemWidth;
    ArrayList<VirtualClass> mList;
    boolean isLifeStyleTrackingSetupSkipped;
    DisplayImageOptions options;
    VirtualClassCollectionListener mListener;
    int dimen_height;
    int dimen_width;

    Activity mActivity;

    public VirtualClassCollectionAdapter(Activity activity, ArrayList<VirtualClass> list, boolean isLifeStyleTrackingSetupSkipped, int viewType,
                                         VirtualClassCollectionListener listener) {
        mList = list;
        mListener = listener;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        mViewType = viewType;
        if (viewType == TYPE_FEATURED) {
            // Cards take a fraction of the screen width: on a 1080-pixel-wide display a featured
            // card is 1080 × 0.877 = 947.16 pixels, and any other card is 1080 × 0.4311 = 465.588
            // pixels.
            mItemWidth = displayMetrics.widthPixels * 0.877f;
            // getDimension returns pixels for the current density, and the cast drops the
            // fraction.
            dimen_height = (int) activity.getResources().getDimension(R.dimen.dimen_154_dp);
        } else {
            mItemWidth = displayMetrics.widthPixels * 0.4311f;
            dimen_height = (int) activity.getResources().getDimension(R.dimen.dimen_86_dp);
        }

        // intValue truncates, so the widths above become 947 and 465; this one int sets both the
        // card layout width and the requested image width.
        dimen_width = new Float(mItemWidth).intValue();
        this.isLifeStyleTrackingSetupSkipped = isLifeStyleTrackingSetupSkipped;

        this.mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The viewType argument is not read; every holder follows mViewType, which keeps the casts
        // in onBindViewHolder matched to the holder built here.
        if (mViewType == TYPE_FEATURED) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.featured_collection_item, parent, false);

            viewHolder = new ViewHolderFeatured(v);
         }else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.managed_collection_item, parent, false);
            viewHolder = new ViewHolderManaged(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final VirtualClass virtualClass = mList.get(position);

        LinearLayout.LayoutParams rte = new LinearLayout.LayoutParams(dimen_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imageView;
        if (mViewType == TYPE_FEATURED) {
            ViewHolderFeatured holder = (ViewHolderFeatured) viewHolder;

            holder.root.setLayoutParams(rte);
            holder.mTitleCollectionItemTextView.setText(virtualClass.getClassName());
            // Seconds are shown as whole minutes rounded up: 150 seconds is 2.5 minutes and
            // displays 3, while 0 displays 0.
            holder.mTimeValue.setText(String.valueOf((int) Math.ceil(virtualClass.getDurationSecond() / 60.0)));

            // When lifestyle tracking setup was skipped, a dash replaces the calorie number.
            if(isLifeStyleTrackingSetupSkipped) {
                holder.mCalorieValue.setText("-");
            }else {
                holder.mCalorieValue.setText(String.valueOf(virtualClass.getCalorieBurn()));
            }

            imageView = holder.mVImageView;
         }else {
            ViewHolderManaged holder = (ViewHolderManaged) viewHolder;
            holder.root.setLayoutParams(rte);


            holder.mTitleCollectionItemTextView.setText(virtualClass.getClassName());
             imageView = holder.mVImageView;
        }

        // Each bind makes a new progress drawable tied to this image view and shows it while the
        // image loads; an empty link or a failed load shows the no_image drawable instead.
        DotsProgressBar dotsProgressBar = new DotsProgressBar(ValraVanApplication.getInstance(), imageView);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(dotsProgressBar)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // The card size is appended directly after the image link as query parameters, for example
        // ?width=947&height= followed by the pixel height.
        String widthDimen = "?width=" + dimen_width;
        String heightDimen = "&height=" + dimen_height;


        ValraVanHelpers.getImageLoader().displayImage(virtualClass.getImageLink() + widthDimen + heightDimen,
                imageView, options);

        // Each bind replaces the click listener, so a tap reports the class last bound to this
        // holder.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onVirtualClassCollectionItemClicked(virtualClass);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null? 0: mList.size();
    }

    /**
     * Holds the managed layout's root, title and image views, looked up once when the holder is
     * created.
     */
    public static class ViewHolderManaged extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public TextView mTitleCollectionItemTextView;
        public ImageView mVImageView;

        public ViewHolderManaged(View v) {
            super(v);
            root = (LinearLayout) v.findViewById(R.id.root);

            mTitleCollectionItemTextView = (TextView) v.findViewById(R.id.title_collectio_item);
            mVImageView = (ImageView) v.findViewById(R.id.virtualClassItemImageView);
        }


    }

    /**
     * Holds the featured layout's views: it uses the same root, title and image ids as the managed
     * layout and adds the time and calorie views.
     */
    public static class ViewHolderFeatured extends  RecyclerView.ViewHolder {

        public LinearLayout root;
        public TextView mTitleCollectionItemTextView;
        public RelativeLayout mTimeParameterLayout;
        public RelativeLayout mCaloriesLayout;
        public TextView mTimeValue;
        public TextView mCalorieValue;
        public ImageView mVImageView;

        public ViewHolderFeatured(View v) {
            super(v);
            root = (LinearLayout) v.findViewById(R.id.root);
            mTitleCollectionItemTextView = (TextView) v.findViewById(R.id.title_collectio_item);
            mTimeValue = (TextView) v.findViewById(R.id.time_value);
            mCalorieValue =(TextView) v.findViewById(R.id.calorie_value);
            mVImageView = (ImageView) v.findViewById(R.id.virtualClassItemImageView);
            mTimeParameterLayout = (RelativeLayout) v.findViewById(R.id.time_parameter);
            mCaloriesLayout = (RelativeLayout) v.findViewById(R.id.main_calorie_layout);
        }

    }

    /**
     * Supplied by the hosting screen to react when a class card is tapped.
     */
    public interface VirtualClassCollectionListener {

        void onVirtualClassCollectionItemClicked(VirtualClass virtualClass);
    }

}
