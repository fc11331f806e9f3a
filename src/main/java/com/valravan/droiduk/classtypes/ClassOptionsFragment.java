/*
 * Shows the options sheet for one class type, and optionally for one scheduled fitness class.
 * setup() reads the favourite tags from preferences to set the favourite button. When a fitness
 * class is given, it looks up its booking in the local day-event database and chooses between
 * adding to the planner and removing from it; otherwise the action opens the timetable. The click
 * handlers start the booking, cancel, timetable or mark-attended screens and then dismiss the
 * sheet. toggleFavourite queues a background sync job, and setFavourite keeps the comma-delimited
 * favourites preference and the button in step.
 */
package com.valravan.droiduk.classtypes;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.ListFilterEvent;
import com.valravan.droiduk.support.jobs.ClassFavouriteJob;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Classpreference;
import com.valravan.droiduk.support.models.DayEvent;
import com.valravan.droiduk.support.models.FitnessClass;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.timetable.SelectFitnessClassActivity_;
import com.valravan.droiduk.week.BookActivity_;
import com.valravan.droiduk.week.CancelActivity_;
import com.valravan.droiduk.week.support.DayEventDatabase;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;
import org.springframework.util.StringUtils;

@EFragment(R.layout.class_share_sheet)
public class ClassOptionsFragment extends OptionsFragment {

    /**
     * Request code given to startActivityForResult for both the book and the cancel screens.
     */
    static final int UPDATE_RESULT = 4;

    @ViewById(R.id.option_button)
    Button favourite_toggle;

    @ViewById(R.id.class_mark_done)
    Button class_mark_done;

    @ViewById(R.id.class_action_button)
    Button class_action_button;

    @StringRes(R.string.CF_ADD_TO_PLANNER)
    String add_to_planner;

    @StringRes(R.string.CF_REMOVE_FROM_PLANNER)
    String remove_from_planner;

    @StringRes(R.string.CLASS_TYPE_DETAIL_VIEW_TIMETABLE)
    String class_view_timetable;

    @StringRes(R.string.CLASS_TYPE_LIST_ADD_FAVOURITES)
    String add;

    @StringRes(R.string.CF_REMOVE_FROM_FAVOURITES)
    String remove;

    private DateTime selectedDate;

    @FragmentArg("classType")
    ClassType classType;

    @FragmentArg("fitnessClass")
    FitnessClass fitnessClass;

    /**
     * Mirrors whether classType's tag is in the stored favourites; it is changed only through
     * setFavourite, which also rewrites the preference.
     */
    boolean isFavourite;

    @Pref
    ValraVanPreferences_ preferences;

    @Bean
    DayEventDatabase eventHelper;

    /**
     * Requires classType to be set, because its tag and name are read without a null check;
     * fitnessClass may be null.
     */
    @AfterViews
    void setup() {

        Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteClasses().get());
        // Calling setFavourite with the current membership also re-saves the favourites string and
        // sets the button's text and icon.
        setFavourite(favourites.contains(classType.getTag()));

        if(fitnessClass != null) {
            // The booking is looked up by class id and future start time, and the result
            // overwrites whatever booking the passed object carried, so the button follows the
            // local database.
            DayEvent event = eventHelper.findClassBooking(fitnessClass.getId(), fitnessClass.getFutureStartTime().getMillis());
            if(event != null) {
                fitnessClass.setClassBooking(event.getClassBooking());
            } else {
                fitnessClass.setClassBooking(null);
            }


            // With no booking the action offers "add to planner"; with one it offers removal, and
            // click() branches on the same test.
            if(fitnessClass.getClassBooking() == null) {
                class_action_button.setText(add_to_planner);
                class_action_button.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.planner), null, null, null);
            }  else {
                class_action_button.setText(remove_from_planner);
                class_action_button.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.delete_copy_2), null, null, null);
            }
        } else {
            class_action_button.setText(R.string.CLASS_TYPE_DETAIL_VIEW_TIMETABLE);
            class_action_button.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.time_table), null, null, null);
        }

        setTitle(classType.getName());

        String access_token = ValraVanApplication.getInstance().getAccessToken();
        // Mark-done is hidden when a specific class is shown with a title, or when the access
        // token is null or empty; otherwise it stays visible with a tick icon.
        if((fitnessClass != null && showTitle) || access_token == null || access_token.isEmpty()) {
            class_mark_done.setVisibility(View.GONE);
        } else {
            class_mark_done.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.tick_copy), null, null, null);
        }
    }

    @Click(R.id.class_action_button)
    void click() {
        // Each branch ends with a transition call and dismissMe(), so the sheet closes once the
        // next screen is started.
        if(fitnessClass != null) {
            if(fitnessClass.getClassBooking() == null) {
                /*
                    Create a booking
                 */
                BookActivity_.IntentBuilder_ intent_ = BookActivity_.intent(getActivity());
                Intent intent = intent_.get();
                intent.putExtra("fitnessClassId", fitnessClass.getId());
                startActivityForResult(intent, UPDATE_RESULT);
            } else {
                /*
                    Delete an existing booking
                 */
                CancelActivity_.IntentBuilder_ intent_ = CancelActivity_.intent(getActivity());
                Intent intent = intent_.get();
                // quickRemove tells the cancel screen to remove the booking directly, alongside
                // the class id.
                intent.putExtra("quickRemove", true);
                intent.putExtra("fitnessClassId", fitnessClass.getId());
                startActivityForResult(intent, UPDATE_RESULT);
            }

            ((CoreActivity) getActivity()).usePopInTranstion();
            dismissMe();
        } else {
            /*
                Go view the Timetable
             */
            FragmentHolderActivity_.IntentBuilder_ intent = FragmentHolderActivity_.intent(this);
            Intent next = intent.get();
            // The holder activity is told which fragment to show and which class tag to filter by;
            // no result is expected here.
            next.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_FILTER_TIME_MAIN_FRAGMENT);
            next.putExtra("classTag", classType.getTag());
            startActivity(next);
            ((CoreActivity)getActivity()).useSlideInTransition();
            dismissMe();
        }
    }

    @Click(R.id.class_mark_done)
    void markAttended() {
        // When offline a toast appears and the sheet stays open; nothing is started.
        if(!((CoreActivity)getActivity()).isNetworkAvailable()) {
            Toast.makeText(getActivity(), R.string.offline_message, Toast.LENGTH_LONG).show();
        } else {
            SelectFitnessClassActivity_.IntentBuilder_ activity =  SelectFitnessClassActivity_.intent(getActivity());
            Intent intent = activity.get();
            // The request is sent through the host activity, not the fragment, so the result is
            // delivered to the activity's onActivityResult.
            intent.putExtra("classTypeTag", classType.getTag());
            ((CoreActivity)getActivity()).startActivityForResult(intent, 12345);
            ((CoreActivity)getActivity()).useSlideInTransition();
            dismissMe();
        }
    }

    @Click(R.id.option_button)
    void toggleFavourite() {
        ValraVanApplication application = ValraVanApplication.getInstance();
        JobManager jobManager = application.getJobManager();
        // Both branches post an analytics event, mark favourites as unsynced and queue a
        // ClassFavouriteJob; adding sends the user id with the tag, while removing sends only the
        // tag.
        if (!isFavourite) {
            EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_class_type), getResources().getString(R.string.ga_action_class_favourite), classType.getName()));
            preferences.isClassFavSyncd().put(false);
            ClassFavouriteJob job = new ClassFavouriteJob();
            job.setCreatedObject(new Classpreference(preferences.userId().get(), classType.getTag()));
            jobManager.addJobInBackground(job);
        } else {
            EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_class_type), getResources().getString(R.string.ga_action_class_unfavourite), classType.getName()));
            preferences.isClassFavSyncd().put(false);
            ClassFavouriteJob job = new ClassFavouriteJob();
            job.setDeletedClass(classType.getTag());
            jobManager.addJobInBackground(job);
        }

        // Local state and the preference change at once, without waiting for the queued job to
        // finish.
        setFavourite(!isFavourite);

        // isFavourite now holds the new value, so this fires only after a removal, letting lists
        // that filter by favourites refresh.
        if (!isFavourite) {
            EventBus.getDefault().post(new ListFilterEvent());
        }
        dismissMe();
    }

    /**
     * Reads the stored favourites again, adds or removes the tag, and writes the set back. For
     * example, "yoga,spin" with tag "spin" and false becomes "yoga". Adding a tag that is already
     * present leaves the set unchanged, because it is a set.
     */
    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;

        Drawable authIcon;
        Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteClasses().get());
        if (this.isFavourite) {
            favourites.add(classType.getTag());

            authIcon = getOptionIcon(R.drawable.favorite);
        } else {
            favourites.remove(classType.getTag());

            authIcon = getOptionIcon(R.drawable.unfav);
        }

        // The label offers the opposite action: a favourite shows "remove", a non-favourite shows
        // "add".
        favourite_toggle.setText(isFavourite ? remove : add);
        favourite_toggle.setCompoundDrawablesWithIntrinsicBounds(authIcon, null, null, null);
        preferences.favouriteClasses().put(StringUtils.collectionToCommaDelimitedString(favourites));
    }

}
