/*
 * RecyclerView adapter for a challenge leaderboard. Rows come from the LeaderBoardResponse's
 * leaderboard list, and while the footer is enabled one extra trailing row shows a loading
 * spinner. setData replaces the response, addData appends another page's entries, clearData
 * empties the list in place, and enableFooter toggles the loading row; each of them refreshes the
 * whole list. getItemCount and getItemViewType agree on the layout: positions below the list size
 * are normal rows, and the next position is the loading row. When there is no list, that is
 * position 0. onBindViewHolder fills a normal row with name, rank, time, completion date, member
 * badge and a rounded photo.
 */
package com.valravan.droiduk.challenges.support;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanCalculations;
import com.valravan.droiduk.support.models.LeaderBoard;
import com.valravan.droiduk.support.models.LeaderBoardResponse;

public class LeaderBoardFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int NORMAL_VIEW_TYPE = 1;
    static final int LOADING_VIEW_TYPE = 2;
    CoreActivity mActivity;

    LeaderBoardResponse leaderBoardResponse;
    boolean blankView = false;
    private boolean isFooterEnabled = true;

    View.OnClickListener onClickListener;

    public LeaderBoardFragmentAdapter(CoreActivity activity,boolean blankView,View.OnClickListener onClickListener) {
        mActivity = activity;
        this.blankView = blankView;
        this.onClickListener = onClickListener;
    }

    /**
     * The response's own list is cleared in place, so anything else holding that list also sees it
     * empty. An already empty or missing list causes no refresh.
     */
    public void clearData() {
        if (leaderBoardResponse!=null) {
            if (leaderBoardResponse.getLeaderboard()!=null && leaderBoardResponse.getLeaderboard().size() > 0) {
                leaderBoardResponse.getLeaderboard().clear();
                notifyDataSetChanged();
            }
        }
    }

    public void setData(LeaderBoardResponse leaderBoardResponse) {
        this.leaderBoardResponse = leaderBoardResponse;
        notifyDataSetChanged();
    }

    public void addData(LeaderBoardResponse leaderBoardResponse) {

          // With a current response, a missing list is replaced by the new page's list as it is,
          // even if that is null. If both lists exist, the new entries are appended. A null
          // incoming list changes nothing. Without a current response, the new one is adopted.
          if (this.leaderBoardResponse != null) {
              if (this.leaderBoardResponse.getLeaderboard() == null) {
                  this.leaderBoardResponse.setLeaderboard(leaderBoardResponse.getLeaderboard());
                } else if (leaderBoardResponse.getLeaderboard() != null) {
                  this.leaderBoardResponse.getLeaderboard().addAll(leaderBoardResponse.getLeaderboard());
              }
          } else {
              setData(leaderBoardResponse);
          }

         // When setData was used, the list is refreshed twice.
         notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than NORMAL_VIEW_TYPE gets the loading row.
        if (viewType == NORMAL_VIEW_TYPE) {
            int resource = R.layout.challenge_leaderboard_row;
            View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
            viewHolder = new LeaderBoardItemViewHolder(v);
        } else {
            int resource = R.layout.challenge_loading_leaderboard_row;
            View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (!(holder instanceof ProgressViewHolder)) {
            LeaderBoardItemViewHolder metricViewHolder = (LeaderBoardItemViewHolder) holder;
            LeaderBoard model = getItemAt(position);
            metricViewHolder.item_title.setText(model.getFirstName() + " " + model.getLastName());
            metricViewHolder.tv_counter.setText(String.valueOf(model.getRank()));
            // The performed time must be an integer string. It is converted with convertToMinSec
            // and followed by the unit string. A non-numeric value throws NumberFormatException,
            // which is not caught here.
            metricViewHolder.personal_best_value.setText(ValraVanCalculations.convertToMinSec(Integer.parseInt(model.getPerformedTime())) + mActivity.getString(R.string.calorie_burn_time_unit));
            // Dates are tried first with Util.ISODATEFORMAT, then with a pattern that has no
            // fraction or time zone. If both fail, the date view is cleared.
            try {
                metricViewHolder.personal_best_date.setText(Util.changeDateFormat(Util.ISODATEFORMAT, Util.getDatePrintableFormat(), model.getCompletedDate()));
            } catch (Exception er) {
                try {
                    metricViewHolder.personal_best_date.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss", Util.getDatePrintableFormat(), model.getCompletedDate()));
                } catch (Exception e) {
                    metricViewHolder.personal_best_date.setText("");
                    e.printStackTrace();
                }
                // The first parse failure is printed after the second attempt, whether or not that
                // attempt succeeded.
                er.printStackTrace();
            }

            if (model.isMember()) {
                metricViewHolder.memberIcon.setVisibility(View.VISIBLE);
            } else {
                metricViewHolder.memberIcon.setVisibility(View.GONE);
            }


            // The photo is drawn rounded at leaderboard_photo_width, with no_image_leaderboard as
            // the fallback drawable.
            Util.setRoundedPicture(model.getParticipantImageurl(), mActivity, metricViewHolder.iv_profile_image, R.dimen.leaderboard_photo_width, R.drawable.no_image_leaderboard);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 entries and the footer on: the count is 4, positions 0 to 2 are normal
        // rows and position 3 is loading. With the footer off every position is normal, and a
        // missing list gives a count of 0, so this is never reached.
        return isFooterEnabled && (leaderBoardResponse == null || (leaderBoardResponse.getLeaderboard() == null || position >= leaderBoardResponse.getLeaderboard().size()))?LOADING_VIEW_TYPE:NORMAL_VIEW_TYPE;
    }

    public LeaderBoard getItemAt(int position) {
        // There is no null or bounds check, so callers must stay below getListSize.
        return leaderBoardResponse.getLeaderboard().get(position);
    }

    @Override
    public int getItemCount() {
        if (leaderBoardResponse!=null && leaderBoardResponse.getLeaderboard()!=null) {
            // The footer adds exactly one row on top of the entries, or forms the only row when
            // there is no list.
            return isFooterEnabled?leaderBoardResponse.getLeaderboard().size()+1:leaderBoardResponse.getLeaderboard().size();
        } else {
            return isFooterEnabled?1:0;
        }
    }

    /**
     * Counts entries only, without the footer. For example, 3 entries with the footer on gives
     * getItemCount 4 and getListSize 3.
     */
    public int getListSize() {
        if (leaderBoardResponse!=null && leaderBoardResponse.getLeaderboard()!=null) {
            return leaderBoardResponse.getLeaderboard().size();
        } else {
            return 0;
        }
    }

    public void enableFooter(boolean isEnabled) {
        isFooterEnabled = isEnabled;
        notifyDataSetChanged();
    }

    public static class LeaderBoardItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_counter;
        TextView item_title;
        TextView personal_best_value;
        TextView personal_best_date;
        ImageView iv_profile_image;
        ImageView pb_icon;
        View bottom_divider;
        ImageView memberIcon;

        public LeaderBoardItemViewHolder(View itemView) {
            super(itemView);

            // Each child view is looked up once per holder, so binding does no repeated
            // findViewById calls.
            tv_counter = (TextView) itemView.findViewById(R.id.tv_counter);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            personal_best_value = (TextView) itemView.findViewById(R.id.personal_best_value);
            personal_best_date = (TextView) itemView.findViewById(R.id.personal_best_date);
            iv_profile_image = (ImageView) itemView.findViewById(R.id.iv_profile_image);
            pb_icon = (ImageView) itemView.findViewById(R.id.pb_icon);
            bottom_divider = itemView.findViewById(R.id.bottom_divider);
            memberIcon = (ImageView) itemView.findViewById(R.id.memberIcon);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // The spinner is found by id in challenge_loading_leaderboard_row and is not changed
            // by onBindViewHolder.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }
}
