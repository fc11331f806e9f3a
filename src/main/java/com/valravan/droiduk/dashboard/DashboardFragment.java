/*
 * Builds the home dashboard as a vertical stack of cards: planned events, a saved workout, premium
 * plan and workout offers, a membership offer and one-time suggestions. After the views are
 * injected, setup places a summary header or a logo and queues an entitlement job. updateUI
 * resolves a location when the Club entitlement is present, setupUI fills the shared `cards` list
 * on a background thread, and renderUI inflates those cards into `cardsContainer` on the UI
 * thread. Views in the container, entries in `cardsList` and entries in `cards` are kept in step
 * when premium cards are inserted or removed later. EventBus handlers rebuild or patch the stack
 * when entitlement or dashboard data arrives and when cards or selections change, so the bus must
 * be registered before the entitlement job can post.
 */
package com.valravan.droiduk.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.devspark.appmsg.AppMsg;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.LogInSignUpOptionActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.auth.support.CustomHttpClient;
import com.valravan.droiduk.classtypes.ClassSelectActivity_;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.clubs.ClubDetailActivity_;
import com.valravan.droiduk.clubs.ClubSelectActivity_;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.dashboard.cards.ClassEventCard;
import com.valravan.droiduk.dashboard.cards.ClassSelectCard;
import com.valravan.droiduk.dashboard.cards.ClubSelectCard;
import com.valravan.droiduk.dashboard.cards.InstructionCard;
import com.valravan.droiduk.dashboard.cards.LogoCard;
import com.valravan.droiduk.dashboard.cards.MemberCard;
import com.valravan.droiduk.dashboard.cards.NearestClubCard;
import com.valravan.droiduk.dashboard.cards.OneTimeSuggestionCard;
import com.valravan.droiduk.dashboard.cards.OnlineStoreCard;
import com.valravan.droiduk.dashboard.cards.PremiumWorkoutCard;
import com.valravan.droiduk.dashboard.cards.PremiumWorkoutPlanCard;
import com.valravan.droiduk.dashboard.cards.SuggestionCard;
import com.valravan.droiduk.dashboard.cards.VirtualClassEventCard;
import com.valravan.droiduk.dashboard.cards.WorkoutCard;
import com.valravan.droiduk.dashboard.cards.WorkoutEventCard;
import com.valravan.droiduk.dashboard.fragments.DashboardMainOptionsFragment;
import com.valravan.droiduk.dashboard.fragments.DashboardMainOptionsFragment_;
import com.valravan.droiduk.dashboard.fragments.DashboardSummary;
import com.valravan.droiduk.dashboard.fragments.DashboardSummary_;
import com.valravan.droiduk.dashboard.support.TargetSetActions;
import com.valravan.droiduk.exercise.support.SystemCodeDatabase;
import com.valravan.droiduk.exercise.support.SystemCodeFinder;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.guide.DashboardGuide_;
import com.valravan.droiduk.plan.PlanAdvertActivity_;
import com.valravan.droiduk.plan.PlanDetailsActivity_;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.profile.UserProfileFragment;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity_;
import com.valravan.droiduk.setup.activity.LifestyleTrackingActivity_;
import com.valravan.droiduk.setup.util.StringArray;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanCalculations;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.CardUpdateEvent;
import com.valravan.droiduk.support.events.ClassSelectComplete;
import com.valravan.droiduk.support.events.ClassSelectEvent;
import com.valravan.droiduk.support.events.ClubSelectComplete;
import com.valravan.droiduk.support.events.ClubSelectEvent;
import com.valravan.droiduk.support.events.DashboardPremiumAddedEvent;
import com.valravan.droiduk.support.events.EntitlementCancelEvent;
import com.valravan.droiduk.support.events.EntitlementUpdateEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.events.LogWorkoutEvent;
import com.valravan.droiduk.support.events.TargetUpdateEvent;
import com.valravan.droiduk.support.events.WeekFragmentMoreButtonEvent;
import com.valravan.droiduk.support.jobs.EntitlementJob;
import com.valravan.droiduk.support.jobs.TargetUpdateJob;
import com.valravan.droiduk.support.jobs.TimetableUpdate;
import com.valravan.droiduk.support.location.LocationManagerFF;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.models.DashboardTarget;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.Hint;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.models.PremiumPlanStage;
import com.valravan.droiduk.support.models.SystemCode;
import com.valravan.droiduk.support.models.TrackingData;
import com.valravan.droiduk.support.models.TrackingSummary;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.preferences.Helper;
import com.valravan.droiduk.support.views.ObservableScrollView;
import com.valravan.droiduk.support.views.OnScrollChangedCallback;
import com.valravan.droiduk.timetable.TimeDetailActivity_;
import com.valravan.droiduk.timetable.support.ClassDatabase;
import com.valravan.droiduk.virtualclasses.fragments.VirtualClassMainFragment_;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabase;
import com.valravan.droiduk.virtualclasses.support.VirtualClassDatabaseInterface;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.valravan.droiduk.workout.MyWorkoutFragment_;
import com.valravan.droiduk.workout.WorkoutDetailsActivity_;
import com.valravan.droiduk.workout.support.WorkoutDatabase;
import com.valravan.droiduk.workout.support.WorkoutDatabaseInterface;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;
import com.pelnenex.util.PurchaseStateEnum;
import com.j256.ormlite.dao.Dao;
import com.localytics.android.Localytics;

import de.greenrobot.event.EventBus;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.joda.time.DateTime;
import org.springframework.util.StringUtils;

@EFragment(R.layout.dashboard)
public class DashboardFragment extends ToolbarBaseFragment implements TargetSetActions {

    /**
     * Request code for the club picker started by the ClubSelectEvent handler.
     */
    public static final int CLUB_INTENT = 2;
    /**
     * Request code for the class picker started by the ClassSelectEvent handler.
     */
    public static final int CLASS_INTENT = 3;

    /**
     * Looks up a ClassType by tag for class booking cards; a miss drops that card.
     */
    @Bean
    ClasstypeDatabase classFinder;

    /**
     * Set by updateUI, either from a fresh fix or from the last stored latitude and longitude; it
     * stays null when the fix times out before any position is stored.
     */
    private Location currentUserLocation;
    /**
     * Resolves clubs by tag for class booking cards and supplies the nearest-club list.
     */
    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubfinder;
    @Bean(SystemCodeDatabase.class)
    SystemCodeFinder codeDB;
    /**
     * Loaded in setupUI before any event card is built, because displayEventCard passes these
     * codes to assignFitnessLabels on the planned workout.
     */
    List<SystemCode> codes;
    /**
     * Parsed in setupUI from the comma-separated preference; showInstructions and suggestClasses
     * test whether it is empty.
     */
    private Set<String> favouriteClasses;
    /**
     * Same parsing as the class favourites, from the favouriteClubs preference.
     */
    private Set<String> favouriteClubs;
    /**
     * Written only by logoHeaderCard.
     */
    private int header_background;
    /**
     * Cast from getActivity() in setup, so every method that reads it must run after setup; the
     * code assumes the host is always a TopMenuActivity.
     */
    private TopMenuActivity mParentActivity;
    /**
     * Resolves virtual classes by id; checkForPlannedItems also reads every stored id from it.
     */
    @Bean(VirtualClassDatabase.class)
    VirtualClassDatabaseInterface virtualClassDB;
    @ViewById(R.id.containerHeaderDashboard)
    FrameLayout containerHeaderDashboard;

    @ViewById(R.id.card_scroll_container)
    ObservableScrollView card_scroll_container;
    /**
     * Created only when the user has a non-empty access token, so onActivityResult and the
     * more-button listener check it for null.
     */
    DashboardSummary mDashboardSummary;
    /**
     * Stores dashboard summaries; each reader sorts by descending id and treats the first row as
     * the current summary.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao< DashboardSummaryResult, Integer > dashDao;
    @ViewById(R.id.logoLogoutImageView)
    ImageView logoLogoutImageView;
    /**
     * Provides the fitness class for a class booking card, looked up by the booking's fitness
     * class id.
     */
    @Bean
    ClassDatabase timetableDB;
    @Bean(WorkoutDatabase.class)
    WorkoutDatabaseInterface workoutDB;
    /**
     * Fetched through getInstance_ with the application context in setup; setupUI refreshes its
     * workout status before the cards are built.
     */
    WorkoutDatabase_ dbWorkout;
    @ViewById(R.id.viewHeaderLayout)
    RelativeLayout viewHeaderLayout;
    @ViewById(R.id.viewMyWorkoutButton)
    Button viewMyWorkoutButton;
    /**
     * Makes sure suggestClubs and suggestClasses add the instruction card at most once; clearCards
     * does not reset it, so it holds across rebuilds.
     */
    private boolean instructionsShown = false;
    /**
     * Kept so that renderUI can raise its card cap and hideInstructions can fade this card's view.
     */
    private InstructionCard instructionCard;
    /**
     * Read by renderUI to raise the card cap and by the ClubSelectComplete handler, which fades
     * its view.
     */
    private ClubSelectCard clubCard;
    /**
     * Read by renderUI to raise the card cap and by the ClassSelectComplete handler, which fades
     * its view.
     */
    private ClassSelectCard classCard;

    /**
     * Used in showPremiumWorkoutCards to check whether the user's premium plan is stored locally
     * and active.
     */
    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface planDatabase;
    /**
     * The card model for the next render. setupUI appends to it off the UI thread, renderUI draws
     * a copy of it, and the premium update path inserts into it at computed positions.
     */
    private List<Card> cards = new ArrayList<>();

    @ViewById(R.id.cards)
    LinearLayout cardsContainer;

    @DimensionRes(R.dimen.dash_max_padding)
    float dash_max_padding;

    @DimensionRes(R.dimen.dash_min_padding)
    float dash_min_padding;

    @DimensionRes(R.dimen.spacing_half)
    float margin;

    @DimensionRes(R.dimen.actionbar_height)
    float actionbar_height;

    /**
     * Becomes dashboard_header_height only through logoHeaderCard.
     */
    @DimensionRes(R.dimen.dash_logo_header_height)
    float dash_logo_header_height;

    @DimensionRes(R.dimen.dashboard_header_height)
    float member_height;

    /**
     * Header height that logoHeaderCard copies into dashboard_header_height for the logo scroll
     * fade.
     */
    @DimensionRes(R.dimen.dashboard_public_header_height)
    float public_height;

    /**
     * Same bean type as planDatabase; displayEventCard uses this one to load a premium plan by tag
     * before reading its stages.
     */
    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface premiumPlanDatabaseInterface;

    /**
     * Returns DayEvents that fall between two epoch-millisecond times, used to find upcoming
     * bookings.
     */
    @Bean
    DayEventDatabase events;

    /**
     * Tracks startup. FIRST_TIME lasts until the first onResume. SECOND_TIME_UI_NOT_LOADED means a
     * resume happened before any render finished, so the next onResume restarts the startup job.
     * UI_ALREADY_UPDATED is set at the end of renderUI and stops further restarts.
     */
    public enum StartupJobEnum {FIRST_TIME, SECOND_TIME_UI_NOT_LOADED, UI_ALREADY_UPDATED};

    private boolean activityPaused = false;

    private float dashboard_header_height;
    /**
     * Written by displayEventCard; the workout card's click listener reads this field when
     * clicked, so it sees the value from the most recent displayEventCard call.
     */
    private Workout plannedWorkout = null;
    /**
     * Written by displayEventCard; the virtual class card's listener reads it when clicked, with
     * the same most-recent-value behaviour as plannedWorkout.
     */
    private VirtualClass plannedVirtualClass = null;
    /**
     * Set by logoHeaderCard; when true, the scroll callback in renderUI fades the first card's
     * logo.
     */
    boolean fadeHeader = false;
    /**
     * One entry per CardView added to cardsContainer; refreshCards re-binds these, and the premium
     * update path inserts into it at the same index as the container.
     */
    List<CardView> cardsList = new ArrayList<>();

    /**
     * Created on the background thread in setDimensionOnAppUpgrade.
     */
    ValraVanPreferences_ valraVanPreferences_;

    /**
     * The value of lifestyleTrackingSkipped when the cards were last built; onResume rebuilds the
     * dashboard when the preference no longer matches it.
     */
    boolean isCalorieCardShownOnDeshboard = false;

    StartupJobEnum isDataLoadedSuccessfullyOneTime = StartupJobEnum.FIRST_TIME;

    /**
     * While true, showProgress(false) is ignored so the spinner started for the first entitlement
     * job stays up; the entitlement update and cancel handlers reset it before rebuilding.
     */
    boolean isEntitelmentJobRunning = false;

    /**
     * Runs once the injected views exist. The parent and dbWorkout must be set first because
     * setupHeader, startupJobAndUpdateUI and the background setDimensionOnAppUpgrade all read
     * mParentActivity.
     */
    @AfterViews
    void setup() {
        Log.d("Dashboard","In dashboard*****************");

        mParentActivity = (TopMenuActivity) getActivity();
        dbWorkout = WorkoutDatabase_.getInstance_(ValraVanApplication.getInstance());

        // Only a null token is excluded here, so an empty token still sets the offline flag.
        if (((CoreActivity) mParentActivity).getAccessToken() != null) {
            mParentActivity.alwaysShowOfflineFlag = true;
        }

        //fetch lifestyleTrackingSkipped flag for the USER

        isCalorieCardShownOnDeshboard = mParentActivity.preferences.lifestyleTrackingSkipped().get();

        // Chooses the header before any card is built: the summary child fragment when logged in,
        // the logo otherwise.
        setupHeader();

        //setup UI

        startupJobAndUpdateUI();

        // Reports the logged-in state as the string "true" or "false" in custom dimension 11,
        // using the same token test as isUserLoggedIn.
        if (((CoreActivity) mParentActivity).getAccessToken() != null && !((CoreActivity) mParentActivity).getAccessToken().isEmpty())
            Localytics.setCustomDimension(11, "true");
        else
            Localytics.setCustomDimension(11, "false");

        // Runs on a background thread, so the preference reads and analytics calls in it do not
        // block the UI.
        setDimensionOnAppUpgrade();
    }

    /**
     * Two start paths. When the network is up and the first-run entitlement flag is set, only the
     * spinner and the job start, and the cards are built later by the EntitlementUpdateEvent or
     * EntitlementCancelEvent handler. Otherwise cards are built at once from the current
     * entitlements, and the job still runs so its completion event rebuilds them with fresh data.
     */
    void startupJobAndUpdateUI() {

        if (mParentActivity.isNetworkAvailable() && mParentActivity.preferences.shouldStartEntitlmentJobForFirstTime().get()) {

            showProgress(true);
            // Must be set before the job can finish, so that no render caused by an earlier path
            // hides the spinner.
            isEntitelmentJobRunning = true;

            mParentActivity.manager.addJobInBackground(new EntitlementJob("singleQueue"));

        }
        else
        {
            // Builds from the entitlements already held; the job queued next triggers a second
            // updateUI through its completion event.
            updateUI();
            mParentActivity.manager.addJobInBackground(new EntitlementJob("singleQueue"));
        }

    }

    /**
     * Sends profile, workout-preference and membership dimensions, each at most once, guarded by
     * its own stored flag. The profile and membership flags are set even when nothing was sent,
     * while the workout flag is set only after the four workout dimensions go out, so that block
     * is retried on each start until the preferences exist.
     */
    @Background
    protected void setDimensionOnAppUpgrade() {
        valraVanPreferences_ = new ValraVanPreferences_(ValraVanApplication.getInstance());
        if (!valraVanPreferences_.hasSetProfileDimension().get()) {
            if (valraVanPreferences_.dob().get() != null && !valraVanPreferences_.dob().get().isEmpty()) {
                // The age string comes from the date of birth through Util.getAgeFromDob and is
                // sent as dimension 0.
                String age = Util.getAgeFromDob(mParentActivity.preferences.dob().get());
                Localytics.setCustomDimension(0, age);
            }
            if (valraVanPreferences_.gender().get() != null && !valraVanPreferences_.gender().get().isEmpty()) {
                Localytics.setCustomDimension(1, valraVanPreferences_.gender().get());
            }
            valraVanPreferences_.hasSetProfileDimension().put(true);
        }
        // getActivity() can be null on this background thread once the fragment has detached; the
        // check avoids building Helper or reading string arrays without a context.
        if (!valraVanPreferences_.hasSetWorkoutDimension().get() && getActivity() != null) {
            // Holds four selected indexes; a first entry of -1 means no choice has been stored,
            // and entries 0 to 3 index the four option arrays below.
            int[] workoutPrefs = new Helper(getActivity()).getFromPrefs();
            if (workoutPrefs[0] != -1) {
                Localytics.setCustomDimension(2, StringArray.workoutOptions1(getActivity())[workoutPrefs[0]]);
                Localytics.setCustomDimension(4, StringArray.workoutOptions2(getActivity())[workoutPrefs[1]]);
                Localytics.setCustomDimension(6, StringArray.workoutOptions3(getActivity())[workoutPrefs[2]]);
                Localytics.setCustomDimension(8, StringArray.workoutOptions4(getActivity())[workoutPrefs[3]]);
                valraVanPreferences_.hasSetWorkoutDimension().put(true);
            }
        }
        // Membership is reported as "true" when a membership number is stored and "false"
        // otherwise; the home club tag is sent only when it is non-empty.
        if (!valraVanPreferences_.hasSetMembershipDimension().get()) {
            String memberShipNumber = mParentActivity.preferences.membershipNumber().get();
            if (memberShipNumber != null && !memberShipNumber.isEmpty()) {
                Localytics.setCustomDimension(9, "true");// Is member custom dimension
            } else {
                Localytics.setCustomDimension(9, "false");// Is member custom dimension
            }
            String homeClubTag = valraVanPreferences_.homeClub().get();
            if (homeClubTag != null && !homeClubTag.isEmpty()) {
                Localytics.setCustomDimension(10, homeClubTag);// Home club
            }
            valraVanPreferences_.hasSetMembershipDimension().put(true);
        }
    }

    /**
     * Posted to the UI thread. Showing always goes through; hiding goes through only when no
     * first-run entitlement job is running. Example: startupJobAndUpdateUI sets the running flag,
     * so a renderUI that finishes before the entitlement event leaves the spinner visible.
     */
    @UiThread
    void showProgress(boolean shouldShow) {

            if(shouldShow || (!shouldShow && !isEntitelmentJobRunning)) {
                // getActivity() is null once the fragment is detached, and the cast then fails;
                // the catch only prints the trace so that a late call from the UI thread does not
                // crash.
                try {
                    ((CoreActivity) getActivity()).showLoading(shouldShow);
                } catch (Exception er) {
                    er.printStackTrace();
                }
            }
    }

    /**
     * A non-empty token adds DashboardSummary_ through the child fragment manager, so the summary
     * shares this fragment's lifecycle, and hides the logo. An empty token shows the logo and
     * hides the summary container. The token is dereferenced without a null check here.
     */
    void setupHeader() {

        if (!((CoreActivity) mParentActivity).getAccessToken().isEmpty()) {
            mDashboardSummary = new DashboardSummary_();

            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();
            transaction.add(R.id.containerHeaderDashboard, mDashboardSummary).commit();
            EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_dashboard), getResources().getString(R.string.ga_action_dashboard_logged)));
            logoLogoutImageView.setVisibility(View.GONE);
            containerHeaderDashboard.setVisibility(View.VISIBLE);
        } else {
            logoLogoutImageView.setVisibility(View.VISIBLE);
            containerHeaderDashboard.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the stack and then builds it through setupUI. With the Club entitlement a location is
     * needed first: a fresh fix when both stored coordinates read "0.0", otherwise a Location
     * rebuilt from the stored strings. Any exception, such as a stored coordinate that
     * Double.parseDouble rejects, is printed and no cards are built.
     */
    public void updateUI() {

        try {

            clearCards();

            if (mParentActivity.hasEntitlement("Club"))
            {
                if (mParentActivity.preferences.lastKnownLatitude().get().equals("0.0") && mParentActivity.preferences.lastKnownLongitude().get().equals("0.0")) {

                    showProgress(true);

                    // The fix arrives through the callbacks below; either callback runs setupUI,
                    // so the spinner stays until that render finishes.
                    LocationManagerFF locationManagerFF = new LocationManagerFF(getActivity(), true);
                    locationManagerFF.start(new LocationManagerFF.LocationListener() {

                        @Override
                        public void onLocationUpdated(Location location) {
                            // The callback arrives some time after the first clear, so the stack
                            // is cleared again before the rebuild.
                            clearCards();

                            currentUserLocation = location;
                            // Stores the fix as strings, so the next updateUI skips the location
                            // request and rebuilds the Location from these values.
                            mParentActivity.preferences.lastKnownLatitude().put(String.valueOf(location.getLatitude()));
                            mParentActivity.preferences.lastKnownLongitude().put(String.valueOf(location.getLongitude()));
                            setupUI();
                        }

                        @Override
                        public void timeOut() {
                            // With no fix, the rebuild runs with whatever currentUserLocation
                            // already holds, which is null if no location was ever set.
                            clearCards();
                            setupUI();

                        }

                    });
                } else {
                    // The provider name is only a label; only latitude and longitude are set on
                    // this Location.
                    currentUserLocation = new Location("dashboard");
                    currentUserLocation.setLatitude(Double.parseDouble(mParentActivity.preferences.lastKnownLatitude().get()));
                    currentUserLocation.setLongitude(Double.parseDouble(mParentActivity.preferences.lastKnownLongitude().get()));

                    setupUI();
                }
            } else

                setupUI();

            } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touches views, so callers must be on the UI thread. The null checks cover a call made before
     * the views are injected.
     */
    protected void clearCards() {
        if (cardsContainer != null)
            cardsContainer.removeAllViews();

        if (cardsList != null)
            cardsList.clear();

        cards.clear();
    }

    /**
     * Builds `cards` in display order: planned events, saved workout, premium plan and workouts,
     * membership, then suggestion cards. renderUI draws them on the UI thread. Runs one at a time,
     * each from an empty list, so two rebuilds that overlap do not both append to `cards`.
     */
    @Background
    synchronized void setupUI() {

        cards.clear();
        // Refreshes the workout status before any workout card is read from the database.
        dbWorkout.updateHasWorkoutStatus();
        codes = codeDB.findAll();
        favouriteClubs = StringUtils.commaDelimitedListToSet(mParentActivity.preferences.favouriteClubs().get());
        favouriteClasses = StringUtils.commaDelimitedListToSet(mParentActivity.preferences.favouriteClasses().get());

        // A fragment detached before this background task ran has no activity; nothing is added or
        // drawn then, although the generateCF check below still runs.
        if (getActivity() != null) {

            // Planned event and saved workout cards are built first, so they lead the stack.
            if(isUserLoggedIn())
                //below method display planned event and saved workout cards on dashboard
                checkForPlannedItems();

            // With false, the premium card builders append straight to `cards` after the event
            // cards.
            showPremiumWorkoutCards(false);

            // The membership card appears only when it has not been dismissed, the Club
            // entitlement is held, and no membership number is stored, whether the number is null
            // or empty.
            if (!mParentActivity.preferences.hideMembershipCard().get() && mParentActivity.hasEntitlement("Club") && (mParentActivity.preferences.membershipNumber().get() == null || (mParentActivity.preferences.membershipNumber().get().toString().length() <= 0))) {
                signThemUp();
            }

            // Suggestion cards go last; renderUI is then posted to the UI thread with the finished
            // list.
            putCards();
            renderUI();

        }

        // generateCF is set when a logged-out user taps the generate-workout card. The first
        // rebuild after login clears it before calling generateCustomfit, so generation starts
        // once.
        if(isUserLoggedIn()) {
            //added to navigate on customfit workout after logged in
            if (mParentActivity.preferences.generateCF().get()) {
                mParentActivity.preferences.generateCF().put(false);
                mParentActivity.generateCustomfit();
            }
        }

    }

    /**
     * Logged in means a non-null, non-empty access token; an empty string counts as logged out.
     */
    private boolean isUserLoggedIn() {

        return mParentActivity.getAccessToken()!=null && !mParentActivity.getAccessToken().isEmpty();
    }

    /**
     * Reads the newest stored summary. It makes one plan card when the summary names a premium
     * plan that is missing locally or inactive, and one workout card per feed entry in feed order.
     * With false the builders append to `cards` for a full render. With true they only return
     * cards, and the lists go to a UI-thread method that patches the live layout.
     */
    protected void showPremiumWorkoutCards(boolean isFromDashboardAPIUpdate) {

        if(isUserLoggedIn()) {

            List<Card> preiumWorkoutCardsList = new ArrayList<>();

            List<Card> preiumWorkoutPlanCardsList = new ArrayList<>();

                //Fetch Premium plans data
                try {
                    // Sorting by id descending with a limit of 1 takes the newest stored summary.
                    List<DashboardSummaryResult> results = dashDao.queryBuilder().orderBy("id", false).limit(Long.valueOf(1)).query();

                    // With no stored summary the list is empty and get(0) throws; the catch below
                    // then leaves both lists empty, so no premium cards appear.
                    if (results != null) {
                        DashboardSummaryResult summary = results.get(0);

                        if (summary.getUserPremiumPlan() != null) {

                            //if premium present show premium card
                            //fetch the plan from database

                            PremiumPlan planFromDB = planDatabase.get(summary.getUserPremiumPlan().getTag());

                            if (planFromDB == null || !planFromDB.isActive()) {
                                Card card = addPremiumWorkoutPlanCard(summary.getUserPremiumPlan(), isFromDashboardAPIUpdate);
                                preiumWorkoutPlanCardsList.add(card);
                            }
                        }

                        if (summary.getUserWorkoutsFeed() != null && summary.getUserWorkoutsFeed().length > 0) {

                            for (Workout eachWorkout : summary.getUserWorkoutsFeed()) {

                                Card card = addPremiumWorkoutCard(eachWorkout, isFromDashboardAPIUpdate);
                                preiumWorkoutCardsList.add(card);

                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            if (isFromDashboardAPIUpdate) {
                addPremiumWorkoutFeedinLayoutOnDashboardAPIUpdateCall(isFromDashboardAPIUpdate, preiumWorkoutPlanCardsList, preiumWorkoutCardsList);
            }
        }
    }
    /**
     * Returns the first view in the container bound to a PremiumWorkoutCard, or null. Every child
     * is cast to CardView, which holds because renderUI and the premium insert path only add
     * inflated card_container views.
     */
    protected CardView getPremiumWorkoutCardIfExist ()
    {
        if(cardsContainer!=null) {

            for (int count = 0; count < cardsContainer.getChildCount(); count++) {

                CardView childAt = (CardView) cardsContainer.getChildAt(count);
                if(childAt.getCard() instanceof PremiumWorkoutCard)
                {
                    return childAt;
                }
            }

        }
        return null;
    }

    /**
     * Same scan as getPremiumWorkoutCardIfExist, matching a PremiumWorkoutPlanCard.
     */
    protected CardView getPremiumWorkoutPlanCardIfExist ()
    {
            for (int count = 0; count < cardsContainer.getChildCount(); count++) {

                CardView childAt = (CardView) cardsContainer.getChildAt(count);
                if(childAt.getCard() instanceof PremiumWorkoutPlanCard)
                {
                    return childAt;
                }
            }

        return null;
    }

    /**
     * Removes every premium workout card whose trimmed template id equals the workout's. The index
     * advances only when nothing was removed, because a removal shifts the next child into the
     * same slot. Example: children [match, match, other] — index 0 removes both matches in turn,
     * then the other card moves it to 1 and the loop ends. The view, its cardsList entry and its
     * card are all removed.
     */
    protected void removeWorkoutPremiumCardsFromLayout (Workout workout)
    {
        for (int count = 0; count < cardsContainer.getChildCount(); ) {

            CardView cardView = (CardView) cardsContainer.getChildAt(count);

            if (cardView.getCard() instanceof PremiumWorkoutCard) {

                if (((PremiumWorkoutCard) cardView.getCard()).getWorkout().getRefTemplateId().trim().equals(workout.getRefTemplateId())) {
                    //remove the view from layout
                    cardsContainer.removeView(cardView);
                    cardsList.remove(cardView);
                    cards.remove(cardView.getCard());

                } else {
                    count++;
                }

            } else {
                count = count + 1;
            }
        }
     }

    /**
     * Posted to the UI thread because it changes views; it is called from the background premium
     * load. An existing plan or workout card is refreshed from the first new card only, and the
     * rest of that list is not used in that branch. When no such card exists, the whole list is
     * inserted.
     */
    @UiThread
    void addPremiumWorkoutFeedinLayoutOnDashboardAPIUpdateCall(boolean isFromDashboardAPIUpdate, List<Card>  preiumWorkoutPlanCardsList, List<Card> preiumWorkoutCardsList)
    {
        //show new premium card in layout if premium workout card does not exist add it,
        // if premium workout or plan card already exist then refresh that card with the new content and tell layout to refresh at once

        CardView premiumWorkoutCardView = getPremiumWorkoutCardIfExist();

        // Found before any insert below, so a plan card added in this call is not picked up by the
        // workout step.
        CardView premiumWorkoutPlanCardView = getPremiumWorkoutPlanCardIfExist();

        if(preiumWorkoutPlanCardsList.size()>0) {

            if( premiumWorkoutPlanCardView != null && premiumWorkoutPlanCardView.getCard() instanceof PremiumWorkoutPlanCard) {

                PremiumWorkoutPlanCard card = (PremiumWorkoutPlanCard)premiumWorkoutPlanCardView.getCard();

                //if ids are not same replace with new one
                if( card.getPremiumPlan().getPlanRefTag() != ((PremiumWorkoutPlanCard)preiumWorkoutPlanCardsList.get(0)).getPremiumPlan().getPlanRefTag()  )
                {
                    card.refreshCardView(((PremiumWorkoutPlanCard)preiumWorkoutPlanCardsList.get(0)).getPremiumPlan());
                    cardsContainer.invalidate(); // no need to call it on all Cards
                }
            }
            else
            {
                    // No plan card is on screen yet, so the new one is inserted after the leading
                    // event and workout cards.
                    addPremiumWorkoutFeedinLayoutOnDashboardAPIUpdate(preiumWorkoutPlanCardsList, true);
            }
        }

        if(preiumWorkoutCardsList.size()>0)
        {
            if( premiumWorkoutCardView != null && premiumWorkoutCardView.getCard() instanceof PremiumWorkoutCard) {

                PremiumWorkoutCard card = (PremiumWorkoutCard)premiumWorkoutCardView.getCard();

                //if ids are not same replace with new one
                if( card.getWorkout().getTag() != ((PremiumWorkoutCard)preiumWorkoutCardsList.get(0)).getWorkout().getTag()  )
                {
                    card.refreshCardView(((PremiumWorkoutCard)preiumWorkoutCardsList.get(0)).getWorkout());
                    cardsContainer.invalidate(); // no need to call it on all Cards

                }
            }

            else
                addPremiumWorkoutFeedinLayoutOnDashboardAPIUpdate(preiumWorkoutCardsList, false);

        }


        }
    /**
     * The insertion index is the number of leading cards in `cards` that are class events, workout
     * events or saved workouts, plus any premium plan card when workouts are inserted. Example:
     * [ClassEventCard, PremiumWorkoutPlanCard, MemberCard] gives 1 for a plan and 2 for workouts.
     */
    protected void addPremiumWorkoutFeedinLayoutOnDashboardAPIUpdate (List<Card> preiumWorkoutCardsList, boolean isPlanType)
    {
        //insert the premium cards after the leading event and workout cards
        int insertionPostionForPremiumCard = 0;

        if(isPlanType) {

            for (insertionPostionForPremiumCard = 0; insertionPostionForPremiumCard < cards.size(); ) {

                //skip class event, workout event and workout cards
                if ((cards.get(insertionPostionForPremiumCard) instanceof ClassEventCard) || cards.get(insertionPostionForPremiumCard) instanceof WorkoutEventCard || cards.get(insertionPostionForPremiumCard) instanceof WorkoutCard) {

                    insertionPostionForPremiumCard = insertionPostionForPremiumCard + 1;

                } else {

                    break;
                }
            }
        }
        else {
            //for workout, also skip the premium plan card
            for (insertionPostionForPremiumCard = 0; insertionPostionForPremiumCard < cards.size(); ) {

                //skip class event, workout event, workout and premium plan cards
                if ((cards.get(insertionPostionForPremiumCard) instanceof ClassEventCard) || cards.get(insertionPostionForPremiumCard) instanceof WorkoutEventCard || cards.get(insertionPostionForPremiumCard) instanceof WorkoutCard|| cards.get(insertionPostionForPremiumCard) instanceof PremiumWorkoutPlanCard) {

                    insertionPostionForPremiumCard = insertionPostionForPremiumCard + 1;

                } else {

                    break;
                }
            }

        }

        // Iterates backwards and inserts each card at the same index, so the list keeps its order.
        // Example: [W1, W2] at index 2 — W2 goes to 2, then W1 goes to 2 and pushes W2 to 3.
        for (int countAdd = preiumWorkoutCardsList.size()-1; countAdd>=0; countAdd--) {


            LayoutInflater mInflater = (LayoutInflater) mParentActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflating with the container as parent but without attaching applies the container's
            // layout params; addView below does the attaching.
            CardView view = (CardView) mInflater.inflate(R.layout.card_container, cardsContainer, false);

            view.setCard(preiumWorkoutCardsList.get(countAdd));

            // Each of the three inserts falls back to an append when the index is past the end of
            // its own list or container.
            if(insertionPostionForPremiumCard < cardsList.size())
                cardsList.add(insertionPostionForPremiumCard,view);
            else
                cardsList.add(view);

            if(insertionPostionForPremiumCard < preiumWorkoutCardsList.size())
                cards.add(insertionPostionForPremiumCard, preiumWorkoutCardsList.get(countAdd));
            else
                cards.add(preiumWorkoutCardsList.get(countAdd));

            if(cardsContainer.getChildCount()>insertionPostionForPremiumCard)
                cardsContainer.addView(view, insertionPostionForPremiumCard);
            else
                cardsContainer.addView(view);

        }
    }


    /**
     * Clicking opens the premium overlay for this workout. The card is appended to `cards` only
     * during a full build; on the update path the caller decides where it goes.
     */
    protected PremiumWorkoutCard addPremiumWorkoutCard(Workout workout, boolean isFromDashboardAPIUpdate)
    {
        PremiumWorkoutCard card = new PremiumWorkoutCard(mParentActivity, mParentActivity.preferences.lifestyleTrackingSkipped().get());                        card.setWorkout(workout);
        card.setOnClickListener(new Card.OnCardClickListener()

                                {

                                    @Override
                                    public void onClick(Card card, View view) {

                                        getBaseActionBarActivity().openPremiumOverlay(workout, false, true);
                                    }
                                }
        );
        if(!isFromDashboardAPIUpdate)
            cards.add(card);
        return card;
    }

    /**
     * A purchased plan opens its details by tag. Otherwise the advert screen opens in the
     * NOT_PURCHASED state, with the tag as a plain premiumPlanTag extra. The plan is read from the
     * clicked card at click time.
     */
    protected PremiumWorkoutPlanCard addPremiumWorkoutPlanCard(PremiumPlan premiumPlan, boolean isFromDashboardAPIUpdate)
    {
        PremiumWorkoutPlanCard card = new PremiumWorkoutPlanCard(mParentActivity, mParentActivity.preferences.lifestyleTrackingSkipped().get());
        card.setPremiumPlan(premiumPlan);


        card.setOnClickListener(new Card.OnCardClickListener()

                {

                    @Override
                    public void onClick(Card card, View view) {

                        if(((PremiumWorkoutPlanCard) card).getPremiumPlan().isPurchased())
                            startActivity(PlanDetailsActivity_.intent(mParentActivity).premiumPlanTag(((PremiumWorkoutPlanCard) card).getPremiumPlan().getTag()).get());
                        else {

                            Intent intent = PlanAdvertActivity_.intent(mParentActivity).purchaseState(PurchaseStateEnum.NOT_PURCHASED).get();
                            intent.putExtra("premiumPlanTag", ((PremiumWorkoutPlanCard) card).getPremiumPlan().getTag());
                            startActivity(intent);
                        }

                    }
                }
        );

        // Same rule as addPremiumWorkoutCard: appended only during a full build.
        if(!isFromDashboardAPIUpdate)
            cards.add(card);

        return card;
    }

    /**
     * Looks at bookings from now until the start of the day after tomorrow. Example: called at
     * 15:00 on day D, the window ends at 00:00 on D+2, covering the rest of today and all of
     * tomorrow. The saved workout card is always checked afterwards.
     */
    private void checkForPlannedItems () {

        DateTime now = DateTime.now();
        // toDateTimeAtStartOfDay uses the zone of now, so the window ends at local midnight.
        DateTime endOfTomorrow = now.toLocalDate().plusDays(Integer.valueOf(2)).toDateTimeAtStartOfDay(now.getZone());
        List< DayEvent > list = events.findNext(now.getMillis(), endOfTomorrow.getMillis());

        if (list.size() > 0) {

            // Ids of locally stored workouts and virtual classes; a booking whose id is not in
            // these lists is skipped or handled by the entitlement branch.
            List<Integer> workoutIds = new ArrayList<Integer>();

            List<Integer> virtualClassIds = new ArrayList<Integer>();

            for (Workout w : workoutDB.getAllWorkouts()) {
                workoutIds.add(w.getId());
            }
            for (VirtualClass w : virtualClassDB.getAllVirtualClasses()) {
                virtualClassIds.add(w.getId());
            }

            // Events are visited in the order findNext returns them. A shown workout booking ends
            // the loop, a known virtual class card lets it continue, so several can appear, and
            // another booking ends the loop only if the Classes entitlement is held.
            for (DayEvent event : list) {
                if (event.getWorkoutBooking() != null) {

                    //if the workout has a plan-stage tag, its a Premium Workout Plan
                    String refPlanStageTag = event.getWorkoutBooking().getRefPlanStageTag();

                    // && binds tighter than ||, so this is (tag present and containing "||") or
                    // (positive id found locally). Example: tag "A||B" passes even with workout id
                    // 0.
                    if (!TextUtils.isEmpty(refPlanStageTag) && refPlanStageTag.contains("||") ||
                            (event.getWorkoutBooking().getWorkoutID() > 0 && workoutIds.contains(event.getWorkoutBooking().getWorkoutID()))) {
                        displayEventCard(event);

                        /** Only diplay one event i.e latest event */
                        break;
                    }
                } else {
                    // A virtual class booking whose id is not stored locally falls through to the
                    // Classes entitlement branch below.
                    if (event.getVirtualClassBooking() != null && event.getVirtualClassBooking().getVirtualClassId() > 0 && virtualClassIds.contains(event.getVirtualClassBooking().getVirtualClassId())) {
                        displayEventCard(event);
                        continue;
                    }
                    //only show class events when the user has the classes entitlement
                    if (mParentActivity.hasEntitlement("Classes")) {
                        displayEventCard(event);
                        break;
                    }
                }
            }
        }

        // Runs after the event cards whether or not any event was found, so the saved workout card
        // follows them.
        checkForWorkouts();
    }

    /**
     * Adds a card for the most recent saved workout; when there is none, no card is added.
     */
    private void checkForWorkouts() {

        Workout latestSavedWorkout = workoutDB.getLatestSavedWorkout();
        if (latestSavedWorkout != null) {
            displayWorkoutCard(latestSavedWorkout);
        }
    }

    /**
     * The card's click hands off to redirectCustomfit, which runs generateCustomfit off the UI
     * thread.
     */
    private void displayCustomfitWidget() {
        SuggestionCard card = new SuggestionCard(mParentActivity, R.drawable.customfit_icon_dasboard3x, getString(R.string.DASHBOARD_TILES_CUSTOMFIT_TITLE), getString(R.string.DASHBOARD_TILES_CUSTOMFIT_DESCRIPTION));

        card.setOnClickListener(new Card.OnCardClickListener()

                                {

                                    @Override
                                    public void onClick(Card card, View view) {

                                        redirectCustomfit();
                                    }

                                }

        );

        cards.add(card);

    }

    /**
     * Runs on a background thread, so generateCustomfit is not executed on the UI thread.
     */
    @Background
    void redirectCustomfit() {
        mParentActivity.generateCustomfit();
    }

    /**
     * Clicking opens the workout details with DASHBOARD_RETURN, a request code that
     * onActivityResult handles by doing nothing.
     */
    private void displayWorkoutCard (final Workout workout) {

        WorkoutCard card = new WorkoutCard(mParentActivity, mParentActivity.preferences.lifestyleTrackingSkipped().get());
        card.setWorkout(workout);

        card.setOnClickListener(new Card.OnCardClickListener()

                                {

                                    @Override
                                    public void onClick(Card card, View view) {

                                        showWorkoutDetails(workout, ValraVanHelpers.DASHBOARD_RETURN);

                                    }

                                }

        );
        cards.add(card);

    }

    /**
     * The request code decides what happens on return: DASHBOARD_PREMIUM_RETURN refreshes the
     * summary and rebuilds the cards, and DASHBOARD_RETURN does nothing.
     */
    private void showWorkoutDetails (Workout workout, int requestCode) {
        Intent intent = WorkoutDetailsActivity_.intent(mParentActivity.getBaseContext()).get();
        intent.putExtra("id", workout.getId());
        intent.putExtra("title", workout.getName());
        startActivityForResult(intent, requestCode);
        mParentActivity.useSlideInTransition();
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_dashboard), getResources().getString(R.string.ga_action_dashboard_start_workout)));
    }

    /**
     * Checks the booking kinds in a fixed order, class then workout then virtual class, and builds
     * at most one card from the first kind present. A class card needs both its class type and its
     * club stored locally; otherwise no card is added.
     */
    private void displayEventCard (DayEvent event) {

        if (event.getClassBooking() != null) {

            final ClassType type = classFinder.get(event.getClassBooking().getClassTypeTag());
            final Club club = clubfinder.get(event.getClassBooking().getClubTag());
            if (type == null || club == null) {
                return;
            }

            ClassEventCard card = new ClassEventCard(mParentActivity);
            card.setBooking(event);

            card.setClassType(type);
            card.setClub(club);
            card.setFitnessClass(timetableDB.get(event.getClassBooking().getFitnessClassId()));

            card.setOnClickListener(new Card.OnCardClickListener() {

                @Override
                public void onClick(Card card, View view) {
                    Intent intent = TimeDetailActivity_.intent(mParentActivity.getBaseContext()).get();
                    intent.putExtra("classTypeTag", type.getTag());
                    startActivity(intent);
                    mParentActivity.useSlideInTransition();
                }

            }

            );

            cards.add(card);

        } else if (event.getWorkoutBooking() != null) {

            try {

                // Everything inside this try must succeed for the card to be added: a missing
                // plan, stage or workout throws, and the catch only logs, so that booking shows no
                // card.
                WorkoutEventCard card = new WorkoutEventCard(mParentActivity);

                PremiumPlan premiumPlan = null;

                String refPlanStageTag = event.getWorkoutBooking().getRefPlanStageTag();

                //check if planId and stageId are not null, it is a premium plan
                if (!TextUtils.isEmpty(refPlanStageTag) && refPlanStageTag.contains("||")) {

                    //get PlanId and StageID from refPlanStageTag
                    String[] planStage = refPlanStageTag.split("\\|\\|");
                    String premiumPlanTag = planStage[0];
                    String stageTag = planStage[1];
                    //fetch the workout mapped to this stage of the premium plan
                    premiumPlan = premiumPlanDatabaseInterface.get(premiumPlanTag);
                    PremiumPlanStage stage = premiumPlan.getStage(stageTag);
                    // The stage maps user workout tags to workouts; the booking's userWorkoutTag
                    // selects the one to show.
                    plannedWorkout = stage.getStageMappedWorkouts().get(event.getWorkoutBooking().getUserWorkoutTag());
                } else
                    plannedWorkout = workoutDB.get(event.getWorkoutBooking().getWorkoutID());

                plannedWorkout.assignFitnessLabels(codes);
                card.setWorkout(plannedWorkout);
                card.setBooking(event);
                // premiumPlan is reassigned above, so it is not effectively final; this final copy
                // lets the anonymous listener capture it.
                final PremiumPlan fetchedPP = premiumPlan;

                card.setOnClickListener(new Card.OnCardClickListener() {

                    @Override
                    public void onClick(Card card, View view1) {


                        // A premium booking opens the plan details with request code 1001; a plain
                        // workout opens its details with the Workout object as an extra; without
                        // either, the My Workout screen opens.
                        if (fetchedPP != null) {
                            startActivityForResult(PlanDetailsActivity_.intent(getActivity()).premiumPlanTag(fetchedPP.getTag()).get(), 1001);

                        } else if (plannedWorkout != null) {
                            Intent intent = WorkoutDetailsActivity_.intent(mParentActivity.getBaseContext()).get();
                            intent.putExtra("id", plannedWorkout.getId());
                            intent.putExtra("workout", plannedWorkout);
                            startActivity(intent);
                            mParentActivity.useSlideInTransition();
                        } else {

                            Fragment fragment = new MyWorkoutFragment_();

                            mParentActivity.addNewFragmentWithOutBackStack(fragment);
                        }

                        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_dashboard), getResources().getString(R.string.ga_action_dashboard_start_workout)));
                    }

                }

                );

                cards.add(card);

            } catch (Exception e) {
                com.valravan.droiduk.googlefit.logger.Log.d("", "Error during fetching premiumPlanDetails");
            }


        } else if (event.getVirtualClassBooking() != null) {
            // Unlike the other kinds, this card is built even when virtualClassDB returns null;
            // the click then opens the virtual class list instead of a class's details.
            VirtualClassEventCard card = new VirtualClassEventCard(mParentActivity);


            plannedVirtualClass = virtualClassDB.get(event.getVirtualClassBooking().getVirtualClassId());
            card.setVirtualClass(plannedVirtualClass);
            card.setBooking(event);

            card.setOnClickListener(new Card.OnCardClickListener() {

                @Override
                public void onClick(Card card, View view1) {


                    if (plannedVirtualClass != null) {

                        mParentActivity.fetchVirtualClassDetail(plannedVirtualClass.getTag());

                    } else {

                        Fragment fragment = new VirtualClassMainFragment_();

                        mParentActivity.addNewFragmentWithOutBackStack(fragment);
                    }
                }




            }

            );

            cards.add(card);

        }

    }

    /**
     * Re-binds each drawn view to its own card so that changed card state is redrawn without
     * rebuilding the stack.
     */
    void refreshCards() {

        for (CardView c : cardsList) {
            c.refreshCard(c.getCard());
        }

    }

    /**
     * Posted to the UI thread from the background setupUI. The container is emptied again because
     * a rebuild can reach here without passing through clearCards, for example after a location
     * timeout.
     */
    @UiThread
    void renderUI() {

        if (cardsContainer != null)
            cardsContainer.removeAllViews();

        LayoutInflater mInflater = (LayoutInflater) mParentActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        card_scroll_container.setOverScrollMode(View.OVER_SCROLL_NEVER);

        try {
            int i = 0;

            // Draws at most 9 cards, plus one for each of clubCard, classCard and instructionCard
            // that is set. Example: only clubCard set gives a limit of 10; later cards in `cards`
            // are not drawn.
            int max = 9;
            if (clubCard != null) {

                max++;

            }
            if (classCard != null) {
                max++;
            }

            if (instructionCard != null) {
                max++;
            }
            // A copy is drawn: a later updateUI's setupUI may be adding to `cards` in the background.
            for (Card c : new ArrayList<>(cards)) {

                if (i >= max) {
                    break;
                }

                // An inflate failure skips the card without counting it, so it does not use up a
                // place under the limit.
                try {

                    CardView view = (CardView) mInflater.inflate(R.layout.card_container, cardsContainer, false);

                    // Only the first card keeps the background from its layout; every later card
                    // is given a white background.
                    if (i > 0) {

                        view.setBackgroundColor(getResources().getColor(R.color.white));

                    }

                    // A card that fails to bind is still added and counted, as an empty view.
                    try {
                        view.setCard(c);
                    }
                    catch(Exception er)
                    {
                        er.printStackTrace();
                    }


                    cardsList.add(view);

                    cardsContainer.addView(view);


                    i++;
                } catch (Exception e) {
                    //Trap errors on card display
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // The scroll callback is attached only when at least one card is drawn, since it reads the
        // first view.
        if (cardsContainer.getChildCount() > 0) {
            final View firstView = cardsContainer.getChildAt(0);

            firstView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            card_scroll_container.setOnScrollChangedCallback(new OnScrollChangedCallback() {
                public void onScroll(int x, int y) {

                    float f = dashboard_header_height - actionbar_height;

                    if (fadeHeader) {

                        if (firstView.findViewById(R.id.logo) != null) {
                            // The logo fades in proportion to how far the stack has scrolled.
                            // Example: with a header height of 300, y = 150 gives alpha 0.5 and y
                            // = 400 gives a negative value that is clamped to 0.
                            float percent = 1f - (float) y / dashboard_header_height;
                            firstView.findViewById(R.id.logo).setAlpha((percent > 0) ? percent : 0f);

                        }
                    }

                    // Toolbar colour switching applies only when logged in.
                    if(isUserLoggedIn())
                        setToolbarBackgroundAccordingToScroll();

                }
            });

        }

        // Subject to the entitlement-job guard in showProgress, so the spinner may stay until the
        // entitlement event arrives.
        showProgress(false);

        showViewMyWorkoutButton();

        // Marks a finished render, so later onResume calls no longer restart the startup job.
        isDataLoadedSuccessfullyOneTime = StartupJobEnum.UI_ALREADY_UPDATED;

    }

    /**
     * The toolbar turns opaque once the scroll reaches the dimension minus the toolbar height.
     * Example: if the dimension is 900 px and the toolbar is 112 px tall, the bound is 788 px; 788
     * or more gives the action bar colour, less gives transparent. The dimension is truncated to
     * int before the subtraction.
     */
    void setToolbarBackgroundAccordingToScroll () {

        int scrollY = card_scroll_container.getScrollY();

        float boundY = (int)getResources().getDimension(R.dimen.dimen_450_dp) - ((TopMenuActivity)getActivity()).getToolBar().getHeight();

        if(scrollY >= 0) {

            if (scrollY >= boundY)
                setResetToolbar(false);
            else
                setResetToolbar(true);

        }

    }

    /**
     * The button is shown only to logged-in users.
     */
    private void showViewMyWorkoutButton() {

        if(isUserLoggedIn())
            viewMyWorkoutButton.setVisibility(View.VISIBLE);
        else
            viewMyWorkoutButton.setVisibility(View.GONE);


    }

    /**
     * Logged-in users get the My Workout screen; anyone else goes to login with the My Workout
     * fragment id as the selected_fragment extra.
     */
    @Click(R.id.viewMyWorkoutButton)
    public void onViewMyWorkoutClicked() {

        String accessToken = ((CoreActivity)getActivity()).getAccessToken();

        if (accessToken != null && !accessToken.isEmpty()) {

            Fragment fragment = new MyWorkoutFragment_();

            mParentActivity.addNewFragmentWithOutBackStack(fragment);

        } else {

            loginSignupScreen(TopMenuActivity.FRAGMENT_MY_WORKOUT_FRAGMENT);
        }
    }

    private void loginSignupScreen(int SELECTED_FRAGMENT) {
        startActivity(LogInSignUpOptionActivity_.intent(mParentActivity.getBaseContext()).extra("selected_fragment", SELECTED_FRAGMENT).get());
    }

    /**
     * Adds the logo card and prepares the header state that renderUI's scroll callback uses to
     * fade it.
     */
    private void logoHeaderCard () {
        cards.add(new LogoCard(mParentActivity));
        fadeHeader = true;
        header_background = R.drawable.dashboard_background_public;
        dashboard_header_height = public_height;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // Returning from plain workout details needs no refresh.
            case ValraVanHelpers.DASHBOARD_RETURN:
                break;

            // Hides the generate-workout card unless the user is still in the state in which
            // putCards shows it to a logged-in user: not dismissed, logged in and skipped.
            // Example: a user who returns logged in with generateWorkoutSkipped now false has the
            // card faded out.
            case ValraVanHelpers.DASHBOARD_RETURN_GENERATE_WORKOUT: {

                if (!mParentActivity.preferences.generateWorkoutHide().get() && isUserLoggedIn() && mParentActivity.preferences.generateWorkoutSkipped().get()) {
                    break;
                }

                Card generateWorkoutCard = null;
                for (Card each : cards) {
                    if (each instanceof OneTimeSuggestionCard && ((OneTimeSuggestionCard) each).getTitleId() == R.string.CF_DASHBOARD_GENERATE_WORKOUT) {
                        generateWorkoutCard = each;
                        break;
                    }
                }

                if (generateWorkoutCard != null) {
                    // Only the view fades; the card stays in `cards` until the next rebuild, which
                    // rechecks putCards' condition.
                    hideCard(generateWorkoutCard);
                }
                break;
            }

            // Returning from a premium workout or from logging a workout refreshes the summary
            // header first and then rebuilds every card.
            case ValraVanHelpers.DASHBOARD_PREMIUM_RETURN:
            case UserProfileFragment.LOG_WORKOUT_ACTIVITY_REQUEST_CODE: {

                if (mDashboardSummary != null) {
                        mDashboardSummary.refreshContent();
                }

                updateUI();

                break;
            }


        }

    }

    /**
     * Picks one focus. "both" when neither favourite set has entries and both entitlements are
     * held, else "classes" when no favourite classes exist and Classes is held, else "clubs" when
     * no favourite clubs exist and Club is held. Example: no clubs, some classes, Club held gives
     * "clubs". When no case matches, the card is added without a focus.
     */
    private void showInstructions () {

        instructionCard = new InstructionCard(mParentActivity);

        if (favouriteClubs.isEmpty() && favouriteClasses.isEmpty() && mParentActivity.hasEntitlement("Club") && mParentActivity.hasEntitlement("Classes")) {

            // setup all instructions
            instructionCard.setFocus("both");
        } else if (favouriteClasses.isEmpty() && mParentActivity.hasEntitlement("Classes")) {
            // setup classes instructions
            instructionCard.setFocus("classes");
        } else if (favouriteClubs.isEmpty() && mParentActivity.hasEntitlement("Club")) {
            // setup Clubs instructions
            instructionCard.setFocus("clubs");
        }

        cards.add(instructionCard);

    }

    /**
     * The favourite sets must already be loaded by setupUI. The instruction card comes before the
     * club select card, and only once.
     */
    private void suggestClubs () {

        if ((favouriteClubs == null || favouriteClubs.isEmpty()) && !instructionsShown) {
            showInstructions();
            instructionsShown = true;
        }

        clubCard = new ClubSelectCard(mParentActivity, this, R.layout.club_favourite_fragment);
        cards.add(clubCard);

    }

    /**
     * Same as suggestClubs, for favourite classes and the class select card.
     */
    private void suggestClasses () {
        if ((favouriteClasses == null || favouriteClasses.isEmpty()) && !instructionsShown) {
            showInstructions();
            instructionsShown = true;
        }

        classCard = new ClassSelectCard(mParentActivity, this, R.layout.class_favourite_fragment);
        cards.add(classCard);

    }

    /**
     * Runs on the main thread. Shows a bottom message built with duration 3000, whose close button
     * cancels it early.
     */
    public void onEventMainThread(TargetUpdateEvent event) {

        final AppMsg.Style style = new AppMsg.Style(3000, R.color.text);
        final AppMsg offlineMessage = AppMsg.makeText(mParentActivity, getString(R.string.DASHBOARD_ACTIVITY_TARGET_CHANGED_NEW), style, R.layout.snackbar);
        offlineMessage.setLayoutGravity(Gravity.BOTTOM);

        offlineMessage.getView().findViewById(R.id.close_message).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                offlineMessage.cancel();
            }
        });
        offlineMessage.show();

    }

    /**
     * Opens the holder activity on the My Workout fragment in log mode. Its request code routes
     * the return to the branch of onActivityResult that refreshes the summary and rebuilds the
     * cards.
     */
    public void onEventMainThread(LogWorkoutEvent event) {

        Intent intent = FragmentHolderActivity_.intent(this).get();
        intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_MY_WORKOUT_FRAGMENT);
        intent.putExtra("logWorkout", true);
        startActivityForResult(intent, UserProfileFragment.LOG_WORKOUT_ACTIVITY_REQUEST_CODE);

        ((TopMenuActivity) getActivity()).useSlideInTransition();

    }

    public void onEventMainThread(DashboardPremiumAddedEvent event) {

        //remove premium card and open the workout

        updatePremiumCard(event.getWorkout());
    }

    /**
     * Removes the added workout from the stored feed, saves the summary, removes its cards from
     * the layout and then opens its details. Returning with DASHBOARD_PREMIUM_RETURN rebuilds the
     * dashboard.
     */
    private void updatePremiumCard(Workout workout) {

        try {
            List<DashboardSummaryResult> results = dashDao.queryBuilder().orderBy("id", false).limit(Long.valueOf(1)).query();

            if (results != null && results.size() > 0) {
                DashboardSummaryResult summary = results.get(0);

                if (summary.getUserWorkoutsFeed() != null && summary.getUserWorkoutsFeed().length > 0) {

                    // The new array has one slot fewer, so it fits only when exactly one entry
                    // matches. With no match the copy overruns, and the catch ends the method
                    // before anything is saved or removed; with two matches the last slot stays
                    // null.
                    Workout[] newFeedArray = new Workout[summary.getUserWorkoutsFeed().length-1];

                    int count = 0;

                    //skip new workout
                    for (int i = 0; i < summary.getUserWorkoutsFeed().length; i++) {
                        Workout eachWorkout = summary.getUserWorkoutsFeed()[i];

                        if (!eachWorkout.getRefTemplateId().trim().equals(workout.getRefTemplateId().trim())) {
                            newFeedArray[count] = summary.getUserWorkoutsFeed()[i];
                            ++count;
                        }
                    }

                    summary.setUserWorkoutsFeed(newFeedArray);

                    //force set
                    results.add(0 , summary);

                    // Saves the trimmed feed before the cards are removed, so a rebuild reads the
                    // feed without this workout.
                    dashDao.update(summary);

                    //remove this premium workout from layout
                    removeWorkoutPremiumCardsFromLayout(workout);

                    //open the workout details
                    showWorkoutDetails(workout, ValraVanHelpers.DASHBOARD_PREMIUM_RETURN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. A "dashboardContent" update hides the loading indicator, loads
     * premium cards in the background and may show the hints; a "VirtualClassSingle" update opens
     * that class's details.
     */
    public void onEventMainThread(ListUpdatedEvent event) {

        if (event.getSource().equals("dashboardContent")) {
            mParentActivity.showLoading(false);
            loadnewPremiumWorkoutAfterDashboardSummaryApiUpdate();
            displayDashHints();
        }
        else if(event.getSource().equals("VirtualClassSingle")) {

            mParentActivity.showVirtualClassDetail(event);
        }

    }

    /**
     * Runs on a background thread for the database read; the cards are then patched into the
     * layout on the UI thread.
     */
    @Background
    public void loadnewPremiumWorkoutAfterDashboardSummaryApiUpdate() {

        showPremiumWorkoutCards(true);

    }

    /**
     * The flag is cleared before updateUI, so the render that follows is allowed to hide the
     * spinner.
     */
    public void onEventMainThread(EntitlementUpdateEvent event) {

        isEntitelmentJobRunning = false;

        updateUI();

    }

    /**
     * A cancelled entitlement job is treated like a finished one: the flag is cleared and the
     * cards are rebuilt from the entitlements already held.
     */
    public void onEventMainThread(EntitlementCancelEvent event) {

        isEntitelmentJobRunning = false;

        updateUI();
    }

    /**
     * Opens the club picker with the current selections as the "selected" extra.
     */
    public void onEventMainThread(ClubSelectEvent event) {

        Intent i = ClubSelectActivity_.intent(this).get();
        i.putStringArrayListExtra("selected", event.getSelectedOptions());
        startActivityForResult(i, CLUB_INTENT);
        mParentActivity.usePopInTranstion();

    }

    /**
     * Fades the club card out and sets it to GONE when the fade ends. The instructions are hidden
     * only if the class card is absent or already GONE; a class card that is still fading out
     * counts as visible.
     */
    public void onEventMainThread(ClubSelectComplete event) {

        final View parent = clubCard.getCardView();
        Animation animation = AnimationUtils.loadAnimation(mParentActivity.getBaseContext(), R.anim.fastfade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.setVisibility(View.GONE);
            }

        });

        parent.startAnimation(animation);

        if (classCard == null || classCard.getCardView().getVisibility() == View.GONE) {
            hideInstructions();
        }

        //reload the timetable
        mParentActivity.manager.addJobInBackground(new TimetableUpdate());

        // Redraws the remaining views, since the favourite clubs changed.
        refreshCards();

    }

    /**
     * Mirror of the ClubSelectComplete handler for the class card, without queuing a timetable
     * reload.
     */
    public void onEventMainThread(ClassSelectComplete event) {

        final View parent = classCard.getCardView();
        Animation animation = AnimationUtils.loadAnimation(mParentActivity.getBaseContext(), R.anim.fastfade_out);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.setVisibility(View.GONE);
            }

        });

        parent.startAnimation(animation);

        /**
         * Hide the instruction card once there is no visible club card left either
         */
        if (clubCard == null || clubCard.getCardView().getVisibility() == View.GONE) {
            hideInstructions();
        }

        refreshCards();

    }

    /**
     * A fade alone does not change visibility, so the view is set to GONE when the animation ends.
     * The view stays in the container.
     */
    public void hideInstructions () {
        final View parent = instructionCard.getCardView();
        Animation animation = AnimationUtils.loadAnimation(mParentActivity.getBaseContext(), R.anim.fastfade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.setVisibility(View.GONE);
            }

        });

        parent.startAnimation(animation);
    }

    /**
     * Maps the dismissed card's title id to the preference that keeps it out of later builds, then
     * fades it out now. For the active-calorie card the skipped flag is set to false, which fails
     * putCards' condition for that card.
     */
    public void onEventMainThread(CardUpdateEvent event) {



        switch (event.getCardDetail()){

            case R.string.CF_DASHBOARD_GENERATE_WORKOUT:
                mParentActivity.preferences.generateWorkoutHide().put(true);
                break;
            case R.string.DASHBOARD_NEAREST_CLUB_TITLE:
                mParentActivity.preferences.hideNearestCard().put(true);
                break;
            case R.string.DASHBOARD_TRY_TITLE:
                mParentActivity.preferences.hideMembershipCard().put(true);
                break;
            case R.string.setup_active_calorie:
                mParentActivity.preferences.activeCalorieTrackingSkipped().put(false);
                break;
        }

        hideCard(event.getDashCard());
        refreshCards();

    }

    /**
     * Only the card's bound view is faded and set to GONE; the card stays in `cards` and its view
     * stays in the container until the next rebuild.
     */
    public void hideCard (final Card card) {
        final View parent = card.getCardView();
        Animation animation = AnimationUtils.loadAnimation(mParentActivity.getBaseContext(), R.anim.fastfade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.setVisibility(View.GONE);
            }

        });
        parent.startAnimation(animation);
    }

    /**
     * Opens the class picker with the current selections as the "selected" extra.
     */
    public void onEventMainThread(ClassSelectEvent event) {

        Intent i = ClassSelectActivity_.intent(this).get();
        i.putStringArrayListExtra("selected", event.getSelectedOptions());

        startActivityForResult(i, CLASS_INTENT);

        mParentActivity.usePopInTranstion();
    }

    /**
     * Needs a location and the Club entitlement. The first club from findClosest for the stored
     * country code gets its distance from the location and becomes the card; an empty or null list
     * adds nothing.
     */
    private void suggestNearestClub (Location location) {

        if (location == null || !mParentActivity.hasEntitlement("Club")) {
            return;
        }

        final List < Club > list = clubfinder.findClosest(location, mParentActivity.preferences.countryCode().get());

        if (list != null && list.size() > 0) {
            NearestClubCard card = new NearestClubCard(mParentActivity, (CoreActivity) getActivity(), R.string.DASHBOARD_NEAREST_CLUB_TITLE, mParentActivity.isUserLoggedIn());
            final Club c = list.get(0);
            c.setDistance(location);
            card.setClub(c);
            card.setOnClickListener(new Card.OnCardClickListener()

                                    {

                                        @Override
                                        public void onClick(Card card, View view) {

                                            NearestClubCard currentClubCard = (NearestClubCard) card;
                                            Intent intent = ClubDetailActivity_.intent(mParentActivity.getBaseContext()).get();
                                            intent.putExtra("clubTag", currentClubCard.getClub().getTag());
                                            startActivity(intent);
                                            mParentActivity.useSlideInTransition();
                                            // Sends the club name captured from c with the
                                            // analytics event, not the name read from the clicked
                                            // card.
                                            EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_dashboard), getResources().getString(R.string.ga_action_dashboard_nearest_club), c.getClubName()));
                                        }

                                    }

            );
            cards.add(card);

        }

    }

    void displayDashHints  () {

        // Hints are only for logged-in users with the CustomFit entitlement, once an install.
        // Otherwise showHints is not reached.
        if (!isUserLoggedIn() || !mParentActivity.hasEntitlement("CustomFit") || mParentActivity.preferences.dashboardHinted().get()) {
            return;
        }

        // The activity's hint lists are cleared first, so only this dashboard hint is shown.
        mParentActivity.hintTargets.clear();
        mParentActivity.hints.clear();

        try {

            List< DashboardSummaryResult > results = dashDao.queryBuilder().orderBy("id", false).limit(Long.valueOf(1)).query();


            if (results != null) {

                // The hint text depends on the weekly target. Example: 90 picks
                // DASHBOARD_HINT_UPPER_ANDROID, 75 picks the _PL_ variant, and 60 or less keeps
                // the custom-target text. The target is formatted through convertToHr.
                int targ = results.get(0).getTrainingSummary().getCurrentWeek().getTarget();

                int selectedString = R.string.DASHBOARD_HINT_UPPER_CUSTOM_TARGET_ANDROID;
                if(targ == 90){
                    selectedString = R.string.DASHBOARD_HINT_UPPER_ANDROID;
                }
                else if(targ > 60) {
                    selectedString = R.string.DASHBOARD_HINT_UPPER_CUSTOM_TARGET_PL_ANDROID;
                }

                Hint dashboardHint = (new Hint(mParentActivity.getScreenWidth() / 2, (mParentActivity.getScreenWidth() / 2) + getResources().getDimensionPixelSize(R.dimen.spacing_double), getString(R.string.DASHBOARD_HINT_TITLE), String.format(getString(selectedString), ValraVanCalculations.convertToHr(targ))));

                dashboardHint.setPersistent(true);
                dashboardHint.setFullScreen(true);

                mParentActivity.hints.add(dashboardHint);
                // The hinted flag is set only after the hint is built. If the query fails,
                // showHints still runs with empty lists, and the hint is tried again on the next
                // dashboard update.
                mParentActivity.preferences.dashboardHinted().put(true);
                EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_dashboard), getResources().getString(R.string.ga_action_dashboard_help)));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mParentActivity.showHints();

        // The dashboard guide comes up over the hints, once an install.
        if (!mParentActivity.preferences.hasSeenDashboardGuide().get()) {
            mParentActivity.preferences.hasSeenDashboardGuide().put(true);
            startActivity(DashboardGuide_.intent(mParentActivity).get());
        }
    }

    /**
     * Clicking the membership card runs notAMember on a background thread to fetch and open the
     * sign-up link.
     */
    private void signThemUp () {

        MemberCard card = new MemberCard(mParentActivity, R.string.DASHBOARD_TRY_TITLE, mParentActivity.isUserLoggedIn());
        card.setOnClickListener(new Card.OnCardClickListener()

                                {

                                    @Override
                                    public void onClick(Card card, View view) {
                                        notAMember();
                                    }
                                }

        );
        cards.add(card);
    }

    /**
     * Clicking runs onlineStore on a background thread to fetch and open the store link.
     */
    private void showOnlineStoreCard() {
        OnlineStoreCard card = new OnlineStoreCard(mParentActivity,R.string.CF_ONLINE_STORE_CARD_TITLE, mParentActivity.isUserLoggedIn());
        card.setOnClickListener(new Card.OnCardClickListener()

                                {

                                    @Override
                                    public void onClick(Card card, View view) {
                                        onlineStore();
                                    }
                                }

        );
        cards.add(card);
    }

    private void putCards() {


            // The generate-workout card appears when it has not been dismissed and the user is
            // either logged out or has skipped generating workouts. A logged-out click sets
            // generateCF and starts login, and the next setupUI after login starts generation.
            if(!mParentActivity.preferences.generateWorkoutHide().get() && (!isUserLoggedIn() || mParentActivity.preferences.generateWorkoutSkipped().get())){
                OneTimeSuggestionCard card = new OneTimeSuggestionCard(mParentActivity, R.string.CF_DASHBOARD_GENERATE_WORKOUT, R.string.DASHBOARD_START_A_WORKOUT_DETAILTEXT);
                card.setOnClickListener(new Card.OnCardClickListener()

                                        {
                                            @Override
                                            public void onClick(Card card, View view) {

                                                if(isUserLoggedIn()) {

                                                    startActivityForResult(GenerateCustomFitWorkoutsActivity_.intent(getActivity()).get(), ValraVanHelpers.DASHBOARD_RETURN_GENERATE_WORKOUT);

                                                }
                                                else
                                                {
                                                    mParentActivity.preferences.generateCF().put(true);
                                                    mParentActivity.userLogin();
                                                }
                                            }
                                        }
                );
                cards.add(card);
            }

        // The active-calorie card appears only when both active-calorie and lifestyle tracking
        // were skipped; its click opens lifestyle tracking when logged in and the login options
        // otherwise.
        if(mParentActivity.preferences.activeCalorieTrackingSkipped().get() && mParentActivity.preferences.lifestyleTrackingSkipped().get()) {
            OneTimeSuggestionCard card = new OneTimeSuggestionCard(mParentActivity, R.string.setup_active_calorie, R.string.CF_WORKOUTLISTCELL_SUBTITLE);
            card.setOnClickListener(new Card.OnCardClickListener()

                                    {
                                        @Override
                                        public void onClick(Card card, View view) {

                                            String accessToken = ((CoreActivity)getActivity()).getAccessToken();

                                            if (accessToken != null && !accessToken.isEmpty()) {
                                                startActivity(LifestyleTrackingActivity_.intent(getActivity()).setup(false).workoutDetail(true).get());
                                            }
                                            else
                                            {
                                                startActivity(LogInSignUpOptionActivity_.intent(getActivity()).get());
                                            }
                                        }
                                    }
            );
            cards.add(card);
        }

        //remembered so that onResume can rebuild the dashboard when lifestyleTrackingSkipped() changes
        isCalorieCardShownOnDeshboard = mParentActivity.preferences.lifestyleTrackingSkipped().get();

    }

    /**
     * Background tasks with this id can be cancelled together through AndroidAnnotations'
     * BackgroundExecutor. The request goes to urls/<country code>/<try_link> with Basic auth and
     * redirects disabled. A 200 opens the request URL itself; any other status opens the Location
     * header in a browser, or reports a connection error when that header is absent or empty. Any
     * exception reports the user as offline.
     */
    @Background(id="cancel_on_destroy")
    void notAMember() {

        try {
            mParentActivity.showLoading(true);

            HttpClient client = new CustomHttpClient().getNewHttpClient();
            HttpClientParams.setRedirecting(client.getParams(), false); // Disabled redirecting

            ValraVanApplication app = ValraVanApplication.getInstance();

            String url = app.getApiRootUrl() + "urls/" + mParentActivity.preferences.countryCode().get() + "/" + getResources().getString(R.string.try_link);

            HttpGet request = new HttpGet(url);
            request.addHeader("Authorization", "Basic " + app.getApiAuthenticationHash());
            HttpResponse response = client.execute(request);
            // Status and headers are already parsed into the response, so shutting the connection
            // manager down does not affect the checks below.
            client.getConnectionManager().shutdown();

            if (response.getStatusLine().getStatusCode() == 200) {
                if (url.isEmpty()) {
                    mParentActivity.reportError("Connection error");

                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }

            } else {
                Header s = response.getFirstHeader("Location");
                mParentActivity.showLoading(false);

                String val = null;

                if (s != null) {
                    val = s.getValue();
                }

                if (val == null || val.isEmpty()) {
                    mParentActivity.reportError("Connection error");
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(val));
                    startActivity(i);
                }

            }

        } catch (Exception e) {
            mParentActivity.showLoading(false);
            mParentActivity.reportOffline();
            e.printStackTrace();
        }

    }

    /**
     * Same request and redirect handling as notAMember, using the e_shop path. On an exception it
     * reports a connection error when the network is available and offline otherwise.
     */
    @Background(id="cancel_on_destroy")
    void onlineStore() {

        try {
            mParentActivity.showLoading(true);

            HttpClient client = new CustomHttpClient().getNewHttpClient();
            HttpClientParams.setRedirecting(client.getParams(), false); // Disabled redirecting

            ValraVanApplication app = ValraVanApplication.getInstance();

            String url = app.getApiRootUrl() + "urls/" + mParentActivity.preferences.countryCode().get() + "/" + getResources().getString(R.string.e_shop);

            HttpGet request = new HttpGet(url);
            request.addHeader("Authorization", "Basic " + app.getApiAuthenticationHash());
            HttpResponse response = client.execute(request);
            client.getConnectionManager().shutdown();

            if (response.getStatusLine().getStatusCode() == 200) {
                if (url.isEmpty()) {
                    mParentActivity.reportError("Connection error");

                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }

            } else {
                Header s = response.getFirstHeader("Location");
                mParentActivity.showLoading(false);

                String val = null;

                if (s != null) {
                    val = s.getValue();
                }

                if (val == null || val.isEmpty()) {
                    mParentActivity.reportError("Connection error");
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(val));
                    startActivity(i);
                }

            }

        } catch (Exception e) {
            mParentActivity.showLoading(false);
            if (mParentActivity.isNetworkAvailable()) {
                mParentActivity.reportError("Connection error");
            } else
                mParentActivity.reportOffline();

            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate, as CoreActivity is, so that the entitlement job that setup()
        // queues cannot post its event before onResume registers.
        registerEventBus();
    }

    @Override
    public void onDestroy() {

        // Unregisters before the view state is reset, so no handler runs against a fragment being
        // destroyed.
        unregisterEventBus();
        resetLayoutOndestroy();
        super.onDestroy();
    }

    /**
     * The generated subclass skips this call once the view has been destroyed, so cardsContainer
     * is not used after onDestroyView.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    void resetLayoutOndestroy()
    {
        //release the background image of the first card when logged out
        if(cardsContainer.getChildCount()>0) {

            if (mParentActivity.getAccessToken() == null) {
                try {
                    ((ImageView) cardsContainer.getChildAt(0).findViewById(R.id.background)).setImageDrawable(null);
                } catch (Exception er) {
                    er.printStackTrace();
                }

            }


        }
    }

    /**
     * A null target is ignored. Otherwise the new target is saved to the local summary on a
     * background thread and a job is queued to send it to the server.
     */
    @Override
    public void updateTarget (DashboardTarget target) {

        if (target != null) {
            updateTargetInDB(target);

            mParentActivity.manager.addJobInBackground(new TargetUpdateJob(target));
        }
    }

    /**
     * Logged-in users get an empty toolbar title; logged-out users get the dashboard menu title.
     */
    @Override
    protected void setTitle() {

        if(isUserLoggedIn()) {
            mParentActivity.setTitle("");

        }
        else
            mParentActivity.setTitle(getResources().getString(R.string.MENU_DASHBOARD));
    }

    /**
     * true gives a transparent toolbar with white arrow and more icon; false gives the action bar
     * colour with the normal icons. The current colour is checked first, so repeated scroll
     * callbacks do not reapply the same state. The toolbar background is assumed to be a
     * ColorDrawable.
     */
    void setResetToolbar(boolean isVisible)
    {
        if(isVisible) {

            if (((ColorDrawable) ((TopMenuActivity) getActivity()).getToolBar().getBackground()).getColor()
                    != getResources().getColor(R.color.transparent)) {

                ((TopMenuActivity) getActivity()).getToolBar().setBackgroundColor(getResources().getColor(R.color.transparent));
                ((TopMenuActivity) getActivity()).getDrawerToggle().getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
                ((TopMenuActivity) getActivity()).menu_more_button.setImageResource(R.drawable.ic_more_white_icon);


            }
        }
        else
        {
            if (((ColorDrawable) ((TopMenuActivity) getActivity()).getToolBar().getBackground()).getColor()
                    != getResources().getColor(R.color.action_bar_color)) {

                ((TopMenuActivity) getActivity()).getToolBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
                ((TopMenuActivity) getActivity()).getDrawerToggle().getDrawerArrowDrawable().setColor(getResources().getColor(R.color.action_bar_home_color));
                ((TopMenuActivity) getActivity()).menu_more_button.setImageResource(R.drawable.ic_more_icon);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Events are received from onCreate until onPause, and again from each onResume. The guard
        // avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Restores the toolbar colour to match the current scroll position after returning.
        if(isUserLoggedIn())
            setToolbarBackgroundAccordingToScroll();

        ((TopMenuActivity) getActivity()).menu_more_button.setVisibility(View.VISIBLE);

        // Logged out, the more button opens the options dialog with only the login option. Logged
        // in, it posts the summary pager's current page, but only once the summary, its adapter
        // and its pager exist.
        if (mParentActivity.getAccessToken().isEmpty()) {
            ((TopMenuActivity) getActivity()).menu_title.setTextColor(getResources().getColor(R.color.action_bar_text_color));
            ((TopMenuActivity) getActivity()).menu_more_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DashboardMainOptionsFragment fragment = DashboardMainOptionsFragment_.builder().showOnlyLoginOption(true).build();
                    fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
                    fragment.show(getActivity().getSupportFragmentManager(), "dashboard_menu_options");
                }
            });
        }
        else {
            ((TopMenuActivity) getActivity()).menu_title.setTextColor(getResources().getColor(R.color.white));
            ((TopMenuActivity) getActivity()).menu_more_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(((TopMenuActivity) getActivity()).menu_more_button != null && mDashboardSummary != null && mDashboardSummary.adapter != null && mDashboardSummary.pager != null && mDashboardSummary.adapter.getItem(mDashboardSummary.pager.getCurrentItem()) != null) {
                        EventBus.getDefault().post(new WeekFragmentMoreButtonEvent(mDashboardSummary.pager.getCurrentItem()));
                    }
                }
            });
        }

        //added to check if lifestyleTrackingSkipped() state has changed.. then force to recreate the dashboard
        String token = getCoreActivity().getAccessToken();
        // Rebuilds when lifestyleTrackingSkipped has changed since putCards last recorded it,
        // because that flag decides the calorie card and is passed to the workout cards.
        if(token != null && !token.isEmpty()) {
            if(mParentActivity.preferences.lifestyleTrackingSkipped().get() != isCalorieCardShownOnDeshboard) {

                updateUI();

            }
        }

        // Example: setup starts the job and the first onResume moves FIRST_TIME to
        // SECOND_TIME_UI_NOT_LOADED. If the user leaves and returns before renderUI finishes, the
        // next resume restarts the startup job; once renderUI has finished, resumes do nothing
        // here.
        switch (isDataLoadedSuccessfullyOneTime) {
            case FIRST_TIME:
                isDataLoadedSuccessfullyOneTime = StartupJobEnum.SECOND_TIME_UI_NOT_LOADED;
                break;
            case SECOND_TIME_UI_NOT_LOADED:
                startupJobAndUpdateUI();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Events posted while the fragment is paused are not delivered to it; onResume registers
        // it again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStop () {
        super.onStop();

        // Hides the activity's loading indicator when the fragment stops.
        mParentActivity.showLoading(false);
    }

    /**
     * Updates the newest stored summary, or a new one when none exists. Missing tracking slots are
     * filled first so setTarget never hits null. Type 10 sets the steps target, 15 the
     * calorie-burn target and 20 the current training target, each on the week or day slot chosen
     * by isWeekType. Example: type 15, week, target 500 sets calorieBurnWeek to 500. Other types
     * change nothing, but the summary is still written.
     */
    @Background
    public void updateTargetInDB (DashboardTarget target) {

        try {

            List< DashboardSummaryResult > results = dashDao.queryBuilder().orderBy("id", false).limit(Long.valueOf(2)).query();

            DashboardSummaryResult result;

            if (results != null && results.size() > 0) {
                result = results.get(0);
            } else {
                result = new DashboardSummaryResult();
            }

            if (result.getTrainingSummary() == null) {
                result.setTrainingSummary(new TrackingSummary());
            }
            if (result.getTrainingSummary().getCurrentWeek() == null) {
                result.getTrainingSummary().setCurrentWeek(new TrackingData());
            }
            if (result.getTrainingSummary().getCurrentDay() == null) {
                result.getTrainingSummary().setCurrentDay(new TrackingData());
            }
            if (result.getTrainingSummary().getStepsWeek() == null) {
                result.getTrainingSummary().setStepsWeek(new TrackingData());
            }
            if (result.getTrainingSummary().getStepsDay() == null) {
                result.getTrainingSummary().setStepsDay(new TrackingData());
            }
            if (result.getTrainingSummary().getCalorieBurnWeek() == null) {
                result.getTrainingSummary().setCalorieBurnWeek(new TrackingData());
            }
            if (result.getTrainingSummary().getCalorieBurnDay() == null) {
                result.getTrainingSummary().setCalorieBurnDay(new TrackingData());
            }

            switch (target.getTargetType()) {

                case 10:
                    if (target.isWeekType()) {
                        result.getTrainingSummary().getStepsWeek().setTarget(target.getTarget());
                    } else {
                        result.getTrainingSummary().getStepsDay().setTarget(target.getTarget());
                    }
                    break;
                case 15:
                    if (target.isWeekType()) {
                        result.getTrainingSummary().getCalorieBurnWeek().setTarget(target.getTarget());
                    } else {
                        result.getTrainingSummary().getCalorieBurnDay().setTarget(target.getTarget());
                    }
                    break;
                case 20:
                    if (target.isWeekType()) {
                        result.getTrainingSummary().getCurrentWeek().setTarget(target.getTarget());
                    } else {
                        result.getTrainingSummary().getCurrentDay().setTarget(target.getTarget());
                    }
                    break;
            }

            // Writes the summary with create, the DAO's insert; any exception is dropped silently,
            // leaving the stored summaries as they were.
            dashDao.create(result);

        } catch (Exception e) {
        }
    }
}
