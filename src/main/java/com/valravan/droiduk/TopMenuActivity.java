/*
 * Hosts the app's main screens in one activity with a toolbar and a slide-in drawer menu, swapping
 * fragments into frame_container. An int passed as the SELECTED_FRAGMENT extra picks the first
 * screen in setupMenu, while ACTION_VIEW deep links in onNewIntent become such extras by
 * relaunching the activity in a fresh task. Every fragment switch resets the toolbar, decides
 * whether the container sits below or under the toolbar, updates the drawer's selection and
 * records currentFragment, which back handling and activity results then consult. In the
 * background it compares the server's terms update date with the profile's acceptance date and
 * shows an agree-or-logout dialog when needed. It also routes purchase, Google Fit and other
 * request results to fragments or EventBus events.
 */
package com.valravan.droiduk;

import android.accounts.Account;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valravan.droiduk.about.AboutFragment_;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.auth.TermsAndConditionsFragment_;
import com.valravan.droiduk.challenges.fragments.ChallengesMainFragment_;
import com.valravan.droiduk.classtypes.ClassMainFragment_;
import com.valravan.droiduk.clubs.ClubMainFragment_;
import com.valravan.droiduk.dashboard.DashboardFragment;
import com.valravan.droiduk.dashboard.DashboardFragment_;
import com.valravan.droiduk.exercise.ExercisesMainFragment_;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment;
import com.valravan.droiduk.fragments.AgreeDisagreeDialogFragment_;
import com.valravan.droiduk.googlefit.GoogleFitService;
import com.valravan.droiduk.help.HelpFragment_;
import com.valravan.droiduk.plan.fragments.PlanFragment_;
import com.valravan.droiduk.profile.UserProfileFragment;
import com.valravan.droiduk.profile.UserProfileFragment_;
import com.valravan.droiduk.profile.fragment.RecentActivityFragment;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.EnvironmentConfiguration;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.ValraVanHelpers;
import com.valravan.droiduk.support.LoadingFragment;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.PlannerUpdateEvent;
import com.valravan.droiduk.support.events.RecentActivityUpdateEvent;
import com.valravan.droiduk.support.events.RefreshDataEvent;
import com.valravan.droiduk.support.events.TermsandConditionEvent;
import com.valravan.droiduk.support.events.UpdateStepMetric;
import com.valravan.droiduk.support.events.UserProfileUpdateEvent;
import com.valravan.droiduk.support.jobs.LogoutJob;
import com.valravan.droiduk.support.models.CustomFitProfile;
import com.valravan.droiduk.support.models.TermsAgreement;
import com.valravan.droiduk.support.models.UserMetrics;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.requests.ValraVanApiAuthenticator;
import com.valravan.droiduk.support.requests.ValraVanApiRequests;
import com.valravan.droiduk.timetable.FilteredTimeFragment_;
import com.valravan.droiduk.timetable.TimeMainFragment_;
import com.valravan.droiduk.timetable.TimeNoClubsFragment_;
import com.valravan.droiduk.virtualclasses.fragments.VirtualClassDashboardFragment_;
import com.valravan.droiduk.virtualclasses.fragments.VirtualClassMainFragment_;
import com.valravan.droiduk.week.WeekMainFragment;
import com.valravan.droiduk.week.WeekMainFragment_;
import com.valravan.droiduk.workout.CustomfitSetupFragment_;
import com.valravan.droiduk.workout.MyWorkoutFragment;
import com.valravan.droiduk.workout.MyWorkoutFragment_;
import com.valravan.droiduk.workout.VirtualClassStartupFragment_;
import com.valravan.droiduk.workout.WorkoutCreateActivity_;
import com.valravan.droiduk.workout.fragments.PremiumWorkoutBuyDialogFragment;
import com.valravan.droiduk.workout.fragments.PremiumWorkoutBuyDialogFragment_;
import com.google.android.gms.common.api.GoogleApiClient;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * This activity gives the top menu look to all the child views
 * 
 */
@EActivity
public class TopMenuActivity extends BaseActionBarActivity implements
		LoadingFragment.LoadingDialogListener,
		AgreeDisagreeDialogFragment.AgreeClickListener,AgreeDisagreeDialogFragment.DismissListener,
		AgreeDisagreeDialogFragment.MessageClickedListener {

	/**
	 * Screen codes sent as the SELECTED_FRAGMENT intent extra; setupMenu maps each one to a
	 * fragment, and any other value, including the 0 returned when the extra is absent, yields the
	 * dashboard.
	 */
	public static final int FRAGMENT_EXERCISES_MAIN_FRAGMENT = 10000;
	public static final int FRAGMENT_TIME_NO_CLUB_FRAGMENT = 10001;
	public static final int FRAGMENT_WEEK_MAIN_FRAGMENT = 10002;
	public static final int FRAGMENT_CUSTOM_FIT_SETUP_FRAGMENT = 10003;
	public static final int FRAGMENT_MY_WORKOUT_FRAGMENT = 10004;
	public static final int FRAGMENT_WORKOUT_CREATE_FRAGMENT = 10005;
	public static final int FRAGMENT_CLASS_MAIN_FRAGMENT = 10006;
	public static final int FRAGMENT_FILTER_TIME_MAIN_FRAGMENT = 10007;
	public static final int FRAGMENT_TIME_MAIN_FRAGMENT = 10008;
	public static final int FRAGMENT_CLUB_MAIN_FRAGMENT = 10009;
	public static final int FRAGMENT_HELP_FRAGMENT = 10010;
	public static final int FRAGMENT_CHALENGES_FRAGMENT = 10011;
	public static final int FRAGMENT_VIRTUAL_CLASS_FRAGMENT = 10012;
	public static final int FRAGMENT_ME_FRAGMENT = 10013;
	public static final int FRAGMENT_PREMIUM_PLAN_FRAGMENT = 10014;
	public static final int FRAGMENT_ABOUT_FRAGMENT = 10015;
	public static final int FRAGMENT_VIRTUAL_CLASS_STARTUP_FRAGMENT = 10016;
	public static final int FRAGMENT_VIRTUAL_CLASS_SEARCH_FRAGMENT = 10017;

	/**
	 * Filled from the launching intent's extras by AndroidAnnotations; it is only forwarded to the
	 * help screen and stays -1 when the extra is missing.
	 */
	@Extra("screenType")
	int screenType = -1;

	/**
	 * Key of the int extra that setupMenu reads and startTopMenuWithSelectedFragment writes.
	 */
	public static final String SELECTED_FRAGMENT = "selected_fragment";

	/**
	 * When true the drawer is locked closed and back finishes the activity instead of returning to
	 * the dashboard; changing it later through setLockDrawer alters back and configuration
	 * handling but not the drawer's current lock mode.
	 */
	@Extra("lockDrawer")
	public boolean lockDrawer = false;

	/**
	 * ALIGN_START exists only from API 17, so the layout code falls back to ALIGN_LEFT below that
	 * level.
	 */
	final boolean hasSdk17 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;;

	/**
	 * Looked up again after every fragment transaction so the drawer highlights the screen being
	 * shown.
	 */
	private MenuFragment menuFragment;

	/**
	 * When true, onCreate swaps the back button's image for a close icon; this is visible only
	 * when lockDrawer has made that button visible.
	 */
	@Extra("showClose")
	boolean showClose = false;

	/**
	 * Cleanup job queued on the job manager after the user picks logout in the terms dialog.
	 */
	@Bean
	LogoutJob logoutCleanup;

	/**
	 * Toolbar for Slide In Menu
	 */
	@ViewById(R.id.toolbar)
	public Toolbar mToolbar;

	/**
	 * Its layout params are replaced on every fragment switch to place content below or under the
	 * toolbar.
	 */
	@ViewById(R.id.frame_container)
	FrameLayout frameContainer;
	
	/**
	 * Set by openPremiumOverlay and kept so purchase results arriving in onActivityResult can be
	 * handed back to the dialog that started them.
	 */
	PremiumWorkoutBuyDialogFragment premiumWorkoutBuyDialogFragment;

	/**
	 * Rest client whose root URL and OAuth token are set just before each terms check.
	 */
	@RestService
	ValraVanApiRequests client;

	/**
	 * Flag to know the current Fragment
	 */
	Fragment currentFragment = null;

	/**
	 * Created per UpdateStepMetric event and consulted when the Google Fit authorization result
	 * returns with request code 1; null until the first event.
	 */
	GoogleFitService googleFitService;

	/**
	 * Read from the "startJob" extra in onCreate; decides whether an outdated-terms result is
	 * shown at once or deferred through an event.
	 */
	private boolean startJob;

	private AgreeDisagreeDialogFragment confirmationDialogFragment;

	/**
	 * Pending flag: true means the terms dialog should be shown at the next dialog dismissal; it
	 * is cleared as soon as the dialog is built.
	 */
	private boolean showTermsandCondition;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// setContentView must come before setupActionBar, since the drawer layout, toolbar and
		// menu buttons it touches only exist once the layout is inflated.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		bindLocaleChangeService();
		setupActionBar();
		if (lockDrawer) {
			lockDrawerMenu();
		} else {
			unlockDrawerMenu();
		}

		if (showClose)
			showClose();

		// startJob must be set before checkTermsAndConditions, which runs on a background thread
		// and branches on it.
		startJob = getIntent().getBooleanExtra("startJob", false);
		// Runs on a background thread, so setup continues while the terms request is in flight.
		checkTermsAndConditions();
		// Passing the launch intent through the same handler routes a VIEW intent that created
		// this activity exactly like one delivered later.
		onNewIntent(getIntent());
	}

	@Override
	public Toolbar getToolBar() {
		return mToolbar;
	}

	/**
	 * Returns null until setupActionBar has created the toggle; resetToolbar checks for that.
	 */
	public ActionBarDrawerToggle getDrawerToggle() {
		return mDrawerToggle;
	}

	@Override
	public void setTitle(String title) {
		// A null title is ignored, leaving the previous text, and nothing happens if the title
		// view is absent.
		if (menu_title != null && title != null) {
			menu_title.setText(title);
		}
	}

	public void setupActionBar() {

		setUp(mToolbar);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// A transparent scrim keeps the content behind an open drawer undimmed.
		mDrawerLayout.setScrimColor(getResources().getColor(
				android.R.color.transparent));
		mDrawerLayout.setDrawerShadow(getResources().getDrawable(
				R.drawable.shadow), Gravity.START);
		// Both accessibility strings reuse the app name. Opening or closing the drawer invalidates
		// the options menu so onPrepareOptionsMenu runs again for the new state.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				mToolbar, R.string.app_name, R.string.app_name) {

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}

		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Starts locked closed; the following lock or unlock call sets the final mode from the
		// lockDrawer extra.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		if (lockDrawer) {
			lockDrawerMenu();
		} else {
			unlockDrawerMenu();
		}
		getSupportActionBar().setElevation(2);
	}

	/**
	 * Used for screens without drawer access: the drawer cannot be swiped open, and the visible
	 * back button calls onBackPressed, which finishes the activity when lockDrawer is set.
	 */
	public void lockDrawerMenu() {
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		menu_back_button.setVisibility(View.VISIBLE);

		menu_back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

	}

	/**
	 * Only meaningful after lockDrawerMenu has made the button visible, since unlockDrawerMenu
	 * hides it.
	 */
	public void showClose() {
		menu_back_button.setImageResource(R.drawable.close);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.FragmentActivity#onPrepareOptionsMenu(android.
	 * view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Reverses lockDrawerMenu and shows the drawer indicator in the home slot; syncState redraws
	 * the indicator to match whether the drawer is currently open.
	 */
	public void unlockDrawerMenu() {
		menu_back_button.setVisibility(View.GONE);
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

		mDrawerToggle.setDrawerIndicatorEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration changes are forwarded to the toggle only while the drawer is unlocked.
		if (!lockDrawer) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	/** DrawerToggle ActionBar LISTENER ****************/

	private ActionBarDrawerToggle mDrawerToggle;
	public DrawerLayout mDrawerLayout;

	/**
	 * Always returns false, so onOptionsItemSelected always offers the item to the drawer toggle
	 * first.
	 */
	boolean ismSlidingMenuLocked() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean handled;
		// When the toggle consumes the item it is reported as handled. Otherwise home is marked
		// handled without further action, because the locked check is false, and any other item
		// goes to the superclass.
		if (ismSlidingMenuLocked() || !mDrawerToggle.onOptionsItemSelected(item)) {
			switch (item.getItemId()) {
			case android.R.id.home:
				if (ismSlidingMenuLocked()) {
					onBackPressed();
				}
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
			}
		} else {
			handled = true;
		}
		return handled;
	}

	/**
	 * Runs once the views are injected and picks the first screen from the SELECTED_FRAGMENT
	 * extra. Each branch checks the extras for null first; with no extras or an unknown code such
	 * as 0, the dashboard is shown. No branch uses the back stack. It is also run again from
	 * onActivityResult when the dashboard guide returns.
	 */
	@AfterViews
	protected void setupMenu() {

		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_EXERCISES_MAIN_FRAGMENT) {
			final Fragment fragment = new ExercisesMainFragment_();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_TIME_NO_CLUB_FRAGMENT) {
			final Fragment fragment = new TimeNoClubsFragment_();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_WEEK_MAIN_FRAGMENT) {
			final Fragment fragment = new WeekMainFragment_();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_CUSTOM_FIT_SETUP_FRAGMENT) {
			final Fragment fragment = new CustomfitSetupFragment_();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_MY_WORKOUT_FRAGMENT) {
			final Fragment fragment = new MyWorkoutFragment_();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_WORKOUT_CREATE_FRAGMENT) {
			final Fragment fragment = new WorkoutCreateActivity_();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_CLASS_MAIN_FRAGMENT) {
			final Fragment fragment = new ClassMainFragment_();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_FILTER_TIME_MAIN_FRAGMENT) {
			final Fragment fragment = new FilteredTimeFragment_();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_TIME_MAIN_FRAGMENT) {
			final Fragment fragment = new TimeMainFragment_();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_CLUB_MAIN_FRAGMENT) {
			final Fragment fragment = new ClubMainFragment_();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_HELP_FRAGMENT) {
			// Only the help screen receives the screenType extra.
			Fragment fragment = HelpFragment_.builder().screenType(screenType)
					.build();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_CHALENGES_FRAGMENT) {
			Fragment fragment = ChallengesMainFragment_.builder().build();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_VIRTUAL_CLASS_FRAGMENT) {
			Fragment fragment = VirtualClassDashboardFragment_.builder()
					.build();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_VIRTUAL_CLASS_SEARCH_FRAGMENT) {
			Fragment fragment = VirtualClassMainFragment_.builder().build();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_VIRTUAL_CLASS_STARTUP_FRAGMENT) {
			Fragment fragment = VirtualClassStartupFragment_.builder().build();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_PREMIUM_PLAN_FRAGMENT) {
			Fragment fragment = PlanFragment_.builder().build();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_ME_FRAGMENT) {
			Fragment fragment = UserProfileFragment_.builder().build();
			addNewFragmentWithOutBackStack(fragment);
		} else if (getIntent().getExtras() != null
				&& getIntent().getExtras().getInt(SELECTED_FRAGMENT) == FRAGMENT_ABOUT_FRAGMENT) {
			Fragment fragment = AboutFragment_.builder().build();
			addNewFragmentWithOutBackStack(fragment);
		} else {
			final Fragment fragment = new DashboardFragment_();
			addNewFragmentWithOutBackStack(fragment);
		}

		// Removing the extra makes a later call, such as the re-run after the dashboard guide
		// returns, fall through to the dashboard instead of reopening the same screen.
		getIntent().removeExtra(SELECTED_FRAGMENT);
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * Same as the two-argument form with the slide-in animation turned off.
	 */
	public void addNewFragmentWithOutBackStack(final Fragment fragment) {
		addNewFragmentWithOutBackStack(fragment, false);
	}

	/**
	 * Replaces the content through the base class's transaction, tagged with the fragment's simple
	 * class name and with no back stack entry, so onBackPressed decides what back does from
	 * currentFragment. A null fragment is only logged.
	 */
	public void addNewFragmentWithOutBackStack(final Fragment fragment,
			boolean isShowSlideInANimation) {

		if (fragment != null) {

			resetToolbar();

			resetActionBarMenues();

			// The profile screen, and the dashboard when an access token exists, get a container
			// without the BELOW rule, so it fills the parent from the top and lies under the
			// toolbar; the generated UserProfileFragment_ and DashboardFragment_ subclasses pass
			// these instanceof checks.
			if (fragment instanceof UserProfileFragment) {
				// profile screen will have transparent toolbar, hence set top
				// margin to 0
				final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

				if (hasSdk17)
					lp.addRule(RelativeLayout.ALIGN_START, mToolbar.getId());
				else
					lp.addRule(RelativeLayout.ALIGN_LEFT, mToolbar.getId());

				frameContainer.setLayoutParams(lp);
			} else if (fragment instanceof DashboardFragment
					&& !getAccessToken().isEmpty()) {
				// profile screen will have transparent toolbar, hence set top
				// margin to 0
				final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

				if (hasSdk17)
					lp.addRule(RelativeLayout.ALIGN_START, mToolbar.getId());
				else
					lp.addRule(RelativeLayout.ALIGN_LEFT, mToolbar.getId());

				frameContainer.setLayoutParams(lp);
			} else {
				// other fragments are placed below the toolbar
				final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

				lp.addRule(RelativeLayout.BELOW, mToolbar.getId());

				frameContainer.setLayoutParams(lp);
			}

			if (isShowSlideInANimation)
				startFragmentTransactionWithAnimation(R.id.frame_container,
						fragment, fragment.getClass().getSimpleName());
			else
				startFragmentTransaction(R.id.frame_container, fragment,
						fragment.getClass().getSimpleName());
			// The drawer fragment is found by its layout id and told which screen is now active
			// before currentFragment is updated.
			menuFragment = (MenuFragment) getSupportFragmentManager()
					.findFragmentById(R.id.slidingMenuFragment);
			menuFragment.setSelection(fragment);
			currentFragment = fragment;
			
			// Only the profile and dashboard trigger a step-data broadcast when they become
			// current.
			if(currentFragment instanceof UserProfileFragment 
					||  currentFragment instanceof DashboardFragment)
				syncStepData();

		} else {
			Log.e("AbstractActivity", "Error in creating fragment");
		}
	}

	/**
	 * Unlike the variant without back stack, this always places the container below the toolbar,
	 * offers no animation option and never triggers a step sync.
	 */
	public void addNewFragmentWithBackStack(final Fragment fragment) {

		if (fragment != null) {

			resetToolbar();

			resetActionBarMenues();

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			lp.addRule(RelativeLayout.BELOW, mToolbar.getId());

			frameContainer.setLayoutParams(lp);

			startFragmentTransactionWithBackStack(R.id.frame_container, fragment);
			menuFragment = (MenuFragment) getSupportFragmentManager()
					.findFragmentById(R.id.slidingMenuFragment);
			menuFragment.setSelection(fragment);
			currentFragment = fragment;

		} else {
			Log.e("AbstractActivity", "Error in creating fragment");
		}
	}

	/**
	 * The null check lets this run before setupActionBar has created the toggle; the more button
	 * icon is reset only when the toggle exists.
	 */
	private void resetToolbar() {
		if (getDrawerToggle() != null) {
			getDrawerToggle()
					.getDrawerArrowDrawable()
					.setColor(
							getResources().getColor(
									R.color.action_bar_home_color));

			menu_more_button.setImageResource(R.drawable.ic_more_icon);
		}
	}

	/**
	 * Close the slide in menu.
	 */
	public void closeDrawer() {
		mDrawerLayout.closeDrawers();
	}

	/**
	 * Order matters: a locked drawer finishes the activity outright, otherwise an open drawer is
	 * closed first, and only on the dashboard does back leave through the superclass. Any other
	 * current screen is replaced by a new dashboard, because screens are swapped without a back
	 * stack.
	 */
	@Override
	public void onBackPressed() {
		if (lockDrawer) {
			finish();
		} else if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawer(Gravity.START);
		} else if (currentFragment instanceof DashboardFragment)
			super.onBackPressed();
		else {
			Log.d("Topmenuactivity", "Starting dashboard*****************");
			Fragment fragment = new DashboardFragment_();
			addNewFragmentWithOutBackStack(fragment);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v = getCurrentFocus(); /*'v' is the view that is currently in focus e.g. EditText*/
		// Hides the keyboard when focus is on a view that is not an EditText, or on an EditText
		// that the touch lands outside of; the event is always passed on so taps still reach their
		// targets.
		if (v != null && (!(v instanceof EditText) || !isTouchInsideView(ev, v)) )
			hidingKeyboard();
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares raw screen coordinates against the view's on-screen rectangle with strict bounds.
	 * Example: a 50 by 40 view at (100, 200) accepts x between 100 and 150 and y between 200 and
	 * 240, both exclusive, so a touch at exactly (100, 220) counts as outside.
	 */
	private boolean isTouchInsideView(MotionEvent ev, View v) {
		int[] l = new int[2];
		v.getLocationOnScreen(l);
		return ev.getRawX() > l[0] && ev.getRawY() > l[1] && ev.getRawX() < l[0] + v.getWidth() && ev.getRawY() < l[1] + v.getHeight();
	}

	/**
	 * Runs on a background thread. Fetches the server's terms update date and compares it with the
	 * date the stored profile accepted the terms; no profile, no acceptance date, or terms changed
	 * after acceptance all lead to a prompt.
	 */
	@Background
	void checkTermsAndConditions() {
		try {

			ValraVanApplication app = ValraVanApplication.getInstance();

			client.setRootUrl(app.getApiRootUrl());

			// Relies on the first interceptor of the rest template being the authenticator; a cast
			// or index failure lands in the catch below and skips the whole check.
			ValraVanApiAuthenticator authenticator = (ValraVanApiAuthenticator) client
					.getRestTemplate().getInterceptors().get(0);
			authenticator.setOauthToken(getAccessToken());

			ResponseEntity<TermsAgreement> response = client
					.getTermsAgreement();

			// A non-OK response leaves the user unprompted.
			if (response.getStatusCode().equals(HttpStatus.OK)) {
				CustomFitProfile profile = userDataBean.getProfile();

				TermsAgreement lastUpdated = response.getBody();

				DateTime updated = ValraVanHelpers
						.parseStringToDate(lastUpdated
								.getTermsAndConditionsUpdateDate());
				DateTime lastAgreed = null;

				if (profile != null)
					lastAgreed = ValraVanHelpers
							.parseStringToDate(profile
									.getAcceptedTermsAndConditionsOnDate());

				Log.d("profile", profile + ">>>" + lastAgreed + ">>>"
						+ (lastAgreed != null && lastAgreed.isAfter(updated)) + updated);

				// Equal instants count as agreed: when the update and acceptance times match,
				// updated.isAfter(lastAgreed) is false and nothing is shown, while an update one
				// second later than acceptance triggers the prompt.
				if (profile != null && lastAgreed != null
						&& !updated.isAfter(lastAgreed)) {

				} else {
					// With startJob the prompt is deferred: the event sets the pending flag, and
					// the dialog appears when an agree/disagree dialog reporting to
					// onDismissDialog is dismissed.
					if (startJob)
						EventBus.getDefault().post(new TermsandConditionEvent());
					else {
						showTermsandCondition = true;
						showTermsandConditionDialog();
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * EventBus handler for the post above, called while this activity is registered; it only marks
	 * the terms dialog as pending.
	 */
	public void onEvent(TermsandConditionEvent event) {
		showTermsandCondition = true;
	}

	/**
	 * Any agree/disagree dialog dismissal reported here shows the terms dialog if one is pending.
	 */
	@Override
	public void onDismissDialog(DialogFragment dialogFragment) {
		Log.d("terms and condition", "event");
		if (showTermsandCondition)
			showTermsandConditionDialog();
	}

	public void showTermsandConditionDialog() {
		// Clearing the flag first means dismissing this very dialog does not reopen it.
		showTermsandCondition = false;
		confirmationDialogFragment = AgreeDisagreeDialogFragment_
				.builder()
				.title(getString(R.string.CF_UPDATED_TERMS_OF_USE))
				.descStr(getString(R.string.CF_UPDATED_TERMS_ALERT_MESSAGE))
				.setAlignment(true).okStr(getString(R.string.CF_OK))
				.cancelStr(getString(R.string.logout)).build();
		confirmationDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Holo_Dialog);
		confirmationDialogFragment.show(getSupportFragmentManager());
	}

	@Override
	public void onAgree(DialogFragment dialogFragment) {
		// OK path: sends the acceptance using the current access token.
		updateTermsAndconditions(getAccessToken(), false, false);
	}

	@Override
	public void onDismiss(DialogFragment dialogFragment) {
		// Logout path: shows loading, posts an analytics sign-out event, invalidates and removes
		// the first account of this type, then queues logoutCleanup; with no such account the
		// account steps are skipped but the cleanup job still runs.
		showLoading(true);
		EventBus.getDefault().post(
				new AnalyticsEvent(getResources().getString(
						R.string.ga_screen_account), getResources().getString(
						R.string.ga_action_account_sign_out)));

		Account[] list = mAccountManager
				.getAccountsByType("com.valravan.droid");

		if (list.length > 0) {
			invalidateAuthToken(list[0], "Full access");
			mAccountManager.removeAccount(list[0], null, null);
		}

		manager.addJobInBackground(logoutCleanup);
	}

	@Override
	public void onMessageClicked(DialogFragment dialogFragment) {
		// Tapping the message opens the full terms screen through its generated intent builder.
		Intent intent = new Intent(TermsAndConditionsFragment_.intent(this)
				.get());
		startActivity(intent);
	}
	 
	@Override
	protected void onNewIntent(Intent intent) {
		// Deep links arrive as ACTION_VIEW with a data string matched by suffix in the order
		// below, first match wins; matches relaunch this activity on the chosen screen and
		// unmatched links open the dashboard. An "ondemand" or "ondemandvideo" link without the
		// OnDemandClasses entitlement also falls to the final else and opens the dashboard.
		String action = intent.getAction();
		String data = intent.getDataString();

		if (Intent.ACTION_VIEW.equals(action) && data != null) {
			if (data.endsWith("me")) {
				startTopMenuWithSelectedFragment(FRAGMENT_ME_FRAGMENT);
			} else if (data.endsWith("exerciselist")) {
				startTopMenuWithSelectedFragment(FRAGMENT_EXERCISES_MAIN_FRAGMENT);
			} else if (data.endsWith("classtimetable")) {
				// The timetable needs the Classes entitlement; with no favourite clubs the
				// no-clubs screen is opened instead of the main timetable.
				if (hasEntitlement("Classes")) {
					if (preferences.favouriteClubs().get().isEmpty()) {
						startTopMenuWithSelectedFragment(FRAGMENT_TIME_NO_CLUB_FRAGMENT);
					} else {
						startTopMenuWithSelectedFragment(FRAGMENT_TIME_MAIN_FRAGMENT);
					}
				} else {
					startDashboard(false);

				}
			} else if (data.endsWith("workoutlist")) {
				startTopMenuWithSelectedFragment(FRAGMENT_MY_WORKOUT_FRAGMENT);
			} else if (data.endsWith("challengelist")) {
				startTopMenuWithSelectedFragment(FRAGMENT_CHALENGES_FRAGMENT);
			} else if (data.endsWith("planner")) {
				startTopMenuWithSelectedFragment(FRAGMENT_WEEK_MAIN_FRAGMENT);
			} else if (data.endsWith("ondemand") && 
					hasEntitlement("OnDemandClasses")) {
				// Signed-out users are sent to the login options screen with the target code in
				// the SELECTED_FRAGMENT extra.
				if (isUserLoggedIn())
					startTopMenuWithSelectedFragment(FRAGMENT_VIRTUAL_CLASS_FRAGMENT);
				else
					startActivity(LogInSignUpOptionActivity_
							.intent(getBaseContext()).extra(SELECTED_FRAGMENT, FRAGMENT_VIRTUAL_CLASS_FRAGMENT).get());
			} else if (data.endsWith("ondemandvideo")  && 
					hasEntitlement("OnDemandClasses")) {
				if (isUserLoggedIn())
					startTopMenuWithSelectedFragment(FRAGMENT_VIRTUAL_CLASS_STARTUP_FRAGMENT);
				else
					startActivity(LogInSignUpOptionActivity_
							.intent(getBaseContext()).extra(SELECTED_FRAGMENT, FRAGMENT_VIRTUAL_CLASS_STARTUP_FRAGMENT).get());
			} else {
				startDashboard(false);
			}
		} else {
			// Ordinary intents replace the activity's intent so getIntent returns the latest
			// extras; a true "refresh" extra also posts a RefreshDataEvent with false.
			super.onNewIntent(intent);
			setIntent(intent);

			if (intent.getBooleanExtra("refresh", false))
				EventBus.getDefault().post(new RefreshDataEvent(false));
		}
	}

	/**
	 * Opens the chosen screen by relaunching this activity with CLEAR_TASK and NEW_TASK, which
	 * clears the existing task, so the new instance's setupMenu reads the code. Without an access
	 * token only the two timetable screens open directly; every other code goes to the login
	 * options screen instead.
	 */
	private void startTopMenuWithSelectedFragment(int fragment) {
		String accessToken = getAccessToken();
		if (TextUtils.isEmpty(accessToken) && fragment != FRAGMENT_TIME_MAIN_FRAGMENT && fragment != FRAGMENT_TIME_NO_CLUB_FRAGMENT)
			startActivity(LogInSignUpOptionActivity_.intent(getBaseContext())
					.extra(SELECTED_FRAGMENT, fragment).get());
		else {
			Intent startIntent = new Intent(TopMenuActivity_.intent(this).get());
			startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startIntent.putExtra(SELECTED_FRAGMENT, fragment);
			startActivity(startIntent);
			useSlideInTransition();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10001: premium workout purchase flow
		if(requestCode == 10001
				&& resultCode == RESULT_OK && premiumWorkoutBuyDialogFragment != null) {
            // Malformed purchase JSON is only printed, and checkPurchase is then not called.
            try {
                JSONObject jo = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
               String sku = jo.getString("productId");
               premiumWorkoutBuyDialogFragment.checkPurchase(sku);
             }
            catch (JSONException e) {
            e.printStackTrace();
            }
           
		} else if(requestCode == 10001
				&& resultCode == RESULT_CANCELED && premiumWorkoutBuyDialogFragment != null) {
			premiumWorkoutBuyDialogFragment.enableDisableBuyButton(true);
		} else {
			// Every result not handled by the two branches above, whatever its request code,
			// reloads the workout list when that screen is current.
			if (currentFragment != null
					&& currentFragment instanceof MyWorkoutFragment)
				((MyWorkoutFragment) currentFragment).loadContent(false);
		}
		// Second chain, independent of the first. Code 1 is the Google Fit authorization result:
		// the auth-in-progress flag is cleared, and on success the client connects unless it is
		// already connecting or connected.
		if (requestCode == 1) {
			if (googleFitService != null)
				googleFitService.setAuthInProgress(false);
			if (resultCode == RESULT_OK) {
				if (googleFitService != null) {
					GoogleApiClient mClient = googleFitService.getmClient();
					if (mClient != null) {
						if (!mClient.isConnecting() && !mClient.isConnected()) {
							mClient.connect();
						}
					}
				}
			} else if (googleFitService != null) {
				googleFitService.setAuthInProgress(false);
			}
		}else if(requestCode == ValraVanHelpers.DASHBOARD_GUIDE){
			// Rebuilds the first screen; since setupMenu removed SELECTED_FRAGMENT earlier, this
			// shows the dashboard unless a newer intent carries the extra again.
			setupMenu();
		}else if(requestCode == EnvironmentConfiguration.REQUEST_CODE_LOCATION_SERVICES_SETTINGS){
			// Location settings results are forwarded by hand, and only to the profile screen.
			if (currentFragment != null
					&& currentFragment instanceof UserProfileFragment)
				currentFragment.onActivityResult(requestCode, resultCode, data);
		}else if(requestCode == WeekMainFragment.WEEKMAINFRAGMENT_REQUEST_CODE){
			EventBus.getDefault().post(new PlannerUpdateEvent());
		}else if(requestCode == RecentActivityFragment.RECENT_ACTIVITY_FRAGMENT_REQUEST_CODE){
			EventBus.getDefault().post(new RecentActivityUpdateEvent());
		}else if(requestCode == UserProfileFragment.UPDATE_USER_PROFILE_ACTIVITY_REQUEST_CODE
				&&resultCode == RESULT_OK
				&&data !=null){
				
			EventBus.getDefault().post(new UserProfileUpdateEvent());
			
		}
		// Called last in every case, so FragmentActivity can still route results of requests
		// started by fragments.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Background
	void syncStepData() {
		Log.d("TopMenuActivity", "StepSync");
		Intent intent = new Intent(getResources().getString(R.string.step_sync_receiver_action));
		sendBroadcast(intent);
	}

	public void onEvent(UpdateStepMetric event) {
		// Each event builds a fresh service for the event's date range and connects it, replacing
		// the reference that onActivityResult uses for request code 1.
		googleFitService = new GoogleFitService(this, event.getStartDate(), event.getEndDate());
		googleFitService.connect();
	}
	
	@Override
	protected void onResume() {
		Log.d("TopMenuActivity", "onResume");
        super.onResume();
    }

	public boolean isLockDrawer() {
		return lockDrawer;
	}

	@Background
	public void checkStartJob() {
		ValraVanApplication app = ValraVanApplication.getInstance();

		if (app.getAccessToken() != null && !app.getAccessToken().isEmpty()) {
			try {
				Dao<UserMetrics, ?> userMetricsDao = OpenHelperManager.getHelper(app,
						DatabaseHelper.class).getDao(UserMetrics.class);
				if (userMetricsDao.queryBuilder().countOf() <= 0) {
					showLoading(true);
					startSyncProcess();
				}

			} catch (SQLException e) {
				showLoading(false);
				e.printStackTrace();
			} finally {
				OpenHelperManager.releaseHelper();
			}
		}
	}
	
	public void openPremiumOverlay(Workout workout, boolean details) {
		// A user counts as a member when the stored membership number is non-null and non-empty;
		// the dialog is stored in the field before it is shown so purchase results can reach it.
		boolean ismember = preferences.membershipNumber().get() != null && !preferences.membershipNumber().get().isEmpty();
		premiumWorkoutBuyDialogFragment = PremiumWorkoutBuyDialogFragment_
				.builder().isMember(ismember)
				.workout(workout)
				.build();
		executeFragment(premiumWorkoutBuyDialogFragment);	
	}
	
	/**
	 * Only updates the flag; lockDrawerMenu or unlockDrawerMenu must be called to change the
	 * drawer itself.
	 */
	public void setLockDrawer(boolean lockDrawer) {
		this.lockDrawer = lockDrawer;
	}

}
