/*
 * Shows a scrolling list of help topics for one screen. Once views are bound, setup asks a
 * TopicsModel for the topics of screenType and hands them to a HelpRecyclerAdapter in a vertical
 * list. setTitle then puts the help string on the host activity, which must be both a
 * TopMenuActivity and a CoreActivity.
 */
package com.valravan.droiduk.help;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.fragments.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.help_fragment)
public class HelpFragment extends BaseFragment {
    /**
     * Codes for screenType; setup passes the chosen one unchanged to TopicsModel.getTopics, which
     * picks the topics shown.
     */
    public static final int ALL = 0;
    public static final int ACTIVE_CALORIE_TRACKING_METRIC = 1;
    public static final int DASHBOARD = 2;
    public static final int WORKOUT_DETAIL = 3;
    public static final int EXERCISES = 4;
    public static final int GENERATING_WORKOUTS_EXPERIANCELEVEL = 5;
    public static final int GENERATING_WORKOUTS_WORKOUT_TYPE= 6;
    public static final int GENERATING_WORKOUTS_EQUIPMENT = 7;
    public static final int MY_WORKOUTS = 8;
    public static final int CHOOSE_WORKOUT = 9;
    public static final int INTENSITY_LEVEL_METRIC = 10;
    public static final int PERFORMANCE_METICES = 11;
    public static final int METRIC_SKILL_LEVEL = 12;
    public static final int METRIC_STEPS = 13;
    public static final int METRIC_TRAINING_TIME = 14;
    public static final int WORKOUT_DETAIL_TIMED_WORKOUT_ONLY = 15;
    public static final int ON_DEMAND_CHROMECAST = 16;

    /**
     * Filled from the fragment argument "screenType"; when the caller sends none it stays -1, and
     * getTopics receives that -1.
     */
    @FragmentArg("screenType")
    public int screenType = -1;

    @StringRes(R.string.help)
    String title;

    @ViewById(R.id.recyclerview)
    RecyclerView mRecyclerView;

    HelpRecyclerAdapter mAdapter;
    private TopMenuActivity mParentActivity;

    /**
     * Runs after the layout is inflated, so mRecyclerView is already bound; it also stores the
     * host activity that setTitle later needs.
     */
    @AfterViews
    void setup() {
        mParentActivity = (TopMenuActivity)getActivity();
        TopicsModel topicModel = new TopicsModel(getActivity());

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Rows never change the list's own size, so the RecyclerView can skip re-measuring itself
        // when items change.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new HelpRecyclerAdapter((CoreActivity)getActivity(), topicModel.getTopics(screenType));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Depends on setup having run first, because mParentActivity is assigned only there; before
     * that it is null.
     */
    @Override
    protected void setTitle() {
        mParentActivity.setTitle(title);
    }
}
