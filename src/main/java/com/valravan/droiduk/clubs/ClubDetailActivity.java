/*
 * Shows one club's details, looked up by the clubTag extra, and offers email, call, timetable and
 * options actions. On resume, setupContent loads the club on a background thread, finishes the
 * activity if the tag is unknown, and otherwise posts a ClubDetailRenderEvent. That event returns
 * through the event bus to renderContent on the UI thread, which fills the views once. The club
 * field is shared between that background load and the UI handlers, and mIsDataLoaded stops
 * repeated renders. getReadableTimes turns seven days of opening hours into rows that merge runs
 * of consecutive days with the same hours.
 */
package com.valravan.droiduk.clubs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.setup.util.LocalyticsUtil;
import com.valravan.droiduk.setup.util.LocalyticsUtil_;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.ClubDetailRenderEvent;
import com.valravan.droiduk.support.models.ClubOpeningHour;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.models.OpeningDays;
import com.valravan.droiduk.timetable.support.ClassDatabase;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.ormlite.annotations.OrmLiteDao;

/**
 * The clubTag and bioScoreTapped fields are filled from intent extras by the class that
 * AndroidAnnotations generates from this one.
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.club_detail)
public class ClubDetailActivity extends BaseActionBarActivity {

    /**
     * Key used to load the club from ClubDatabase. An unknown tag makes setupContent finish the
     * activity.
     */
    @Extra("clubTag")
    String clubTag;

    /**
     * Passed unchanged to the Localytics club-visit tag.
     */
    @Extra("bioScoreTapped")
    boolean bioScoreTapped;

    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<FitnessClass, Integer> classes;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<ClassType, Integer> types;

    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubDatabaseInterface;

    @Bean
    ClassDatabase classDatabaseInterface;

    @ViewById
    TextView club_address_line_1;

    @ViewById(R.id.club_email)
    LinearLayout club_email;

    @ViewById(R.id.club_call)
    LinearLayout club_call;

    @ViewById(R.id.club_timetable)
    LinearLayout club_timetable;

    @ViewById
    LinearLayout map_fragment;

    @ViewById(R.id.openingHoursLayout)
    LinearLayout openingHoursLayout;

    @ViewById(R.id.club_level_title)
    TextView club_level_title;

    @ViewById(R.id.opening_frame)
    LinearLayout opening_frame;

    @ViewById
    TextView club_level_value;

    @StringRes(R.string.CLUB_DETAIL_TIER_FORMAT_1)
    String club_level_title_1;

    @StringRes(R.string.CLUB_DETAIL_TIER_FORMAT_ANDROID)
    String club_level_title_2;

    private Club club;

    /**
     * Set once renderContent has filled the views, so later render events do nothing. While it is
     * false, onResume starts another load.
     */
    private boolean mIsDataLoaded;

    Set<String> favourites;

    @AfterViews
    void setup() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setUp(toolbar);

        // Starts false so the first onResume calls setupContent.
        mIsDataLoaded = false;
    }

    /**
     * Runs on a background thread, so the club written here is read later by UI-thread methods.
     */
    @Background
    void setupContent() {
        // load the club by tag
        club = clubDatabaseInterface.get(clubTag);

        // With no club, no render event is posted, so renderContent never runs for this load.
        if (club == null) {
            // if the club trying to be rendered does not exist then we have an error situation
            finishActivity();
            return;
        }

        // Rendering goes through the event bus, which delivers only while this activity is
        // registered, that is, between onResume and onPause. The event is not sticky, so if a
        // pause comes first it is lost. Because mIsDataLoaded is still false, the next onResume
        // loads again.
        EventBus.getDefault().post(new ClubDetailRenderEvent());

        // GA
        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_club), getResources().getString(R.string.ga_action_club_detail), club.getClubName()));

        // Forwards the bioScoreTapped extra with the club's name and tag.
        LocalyticsUtil localyticsUtil = LocalyticsUtil_.getInstance_(this);
        localyticsUtil.tagClubVistEvent(club.getClubName(), club.getTag(), bioScoreTapped);
    }



    @Override
    public void onBackPressed() {
        finishActivity();
        useSlideOutTransition();
    }

    @Click(R.id.menu_more_button)
    void showOptions() {
        // Uses whatever setupContent has stored in club so far, which is null before the first
        // load finishes.
        ClubOptionsFragment fragment = ClubOptionsFragment_.builder()
                .club(club)
                .showTitle(false)
                .build();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        fragment.show(getSupportFragmentManager(), "club_options");
    }

    /**
     * This method is used to enable the timetable button
     */
    void enableTimetable(){

        // Restores full opacity along with the enabled state.
        club_timetable.setEnabled(true);
        club_timetable.setAlpha(1.0f);

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ClubDetailRenderEvent event) {
        renderContent();
    }

    /**
     * call our render methods
     */
    @UiThread
    void renderContent() {
        // @UiThread lets this be called from any thread. The guard turns later calls into no-ops,
        // so opening-hour rows are never added twice.
        if (mIsDataLoaded) return;
        mIsDataLoaded = true;
        menu_back_button.setVisibility(View.VISIBLE);
        menu_more_button.setVisibility(View.VISIBLE);

        menu_title.setText(club.getClubName());

        // Uses the platform fragment manager, not the support one, and replace keeps a single map
        // in the container. The container is then sized to screenWidth by imageHeight.
        GoogleMapFragment frag = GoogleMapFragment.newInstance(club);
        getFragmentManager().beginTransaction().replace(R.id.map_fragment, frag).commit();
        map_fragment.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, imageHeight));

        // show the club tier level if the club has one
        if (club.getTier() != null) {
            // Both tier texts change only when the club has a tier.
            club_level_title.setText(club_level_title_1);
            club_level_value.setText(String.format(club_level_title_2, club.getTier().getName()));
        }


        //try and hide the openingFrame
        String openingHours = club.getOpeningHours();
        // getOpeningHours must not return null here. An empty string hides the whole frame;
        // otherwise the rows come from the business hours, not from this string.
        if (openingHours.isEmpty()) {
            opening_frame.setVisibility(View.GONE);
        } else {
            //Get opening-hours times from business-hours.
            ArrayList<ClubOpeningHour> openingHourList = getReadableTimes(club.getBusinessHours().getClubOpeningHours());
            // A null list, for no business hours or every day closed, leaves the frame visible but
            // with no rows.
            if (openingHourList != null) {
                for (int count = 0; count < openingHourList.size(); count++) {

                    // Adds one row per group of days, for example the title "Monday - Friday" with
                    // that group's hours string as the value.
                    View hourView = View.inflate(this, R.layout.club_detail_openinghour_item, null);

                    // Get the TextViews
                    TextView club_opening_value_day = (TextView) hourView.findViewById(R.id.club_opening_value_day);
                    TextView club_opening_value_day_title = (TextView) hourView.findViewById(R.id.club_opening_value_day_title);

                    club_opening_value_day_title.setText(openingHourList.get(count).getTitle());
                    club_opening_value_day.setText(openingHourList.get(count).getValue());

                    openingHoursLayout.addView(hourView);

                }

            }
        }
        // Joins the two address lines with one space.
        club_address_line_1.setText(club.getFullAddressLine1() + " " + club.getFullAddressLine2());

        // enable timetable
        enableTimetable();
    }

    private void setupHints() {

    }

    // catches when the list has been updated
    @Override
    public void onEventMainThread(ListUpdatedEvent event) {
        // Enables the timetable button whenever a ListUpdatedEvent arrives.
        enableTimetable();
    }

    /**
     * email this club
     */
    @Click(R.id.club_email)
    void email() {

        // A null or empty address shows a toast instead of opening an email app.
        if(club.getEmailAddress() != null && !club.getEmailAddress().isEmpty()) {
            // GA
            EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_club), getResources().getString(R.string.ga_action_club_email), club.getClubName()));

            // ACTION_SENDTO with a mailto URI limits the chooser to apps that send email.
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", club.getEmailAddress(), null)), "Send email..."));
        }else{
            Toast.makeText(getBaseContext(), R.string.club_email_not_exist, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * call this club
     */
    @Click(R.id.club_call)
    void call() {

        // A null or empty number shows a toast instead of dialling.
        if(club.getPhoneNumber() != null && club.getPhoneNumber().length() > 0) {
            // GA
            EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_club), getResources().getString(R.string.ga_action_club_phone), club.getClubName()));

            // dial
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            callIntent.setData(Uri.parse("tel:" + club.getPhoneNumber()));
            startActivity(callIntent);
        }else{
            Toast.makeText(getBaseContext(), R.string.club_mobile_no_not_exist, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * view timetable for this club
     */
    @Click(R.id.club_timetable)
    void timetable() {

        // club can be null if the background load has not finished. In that case the load is
        // started again and an error toast is shown.
        if(club != null && club.getTag() != null) {
            // GA
            EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_club), getResources().getString(R.string.ga_action_club_timetable), club.getClubName()));
            Intent intent = FragmentHolderActivity_.intent(this).get();
            // These extras tell the holder activity which fragment to show and for which club.
            intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_FILTER_TIME_MAIN_FRAGMENT);
            intent.putExtra("clubTag", club.getTag());
            startActivityForResult(intent, 1);
            useSlideInTransition();
        }else{ //show error message and clubdetail setup again
            setupContent();

            Toast.makeText(getBaseContext(), R.string.some_error_occured_try_again, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is repeated in onCreate, onStart and onResume, each guarded by
        // isRegistered, because registering an already registered subscriber makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each teardown step unregisters behind a guard, since onPause normally unregisters first
        // and a second unregister is then skipped.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Reloads when nothing has been rendered yet or the club is missing, for example after a
        // pause swallowed the render event.
        if (!mIsDataLoaded || club == null) setupContent();

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * Returns null when Days is null or all seven days show the closed label. Otherwise returns
     * one entry per run of consecutive days with identical hours strings. For example,
     * Monday–Friday "A", Saturday "B" and Sunday closed give three rows: "Monday - Friday" with A,
     * "Saturday" with B, and "Sunday" with the closed label. Equal hours that are not adjacent are
     * not merged, so Monday A, Tuesday B, Wednesday A gives three rows.
     */
    public ArrayList<ClubOpeningHour> getReadableTimes(OpeningDays Days) {
        ArrayList<ClubOpeningHour> timeArrayList = new ArrayList<>();

        // Reads strings through the application instance rather than this activity.
        Context context = ValraVanApplication.getInstance();

        // The closed label is both displayed and used as the marker that getReadableTimes compares
        // with equals.
        String closed = context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_CLOSED);

        if (Days != null)
        {
            List<String> timeList = new ArrayList<>();
            timeList.add(Days.getMonday().getOpeningHours(closed));
            timeList.add(Days.getTuesday().getOpeningHours(closed));
            timeList.add(Days.getWednesday().getOpeningHours(closed));
            timeList.add(Days.getThursday().getOpeningHours(closed));
            timeList.add(Days.getFriday().getOpeningHours(closed));
            timeList.add(Days.getSaturday().getOpeningHours(closed));
            timeList.add(Days.getSunday().getOpeningHours(closed));

            // Stays true only if all seven strings equal the closed label.
            boolean allTimes = true;
            for (String time : timeList)
            {
                if (!time.equals(closed))
                {
                    allTimes = false;
                    break;
                }
            }

            // The club is closed every day, so there is nothing to display
            if (allTimes)
            {
                return null;
            }

            // Day names at the same index as their hours in timeList, Monday to Sunday.
            List<String> dayList = new ArrayList();

            // Day names
            dayList.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_MONDAY));
            dayList.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_TUESDAY));
            dayList.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_WEDNESDAY));
            dayList.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_THURSDAY));
            dayList.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_FRIDAY));
            dayList.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_SATURDAY));
            dayList.add(context.getResources().getString(R.string.CLUB_DETAIL_OPENING_TIMES_SUNDAY));

            // timeDayBuckets and dayTime are parallel, so the k-th group of day names shares the
            // k-th hours string.
            List<List<String>> timeDayBuckets = new LinkedList<>();

            List<String> dayGroup = new ArrayList();
            List<String> dayTime = new ArrayList();

            // Hours of the group being built, starting with Monday's.
            String time = timeList.get(0);

            // Bucket each day dependent on it's business hours
            try
            {
                for (int i = 0; i < timeList.size(); i++)
                {
                    String day = dayList.get(i);
                    // dayGroup is empty only for Monday, so the first day always starts the first
                    // group. A later day joins the current group when its hours equal the group's
                    // hours.
                    if (dayGroup.isEmpty()  || time.equals(timeList.get(i)))
                    {
                        dayGroup.add(day);
                    }
                    else if (!time.equals(timeList.get(i)))
                    {

                        // store temp data
                        timeDayBuckets.add(dayGroup);
                        dayTime.add(time);

                        // Start of new group
                        dayGroup = new ArrayList();
                        // Starts a new group with this day and takes its hours as the group's
                        // hours.
                        dayGroup.add(day);
                        time = timeList.get(i);

                    }
                }

                // The loop only closes a group when the hours change, so the last group is added
                // here.
                timeDayBuckets.add(dayGroup);
                dayTime.add(time);

            }
            catch (Exception e)
            {
                // Any exception is printed, and formatting continues with the groups collected so
                // far.
                e.printStackTrace();
            }

            // Iterates over dayTime, which matches the bucket count because both lists are always
            // appended together.
            for (int k = 0; k < dayTime.size(); k++)
            {
                StringBuilder dayGroupStringBuilder = new StringBuilder();

                List<String> dayTimeBucket = timeDayBuckets.get(k);
                // A group of one day shows only that day. A longer group shows its first and last
                // day joined by " - ".
                dayGroupStringBuilder.append(dayTimeBucket.get(0)); // Day
                if (dayTimeBucket.size() > 1)
                {
                    dayGroupStringBuilder.append(" - ");
                    dayGroupStringBuilder.append(dayTimeBucket.get(dayTimeBucket.size() - 1));// Last day in group
                }

                String dayTimeString = dayTime.get(k);
                // The "" + concatenation turns a null hours value into the text "null" rather than
                // passing null.
                timeArrayList.add(new ClubOpeningHour(dayGroupStringBuilder.toString(), "" + dayTimeString));
            }

            return timeArrayList;
        }
        return null;
    }
}
