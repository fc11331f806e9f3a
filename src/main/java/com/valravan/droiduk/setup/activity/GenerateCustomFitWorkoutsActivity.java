/*
 * Hosts the custom-workout setup flow in one container. Depending on the setup extra, it adds
 * either an intro fragment or a preferences fragment fed with the two workout models from the
 * intent. Outside setup mode it first needs a user profile. If none is loaded, it queues a
 * UserUpdate job, shows a spinner, and waits for a ListUpdatedEvent that decides between showing
 * the fragment and a retry screen. Back presses, from the toolbar or the system, step a
 * fragment-registered ViewPager back one page before swapping to the intro or finishing.
 */
package com.valravan.droiduk.setup.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.setup.fragment.CustomWorkoutPreferencesFragment;
import com.valravan.droiduk.setup.fragment.CustomWorkoutPreferencesFragment_;
import com.valravan.droiduk.setup.fragment.IntroCustomWorkoutFragment;
import com.valravan.droiduk.setup.fragment.IntroCustomWorkoutFragment_;
import com.valravan.droiduk.setup.fragment.WorkoutPreferenceOptionsFragment;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.jobs.UserUpdate;
import com.valravan.droiduk.support.models.TryWorkoutPushModel;
import com.valravan.droiduk.support.models.TryWorkoutResponseModel;
import com.github.johnkil.print.PrintButton;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.generate_custom_fit_workouts)
public class GenerateCustomFitWorkoutsActivity extends BaseActionBarActivity {

    @ViewById
    RelativeLayout no_result;
    @ViewById
    ProgressBar progressBar;
    @Extra
    TryWorkoutPushModel tryWorkoutPushModel;
    @Extra
    TryWorkoutResponseModel tryWorkoutResponseModel;

    @ViewById(R.id.options_button)
    public PrintButton options_button;
    @ViewById(R.id.menu_title)
    protected TextView menu_title;
    @ViewById(R.id.menu_back_button)
    protected ImageButton menu_back_button;
    @ViewById
    Toolbar toolbar;
    @ViewById
    Button retry;
    @ViewById
    android.widget.TextView retryMessage;
    /**
     * Selects the intro fragment over the preferences fragment, and changes what back does on the
     * first pager page.
     */
    @Extra
    public boolean setup;
    @Extra
    public boolean intro;
    /**
     * Registered by a hosted fragment through setViewPager; while it is null, back skips paging
     * entirely.
     */
    private ViewPager viewPager;

    @AfterViews
    void setup() {
        super.setUp(toolbar);
        menu_back_button.setVisibility(View.VISIBLE);
        options_button.setVisibility(View.VISIBLE);
        options_button.setImageResource(R.drawable.ic_info_icon);

        // A fragment already in the container, as after the activity is recreated with its
        // fragments restored, means nothing is added; inflateFragment uses add and would stack a
        // second fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            no_result.setVisibility(View.GONE);
        } else if (setup) {
            inflateFragment();
        } else {
            checkProfileAndUpdate(true);
        }
    }

    /**
     * showLoading true is the first attempt: fetch the profile and wait. false is used after the
     * fetch reports back, so a still-missing profile shows retry instead of fetching again in a
     * loop.
     */
    void checkProfileAndUpdate(boolean showLoading) {
        if (userDataBean != null && userDataBean.getProfile() != null) {
            no_result.setVisibility(View.GONE);
            inflateFragment();
        } else {
            if (showLoading) {
                no_result.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The outcome comes back through onEventMainThread, which calls this method again
                // with showLoading false.
                getManager().addJobInBackground(new UserUpdate());
            } else {
                no_result.setVisibility(View.VISIBLE);
                retry.setVisibility(View.VISIBLE);
                retryMessage.setVisibility(View.VISIBLE);
                showErrorMessage();
            }
        }
    }

    /**
     * A zero resource id clears that drawable slot; offline, the no-internet icon goes in the top
     * slot, above the text.
     */
    private void showErrorMessage() {
        if (isNetworkAvailable()) {
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            retryMessage.setText(getString(R.string.please_try_later));
        } else {
            retryMessage.setText(getString(R.string.PAGE_LOAD_ERROR_RETRY));
            retryMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        }
    }

    /**
     * Uses add, not replace, so callers rely on the container being empty at this point (see the
     * check in setup).
     */
    public void inflateFragment() {
        no_result.setVisibility(View.GONE);
        if (setup) {
            IntroCustomWorkoutFragment fragment = IntroCustomWorkoutFragment_.builder()
                    .setUp(setup)
                    .build();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            CustomWorkoutPreferencesFragment customWorkoutPreferencesFragment = CustomWorkoutPreferencesFragment_.builder().
                    setUp(setup).
                    tryWorkoutResponseModel(tryWorkoutResponseModel).
                    tryWorkoutPushModel(tryWorkoutPushModel).
                    build();
            getSupportFragmentManager().beginTransaction().add(R.id.container, customWorkoutPreferencesFragment).commit();
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE or View.VISIBLE.
     */
    public void updateOptionsButton(int visibility) {
        options_button.setVisibility(visibility);
    }

    @Click(R.id.menu_back_button)
    void backPress() {
        handleBackPress();
    }

    public void handleBackPress() {
        // Example: on page 2, back moves to page 1 with a smooth scroll; only on page 0 is
        // swapping or finishing considered.
        if (viewPager != null && viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        } else if (setup) {
            // On page 0 in setup mode, with the preferences fragment showing, back swaps the intro
            // fragment back in instead of closing the activity.
            if (viewPager != null && viewPager.getCurrentItem() == 0 && getSupportFragmentManager().findFragmentById(R.id.container) instanceof CustomWorkoutPreferencesFragment) {
                // The pager's option fragments are removed in their own transaction, committed
                // before the replace below.
                cleanViewPagerFragments();
                IntroCustomWorkoutFragment fragment = IntroCustomWorkoutFragment_.builder().build();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same logic as the toolbar back button.
        backPress();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public boolean isSetup() {
        return setup;
    }

    @Override
    public void onEventMainThread(ListUpdatedEvent listUpdatedEvent) {
        // Each of these three sources ends loading, and the profile check then decides the screen.
        // Example: CustomfitSuccess with a profile now loaded inflates the fragment;
        // CustomfitError with no profile shows retry. Any other source is ignored.
        if (listUpdatedEvent.getSource().equals("CustomfitFail") || listUpdatedEvent.getSource().equals("CustomfitSuccess") || listUpdatedEvent.getSource().equals("CustomfitError")) {
            progressBar.setVisibility(View.GONE);
            checkProfileAndUpdate(false);
        }
    }

    @Click(R.id.retry)
    void retry() {
        // Restarts the same fetch-and-event cycle as checkProfileAndUpdate(true); the outcome
        // again arrives through onEventMainThread.
        getManager().addJobInBackground(new UserUpdate());
        progressBar.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
        retryMessage.setVisibility(View.GONE);
    }

    void cleanViewPagerFragments() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        // getFragments can return null when the manager holds no fragments, so nothing is
        // committed in that case.
        if (fragmentList != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment f : fragmentList) {
                if (f instanceof WorkoutPreferenceOptionsFragment)
                    ft.remove(f);
            }
            // Allowing state loss lets the removal go through even if back arrives after the
            // activity state has been saved.
            ft.commitAllowingStateLoss();
        }
    }
}
