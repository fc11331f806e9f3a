/*
 * Extends UserProfileFragment with injected preferences, the logout and dashboard jobs, an ORMLite
 * DAO, view binding and background dispatch for three base methods. onCreate makes this fragment's
 * notifier current while init_ registers it, onCreateView supplies the layout, and onViewCreated
 * fires onViewChanged, which binds fields, attaches the profile-image click handler and calls
 * setUp. onDestroyView clears every bound view, and onDestroy releases the database helper taken
 * in init_. FragmentBuilder_ creates this subclass with the accumulated arguments.
 */
package com.valravan.droiduk.profile;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.jobs.DashboardJob_;
import com.valravan.droiduk.support.jobs.LogoutJob_;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserProfileFragment_
        extends UserProfileFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Obtained in init_ and released in onDestroy; each OpenHelperManager.getHelper call must be
     * matched by one releaseHelper.
     */
    private DatabaseHelper databaseHelper = null;

    public static UserProfileFragment_.FragmentBuilder_ builder() {
        return new UserProfileFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        logoutCleanup = LogoutJob_.getInstance_(getActivity());
        dashboardJob = DashboardJob_.getInstance_(getActivity());
        // getActivity() must be non-null here, which holds because init_ runs from onCreate after
        // the fragment is attached.
        databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            // If getDao throws, the error is only logged and dashDao gets no new value, so code
            // using it must handle that case.
            dashDao = databaseHelper.getDao(DashboardSummaryResult.class);
        } catch (SQLException e) {
            Log.e("UserProfileFragment_", "Could not create DAO dashDao", e);
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside that window
        // find nothing.
        return ((contentView_ == null)?null:(T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout supplied by the superclass takes precedence; only if it returns null is the
        // default layout inflated, with attachToRoot false because the container adds the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_user_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulls the root and every bound view after the hierarchy is destroyed, so a fragment kept
        // without a view holds no stale views; onViewChanged rebinds them when a new view is
        // created.
        super.onDestroyView();
        contentView_ = null;
        viewpager = null;
        tablayout = null;
        listFooter = null;
        previousBtn = null;
        nextBtn = null;
        userName = null;
        time_value = null;
        calorie_value = null;
        workout_value = null;
        time_label = null;
        calorie_label = null;
        workout_label = null;
        appbar = null;
        imageProfile = null;
        testDate = null;
        progressBar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after the superclass onViewCreated, so binding and setUp run once the view is
        // fully created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewpager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        tablayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
        listFooter = ((RelativeLayout) hasViews.internalFindViewById(R.id.list_footer));
        previousBtn = ((ImageView) hasViews.internalFindViewById(R.id.previous_btn));
        nextBtn = ((ImageView) hasViews.internalFindViewById(R.id.next_btn));
        userName = ((TextView) hasViews.internalFindViewById(R.id.user_name));
        time_value = ((TextView) hasViews.internalFindViewById(R.id.time_value));
        calorie_value = ((TextView) hasViews.internalFindViewById(R.id.calorie_value));
        workout_value = ((TextView) hasViews.internalFindViewById(R.id.workout_value));
        time_label = ((TextView) hasViews.internalFindViewById(R.id.time_label));
        calorie_label = ((TextView) hasViews.internalFindViewById(R.id.calorie_label));
        workout_label = ((TextView) hasViews.internalFindViewById(R.id.workout_label));
        appbar = ((AppBarLayout) hasViews.internalFindViewById(R.id.appbar));
        imageProfile = ((ImageView) hasViews.internalFindViewById(R.id.imageProfile));
        testDate = ((TextView) hasViews.internalFindViewById(R.id.test_date));
        progressBar = ((ImageView) hasViews.internalFindViewById(R.id.progressBar));
        // Only the profile image gets a click handler here.
        if (imageProfile!= null) {
            imageProfile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    changeProfileImage();
                }
            });
        }
        setUp();
    }

    /**
     * downloadContent, getProfileValues and cleanup run their superclass code on a worker thread,
     * and any throwable goes to the default uncaught-exception handler.
     */
    @Override
    void downloadContent() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UserProfileFragment_.super.downloadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void getProfileValues() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UserProfileFragment_.super.getProfileValues();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void cleanup() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    UserProfileFragment_.super.cleanup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the helper obtained in init_ before super.onDestroy and clears the field so it
        // is not used after release.
        OpenHelperManager.releaseHelper();
        databaseHelper = null;
        super.onDestroy();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<UserProfileFragment_.FragmentBuilder_, UserProfileFragment> {


        @Override
        public UserProfileFragment build() {
            // build() returns this subclass, not the base type, so the injection and binding above
            // apply to the fragment it creates.
            UserProfileFragment_ fragment_ = new UserProfileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
