/*
 * Timetable list fragment with a back button and a header without filters, titled with the
 * class-list string. After the base setup, it queues a timetable download when a club is set and
 * the network is up.
 */
package com.valravan.droiduk.timetable;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.jobs.TimetableUpdate;
import com.valravan.droiduk.support.models.FitnessClass;
import com.path.android.jobqueue.JobManager;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.tabbed_list_container_nofilter)
public class FilteredTimeFragment extends TimeMainFragment {

    @StringRes(R.string.CLASS_LIST_TITLE)
    String title;
    List<FitnessClass> loadedClasses;

    /**
     * Runs after injection, so title is already filled when it is copied into pageTitle.
     */
    @AfterInject
    void adjustActivity(){
        showBack = true;
        header_resource_id = R.layout.timetable_header_nofilter;
        pageTitle = title;
    }

    @Override
    protected void setup(){

        super.setup();

        // Nothing is queued and no loading indicator is shown when clubTag is null or empty or the
        // device is offline.
        if(clubTag != null && !clubTag.isEmpty()) {
            if (mTopMenuActivity.isNetworkAvailable()) {
                // Queue a timetable download for the current club and the selected clubs
                TimetableUpdate tJob = new TimetableUpdate();
                tJob.setClubTags(selectedClubs);
                JobManager jobManager = mTopMenuActivity.getManager();
                tJob.setClubTag(clubTag);
                jobManager.addJobInBackground(tJob);
                mTopMenuActivity.showLoading(true, getResources().getString(R.string.ONBOARDING_DOWNLOADING_LABEL));
            }
        }
    }

}
