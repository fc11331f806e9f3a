/*
 * Shows the signed-in user's profile screen: the name and round photo from preferences, lifetime
 * totals from the newest cached dashboard row, and a tabbed pager of activity, progress and, when
 * the user is entitled to it, bio-score pages. After the views bind, setUp fills the header,
 * builds the pager and queues dashboard, metric and user-update jobs on the host activity's job
 * manager. Most later work arrives as EventBus events between onResume and onPause. Photo capture,
 * pick and delete requests pass through runtime permission checks, network checks and background
 * jobs, and their outcomes come back as further events that update the photo and preferences.
 * Logout removes the stored account and queues a cleanup job, and the Logout event then swaps in
 * the dashboard.
 */
package com.valravan.droiduk.profile;

import android.Manifest;
import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.TopMenuActivity_;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.dashboard.DashboardFragment_;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment_;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.profile.fragment.BioScoreFragment;
import com.valravan.droiduk.profile.fragment.BioScoreFragment_;
import com.valravan.droiduk.profile.fragment.ProgressMetricFragment_;
import com.valravan.droiduk.profile.fragment.RecentActivityFragment_;
import com.valravan.droiduk.profile.fragment.UpdateImageOptionsFragment;
import com.valravan.droiduk.profile.fragment.UpdateImageOptionsFragment_;
import com.valravan.droiduk.profile.fragment.UpdateImageUtil;
import com.valravan.droiduk.profile.support.MeOptionFragment;
import com.valravan.droiduk.profile.support.MeOptionFragment_;
import com.valravan.droiduk.setup.util.PermissionUtils;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.LogWorkoutEvent;
import com.valravan.droiduk.support.events.UpdateImageSelectedEvent;
import com.valravan.droiduk.support.events.UserProfileUpdateEvent;
import com.valravan.droiduk.support.jobs.DashboardJob;
import com.valravan.droiduk.support.jobs.DeleteImageJob;
import com.valravan.droiduk.support.jobs.LogoutJob;
import com.valravan.droiduk.support.jobs.UpdateImageJob;
import com.valravan.droiduk.support.jobs.UserMetricJob;
import com.valravan.droiduk.support.jobs.UserUpdate;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.models.EditUserProfileEvent;
import com.valravan.droiduk.support.models.Logout;
import com.valravan.droiduk.support.models.LogoutProfile;
import com.valravan.droiduk.support.models.ManageProgressMetricEvent;
import com.valravan.droiduk.support.models.PermissionResult;
import com.valravan.droiduk.support.models.UpdateImageResponse;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.views.DotsProgressBar;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * Listens to app bar offsets to recolor the host toolbar between its expanded and collapsed looks.
 * Acts as the agree listener for the remove-photo confirmation dialog, which targets this
 * fragment.
 */
@EFragment(R.layout.activity_user_profile)
public class UserProfileFragment extends ToolbarBaseFragment implements AppBarLayout.OnOffsetChangedListener,
        AgreeDisagreeDialogFragment.AgreeClickListener {

    /**
     * Request codes tell apart the results that come back to onActivityResult and
     * onRequestPermissionsResult. The two permission codes decide which image action resumes once
     * the user answers the permission prompt.
     */
    public static final int LOG_WORKOUT_ACTIVITY_REQUEST_CODE = 1499;
    static final int REQUEST_CODE_PERMISSION_CHOOSE_EXISTING = 1102;
    static final int REQUEST_CODE_PERMISSION_TAKE_PICTURE = 1103;
    public static final int UPDATE_USER_PROFILE_ACTIVITY_REQUEST_CODE = 1399;
    /* The tab icons when there are unselected */
    private static final int[] TAB_ICON_UNSELECTED = {R.drawable.recent_activity_unselected, R.drawable.ic_progress, R.drawable.bio_score_icon};
    /* The tab icons when there are selected */
    private static final int[] TAB_ICON_SELECTED = {R.drawable.recent_activity_selected, R.drawable.ic_progress_selected, R.drawable.ic_bioscore_selected_icon};
    /**
     * True while the toolbar shows its white, expanded-header colors. It starts false, so the
     * first offset callback while expanded switches the colors to white.
     */
    private boolean IS_EXPENDED;
    /**
     * Read only when the third page is selected, and only then does it decide whether the footer
     * appears.
     */
    public boolean isShowFooter;
    private int containerHeight = 0;
    /**
     * The host activity, cast in setUp. The fragment uses its menu button, toolbar, job manager,
     * account manager and loading overlay.
     */
    TopMenuActivity_ mTopMenuActivity;
    String pageTitle;
    UpdateImageUtil mUpdateImageUtil;
    @ViewById(R.id.viewpager)
    ViewPager viewpager;
    @ViewById(R.id.tabs)
    TabLayout tablayout;
    @ViewById
    public ImageView progressBar;
    @ViewById(R.id.next_btn)
    public ImageView nextBtn;
    @ViewById(R.id.previous_btn)
    public ImageView previousBtn;

    @ViewById(R.id.list_footer)
    public RelativeLayout listFooter;
    /**
     * The pager pages in tab order. Other code uses its size to tell whether the bio-score page
     * was added.
     */
    private List<Fragment> list;

    @Pref
    ValraVanPreferences_ preferences;
    @ViewById
    ImageView imageProfile;
    @ViewById(R.id.user_name)
    TextView userName;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<DashboardSummaryResult, Integer> dashDao;

    @Bean
    LogoutJob logoutCleanup;
    @ViewById
    AppBarLayout appbar;

    /**
     * The newest cached summary row, set on a background thread in getProfileValues and read by
     * mHandler on the handler's thread.
     */
    DashboardSummaryResult dashboardSummaryResult;

    @Bean
    DashboardJob dashboardJob;
    @ViewById(R.id.test_date)
    public TextView testDate;
    private BioScoreFragment bioScoreFragment;
    @ViewById(R.id.calorie_value)
    TextView calorie_value;
    @ViewById(R.id.workout_value)
    TextView workout_value;
    @ViewById(R.id.time_value)
    TextView time_value;
    @ViewById(R.id.time_label)
    TextView time_label;
    @ViewById(R.id.calorie_label)
    TextView calorie_label;
    @ViewById(R.id.workout_label)
    TextView workout_label;
    private DotsProgressBar dotsProgressBar;
    /**
     * Index of the page most recently selected by the user, kept up to date by the page change
     * listener.
     */
    public int pageSelected;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * getProfileValues uses it to move view updates off its background thread. Time and calories
     * are written only when a training summary exists, while the workout count is always written.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dashboardSummaryResult.getTrainingSummary() != null) {
                time_value.setText(String.valueOf(dashboardSummaryResult.getTrainingSummary().getLifetimeTotal()));
                calorie_value.setText(String.valueOf(dashboardSummaryResult.getTrainingSummary().getLifetimeTotalCalorieBurn()));
            }
            workout_value.setText(String.valueOf(dashboardSummaryResult.getTotalWorkouts()));
        }
    };

    /**
     * Runs once the annotated views are bound, and runs again after the log-workout screen
     * returns. On each run it rebuilds the pager and queues the network jobs again.
     */
    @AfterViews
    protected void setUp() {

        // Throws ClassCastException unless the host is a TopMenuActivity_.
        mTopMenuActivity = (TopMenuActivity_) getActivity();

        setUserDetails();
        setUpPager();
        // Keeps this fragment instance across configuration changes, so its fields and queued work
        // survive a rotation.
        setRetainInstance(true);
        mTopMenuActivity.menu_more_button.setVisibility(View.VISIBLE);
        mTopMenuActivity.menu_more_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuOptions();

            }
        });
        // The dots drawable is sized to a square of the photo width and shown in progressBar. It
        // acts as the loading indicator over the profile photo.
        dotsProgressBar = new DotsProgressBar(ValraVanApplication.getInstance(), imageProfile);
        dotsProgressBar.validateWidthSize((int) getResources().getDimension(R.dimen.photo_width));
        dotsProgressBar.validateHeightSize((int) getResources().getDimension(R.dimen.photo_width));
        progressBar.setImageDrawable(dotsProgressBar);

        // Shows the cached totals at once, while downloadContent queues fresh data that arrives
        // later through ListUpdatedEvent.
        getProfileValues();
        downloadContent();

        setUpLables();

        mUpdateImageUtil = UpdateImageUtil.getInstance(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int scrollRangeInt) {
        // scrollRangeInt is 0 when the bar is fully expanded and grows more negative as it
        // collapses. For example, with a total range of 300px and a 55dp dimension of 150px,
        // offsets from 0 to -150 count as expanded and anything beyond counts as collapsed. At
        // exactly -150 the first branch wins.
        if (Math.abs(scrollRangeInt) <= (appBarLayout.getTotalScrollRange() - getResources().getDimension(R.dimen.dimen_55_dp))) {
            // The flag makes the recolor run only on a change of state, not on every scroll step.
            if (!IS_EXPENDED) {
                IS_EXPENDED = true;
                ((TopMenuActivity) getActivity()).getDrawerToggle().getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
                ((TopMenuActivity) getActivity()).menu_more_button.setImageResource(R.drawable.ic_more_white_icon);
            }
        } else if (Math.abs(scrollRangeInt) >= (appBarLayout.getTotalScrollRange() - getResources().getDimension(R.dimen.dimen_55_dp)) && IS_EXPENDED) {
            IS_EXPENDED = false;
            ((TopMenuActivity) getActivity()).getDrawerToggle().getDrawerArrowDrawable().setColor(getResources().getColor(R.color.action_bar_home_color));
            ((TopMenuActivity) getActivity()).menu_more_button.setImageResource(R.drawable.ic_more_icon);
        }
    }


    /**
     * Marks the three labels selected. TextViews commonly need this so that marquee scrolling runs
     * for text too long to fit.
     */
    private void setUpLables() {
        time_label.setSelected(true);
        calorie_label.setSelected(true);
        workout_label.setSelected(true);
    }

    /**
     * Builds the display name with the first letter of each part capitalized. The name is blanked
     * when either part is missing. The spinner is shown before setRoundedPicture, which hides it
     * when loading ends or when no URL is stored.
     */
    void setUserDetails() {
        if (preferences.memberFirstName().get() != null && preferences.memberLastName().get() != null)
            userName.setText(getStringToWord(preferences.memberFirstName().get()) + " " + getStringToWord(preferences.memberLastName().get()));
        else
            userName.setText("");
        progressBar.setVisibility(View.VISIBLE);
        setRoundedPicture(preferences.profileImageUrl().get(), null);
    }

    /**
     * AndroidAnnotations runs this on a background thread. The job manager must be configured
     * before jobs are added, which is why configureJobManager is called first. Three jobs are
     * queued: the dashboard summary, the user metrics and the user update, with the first and last
     * given the current access token.
     */
    @Background
    void downloadContent() {
        mTopMenuActivity.configureJobManager();
        // Add new Job once manager is configured.
        String token = mTopMenuActivity.getAccessToken();

        dashboardJob.setOauthToken(token);
        mTopMenuActivity.getManager().addJobInBackground(dashboardJob);
        mTopMenuActivity.getManager().addJobInBackground(new UserMetricJob());

        String accessToken = mTopMenuActivity.getAccessToken();
        UserUpdate userUpdate = new UserUpdate();
        userUpdate.setOauthToken(accessToken);
        mTopMenuActivity.getManager().addJobInBackground(userUpdate);
    }

    /**
     * Runs on a background thread. It queries the single row with the highest id, so the newest
     * summary wins. If the table is empty, nothing changes and the labels keep their previous
     * text. A database error is only printed.
     */
    @Background
    public void getProfileValues() {
        try {
            List<DashboardSummaryResult> results;
            results = dashDao.queryBuilder().orderBy("id", false).limit(Long.valueOf(1)).query();
            if (results != null && results.size() > 0) {
                dashboardSummaryResult = results.get(0);
                mHandler.sendEmptyMessage(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Capitalizes only the first character and leaves the rest unchanged, so "mARY" becomes "MARY"
     * and "anne" becomes "Anne". An empty string comes back as is. The text must not be null, and
     * setUserDetails checks for that before calling.
     */
    public String getStringToWord(String text_to_convert) {
        StringBuilder sb = new StringBuilder(text_to_convert);
        if (text_to_convert.length() > 0) {
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        }
        return sb.toString();
    }

    /**
     * Opens the translucent, title-less options dialog from the host's menu button, shown in the
     * activity's fragment manager under the tag "me_options".
     */
    protected void showMenuOptions() {
        MeOptionFragment fragment = MeOptionFragment_.builder().build();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show(mTopMenuActivity.getSupportFragmentManager(), "me_options");
    }


    /**
     * Makes the toolbar transparent and its title text white, so the bar lies over the profile
     * header instead of covering it.
     */
    @Override
    protected void setTitle() {
        pageTitle = getString(R.string.empty_field_android);
        getBaseActionBarActivity().menu_title.setTextColor(getResources().getColor(R.color.white));
        mTopMenuActivity.setTitle(pageTitle);
        mTopMenuActivity.getToolBar().setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
    }


    /**
     * This is the support-library thread annotation, which only documents the thread. It does not
     * post the call, so the method runs directly inside setUp.
     */
    @UiThread
    protected void setUpPager() {
        ProfileTabAdapter adapter = new ProfileTabAdapter(getChildFragmentManager());
        list = new ArrayList<>();
        list.add(RecentActivityFragment_.builder().build());
        list.add(ProgressMetricFragment_.builder().build());
        Log.d("userEntitlements", preferences.userEntitlements().get());
        // The third, bio-score tab exists only when the entitlement string contains "BioAge", so
        // the pager has two or three pages. Tab icons are looked up by tab index in arrays of
        // three, which fits both counts.
        if (preferences.userEntitlements().get().indexOf("BioAge") != -1) {
            bioScoreFragment = BioScoreFragment_.builder().build();
            list.add(bioScoreFragment);
        }
        ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageSelected = position;
                // On the third page the footer appears only when that page exists and isShowFooter
                // is set. Selecting any other page hides it.
                if (position == 2) {
                    if (list.size() > 2 && isShowFooter)
                        listFooter.setVisibility(View.VISIBLE);
                } else
                    listFooter.setVisibility(View.GONE);
                // Every tab's icon is reset on each selection, so exactly one tab shows its
                // selected icon.
                for (int i = 0; i < tablayout.getTabCount(); i++) {
                    tablayout.getTabAt(i).setIcon(i != position ? TAB_ICON_UNSELECTED[i] : TAB_ICON_SELECTED[i]);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };


        // The list must be given to the adapter before it is attached, because getCount reads it
        // straight away.
        adapter.setList(list);

        viewpager.setAdapter(adapter);
        // A limit of 2 keeps up to two pages on each side of the current one alive. With at most
        // three pages, every page stays created while swiping.
        viewpager.setOffscreenPageLimit(2);
        // setupWithViewPager creates the tabs from the adapter, so the icons can only be set after
        // this call, in the loop below.
        tablayout.setupWithViewPager(viewpager);
        viewpager.setOnPageChangeListener(mPageChangeListener);
        for (int i = 0; i < tablayout.getTabCount(); i++) {
            tablayout.getTabAt(i).setIcon(i != viewpager.getCurrentItem() ? TAB_ICON_UNSELECTED[i] : TAB_ICON_SELECTED[i]);
        }


    }

    @Override
    public void onAgree(DialogFragment dialogFragment) {
        // Request code 2 marks the remove-photo confirmation dialog
        if (dialogFragment.getTargetRequestCode() == 2) {
            if (getCoreActivity().isNetworkAvailable()) {
                progressBar.setVisibility(View.VISIBLE);
                imageProfile.setClickable(false);
                getCoreActivity().getManager().addJobInBackground(new DeleteImageJob());
            } else
                Toast.makeText(getActivity(), R.string.LOGIN_ERROR_INTERNET_FAILED, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * registerSticky also delivers the last sticky event of each handled type, so an image result
     * posted while this fragment was paused is still processed on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registering event receiver
            EventBus.getDefault().registerSticky(this);
        }
        appbar.addOnOffsetChangedListener(this);
    }


    /**
     * Unregistering here means events posted while the screen is hidden are handled only if they
     * are sticky, and the app bar stops calling back into a paused fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        appbar.removeOnOffsetChangedListener(this);
        if (EventBus.getDefault().isRegistered(this)) {
            // Unregistering event receiver
            EventBus.getDefault().unregister(this);
        }
    }

    /* Start Event Listener */

    /**
     * This method will be called on main thread
     *
     * @param event
     */
    public void onEventMainThread(ManageProgressMetricEvent event) {
        Intent intent = new Intent(getActivity(), ProgressMetricPreferenceActivity_.class);
        startActivity(intent);
    }

    /**
     * This method will be called on main thread
     *
     * @param event
     */
    public void onEventMainThread(EditUserProfileEvent event) {
        TopMenuActivity_ mParentActivity = (TopMenuActivity_) getActivity();

        // Opened for a result so that onActivityResult can reload the name and photo when the edit
        // screen closes.
        Intent intent = UpdateUserProfileActivity_.intent(mParentActivity.getBaseContext()).get();
        startActivityForResult(intent, UPDATE_USER_PROFILE_ACTIVITY_REQUEST_CODE);
        mParentActivity.useSlideInTransition();
    }

    public void onEventMainThread(LogWorkoutEvent event) {
        // Opens the workout screen in log mode, inside the fragment-holder activity. Its result
        // code makes onActivityResult rerun setUp, which refreshes the totals.
        Intent intent = FragmentHolderActivity_.intent(this).get();
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_MY_WORKOUT_FRAGMENT);
        intent.putExtra("logWorkout", true);
        startActivityForResult(intent, LOG_WORKOUT_ACTIVITY_REQUEST_CODE);
        mTopMenuActivity.useSlideInTransition();

    }

    public void onEventMainThread(UserProfileUpdateEvent event) {
        setUserDetails();
    }

    /**
     * Shows the loading overlay and records the sign-out analytics event on the main thread, then
     * hands the account work to the background cleanup method.
     */
    public void onEventMainThread(LogoutProfile event) {
        mTopMenuActivity.showLoading(true);

        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_account), getResources().getString(R.string.ga_action_account_sign_out)));
        cleanup();
    }

    /**
     * Runs on a background thread. Only the first account of the app's type is handled: its token
     * is invalidated and the account removed, without waiting for the removal result. The logout
     * job is queued even when no account exists.
     */
    @Background
    void cleanup() {
        Account[] list = mTopMenuActivity.mAccountManager.getAccountsByType("com.valravan.droid");
        if (list.length > 0) {
            mTopMenuActivity.invalidateAuthToken(list[0], "Full access");
            mTopMenuActivity.mAccountManager.removeAccount(
                    list[0], null, null);
        }
        mTopMenuActivity.manager.addJobInBackground(logoutCleanup);
    }

    public void onEventMainThread(Logout event) {
        goToDashboard();
    }

    /**
     * Go back to dashboard fragment
     */
    public void goToDashboard() {
        mTopMenuActivity.showLoading(false);
        Fragment fragment = new DashboardFragment_();
        mTopMenuActivity.addNewFragmentWithOutBackStack(fragment);

    }

    public void onEventMainThread(ListUpdatedEvent event) {
        // Only dashboard content updates reload the cached totals. The event's source must not be
        // null, because equals is called on it.
        if (event.getSource().equals("dashboardContent")) {
            getProfileValues();
        }
    }

    @Click(R.id.change_profile)
    protected void changeProfileImage() {
        showUpdatePicOptions();
        // Clears any background color that may have been set on the photo view.
        imageProfile.setBackgroundColor(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Each code maps to the action that prompted the request, and the action resumes only when
        // every requested permission was granted. Otherwise a toast explains the missing
        // permission. Unknown codes are ignored.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_CHOOSE_EXISTING:
                PermissionResult permissionResultCamera = PermissionUtils.processPermissionResult(getContext(), requestCode, permissions, grantResults);
                if (permissionResultCamera != null && permissionResultCamera.isAllPermissionRequestedGranted()) {
                    mUpdateImageUtil.updateProfilePic(UpdateImageSelectedEvent.PICK_IMAGE);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.Library_Permission_Alert), Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CODE_PERMISSION_TAKE_PICTURE:
                PermissionResult permissionResultPickImage = PermissionUtils.processPermissionResult(getContext(), requestCode, permissions, grantResults);
                if (permissionResultPickImage != null && permissionResultPickImage.isAllPermissionRequestedGranted()) {
                    mUpdateImageUtil.updateProfilePic(UpdateImageSelectedEvent.CAPTURE_IMAGE);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.Camera_Permission_Alert), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Handles every step of changing the photo, with the step named by the event's source. At the
     * end the sticky copy is removed, so that registerSticky in a later onResume does not replay
     * the same step.
     */
    public void onEventMainThread(UpdateImageSelectedEvent event) {
        switch (event.getSource()) {
            case UpdateImageSelectedEvent.CAPTURE_IMAGE:
                // From API 23 (M) permissions are granted at runtime. Only the missing ones among
                // camera and storage are requested, and onRequestPermissionsResult resumes the
                // capture if they are granted. Below M they were granted at install, so the
                // capture starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ArrayList<String> permission = new ArrayList<>();

                    if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permission.add(Manifest.permission.CAMERA);
                    }
                    if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (permission.size() > 0) {
                        requestPermissions(permission.toArray(new String[permission.size()]), REQUEST_CODE_PERMISSION_TAKE_PICTURE);
                    } else {
                        mUpdateImageUtil.updateProfilePic(UpdateImageSelectedEvent.CAPTURE_IMAGE);
                    }
                } else {
                    mUpdateImageUtil.updateProfilePic(UpdateImageSelectedEvent.CAPTURE_IMAGE);
                }
                break;
            case UpdateImageSelectedEvent.PICK_IMAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_CHOOSE_EXISTING);
                    } else {
                        mUpdateImageUtil.updateProfilePic(UpdateImageSelectedEvent.PICK_IMAGE);
                    }
                } else {
                    mUpdateImageUtil.updateProfilePic(UpdateImageSelectedEvent.PICK_IMAGE);
                }
                break;
            case UpdateImageSelectedEvent.DELETE_PICTURE:
                // Request code 2 on the target fragment is what onAgree checks to recognize this
                // confirmation.
                AgreeDisagreeDialogFragment confirmationDialogFragment = AgreeDisagreeDialogFragment_.builder().title(getString(R.string.remove_profile_photo)).descStr("").okStr(getString(R.string.CF_REMOVE)).cancelStr(getString(R.string.CF_CANCEL)).build();
                confirmationDialogFragment.setTargetFragment(UserProfileFragment.this, 2);
                confirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
                getCoreActivity().executeFragment(confirmationDialogFragment);
                break;
            case UpdateImageSelectedEvent.IMAGE_SELECTED:
                Uri uri = event.getUri();

                // The photo is locked against taps while the upload job runs, and IMAGE_UPLOADED
                // unlocks it again.
                if (getCoreActivity().isNetworkAvailable()) {
                    progressBar.setVisibility(View.VISIBLE);
                    imageProfile.setClickable(false);
                    getCoreActivity().getManager().addJobInBackground(new UpdateImageJob(uri));
                } else {
                    Toast.makeText(getActivity(), R.string.LOGIN_ERROR_INTERNET_FAILED, Toast.LENGTH_SHORT).show();
                }
                break;
            case UpdateImageSelectedEvent.IMAGE_UPLOADED:
                imageProfile.setClickable(true);
                UpdateImageResponse updateImageResponse = event.getUpdateImageResponse();

                // The new URL is saved before the photo is displayed. The local uri is passed
                // along so the selected file can be shown if loading the remote URL fails.
                if (updateImageResponse != null) {
                    String urlImage = updateImageResponse.getProfileimage();
                    preferences.profileImageUrl().put(urlImage);
                    setRoundedPicture(urlImage, event.getUri());
                } else {
                    Toast.makeText(getActivity(), R.string.some_error_occured_try_again, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
                break;
            case UpdateImageSelectedEvent.IMAGE_DELETED:
                // The old URL is evicted from the image cache before the preference is cleared,
                // since afterwards nothing would still refer to it.
                Util.removeImageFromCache(preferences.profileImageUrl().get());
                preferences.profileImageUrl().put("");
                imageProfile.setImageResource(R.drawable.no_profile_image);
                progressBar.setVisibility(View.GONE);

                imageProfile.setClickable(true);
                break;
            case UpdateImageSelectedEvent.IMAGE_DELETED_UNSUCCESSFUL:
                Toast.makeText(getActivity(), R.string.some_error_occured_try_again, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                imageProfile.setClickable(true);
                break;
        }
        EventBus.getDefault().removeStickyEvent(event);
    }


    protected void showUpdatePicOptions() {
        UpdateImageOptionsFragment fragment = UpdateImageOptionsFragment_.builder().build();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show(mTopMenuActivity.getSupportFragmentManager(), "user_profile_image");
    }

    /**
     * An empty or null path shows the placeholder image right away. Otherwise the image loads with
     * a corner radius of half the photo width, which turns a square into a circle: a 120px-wide
     * photo gets a 60px radius. Every end state of the load hides the spinner.
     */
    protected void setRoundedPicture(String path, final Uri uri) {
        if (!TextUtils.isEmpty(path)) {
            int pixelsRadius = (int) getResources().getDimension(R.dimen.photo_width) / 2;

            final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(pixelsRadius))
                    .showImageOnLoading(R.drawable.no_profile_image)
                    .showImageForEmptyUri(R.drawable.no_profile_image)
                    .showImageOnFail(R.drawable.no_profile_image)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            ImageLoader.getInstance().displayImage(path, imageProfile, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                    // On failure, when a local uri was supplied, its stale cache entry is evicted
                    // and the local file is shown instead.
                    if (uri != null) {
                        Util.removeImageFromCache(uri.toString());
                        ImageLoader.getInstance().displayImage(uri.toString(), imageProfile, displayImageOptions);
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            imageProfile.setImageResource(R.drawable.no_profile_image);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Results are forwarded to the photo helper and, when it exists, to the bio-score page, since
     * both may have started activities for a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mUpdateImageUtil.onActivityResult(requestCode, resultCode, data);
        if (bioScoreFragment != null)
            bioScoreFragment.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_USER_PROFILE_ACTIVITY_REQUEST_CODE) {
            setUserDetails();
        }
        if (requestCode == LOG_WORKOUT_ACTIVITY_REQUEST_CODE) {
            // Returning from logging a workout reruns the full setup, rebuilding the pager and
            // queuing fresh downloads.
            setUp();
        }
    }

    /**
     * Serves the pager's pages from a list that setList must supply before use.
     * FragmentPagerAdapter keeps every page fragment it creates in the manager passed in, which
     * here is the child fragment manager.
     */
    public static class ProfileTabAdapter extends FragmentPagerAdapter {

        private Context context;
        private List<Fragment> list;

        public ProfileTabAdapter(FragmentManager fm) {
            super(fm);
        }

        public List<Fragment> getList() {
            return list;
        }

        public void setList(List<Fragment> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }


    }
}
