/*
 * Shows a user's bio score test results one at a time inside a parent UserProfileFragment, and
 * drives that parent's previous and next buttons, date label and footer directly. setUp wires the
 * paging buttons, registers for events and starts getBioScore on a background thread. A successful
 * response fills bioScoreResponses, and renderContent then builds the adapter on the UI thread. A
 * BioScoreTestEvent switches the list to a card layout instead. A click delivered to onClick finds
 * the user's location, looks up the nearest club for the saved country code and opens that club's
 * detail screen.
 */
package com.valravan.droiduk.profile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.clubs.ClubDetailActivity_;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.profile.UserProfileFragment;
import com.valravan.droiduk.profile.support.BioScoreAdapter;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.CacheRecorder;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.BioScoreTestEvent;
import com.valravan.droiduk.support.exceptions.CustomResponseHandler;
import com.valravan.droiduk.support.location.LocationManagerFF;
import com.valravan.droiduk.support.models.BioScore;
import com.valravan.droiduk.support.models.BioScoreResponse;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.UserBioScore;
import com.valravan.droiduk.support.requests.CustomfitRequest_;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@EFragment(R.layout.fragment_bioscore)
public class BioScoreFragment extends ToolbarBaseFragment implements View.OnClickListener {

    @ViewById(R.id.bio_score_view)
    RecyclerView mRecyclerView;

    @ViewById(R.id.progressBar)
    ProgressBar progressBar;

    BioScoreAdapter mAdapter;

    ArrayList<BioScore> bioscore;
    private Location currentUserLocation;
    private String accessToken;

    /**
     * Index of the result currently shown from bioScoreResponses; 0 is the first element, and the
     * paging buttons keep it between 0 and size-1.
     */
    int pageCount = 0;

    ArrayList<BioScoreResponse> bioScoreResponses;
    UserProfileFragment frag;

    CustomResponseHandler errorHandler;

    /**
     * When true, renderContent shows the card adapter instead of a result; onEvent sets it and a
     * successful fetch clears it.
     */
    public boolean isShowCard;

    @Bean(value = ClubDatabase.class)
    ClubDatabaseInterface clubDatabaseInterface;

    private LocationManagerFF locationManagerFF;
    private String locale;

    @AfterViews
    public void setUp() {

        accessToken = getCoreActivity().getAccessToken();
        showHideProgressBar(true);

        // Assumes this fragment is hosted as a child of UserProfileFragment, since the cast throws
        // otherwise; every later use of frag depends on it being set here.
        frag = (UserProfileFragment) getParentFragment();

        frag.previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: with three results and pageCount 1, pageCount becomes 0, the adapter
                // and date show the first result, next is drawn selected, and because pageCount is
                // now 0 previous is drawn unselected.
                if (bioScoreResponses != null && bioScoreResponses.size() > 0) {
                    if (pageCount > 0) {
                        pageCount = pageCount - 1;
                        mAdapter.refreshData(bioScoreResponses.get(pageCount));

                        // Reformats the completed-date timestamp of the shown result as month
                        // name, day and year for the parent's label.
                        frag.testDate.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", "MMMM dd yyyy",
                                bioScoreResponses.get(pageCount).getCompletedDate()));

                        frag.nextBtn.setBackground(getResources().getDrawable(R.drawable.ic_next_selected));

                    }
                    if (pageCount == 0) {
                        frag.previousBtn.setBackground(getResources().getDrawable(R.drawable.ic_previous_unselected));
                    }
                }
            }
        });

        frag.nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bioScoreResponses != null && bioScoreResponses.size() > 0) {
                    // Example: with three results and pageCount 1, pageCount becomes 2 and the
                    // third result is shown; because 2 equals size-1, the next button is drawn
                    // unselected.
                    if (pageCount < bioScoreResponses.size() - 1) {
                        pageCount = pageCount + 1;
                        mAdapter.refreshData(bioScoreResponses.get(pageCount));

                        frag.testDate.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", "MMMM dd yyyy",
                                bioScoreResponses.get(pageCount).getCompletedDate()));

                        frag.previousBtn.setBackground(getResources().getDrawable(R.drawable.ic_previous_selected));
                    }
                    if (pageCount == bioScoreResponses.size() - 1) {
                        frag.nextBtn.setBackground(getResources().getDrawable(R.drawable.ic_next_unselected));
                    }
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        // Registered before the request, whose 404 (BioScoreTestEvent) may come before onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getBioScore();
    }


    /**
     * fetch data
     */
    @Background
    protected void getBioScore() {

        // A new client and error handler are built on every call, and the error handler needs the
        // hosting activity to be a TopMenuActivity.
        CustomfitRequest_ client = new CustomfitRequest_(getActivity());
        client.setRootUrl(ValraVanApplication.getInstance().getApiRootUrl());

        errorHandler = new CustomResponseHandler();
        errorHandler.setActivityContext((TopMenuActivity) getActivity());
        client.setRestErrorHandler(errorHandler);

        // Relies on the first interceptor being the ValraVanApiAuthenticator. The token must
        // be set on it before the request is made.
        ValraVanApiAuthenticator auth = (ValraVanApiAuthenticator) client.getRestTemplate().getInterceptors().get(0);
        auth.setOauthToken(accessToken);

        try {

            // The response headers are recorded with CacheRecorder against the request the
            // authenticator tracked.
            ResponseEntity<UserBioScore> request = client.getBioScore();
            CacheRecorder.record(auth.getCurrentRequest(), request.getHeaders());

            // Only a 200 with a body replaces the results, and card mode is switched off because
            // real results now exist.
            if (request.getStatusCode().equals(HttpStatus.OK) && request.getBody() != null) {
                bioScoreResponses = request.getBody();
                isShowCard = false;
                renderContent();
            }

        } catch (Exception e) {

            // On any failure only the spinner is hidden; the results and card mode keep their
            // earlier values.
            showHideProgressBar(false);
            e.printStackTrace();
        }
    }

    @UiThread
    protected void renderContent() {

        // In card mode the adapter gets this fragment as its third argument, and the parent's
        // footer is hidden.
        if (isShowCard) {
            mAdapter = new BioScoreAdapter(getActivity(), true, BioScoreFragment.this);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setHasFixedSize(true);
            frag.listFooter.setVisibility(View.GONE);
        } else {
            isShowCard = false;
            // Shows the result at pageCount and sets the parent's isShowFooter flag; the footer
            // itself is made visible only when the parent's pageSelected is 2.
            if (bioScoreResponses != null && bioScoreResponses.size() > 0) {

                frag.isShowFooter = true;
                mAdapter = new BioScoreAdapter(getActivity(), bioScoreResponses.get(pageCount));
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setHasFixedSize(true);
                mAdapter.setData(bioScoreResponses.get(pageCount));

                if (frag.pageSelected == 2) {
                    frag.listFooter.setVisibility(View.VISIBLE);
                }

                frag.testDate.setText(Util.changeDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", "MMMM dd yyyy",
                        bioScoreResponses.get(pageCount).getCompletedDate()));

            }
        }

        showHideProgressBar(false);
    }

    @UiThread
    protected void showHideProgressBar(boolean isShow) {

        try {
            // Skips the update once the fragment is detached, and any exception thrown while
            // touching the view is only logged.
            if (getActivity() != null) {
                if (isShow) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onEvent(BioScoreTestEvent event) {
        isShowCard = true;
        renderContent();
    }

    /**
     * fetch nearest club information
     */
    protected void onBioScoreClicked() {

        ((CoreActivity) getActivity()).showLoading(true);

        // A new location manager is created on each click and kept in the field, so
        // onActivityResult can restart it after the settings screen returns.
        locationManagerFF = new LocationManagerFF(getActivity());
        locationManagerFF.start(new LocationManagerFF.LocationListener() {
            @Override
            public void onLocationUpdated(Location location) {

                // Location updates that arrive after the fragment has left its activity are
                // dropped.
                if (getActivity() != null) {
                    ((CoreActivity) getActivity()).showLoading(false);
                    currentUserLocation = location;
                    requestBioScore();
                }
            }

            @Override
            public void timeOut() {
                // Ignores a timeout that fires after the fragment has left its activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.location_error), Toast.LENGTH_SHORT).show();
                    ((CoreActivity) getActivity()).showLoading(false);
                }
            }
        });

    }


    public void requestBioScore() {

        // The country code from the activity's preferences narrows the club search, so the hosting
        // activity must be a TopMenuActivity.
        locale = ((TopMenuActivity) getActivity()).preferences.countryCode().get();
        List<Club> clubList = clubDatabaseInterface.findClosest(currentUserLocation, locale);

        // Only the first club returned is opened; if no club is found, nothing further happens.
        if (clubList != null && clubList.size() > 0) {

            Intent intent = ClubDetailActivity_
                    .intent(getActivity().getBaseContext())
                    .get();

            intent.putExtra("clubTag", clubList.get(0).getTag());
            intent.putExtra("bioScoreTapped", true);
            startActivity(intent);

        }

    }

    /**
     * Adds the dialog through the child fragment manager; commitAllowingStateLoss lets this run
     * after state has been saved without throwing, though the transaction may then be lost on
     * restore.
     */
    public void executeFragment(DialogFragment errorDialog) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(errorDialog, null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard is needed because EventBus treats unregistering a subscriber that is not
        // registered as an error.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard is needed because setUp may already have registered this fragment, and
        // EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        onBioScoreClicked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Handles the return from the location settings screen. On OK, updates and the timeout
            // timer restart on the manager created in onBioScoreClicked. On cancel, the same error
            // toast and loading reset as a timeout are shown.
            case EnvironmentConfiguration.REQUEST_CODE_LOCATION_SERVICES_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        locationManagerFF.startLocationUpdates();
                        locationManagerFF.startTimer();
                        break;
                    case Activity.RESULT_CANCELED:

                        Toast.makeText(getActivity(), getString(R.string.location_error), Toast.LENGTH_SHORT).show();
                        ((CoreActivity) getActivity()).showLoading(false);
                        break;
                    default:
                        break;
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
