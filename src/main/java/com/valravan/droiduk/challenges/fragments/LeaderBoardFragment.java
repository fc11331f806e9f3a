/*
 * Loads a challenge's leaderboard into a RecyclerView, page by page. setupData builds the adapter
 * and an endless-scroll listener that calls loadData for later pages, then requests page 1.
 * loadData queues a ChallengeLeaderBoardListJob when the network is available. Results return as
 * ListUpdatedEvent or ListCancelledEvent with source "leaderboard": page 1 replaces the data and
 * later pages append to it. The fragment registers with the default EventBus in onResume and
 * unregisters in onStop.
 */
package com.valravan.droiduk.challenges.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.challenges.ChallengeDetailsActivity;
import com.valravan.droiduk.challenges.support.LeaderBoardEndlessRecyclerOnScrollListener;
import com.valravan.droiduk.challenges.support.LeaderBoardFragmentAdapter;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.jobs.ChallengeLeaderBoardListJob;
import com.valravan.droiduk.support.models.LeaderBoardResponse;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_recent_activity)
public class LeaderBoardFragment extends ToolbarBaseFragment implements View.OnClickListener
{
    /**
     * Rows requested per page; page numbers start at 1.
     */
    public static final int DEFAULT_PAGE_SIZE = 100;

    LeaderBoardFragmentAdapter mAdapter;
    LeaderBoardEndlessRecyclerOnScrollListener mLeaderBoardEndlessRecyclerOnScrollListener;

    @ViewById(R.id.recent_activity_view)
    RecyclerView recyclerView;

    @ViewById
    TextView empty_leaderboard;

    @FragmentArg("challengeTag")
    String challengeTag;

    @AfterViews
    public void setupData()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        mAdapter = new LeaderBoardFragmentAdapter((CoreActivity) getActivity(), false, this);
        recyclerView.setAdapter(mAdapter);

        // The listener supplies the page number it wants next, and the fragment adds its own
        // challengeTag and page size.
        mLeaderBoardEndlessRecyclerOnScrollListener = new LeaderBoardEndlessRecyclerOnScrollListener(linearLayoutManager)
        {
            @Override
            public void onLoadMore(long current_page)
            {
                loadData(challengeTag, current_page, DEFAULT_PAGE_SIZE);
            }
        };
        recyclerView.addOnScrollListener(mLeaderBoardEndlessRecyclerOnScrollListener);
        loadData(challengeTag, 1, DEFAULT_PAGE_SIZE);
    }

    public void refreshData()
    {
        // Clearing first means the adapter size is 0 when page 1 arrives, so the empty-view check
        // below sees a fresh list.
        mAdapter.clearData();
        loadData(challengeTag, 1, DEFAULT_PAGE_SIZE);
    }

    public void loadData(String challengeTag, long pageNumber, int pageSize)
    {
        if(((CoreActivity)getActivity()).isNetworkAvailable())
        {
            ((ChallengeDetailsActivity)getCoreActivity()).hideStartChallenge();
            // The footer shows while a request is pending and is turned off when an update or
            // cancel event arrives.
            mAdapter.enableFooter(true);
            ValraVanApplication.getInstance().getJobManager().addJob(new ChallengeLeaderBoardListJob(challengeTag, pageNumber, pageSize));
        }
        else
        {
            // When offline no job is queued and only a message is shown.
            getCoreActivity().showGeneralMsg(R.string.LOGIN_ERROR_INTERNET_FAILED);
        }
    }

    @Override
    public void onClick(View v)
    {

    }

    public void onEventMainThread(ListUpdatedEvent event)
    {
        if(event.getSource().equalsIgnoreCase("leaderboard"))
        {
            LeaderBoardResponse leaderBoardResponse = (LeaderBoardResponse)event.getData();
            // The empty view appears only when the adapter holds no rows and the server reports
            // zero records; for example, a first load with a total of 0 shows it, while a total of
            // 5 hides it.
            if(mAdapter.getListSize()<=0 && leaderBoardResponse.getTotalRecords()==0)
                empty_leaderboard.setVisibility(View.VISIBLE);
            else
                empty_leaderboard.setVisibility(View.GONE);

            // Page 1 replaces the data, so a refresh or reload does not duplicate rows.
            if(leaderBoardResponse.getCurrentPage()==1)
                mAdapter.setData(leaderBoardResponse);
            else
                mAdapter.addData(leaderBoardResponse);
            // The server total lets the scroll listener know how many records exist in all.
            mLeaderBoardEndlessRecyclerOnScrollListener.setTotalRecordsOnServer(((LeaderBoardResponse) event.getData()).getTotalRecords());
            mAdapter.enableFooter(false);
        }
    }

    public void onEventMainThread(ListCancelledEvent event)
    {
        if(event.getSource().equalsIgnoreCase("leaderboard"))
        {

            // On cancel, the scroll listener's total is reset to zero and the loading footer is
            // hidden.
            mLeaderBoardEndlessRecyclerOnScrollListener.setTotalRecordsOnServer(0);
            mAdapter.enableFooter(false);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered guard avoids registering twice, which EventBus rejects, when onResume
        // runs again without an onStop in between.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events posted while the fragment is stopped are not delivered to it.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
