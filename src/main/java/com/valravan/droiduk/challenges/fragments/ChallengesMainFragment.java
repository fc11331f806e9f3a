/*
 * Shows the list of challenges and lets the user search it. setUp shows progress and queues a
 * ChallengeListJob in the background. Results come back as ListUpdatedEvent or ListCancelledEvent
 * on the main thread, and only events whose source is "challenges" are handled. showProgress and
 * hideProgress switch the progress bar, list, retry button and messages between the loading, shown
 * and failed states. Search events pass the text to the adapter's filter and show a not-found hint
 * when nothing matches. Tapping an item opens the details screen for a result, and a reported
 * logged entry reloads the list.
 */
package com.valravan.droiduk.challenges.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Filter;
import android.widget.ListView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.challenges.ChallengeDetailsActivity_;
import com.valravan.droiduk.challenges.support.ChallengeListAdapter;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.support.FilterActions;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListFilterEvent;
import com.valravan.droiduk.support.events.ListPreferenceEvent;
import com.valravan.droiduk.support.events.ListResetEvent;
import com.valravan.droiduk.support.events.ListSearchEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.UpdateStartEvent;
import com.valravan.droiduk.support.jobs.ChallengeListJob;
import com.valravan.droiduk.support.models.Challenge;
import com.valravan.droiduk.support.models.List_Challenges;
import com.valravan.droiduk.support.views.FilterViewAdvanced;
import com.valravan.droiduk.support.views.NoResultView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_challenges)
public class ChallengesMainFragment extends EventToolbarBaseFragment implements ChallengeListAdapter.OnChallengeItemClickListener, FilterActions
{
    @Bean
    ChallengeListAdapter listAdapter;

    @ViewById(R.id.challenge_list)
    ListView challengeList;

    @ViewById(R.id.progressBar)
    protected View progressBar;

    @ViewById
    TextView retryMessage;

    @ViewById
    Button retry;

    @ViewById
    TextView search_hint;

    @ViewById(R.id.challenge_list)
    ListView listView;

    @ViewById(R.id.no_results)
    protected NoResultView noResults;

    @ViewById(R.id.filters)
    protected FilterViewAdvanced filterBar;

    /**
     * Replaced by the data of each "challenges" update and handed to the adapter.
     */
    private ArrayList<Challenge> itemList;

    @ViewById(R.id.quickReveal)
    protected View quickRevealHeader;

    /**
     * Set true in setUp so the first non-empty list is tagged for analytics once; it is cleared
     * after tagging, so later reloads from retry or from the details screen do not tag again.
     */
    private boolean istagged=false;

    TopMenuActivity mTopMenuActivity;

    @AfterInject
    protected void init()
    {
        // The host must be a TopMenuActivity or this cast throws; the reference is kept for the
        // network checks below.
        mTopMenuActivity = (TopMenuActivity)getActivity();
        mTopMenuActivity.setTitle(getResources().getString(R.string.CF_CHALLENGES));
    }

    @AfterViews
    protected void setUp()
    {
        showProgress();
        // The filter bar is configured now but stays hidden until a non-empty list arrives.
        filterBar.setUpFilterView(true,false,false,false);
        filterBar.setVisibility(View.GONE);
        filterBar.setSearchHint(getString(R.string.CF_CHALLENGE_SEARCH_HINT_MESSAGE));
        loadContent();
        // Setting the flag after loadContent is safe because results reach the main-thread
        // handler, which cannot run until setUp returns.
        istagged=true;
    }

    @Background
    protected void loadContent()
    {
        // @Background keeps the queueing off the UI thread; the fragment learns the outcome only
        // through the event handlers below.
        getCoreActivity().getManager().addJobInBackground(new ChallengeListJob());
    }

    @Override
    public void onEventMainThread(ListUpdatedEvent event)
    {
        // Other lists use the same event types with their own source, so the source string is
        // checked first, and a null source is ignored.
        if(event.getSource()!=null && event.getSource().equals("challenges"))
        {
            itemList = (List_Challenges) event.getData();
            // The list is shown even when it is empty; in that case the else branch below makes
            // retryMessage visible again.
            hideProgress(false);
            if(itemList!=null && itemList.size()>0)
            {
                if (istagged)
                {
                    LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(getActivity());
                    localyticsUtil.tagChallengeListEvent();
                    istagged=false;
                }
                retryMessage.setVisibility(View.GONE);
                filterBar.setVisibility(View.VISIBLE);
            }
            else
            {
                // With a network, an empty list is reported as no challenges found and any icon is
                // cleared; without one, the retry text gets the no-internet icon on top.
                if (mTopMenuActivity.isNetworkAvailable())
                {
                    retryMessage.setVisibility(View.VISIBLE);
                    retryMessage.setText(R.string.no_challenge_found);
                    retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                else
                {
                    retryMessage.setVisibility(View.VISIBLE);
                    retryMessage.setText(R.string.PAGE_LOAD_ERROR_RETRY);
                    retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
                }
            }
            // The adapter is refreshed and reattached on every update, receiving retryMessage and
            // this fragment as its item click listener.
            listAdapter.update(itemList, retryMessage, this);
            challengeList.setAdapter(listAdapter);
            filterBar.setList(listView);
        }
    }

    @Override
    public void onEventMainThread(ListCancelledEvent event)
    {
        if(event.getSource()!=null && event.getSource().equals("challenges"))
            hideProgress(true);
    }

    public void showProgress()
    {
        progressBar.setVisibility(View.VISIBLE);
        noResults.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
    }

    public void hideProgress(boolean error)
    {
        // On failure the list is hidden and the retry button, message and empty view are shown,
        // with the no-internet icon only when the network is down.
        if (error)
        {
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            retry.setVisibility(View.VISIBLE);
            if (mTopMenuActivity.isNetworkAvailable())
                retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            else
                retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
            retryMessage.setVisibility(View.VISIBLE);
            noResults.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            retry.setVisibility(View.GONE);
            retryMessage.setVisibility(View.GONE);
            noResults.setVisibility(View.GONE);
        }
    }

    @Click(R.id.retry)
    public void onRetryClicked()
    {
        showProgress();
        loadContent();
    }

    @Override
    public void onChallengeItemClick(Challenge challenge)
    {
        Intent cdintent = ChallengeDetailsActivity_.intent(getActivity()).challenge(challenge).get();
        // Request code 2001 matches the case handled in onActivityResult.
        startActivityForResult(cdintent, 2001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
    {
        switch (requestCode)
        {
            case 2001:
                if (resultCode == Activity.RESULT_OK)
                {
                    // The list reloads only when the details screen returns RESULT_OK with
                    // challenge_logged set true; a missing extra counts as false.
                    boolean isLoggedentry = data.getBooleanExtra("challenge_logged", false);
                    if (isLoggedentry)
                    {
                        showProgress();
                        loadContent();
                    }
                }
                break;
        }
        // super is called for every request code, including ones this fragment does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * These handlers are required by FilterActions; preference, filter and update-start events
     * cause no change here.
     */
    @Override
    public void onEventMainThread(ListPreferenceEvent ev)
    {
    }

    @Override
    public void onEventMainThread(ListFilterEvent ev)
    {
    }

    @Override
    public void onEventMainThread(ListSearchEvent ev)
    {
        // The hint is hidden before filtering so a previous not-found message does not linger
        // while results are computed.
        search_hint.setVisibility(View.GONE);
        listAdapter.getFilter().filter(ev.getSearchString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // count is the number of matches; with zero matches the hint shows the formatted
                // message containing the search text.
                if (count <= 0)
                {
                    search_hint.setText(String.format(getString(R.string.INTELLIGENT_SEARCH_NOT_FOUND_ANDROID), ev.getSearchString().toString()));
                    search_hint.setVisibility(View.VISIBLE);
                } else
                    search_hint.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onEventMainThread(ListResetEvent ev)
    {
        // Filters with an empty string and no listener, so search_hint keeps whatever visibility
        // it had.
        listAdapter.getFilter().filter("");
    }

    @Override
    public void onEventMainThread(UpdateStartEvent event)
    {
    }
}
