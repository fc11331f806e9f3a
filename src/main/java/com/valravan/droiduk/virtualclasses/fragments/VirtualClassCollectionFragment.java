/*
 * Shows a titled, horizontally scrolling list of virtual classes and opens a detail screen for
 * whichever item is tapped. The annotation framework injects collectionName and collectionType as
 * fragment arguments and binds the title and list views. It then calls init, which picks an item
 * view type and gap size from collectionType and builds the adapter from virtualClassList. That
 * list must therefore be set through the setter before views are bound. Taps return through the
 * listener callback, which launches the detail activity.
 */
package com.valravan.droiduk.virtualclasses.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.virtualclasses.VirtualClassDetailActivity_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassCollectionAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_virtual_class_collection)
public class VirtualClassCollectionFragment extends ToolbarBaseFragment implements VirtualClassCollectionAdapter.VirtualClassCollectionListener{

    VirtualClassCollectionAdapter mAdapter;
    @ViewById(R.id.title)
    TextView titleTextView;

    @ViewById(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * init reads this once and passes this reference to the adapter, so it should be set before
     * views are bound.
     */
    ArrayList<VirtualClass> virtualClassList;
    @FragmentArg
    String collectionName;

    @FragmentArg
    String collectionType;

    public ArrayList<VirtualClass> getVirtualClassList() {
        return virtualClassList;
    }

    public void setVirtualClassList(ArrayList<VirtualClass> virtualClassList) {
        this.virtualClassList = virtualClassList;
    }

    @AfterViews
    public void init(){
        int viewType;
        HorizontalSpaceItemDecorator horizontalDecoration;
        // Any value other than "featured" (in any letter case) gets view type 2 and the narrower
        // gap; collectionType must be non-null because the method is called on it.
        if(collectionType.equalsIgnoreCase("featured")) {
            viewType = 1;
            // getDimension returns pixels as a float, and intValue truncates, so 10.5 px becomes
            // 10.
            horizontalDecoration = new HorizontalSpaceItemDecorator(new Float(getResources().getDimension(R.dimen.dimen_10_dp)).intValue());
        }else {
            viewType = 2;
            horizontalDecoration = new HorizontalSpaceItemDecorator(new Float(getResources().getDimension(R.dimen.dimen_5_dp)).intValue());
        }
        mRecyclerView.addItemDecoration(horizontalDecoration);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Passing this fragment as the listener routes item taps back to
        // onVirtualClassCollectionItemClicked.
        mAdapter = new VirtualClassCollectionAdapter(getCoreActivity(), virtualClassList, getCoreActivity().preferences.lifestyleTrackingSkipped().get(), viewType, this);
        mRecyclerView.setAdapter(mAdapter);
        titleTextView.setText(collectionName);
    }

    @Override
    public void onVirtualClassCollectionItemClicked(VirtualClass virtualClass) {

        Intent intent = VirtualClassDetailActivity_.intent(getActivity())
                .classObj(virtualClass)
                .get();
        getCoreActivity().startActivity(intent);
        getCoreActivity().useSlideInTransition();

    }


    class HorizontalSpaceItemDecorator extends RecyclerView.ItemDecoration
    {

        private final int horizontalSpaceWidth;

        public HorizontalSpaceItemDecorator( int horizontalSpaceHeight )
        {
            this.horizontalSpaceWidth = horizontalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            // Only the right edge is offset, so every item, the last included, gets a gap after it
            // and none before the first.
            outRect.right = horizontalSpaceWidth;
        }
    }
}
