/*
 * Keeps a flat list of mixed item types for a RecyclerView adapter and reports each change through
 * RecyclerView notifications. setData walks a BioScoreResponse tree depth-first into that list,
 * and subclasses choose how to draw each entry by its class. refreshData clears and then reloads,
 * which keeps the whole-list insert notification of setData consistent with the adapter's
 * contents.
 */
package com.valravan.droiduk.profile.support;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.valravan.droiduk.support.models.BioScore;
import com.valravan.droiduk.support.models.BioScoreResponse;
import com.valravan.droiduk.support.models.FinalResult;
import com.valravan.droiduk.support.models.Section;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomExpandableListView extends RecyclerView.Adapter{

    /**
     * List order is display order, so adapter positions are indices into this list.
     */
    private List<Object> mData = new ArrayList<>();
    /**
     * Nothing in this class sets it false, so every mutation sends a notification.
     */
    private boolean mNotifyOnChange = true;

    public CustomExpandableListView(Context context) {
    }

    /**
     * Adapter method for returns item count.
     * @return number of items in the adapter
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for a position outside 0..size-1; the list
     * size is logged on every call.
     */
    public Object getItemAt(int position){
        Log.d("mdata size",mData.size()+">>>");
        return mData.get(position);
    }

    /**
     * Adds single item to adapter
     * @param item Item to add.
     */
    public void add(Object item) {
        // A null item is dropped without any notification; after the append the new item's index
        // is size-1.
        if (item != null) {
            mData.add(item);

            if (mNotifyOnChange)
                notifyItemInserted(mData.size()-1);
        }
    }

    public void refreshData(BioScoreResponse data){
        clear();
        setData(data);
    }

    /**
     * Clears adapter data.
     */
    public void clear() {
        // The size is read before clearing because the removed count would be 0 afterwards; an
        // already empty list sends no notification.
        if (mData.size() > 0) {
            int size = mData.size();
            mData.clear();

            if (mNotifyOnChange)
                notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Inserts items to specific position.
     * @param position The position on which items should be inserted
     * @param item Item to insert
     */
    public void insert(int position, Object item) {
        // Unlike add, null is not filtered; position must be within 0..size or ArrayList throws.
        mData.add(position, item);

        if (mNotifyOnChange)
            notifyItemInserted(position);
    }

    /**
     * Appends in order: the response, then for each BioScore the BioScore itself, each of its
     * Sections followed by that Section's FinalResults, then the BioScore's own final results. For
     * one BioScore whose sections hold 1 and 2 results, plus 1 final result, that makes 8 entries.
     * Null lists are skipped, and null data adds nothing.
     */
    public void setData(BioScoreResponse data) {
        if(data instanceof  BioScoreResponse){
            BioScoreResponse bioScoreResponse = data;
            int bioScoreCount = bioScoreResponse.getBioscore() != null ? bioScoreResponse.getBioscore().size() : 0;
            mData.add(bioScoreResponse);
            for(int i=0; i<bioScoreCount;i++){
                if(bioScoreResponse.getBioscore() != null && bioScoreResponse.getBioscore().size() > 0){
                    BioScore bioScore = bioScoreResponse.getBioscore().get(i);
                    mData.add(bioScore);
                    if(bioScore.getSection() != null && bioScore.getSection().size() > 0){
                        for(int j=0; j<bioScore.getSection().size(); j++){
                            Section section = bioScore.getSection().get(j);
                            mData.add(section);
                            if(section.getResult() != null && section.getResult().size() > 0){
                                for(int k=0; k<section.getResult().size(); k++){
                                    FinalResult finalResult = section.getResult().get(k);
                                    mData.add(finalResult);
                                }
                            }
                        }
                    } if(bioScore.getFinalResult() !=null && bioScore.getFinalResult().size()>0){
                        for(int k=0; k<bioScore.getFinalResult().size(); k++){
                            FinalResult finalResult = bioScore.getFinalResult().get(k);
                            mData.add(finalResult);
                        }
                    }
                }
            }

        }

        // Reports a range starting at 0 that covers the whole list, which matches only when the
        // list was empty beforehand, as refreshData ensures by clearing first.
        if (mNotifyOnChange)
            notifyItemRangeInserted(0, mData.size());
    }

}
