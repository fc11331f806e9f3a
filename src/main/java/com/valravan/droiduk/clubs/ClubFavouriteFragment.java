/*
 * Shows a list of clubs as star-toggled rows and keeps the favourite selection in preferences.
 * Once views are bound, setup prepares the star drawables and populateContent builds the rows: the
 * saved favourites if there are any, otherwise at most three suggested clubs. Tapping a row flips
 * its tag in selectedOptions, and saveFavourites stores the comma-joined list, marks it unsynced,
 * queues a ClubFavouriteJob and posts an event that enables or disables the done button. The
 * fragment joins the EventBus in onResume and leaves in onDestroyView; a ClubSelectedEvent
 * replaces the selection and rebuilds the list.
 */
package com.valravan.droiduk.clubs;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.CheckedTextView;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.ClubFavRedButtonEnableEvent;
import com.valravan.droiduk.support.events.ClubSelectComplete;
import com.valravan.droiduk.support.events.ClubSelectEvent;
import com.valravan.droiduk.support.events.ClubSelectedEvent;
import com.valravan.droiduk.support.jobs.ClubFavouriteJob;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

/**
 * Inflates card_selector; the annotated fields are filled in before the AfterViews method setup
 * runs.
 */
@EFragment(R.layout.card_selector)
public class ClubFavouriteFragment extends Fragment {
    @Bean(ClubDatabase.class)
    ClubDatabaseInterface clubDB;
    @ViewById(R.id.selections_list)
    LinearLayout selections_list;

    @ViewById(R.id.selections)
    LinearLayout selections;
    @ViewById(R.id.favourite_container)
    LinearLayout favourite_container;
    @ViewById(R.id.dash_select_title)
    TextView dash_select_title;

    @StringRes(R.string.DASHBOARD_FAVOURITE_CLUBS_TITLE)
    String title;
    @ViewById(R.id.find_more)
    Button find_more;
    @ViewById(R.id.favourite_complete)
    Button favourite_complete;
    @StringRes(R.string.CF_BROWSE_CLUBS)
    String find;
    @StringRes(R.string.dash_select_something)
    String error;
    @StringRes(R.string.DASHBOARD_FAVOURITE_CLUBS_SUCCESS_MESSAGE)
    String complete_message;
    @IntegerRes(R.integer.animation)
    int duration;
    /**
     * Star icons for unselected and selected rows; setCompoundDrawables draws with a drawable's
     * existing bounds, so setup sets those once.
     */
    private Drawable outline;
    private Drawable filled;

    CoreActivity activity;
    @Pref
    ValraVanPreferences_ preferences;

    /**
     * Read only by populateContent, so a change through setDashBoardDoneButtonVisible shows only
     * at the next rebuild.
     */
    boolean isDahboardDonebuttonVisible=false;


    List<Club> list;


    /**
     * Tags of the rendered clubs, appended to by populateContent for each row.
     */
    ArrayList<String> clubIndex = new ArrayList<String>();
    /**
     * Tags of the favourited clubs; saveFavourites writes this list to preferences and
     * startClubSelector hands it to the selector.
     */
    ArrayList<String> selectedOptions = new ArrayList<String>();


    @AfterViews
    void setup() {
        activity = (CoreActivity) getActivity();
        dash_select_title.setText(title);
        find_more.setText(find);

        // Both drawables get the same 20dp square, so starred and unstarred rows line up.
        int dimen = getResources().getDimensionPixelSize(R.dimen.dimen_20_dp);
        outline = getResources().getDrawable(R.drawable.ic_star_outline_icon);
        filled = getResources().getDrawable(R.drawable.unfavorite);
        outline.setBounds(0, 0, dimen, dimen);
        filled.setBounds(0, 0, dimen, dimen);
        populateContent();


    }



    @Click(R.id.find_more)
    public void startClubSelector() {
        // Posts the list instance itself; any subscriber that opens the selector receives the live
        // selection.
        EventBus.getDefault().post(new ClubSelectEvent(selectedOptions));
    }

    public void populateContent() {

        if(isDahboardDonebuttonVisible){
            favourite_complete.setVisibility(View.VISIBLE);
        }else{
            favourite_complete.setVisibility(View.GONE);
        }
        // The selection is reloaded from the stored comma-separated string each time; going
        // through a set drops duplicate tags, so a stored value of a,a,b yields two entries.
        selectedOptions.clear();
        selectedOptions.addAll(StringUtils.commaDelimitedListToSet(preferences.favouriteClubs().get()));
        // With favourites, exactly those clubs are listed with no cap; without them, suggestions
        // are limited to three rows.
        if (selectedOptions!=null&&!selectedOptions.isEmpty()) {
            list = clubDB.findAll(new HashSet<String>(selectedOptions));
        } else {
            if (activity.isLocationAvailable()) {
                Location location = activity.getLastBestLocation();

                // A null last location falls back to every club, and findClosest is given the
                // stored country code.
                if (location != null)
                    list = clubDB.findClosest(location, preferences.countryCode().get());
                else
                    list = clubDB.findAll();

                // subList is a view over the DAO's list; for example, 10 clubs leave indices 0 to
                // 2, while 3 or fewer are left as they are.
                if(list.size()>3)
                    list = list.subList(0,3);

            } else {
                list = clubDB.findAll();

                if(list.size()>3)
                    list = list.subList(0,3);
            }
        }
        // Clears the old rows first, so repeated calls do not stack duplicates.
        selections_list.removeAllViews();

        boolean isFirstItem = true;
            for (Club c : list) {

                // A 1dp divider is added before every row except the first, so n rows get n-1
                // dividers.
                if (!isFirstItem) {
                    View viewSeprator = new View(getActivity());
                    viewSeprator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getActivity().getResources().getDimension(R.dimen.dimen_1_dp)));
                    viewSeprator.setBackgroundResource(R.color.divider_color);
                    selections_list.addView(viewSeprator);
                }
                else
                    isFirstItem = false;


                clubIndex.add(c.getTag());

                // Inflated with the application context and no parent, so the root's layout params
                // from XML are ignored and addView supplies default ones.
                CheckedTextView view = (CheckedTextView) LayoutInflater.from(ValraVanApplication.getInstance().getApplicationContext()).inflate(R.layout.club_fav_checkbox, null);
                view.setText(c.getClubName());
                view.setTag(c.getTag());
                view.setCompoundDrawables(null, null, outline, null);
                // Every row starts with the outline star; only tags already in selectedOptions
                // start checked with the filled star.
                if (selectedOptions.contains(c.getTag())) {
                    view.setChecked(true);
                    view.setCompoundDrawables(null, null, filled, null);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CheckedTextView view = (CheckedTextView) v;
                        // The checked state is read before toggle, so a checked row is being
                        // unfavourited; saveFavourites then runs before the row flips.
                        if (view.isChecked()) {
                            selectedOptions.remove(v.getTag().toString());
                            view.setCompoundDrawables(null, null, outline, null);

                        } else {
                            selectedOptions.add(v.getTag().toString());
                            view.setCompoundDrawables(null, null, filled, null);

                        }
                        saveFavourites();
                        view.toggle();

                        EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_class_selector),
                                getResources().getString(R.string.ga_action_class_favourite),
                                ((CheckedTextView) v).getText().toString()));


                    }
                });

                selections_list.addView(view);

        }



    }

    /**
     * Replaces the selection with a copy of the event's options, or empties it, then saves and
     * rebuilds the list from the just-stored preference.
     */
    public void onEventMainThread(ClubSelectedEvent event) {

        if (event.getSelectedOptions().size() > 0)
            selectedOptions = new ArrayList<String>(event.getSelectedOptions());
        else
            selectedOptions.clear();

        saveFavourites();
        populateContent();
    }

    public void saveFavourites() {
        // The done button and the red-button event are enabled only when at least one club is
        // selected.
        if(selectedOptions!=null&&selectedOptions.size()>0) {
            favourite_complete.setEnabled(true);
            EventBus.getDefault().post(new ClubFavRedButtonEnableEvent(true));
        }else{
            favourite_complete.setEnabled(false);
            EventBus.getDefault().post(new ClubFavRedButtonEnableEvent(false));
        }
        // Stored as a comma-joined string, for example [a, b] becomes a,b, and flagged unsynced
        // before the job is queued.
        preferences.favouriteClubs().put(StringUtils.collectionToCommaDelimitedString(selectedOptions));
        preferences.isClubFavSyncd().put(false);

        ClubFavouriteJob cfj = new ClubFavouriteJob();
        cfj.setCreatedObject(selectedOptions, true);
        // Queued through the host activity's job manager, so this call does not wait for the job
        // to finish.
        activity.getManager().addJobInBackground(cfj);
    }

    @Click(R.id.favourite_complete)
    void finishedFavourites() {
        // Only posts the completion event; reacting to it is left to subscribers.
        EventBus.getDefault().post(new ClubSelectComplete());

    }

    public void setDashBoardDoneButtonVisible(boolean isVisible){
        isDahboardDonebuttonVisible=isVisible;

    }





    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onResume; events still reach onEventMainThread while
        // paused, until the view is destroyed.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume() {


        super.onResume();

        // onResume can run many times while the view lives, and EventBus throws if a subscriber
        // registers twice, so the isRegistered check prevents that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


}
