/*
 * Runs the navigation drawer for the top menu activity. It shows or hides menu entries according
 * to the stored access token and the host's entitlements. Each click builds a destination fragment
 * and hands it to the host through start, which also closes the drawer. Entries that need an
 * account check for a non-empty access token first, and otherwise open the login/sign-up activity
 * with an int code for the intended screen. The fragment subscribes to EventBus in onResume and
 * leaves it in onDestroy, and logout, user-update and entitlement events redraw the menu. The host
 * must be both a TopMenuActivity (TopMenuActivity_ in start) and a CoreActivity, or the casts
 * throw.
 */
package com.valravan.droiduk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.CheckedTextView;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.about.AboutFragment_;
import com.valravan.droiduk.auth.support.CustomHttpClient;
import com.valravan.droiduk.challenges.fragments.ChallengesMainFragment_;
import com.valravan.droiduk.clubs.ClubMainFragment_;
import com.valravan.droiduk.dashboard.DashboardFragment_;
import com.valravan.droiduk.dashboard.SettingsFragment_;
import com.valravan.droiduk.exercise.ExercisesMainFragment_;
import com.valravan.droiduk.fragments.GeneralDialogFragment;
import com.valravan.droiduk.fragments.GeneralDialogFragment_;
import com.valravan.droiduk.help.HelpFragment;
import com.valravan.droiduk.help.HelpFragment_;
import com.valravan.droiduk.plan.fragments.PlanFragment_;
import com.valravan.droiduk.profile.UserProfileFragment_;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.EntitlementUpdateEvent;
import com.valravan.droiduk.support.models.Logout;
import com.valravan.droiduk.support.models.UserUpdateEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.timetable.TimeMainFragment_;
import com.valravan.droiduk.timetable.TimeNoClubsFragment_;
import com.valravan.droiduk.virtualclasses.fragments.VirtualClassDashboardFragment_;
import com.valravan.droiduk.virtualclasses.fragments.VirtualClassMainFragment_;
import com.valravan.droiduk.week.WeekMainFragment_;
import com.valravan.droiduk.workout.MyWorkoutFragment_;
import com.valravan.droiduk.workout.VirtualClassStartupFragment_;
import com.valravan.droiduk.workout.WorkoutCreateActivity_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.BackgroundExecutor;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;

@EFragment(R.layout.main)
public class MenuFragment extends Fragment {

    public static final String SHOW_WORKOUT_OPTIONS = "show_workout_option";
    @ViewById(R.id.customfit_logo)
    ImageView customfit_logo;
    @ViewById(R.id.main_button_dashboard)
    CheckedTextView main_button_dashboard;
    @ViewById(R.id.main_button_myweek)
    CheckedTextView main_button_myweek;
    @ViewById(R.id.exercise_browse)
    CheckedTextView exercise_browse;
    @ViewById(R.id.time_browse)
    CheckedTextView time_browse;
    @ViewById(R.id.main_button_workouts)
    CheckedTextView main_button_workouts;
    @ViewById(R.id.main_menu)
    ImageView main_menu;
    @ViewById(R.id.main_button_club)
    CheckedTextView main_button_club;
    @ViewById(R.id.main_button_account)
    CheckedTextView main_button_account;
    @ViewById(R.id.virtual_class)
    CheckedTextView virtual_class;
    @ViewById(R.id.main_button_plan)
    CheckedTextView plan_button;
    /**
     * Generated shared-preference accessor that supplies the member's first and last name, country
     * code and favourite clubs to the handlers below.
     */
    @Pref
    ValraVanPreferences_ preferences;

    /**
     * Container around the plan entry; setSelection highlights this view rather than only
     * plan_button.
     */
    @ViewById(R.id.plan_view)
    RelativeLayout planButtonView;
    /**
     * Container around the virtual class entry; setupEntitlements hides or shows the whole
     * container, not just virtual_class.
     */
    @ViewById(R.id.virtual_class_view)
    LinearLayout virtualClassView;

    /**
     * Reassigned each time virtualClassSelected builds the offline dialog, so it refers only to
     * the most recent one.
     */
    private GeneralDialogFragment generalDialogFragment;
    /**
     * Set in setupEntitlements. closeDrawer, setSelection and the login paths dereference it, so
     * they depend on that method having run after view injection.
     */
    TopMenuActivity mTopMenuActivity;
    @ViewById(R.id.members_sign_in)
    Button members_sign_in;
    @ViewById(R.id.members_account)
    Button members_account;
    @ViewById(R.id.menu_back_button)
    protected ImageButton menu_back_button;
    @ViewById(R.id.menu_home_button)
    protected ImageButton menu_home_button;
    @ViewById(R.id.menu_title)
    protected TextView menu_title;
    @ViewById(R.id.menu_frame)
    protected View menu_frame;

    @ViewById(R.id.workout_menu)
    LinearLayout workout_menu;

    /**
     * Checks the entry whose key equals screen; the keys are distinct, so at most one branch runs.
     * Nothing is ever unchecked here, so earlier checks remain. screen must be non-null because
     * equals is called on it. For example, "planner" checks main_button_myweek, while any unlisted
     * key changes nothing.
     */
    public void setChecked(String screen) {

        Log.d("checked", screen);

        if (screen.equals("dashboard")) {
            main_button_dashboard.setChecked(true);
        }
        if (screen.equals("planner")) {
            main_button_myweek.setChecked(true);
        }
        if (screen.equals("view my workouts")) {
            main_button_workouts.setChecked(true);
        }
        if (screen.equals("clubs")) {
            main_button_club.setChecked(true);
        }
        if (screen.equals("browseexercise")) {
            exercise_browse.setChecked(true);
        }
    }

    /**
     * The body is empty, so calls have no effect.
     */
    public void toggleBackgroundVisiblity(boolean show) {

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cancels queued or running tasks registered under "cancel_on_destroy" (loadAccountDetails
        // and generateCustomfitWorkout), interrupting them if needed, so they stop reaching for
        // the activity after destruction.
        BackgroundExecutor.cancelAll("cancel_on_destroy", true);
        // Dropping the drawables lets the image views release their bitmaps. The null checks cover
        // a destroy that happens before the views were injected.
        if (main_menu != null) {
            main_menu.setImageDrawable(null);
        }
        if (customfit_logo != null) {
            customfit_logo.setImageDrawable(null);
        }

        // The isRegistered guard is needed because onResume, where registration happens, may never
        // have run.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Runs after view injection and again on every EntitlementUpdateEvent. It caches the host,
     * refreshes the sign-in views, then shows the club, timetable and virtual class entries only
     * when the host reports the entitlement named "Club", "Classes" or "OnDemandClasses".
     */
    @AfterViews
    void setupEntitlements() {
        mTopMenuActivity = (TopMenuActivity) getActivity();
        setupLayout();

        if (mTopMenuActivity.hasEntitlement("Club")) {
            main_button_club.setVisibility(View.VISIBLE);
        } else {
            main_button_club.setVisibility(View.GONE);
        }

        // My week is shown whatever the entitlements are.
        main_button_myweek.setVisibility(View.VISIBLE);

        if (mTopMenuActivity.hasEntitlement("Classes")) {
            time_browse.setVisibility(View.VISIBLE);
        } else {
            time_browse.setVisibility(View.GONE);
        }

        if (mTopMenuActivity.hasEntitlement("OnDemandClasses")) {
            virtualClassView.setVisibility(View.VISIBLE);
        } else {
            virtualClassView.setVisibility(View.GONE);
        }
    }

    /**
     * Signed in means the access token is non-null and non-empty. In that case the sign-in button
     * is hidden, and the account button, account entry and logo are shown, with the button
     * labelled "first last" from preferences. A null or "" token takes the else branch and
     * reverses every one of these.
     */
    private void setupLayout() {
        CoreActivity coreActivity = (CoreActivity) getActivity();
        String accessToken = coreActivity.getAccessToken();

        if (accessToken != null && !accessToken.isEmpty()) {

            Log.d("USerUpdate", "In MenuFragment" + preferences.memberFirstName().get() + " " + preferences.memberLastName().get());
            members_sign_in.setVisibility(View.GONE);
            members_account.setVisibility(View.VISIBLE);
            members_account.setText(preferences.memberFirstName().get() + " " + preferences.memberLastName().get());
            main_button_account.setVisibility(View.VISIBLE);
            customfit_logo.setVisibility(View.VISIBLE);
        } else {
            members_sign_in.setVisibility(View.VISIBLE);
            members_account.setVisibility(View.GONE);
            main_button_account.setVisibility(View.GONE);
            customfit_logo.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the host's account manager before opening the login options screen. Unlike
     * loginSignupScreen, it sends no selected_fragment extra.
     */
    @Click(R.id.members_sign_in)
    void userLogin() {

        CoreActivity coreActivity = (CoreActivity) getActivity();
        coreActivity.clearAccountManager();
        startActivity(LogInSignUpOptionActivity_.intent(getActivity()).get());
        mTopMenuActivity.closeDrawer();
    }

    @Click(R.id.members_account)
    void userDetails() {

        Fragment fragment = new UserProfileFragment_();
        start(fragment);
    }

    /**
     * Signed-in users go straight to the plan. Everyone else gets the login screen with the plan
     * code, and the drawer is closed here because start, which normally closes it, is not called
     * on that path.
     */
    @Click(R.id.main_button_plan)
    void planClicked() {

        CoreActivity coreActivity = (CoreActivity) getActivity();
        String accessToken = coreActivity.getAccessToken();

        if (accessToken != null && !accessToken.isEmpty()) {

            Fragment fragment = new PlanFragment_();
            start(fragment);
        } else {

            loginSignupScreen(TopMenuActivity.FRAGMENT_PREMIUM_PLAN_FRAGMENT);
            mTopMenuActivity.closeDrawer();
        }
    }

    @Click(R.id.main_button_settings)
    void viewSettings() {
        Fragment fragment = new SettingsFragment_();
        start(fragment);
    }

    @Click(R.id.main_button_myweek)
    void myWeek() {
        Fragment fragment = new WeekMainFragment_();
        start(fragment);
    }

    @Click(R.id.main_button_dashboard)
    void dashboard() {
        Fragment fragment = new DashboardFragment_();
        start(fragment);
    }

    /**
     * An empty favourite-clubs set leads to the no-clubs screen. setSelection highlights the
     * timetable entry for either destination.
     */
    @Click(R.id.time_browse)
    void timetableClick() {
        if (preferences.favouriteClubs().get().isEmpty()) {

            Fragment fragment = new TimeNoClubsFragment_();
            start(fragment);
        } else {
            Fragment fragment = new TimeMainFragment_();
            start(fragment);
        }
    }

    /**
     * Same token gate as planClicked, with the my-workouts code sent on the signed-out path.
     */
    @Click(R.id.main_button_workouts)
    void startWorkouts() {

        CoreActivity coreActivity = (CoreActivity) getActivity();
        String accessToken = coreActivity.getAccessToken();

        if (accessToken != null && !accessToken.isEmpty()) {
            Fragment fragment = new MyWorkoutFragment_();
            start(fragment);
        } else {

            loginSignupScreen(TopMenuActivity.FRAGMENT_MY_WORKOUT_FRAGMENT);
            mTopMenuActivity.closeDrawer();
        }
    }

    /**
     * Same token gate; only the signed-in path tags the exercise-list analytics event, and it does
     * so before navigating.
     */
    @Click(R.id.exercise_browse)
    void browseExercises() {
        CoreActivity coreActivity = (CoreActivity) getActivity();
        String accessToken = coreActivity.getAccessToken();
        if (accessToken != null && !accessToken.isEmpty()) {
            Log.d("EXERCISE LIST",">>>>>>>>>>>");
            LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(ValraVanApplication.getInstance());
            localyticsUtil.tagExerciseListEvent();
            Fragment fragment = new ExercisesMainFragment_();
            start(fragment);
        } else {

            loginSignupScreen(TopMenuActivity.FRAGMENT_EXERCISES_MAIN_FRAGMENT);
            mTopMenuActivity.closeDrawer();
        }
    }

    /**
     * The int code travels as the "selected_fragment" extra. The intent is built from the cached
     * host's base context rather than from getActivity().
     */
    private void loginSignupScreen(int SELECTED_FRAGMENT) {
        startActivity(LogInSignUpOptionActivity_.intent(mTopMenuActivity.getBaseContext()).extra("selected_fragment", SELECTED_FRAGMENT).get());
    }

    /**
     * The instance is passed to start like every other destination, so it has to be a Fragment
     * subclass.
     */
    @Click(R.id.main_button_create_workout)
    void createWorkout() {
        Fragment fragment = new WorkoutCreateActivity_();
        start(fragment);

    }

    /**
     * When offline, shows the page-load error as a long toast and starts nothing. When online,
     * hands generation to the background method.
     */
    @Click(R.id.main_button_customfit)
    void customfitWorkout() {
        CoreActivity coreActivity = (CoreActivity) getActivity();
        if (!coreActivity.isNetworkAvailable()) {
            Toast.makeText(coreActivity, getString(R.string.PAGE_LOAD_ERROR_MESSAGE), Toast.LENGTH_LONG).show();
        } else {
            generateCustomfitWorkout();
        }
    }

    @Click(R.id.main_button_account)
    void full_account_details() {

        Fragment fragment = new UserProfileFragment_();
        start(fragment);
    }

    /**
     * Runs off the UI thread under the cancellable id. It shows the loading indicator, posts an
     * analytics event, then sends a GET with a Basic authorization header built from the
     * application's hash.
     */
    @Background(id = "cancel_on_destroy")
    void loadAccountDetails() {
        ((CoreActivity) getActivity()).showLoading(true);
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_account), getResources().getString(R.string.ga_action_account_full_account_details)));

        HttpResponse response;
        try {
            HttpClient httpClient = new CustomHttpClient().getNewHttpClient();

            //Following false boolean prevents a redirect
            HttpClientParams.setRedirecting(httpClient.getParams(), false);

            ValraVanApplication ff = ValraVanApplication.getInstance();
            // Joins the API root, "urls/", the stored country code and "/account". With country
            // code "gb", for example, the URL ends in "urls/gb/account".
            String url = ff.getApiRootUrl() + "urls/" + preferences.countryCode().get() + "/account";
            HttpGet request = new HttpGet(url);
            request.addHeader("Authorization", "Basic " + ff.getApiAuthenticationHash());

            response = httpClient.execute(request);
            // Only the status line and headers are read after this, and both are already parsed,
            // so the connection manager can be shut down straight away.
            httpClient.getConnectionManager().shutdown();
            // Status 200 opens the same account URL in a viewer through ACTION_VIEW. Because
            // redirects are turned off above, a 3xx response reaches the else branch along with
            // its Location header.
            if (response.getStatusLine().getStatusCode() == 200) {
                ((CoreActivity) getActivity()).showLoading(false);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {

                ((CoreActivity) getActivity()).showLoading(false);
                // Any other status: open the Location header target
                Intent i;
                String newLoc = null;
                Header header = response.getFirstHeader("Location");
                if (header != null)
                    newLoc = header.getValue();

                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(newLoc));
                startActivity(i);

            }

        } catch (Exception e) {
            ((CoreActivity) getActivity()).reportOffline();
            ((CoreActivity) getActivity()).showLoading(false);
            // Any exception, from networking or from the casts, reports the host offline and hides
            // the loading indicator.
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the host on a background thread under the same id, so onDestroy cancels it.
     */
    @Background(id = "cancel_on_destroy")
    void generateCustomfitWorkout() {
        ((CoreActivity) getActivity()).generateCustomfit();
    }

    @Click(R.id.main_button_club)
    void startClubFinder() {
        Fragment fragment = new ClubMainFragment_();
        start(fragment);
    }

    /**
     * Single navigation step for the drawer. The host must be the generated TopMenuActivity_, and
     * it adds the fragment without a back-stack entry. The drawer then closes through
     * mTopMenuActivity, which has to be set already.
     */
    private void start(Fragment fragment) {

        ((TopMenuActivity_) getActivity()).addNewFragmentWithOutBackStack(fragment);
        mTopMenuActivity.closeDrawer();

    }

    @Click(R.id.challenges)
    void challengesSelected() {

        CoreActivity coreActivity = (CoreActivity) getActivity();
        String accessToken = coreActivity.getAccessToken();

        if (accessToken != null && !accessToken.isEmpty()) {
            Fragment fragment = new ChallengesMainFragment_();
            start(fragment);
        } else {

            loginSignupScreen(TopMenuActivity.FRAGMENT_CHALENGES_FRAGMENT);
            mTopMenuActivity.closeDrawer();
        }

    }

    /**
     * Opens the about screen without any sign-in check.
     */
    @Click(R.id.knowledge)
    void knowledgeSelected() {

        Fragment fragment = new AboutFragment_();
        start(fragment);
    }

    @Click(R.id.workout_create)
    void helpSelected() {
        // Although the method is bound to the workout_create id, it opens help with screen type
        // ALL through the generated builder.
        Fragment fragment = HelpFragment_.builder().screenType(HelpFragment.ALL).build();
        start(fragment);
    }

    /**
     * Has three outcomes. A signed-out user gets the login screen with the virtual class code. A
     * signed-in user who is online gets the startup screen if no on-demand subscription is
     * recorded, or the dashboard if one is. A signed-in user who is offline gets a dialog.
     */
    @Click(R.id.virtual_class)
    public void virtualClassSelected() {
        CoreActivity coreActivity = (CoreActivity) getActivity();
        String accessToken = coreActivity.getAccessToken();

        if (accessToken != null && !accessToken.isEmpty()) {

            ConnectivityManager cm = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, so null and "not
            // connected" both lead to the offline dialog.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {

                // The subscription flag comes from the application-wide preferences instance, not
                // the injected preferences field.
                if (!ValraVanApplication.getInstance().getPreferences().isOnDemandSubscriptionPurchased().get()) {
                    Fragment tempFragment;
                    tempFragment = new VirtualClassStartupFragment_();
                    start(tempFragment);
                } else {

                    Fragment fragment = new VirtualClassDashboardFragment_();
                    start(fragment);
                }
            } else {
                generalDialogFragment = GeneralDialogFragment_.builder().titleStr(R.string.CF_VIRTUAL_CLASS_OFFLINE_TITLE).gravity(Gravity.CENTER_HORIZONTAL).descStr(R.string.CF_VIRTUAL_CLASS_OFFLINE_MESSAGE).build();
                generalDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Dialog);
                // Makes this fragment the dialog's target, with request code 11, before the host
                // shows the dialog.
                generalDialogFragment.setTargetFragment(this, 11);
                // show it
                ((CoreActivity) getActivity()).executeFragment(generalDialogFragment);
            }
        } else {

            loginSignupScreen(TopMenuActivity.FRAGMENT_VIRTUAL_CLASS_FRAGMENT);
            mTopMenuActivity.closeDrawer();
        }
    }

    /**
     * Sets every highlightable view back to transparent, then highlights at most one, chosen by
     * the fragment's generated class; an unmatched fragment leaves nothing highlighted. For
     * example, TimeNoClubsFragment_ highlights time_browse. For the virtual class container, only
     * VirtualClassMainFragment_ gives a highlight.
     */
    public void setSelection(Fragment fragment) {

        main_button_dashboard.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.transparent));
        main_button_workouts.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.transparent));
        exercise_browse.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.transparent));
        main_button_myweek.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.transparent));
        time_browse.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.transparent));
        main_button_club.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.transparent));
        main_button_account.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.transparent));
        virtualClassView.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.transparent));
        virtual_class.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.transparent));
        plan_button.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.transparent));
        planButtonView.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.transparent));

        if (fragment instanceof DashboardFragment_) {
            main_button_dashboard.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.drawer_selection));
        } else if (fragment instanceof MyWorkoutFragment_) {
            main_button_workouts.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.drawer_selection));
        } else if (fragment instanceof ExercisesMainFragment_) {
            exercise_browse.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.drawer_selection));
        } else if (fragment instanceof WeekMainFragment_) {
            main_button_myweek.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.drawer_selection));
        } else if (fragment instanceof TimeNoClubsFragment_ || fragment instanceof TimeMainFragment_) {
            time_browse.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.drawer_selection));
        } else if (fragment instanceof ClubMainFragment_) {
            main_button_club.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.drawer_selection));
        } else if (fragment instanceof UserProfileFragment_) {
            main_button_account.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.drawer_selection));
        } else if (fragment instanceof VirtualClassMainFragment_) {
            virtualClassView.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.drawer_selection));
        } else if (fragment instanceof PlanFragment_) {
            planButtonView.setBackgroundColor(mTopMenuActivity.getResources().getColor(R.color.drawer_selection));
        }
    }

    /**
     * EventBus delivers events to onEventMainThread on the UI thread, which the view updates
     * require. On logout the menu switches to its signed-out layout and the host's loading
     * indicator is hidden.
     */
    public void onEventMainThread(Logout event) {
        setupLayout();
        mTopMenuActivity.showLoading(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens only while resuming and is removed only in onDestroy, so events
        // keep arriving while the fragment is paused. The guard stops repeated resumes from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Re-runs setupLayout, which refreshes the account label from the member name stored in
     * preferences.
     */
    public void onEventMainThread(UserUpdateEvent event) {

        Log.d("USerUpdate", "Event Received");
        setupLayout();
    }

    /**
     * Repeats the whole entitlement setup, including the host cast and setupLayout, so sign-in
     * views refresh as well.
     */
    public void onEventMainThread(EntitlementUpdateEvent event) {
        setupEntitlements();
    }
}
