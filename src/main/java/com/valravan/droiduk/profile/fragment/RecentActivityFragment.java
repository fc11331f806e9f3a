/*
 * Lists the stored workout results, newest first, in a RecyclerView: processData queries the
 * database on a background thread, then setupData builds a fresh adapter on the UI thread. setUp
 * queues a download job and shows what is already stored, and each download event, update event or
 * non-cancelled activity result calls processData again. A delete starts with a
 * WorkoutResultDeleteEvent: it saves the result in selectedWorkoutResult and opens a confirmation
 * dialog. onAgree then deletes the row locally, queues a server delete and removes the row from
 * the adapter, and a later success event queues a dashboard refresh. EventBus registration starts
 * in onResume and lasts until onDestroy, so events still arrive while the fragment is paused.
 */
package com.valravan.droiduk.profile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.devspark.appmsg.AppMsg;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.challenges.ChallengeDetailsActivity_;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment_;
import com.valravan.droiduk.fragments.EventToolbarBaseFragment;
import com.valravan.droiduk.profile.support.RecentActivityAdapter;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListCancelledEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.RecentActivityUpdateEvent;
import com.valravan.droiduk.support.events.WorkoutResultDeleteEvent;
import com.valravan.droiduk.support.events.WorkoutResultDownloadEvent;
import com.valravan.droiduk.support.jobs.DashboardJob_;
import com.valravan.droiduk.support.jobs.WorkoutResultDelete;
import com.valravan.droiduk.support.jobs.WorkoutResultDownload;
import com.valravan.droiduk.support.models.Challenge;
import com.valravan.droiduk.support.models.ExerciseResult;
import com.valravan.droiduk.support.models.List_Challenges;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

@EFragment(R.layout.fragment_recent_activity)
public class RecentActivityFragment extends EventToolbarBaseFragment implements View.OnClickListener, AgreeDisagreeDialogFragment.AgreeClickListener
{

    /**
     * Passed when FragmentHolderActivity is started from onClick. onActivityResult does not
     * compare against it.
     */
    public static final int RECENT_ACTIVITY_FRAGMENT_REQUEST_CODE = 1099;
    @ViewById(R.id.recent_activity_view)
    RecyclerView recentView;
    /**
     * Replaced on every processData run. It is written on a background thread and read on the UI
     * thread by setupData, and it is null until the first query succeeds.
     */
    List<WorkoutResult> mWorkoutResultMetrics;
    RecentActivityAdapter mAdapter;

    /**
     * Assigned in the subclass's init_. If the DAO cannot be created it stays null, and the query
     * in processData then throws inside its own catch.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    public Dao<WorkoutResult, Integer> workoutResultDao;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<Workout, Integer> workoutDao;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<ExerciseResult, Integer> exerciseResultDao;
    
    private ObjectMapper mapper = new ObjectMapper();
    /**
     * Holds the last challenge list received from a "challenges" ListUpdatedEvent.
     */
    private ArrayList<Challenge> itemList;

    /**
     * Set only by a WR_TO_DELETE event and read by onAgree and showUIDeleted. A second
     * WR_TO_DELETE that arrives before the user agrees replaces it, so only one pending delete is
     * tracked.
     */
    private WorkoutResult selectedWorkoutResult;

    /**
     * Runs once the views are bound. The download job fills the database later and its event
     * triggers another reload, so the first processData shows only rows already stored.
     */
    @AfterViews
    protected void setUp()
    {

        getCoreActivity().getManager().addJobInBackground(new WorkoutResultDownload());
        // The layout manager is set here, before any adapter is attached by setupData.
        recentView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recentView.setHasFixedSize(true);

        processData();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The guard keeps repeated resumes from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the background executor. If the query or setupData throws, the trace is printed and
     * the previous list and adapter stay on screen.
     */
    @Background
    public void processData()
    {
        try
        {
            // ORMLite treats false as descending, so results completed at 10:00, 09:00 and 08:00
            // come back in that order.
            mWorkoutResultMetrics = workoutResultDao.queryBuilder().orderBy("completedDate", false).query();
            setupData();
        }
        catch (Exception er)
        {
            er.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread. The getActivity check skips binding when the fragment was detached
     * while the query ran.
     */
    @UiThread
    public void setupData()
    {
        if (getActivity() != null)
        {
            // Both branches build a new adapter. They differ only in the boolean, which is true
            // when the list is null or empty, including a null list passed on to
            // setDataWorkoutResult.
            if (mWorkoutResultMetrics != null && mWorkoutResultMetrics.size() > 0)
            {
                mAdapter = new RecentActivityAdapter((CoreActivity) getActivity(), false, this, this);
                mAdapter.setDataWorkoutResult(mWorkoutResultMetrics);
                recentView.setAdapter(mAdapter);
            }
            else
            {
                mAdapter = new RecentActivityAdapter((CoreActivity) getActivity(), true, this, this);
                mAdapter.setDataWorkoutResult(mWorkoutResultMetrics);
                recentView.setAdapter(mAdapter);
            }
        }
    }

    public void onEventMainThread(WorkoutResultDownloadEvent workoutResultDownloadEvent)
    {
        // A download event that reports no download leaves the list unchanged.
        if (workoutResultDownloadEvent != null && workoutResultDownloadEvent.isWorkoutRsultDownloaded())
        {
            processData();
        }
    }

    @Override
    public void onClick(View v)
    {

        // Opens the holder activity on the my-workout fragment. The host activity starts it, using
        // this fragment's request code, and then plays the slide-in transition.
        Intent intent = FragmentHolderActivity_.intent(this).get();
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_MY_WORKOUT_FRAGMENT);
        getActivity().startActivityForResult(intent, RECENT_ACTIVITY_FRAGMENT_REQUEST_CODE);
        getCoreActivity().useSlideInTransition();
    }

    //If an updates are done to result it, then update recent activity
    public void onEventMainThread(RecentActivityUpdateEvent event)
    {
        processData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a non-cancelled result reloads. The request code
        // is not checked.
        if (resultCode != Activity.RESULT_CANCELED)
        {
            processData();
        }
        // The base class still receives every result, whether or not a reload happened.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(ListUpdatedEvent event)
    {
        // Events with a null source or an unmatched source are ignored.
        if (event.getSource() != null)
        {
            if (event.getSource().equals("challenges"))
            {
                // Only the first challenge is opened. The list needs at least one element, or
                // get(0) throws.
                itemList = (List_Challenges) event.getData();
                ((CoreActivity) getActivity()).showLoading(false);
                Intent intent = ChallengeDetailsActivity_.intent(getActivity()).challenge(itemList.get(0)).get();
                startActivity(intent);
            }
            else if (event.getSource().equals("VirtualClassSingle"))
            {
                getCoreActivity().showVirtualClassDetail(event);
            }
        }
    }

    public void onEventMainThread(ListCancelledEvent event)
    {
        // Hides the loading indicator that the challenge request left showing, so a cancelled load
        // does not leave it stuck on screen.
        if (event.getSource() != null && event.getSource().equals("challenges"))
        {
            ((CoreActivity) getActivity()).showLoading(false);
        }
    }


    public void onEventMainThread(WorkoutResultDeleteEvent event)
    {
        // Only the two listed statuses are handled, and all others are ignored.
        switch (event.getStatus())
        {
            case WorkoutResultDeleteEvent.WR_TO_DELETE:
                selectedWorkoutResult = event.getWorkoutResult();
                AgreeDisagreeDialogFragment confirmationDialogFragment = AgreeDisagreeDialogFragment_.builder().title(getString(R.string.empty_field_android)).descStr(getString(R.string.delete_activity_msg)).okStr(getString(R.string.CF_DELETE)).cancelStr(getString(R.string.CF_CANCEL)).build();
                confirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
                confirmationDialogFragment.setCancelable(false);
                // Target request code 10 is the value onAgree checks before deleting.
                confirmationDialogFragment.setTargetFragment(this, 10);
                // The dialog is added without a container tag. commitAllowingStateLoss lets it be
                // added even after the activity saved its state.
                getFragmentManager().beginTransaction().add(confirmationDialogFragment, null).commitAllowingStateLoss();
                break;
            case WorkoutResultDeleteEvent.WR_DELETE_SUCCESS:
                // Reached after the server delete reports success, so the dashboard data is
                // recomputed without the removed result.
                DashboardJob_ dashboardJob = DashboardJob_.getInstance_(ValraVanApplication.getInstance());
                getCoreActivity().getManager().addJobInBackground(dashboardJob);
                break;
        }

    }

    /**
     * Removes the local row on the background executor. Failures are printed and do not stop the
     * UI removal done by onAgree.
     */
    @Background
    protected void deleteFromDB(WorkoutResult workoutResult)
    {
        try
        {
            workoutResultDao.delete(workoutResult);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread. It needs mAdapter to have been set by setupData.
     */
    @UiThread
    protected void showUIDeleted()
    {


        showRemoveMessage();
        mAdapter.deletedActivity(selectedWorkoutResult);



    }


    @Override
    public void onAgree(DialogFragment dialogFragment)
    {
        // The three steps start without waiting on one another. The row leaves the list before the
        // local delete or the server job finishes.
        if (dialogFragment.getTargetRequestCode() == 10)
        {
        	deleteFromDB(selectedWorkoutResult);
            getCoreActivity().getManager().addJobInBackground(new WorkoutResultDelete(selectedWorkoutResult));
            showUIDeleted();
        }
    }

    protected void showRemoveMessage()
    {
        // The message stays visible for 3000 ms and is anchored to the bottom of the screen.
        AppMsg.Style style = new AppMsg.Style(3000, R.color.text);
        String text = getString(R.string.activity_deleted);
        AppMsg appMsg = AppMsg.makeText(getCoreActivity(), text, style, R.layout.workout_removed_message);
        appMsg.setLayoutGravity(Gravity.BOTTOM);
        appMsg.show();
       
    }

  
}
