/*
 * Backs the challenge list. update keeps the full list and copies the challenges whose
 * isClubChallengeVisible is true into both originalVisible and the shown listItem. It also stores
 * the empty-state TextView and the click listener. ChallengeFilter searches originalVisible and
 * passes its result to filterResults, which swaps listItem and refreshes the list. Every refresh
 * goes through the overridden notifyDataSetChanged, which manages the "no visible challenge"
 * message. update has to run before getView or the filter is used, because they read mListener,
 * originalVisible and tvRetryMessage.
 */
package com.valravan.droiduk.challenges.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Challenge;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ChallengeListAdapter extends BaseAdapter{
    @RootContext
    Context context;
    OnChallengeItemClickListener mListener;

    List<Challenge> searchResults;
    /* List of all challenges */
    List<Challenge> original;
    /* List of all challenges which are visible to user (either public or assigned via club) */
    List<Challenge> originalVisible;
    /* List of challenges which are being showen on screen (after search and filters are applied) */
    private List<Challenge> listItem = new ArrayList<>();
    TextView tvRetryMessage;
    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Challenge getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        // Recycled rows are reused as they are. The cast assumes every convertView was produced by
        // this adapter.
        if (convertView == null) {
            itemView = ChallengeItemView_.build(context);
        } else {
            itemView = (ChallengeItemView) convertView;
        }
        ((ChallengeItemView) itemView).bind(listItem.get(position));
        // A new listener is set on every bind and captures the position. The item is read from
        // listItem at click time, so it comes from whatever list is current then.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onChallengeItemClick(listItem.get(position));
            }
        });

        return itemView;
    }

    public void filterResults(List<Challenge> filtered) {
        // A null list is ignored, so the current items stay on screen.
        if (filtered!=null) {
            listItem = filtered;
            notifyDataSetChanged();
        }
    }

    public void update(List<Challenge> replace,TextView tvRetryMessage,OnChallengeItemClickListener listener) {
        original = replace;
        originalVisible = new ArrayList<>();
        // listItem may be the list last handed over by filterResults, which can be the previous
        // originalVisible. clear empties that list, while originalVisible already points to a
        // fresh list. With a null replace the adapter is emptied without a refresh.
        listItem.clear();
        this.tvRetryMessage = tvRetryMessage;
        if (original!=null) {
            //Add only visible challenges(Public & Club)
            for(Challenge c:original) {
                if (c.isClubChallengeVisible()) {
                    listItem.add(c);
                    originalVisible.add(c);
                }
            }

            notifyDataSetChanged();
        }
        mListener = listener;
    }

    /**
     * One filter instance per adapter. Each run rebuilds searchResults from scratch.
     */
    ChallengeFilter filter = new ChallengeFilter();

    public ChallengeFilter getFilter() {
        return filter;
    }

    @Override
    public void notifyDataSetChanged() {
        // After the base refresh, the message is only touched when original is non-empty, which
        // also keeps tvRetryMessage unused before update sets it. For example, 5 challenges with 0
        // visible shows the message. 5 challenges with 2 visible and a search matching none hides
        // it, leaving an empty list.
        super.notifyDataSetChanged();
        /* Show list empty message */
        if (original != null && original.size()>0) {
            //If no visible challenge found
            if (originalVisible.size()==0 && listItem.size()==0) {
                tvRetryMessage.setVisibility(View.VISIBLE);
                tvRetryMessage.setText(R.string.no_visible_challenge_found);
                // Zero resource ids remove every compound drawable from the message.
                tvRetryMessage.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            } else {
                tvRetryMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listener to handle item click event
     */
    public interface OnChallengeItemClickListener {
        void onChallengeItemClick(Challenge clickedObject);
    }

    public class ChallengeFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Android's Filter runs this method on a worker thread and publishResults on the UI
            // thread. That is why the list is only swapped in publishResults.
            searchResults = new ArrayList<Challenge>();
            // Search runs over originalVisible only. It matches the name or any attached club
            // name, ignoring case. A null or empty constraint returns originalVisible.
            if (constraint != null && constraint.length() != 0 && original != null) {
                // Lowercasing uses the default locale. For example, "run" matches a challenge
                // named "Morning RUN" or one whose club is "Run Club".
                String searchString = constraint.toString().toLowerCase();
                for (Challenge c:originalVisible) {
                    if (c.getChallengeName().toLowerCase().contains(searchString)) {
                        searchResults.add(c);
                    } else if (c.getAvailableClubs()!=null){   //Search for Club attached to it
                        for(String clubName:c.getAvailableClubs()) {
                            if (clubName.toLowerCase().contains(searchString)) {
                                searchResults.add(c);
                                // The break stops after the first matching club, so a challenge
                                // with several matching clubs is added only once.
                                break;
                            }
                        }
                    }
                }
                results.count = searchResults.size();
                results.values = searchResults;
            } else {
                // The same list object is returned, so after publishResults listItem and
                // originalVisible are one list.
                results.values = originalVisible; //Return only visible results
                results.count = originalVisible.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // The unchecked cast relies on performFiltering always storing a List<Challenge> in
            // values.
            filterResults((List<Challenge>) results.values);
        }

    }

}
