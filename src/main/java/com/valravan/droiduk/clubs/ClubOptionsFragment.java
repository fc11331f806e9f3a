/*
 * Shows a bottom options sheet for one club: it marks the club as a favourite or removes it, and
 * can dial its phone, email it, open its timetable or open its map. The favourite state comes from
 * the comma-separated tag list in preferences. setFavourite keeps the isFavourite field, the
 * button's label and icon, and that stored list in step. Each action posts an AnalyticsEvent on
 * the default EventBus, may queue a background job through the host CoreActivity's manager, and
 * then closes the sheet with dismissMe.
 */
package com.valravan.droiduk.clubs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.AnalyticsEvent;
import com.valravan.droiduk.support.events.ListFilterEvent;
import com.valravan.droiduk.support.jobs.ClubFavouriteJob;
import com.valravan.droiduk.support.jobs.TimetableUpdate;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

@EFragment( R.layout.club_share_sheet)
public class ClubOptionsFragment extends OptionsFragment {

	/**
	 * Club shown by this sheet, passed in as the "club" fragment argument; every action reads its
	 * tag, name or contact details.
	 */
	@FragmentArg("club")
	Club club;

	@Pref
	ValraVanPreferences_ preferences;

	@ViewById(R.id.option_button)
	Button favourite_toggle;

	@ViewById(R.id.club_call)
	Button club_call;

	@ViewById(R.id.club_email)
	Button club_email;

	@ViewById(R.id.club_timetable)
	Button club_timetable;
	
	@ViewById(R.id.view_map)
	Button view_map;

	/**
	 * Whether the club is currently a favourite; setFavourite writes it and toggleFavourite reads
	 * it to pick the direction of the toggle.
	 */
	boolean isFavourite;
	
	@StringRes(R.string.CLASS_TYPE_LIST_ADD_FAVOURITES)
    String add;
	
	@StringRes(R.string.CLUB_LIST_REMOVE_FROM_FAVOURITES)
    String remove;

    @AfterViews
    void setup() {
        // The stored value is a comma-separated list of club tags, so membership is a plain set
        // lookup on this club's tag.
        Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteClubs().get());
        // Passing false only syncs the button to the stored state; nothing is written back and no
        // job is queued.
        setFavourite(favourites.contains(club.getTag()), false);
        
        // With a title shown, only the favourite toggle stays visible and the four contact or
        // navigation buttons are hidden.
        if (showTitle) {
        	setTitle(club.getClubName());
        	club_call.setVisibility(View.GONE);
        	club_email.setVisibility(View.GONE);
        	club_timetable.setVisibility(View.GONE);
        	view_map.setVisibility(View.GONE);
        }
        
        club_call.setText(R.string.CLUB_DETAIL_PHONE_LABEL);
        club_email.setText(R.string.CLUB_DETAIL_EMAIL_LABEL);
        club_timetable.setText(R.string.CLUB_DETAIL_VIEW_TIMETABLE_LABEL);
        view_map.setText(R.string.CLUB_DETAIL_DIRECTIONS);
        
        
    	club_call.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.call), null, null, null);
    	club_email.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.email), null, null, null);
    	club_timetable.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.time_table), null, null, null);
    	view_map.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.ic_get_direction), null, null, null);
    }
	
	@Click(R.id.option_button)
    void toggleFavourite () {
		
		// Analytics is chosen from the state before the toggle, so a club that was a favourite
		// logs the unfavourite action.
		if (isFavourite){
			EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_club_list),
                    getResources().getString(R.string.ga_action_club_unfavourite),club.getClubName()));
		}else{
			// A timetable refresh is queued only when adding a favourite, not when removing one.
			EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_club_list),
                    getResources().getString(R.string.ga_action_club_favourite),club.getClubName()));
			
			((CoreActivity) getActivity()).getManager().addJobInBackground(new TimetableUpdate());
		}
	    setFavourite(!isFavourite, true);
        // isFavourite now holds the new state, so this branch runs only after a removal.
        if(!isFavourite) {
            // Post an empty filter event - this will invalidate any filtering that were present
            EventBus.getDefault().post(new ListFilterEvent());
        }
		dismissMe();
    }

	@Click(R.id.view_map)
    void viewMap() {
		Intent intent = ClubMapActivity_.intent(getActivity()).get();
        intent.putExtra("clubTag", club.getTag());
		startActivity(intent);
		dismissMe();
    }
	
	@Click(R.id.club_email)
	void email() {

        // Both null and empty addresses are ignored; the sheet then stays open because dismissMe
        // is skipped.
        if ((club.getEmailAddress() != null) && (!club.getEmailAddress().isEmpty())) {

            EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_club),
                    getResources().getString(R.string.ga_action_club_email),club.getClubName()));

            Intent send = new Intent(Intent.ACTION_SENDTO);
            // fromParts builds a mailto URI from the raw address, and ACTION_SENDTO limits the
            // chooser to apps that handle mailto.
            Uri uri = Uri.fromParts("mailto", club.getEmailAddress(), null);
            send.setData(uri);
            startActivity(Intent.createChooser(send, "Send email..."));

            dismissMe();

        }
    }


	 @Click(R.id.club_call)
    void call () {
		 String club_phone = club.getPhoneNumber();

            // Only null is filtered; an empty number still reaches the dialer as "tel:".
            if (club_phone != null) {

                EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_club),
                        getResources().getString(R.string.ga_action_club_phone),club.getClubName()));

                // ACTION_DIAL opens the dialer with the number filled in, and the user still has
                // to place the call.
                Intent i = new Intent(Intent.ACTION_DIAL);
                String p = "tel:" + club_phone;
                i.setData(Uri.parse(p));
                startActivity(i);

                dismissMe();

            }

    }

	 @Click(R.id.club_timetable)
	 void timetable() {
		 
		 ((CoreActivity)getActivity()).getManager().addJobInBackground(new TimetableUpdate());
		 
		 EventBus.getDefault().post(new AnalyticsEvent(getResources().getString(R.string.ga_screen_club),
                 getResources().getString(R.string.ga_action_club_timetable),club.getClubName()));
		 
		 Intent intent = FragmentHolderActivity_.intent(getActivity()).get();
         // The holder activity picks which screen to show from this constant, and the clubTag
         // extra narrows that screen to this club.
         intent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_FILTER_TIME_MAIN_FRAGMENT);
         intent.putExtra("clubTag", club.getTag());
         // Request code 1 is the code this fragment uses to start the timetable screen; the slide
         // transition is applied after the start call.
         startActivityForResult(intent, 1);
         ((CoreActivity) getActivity()).useSlideInTransition();
         dismissMe();
	 }
	 
	 /**
	  * Updates the in-memory state and the button every time, but saves the tag list and queues
	  * the sync job only when isStartUpdateJob is true. On every call, including the one from
	  * setup, it sets isClubFavSyncd to false. Example: stored "a,b", club tag "c", isFavourite
	  * true gives a set with a, b and c, a job created with ["c"], and the label switched to
	  * remove.
	  */
	 public void setFavourite(boolean isFavourite, boolean isStartUpdateJob) {
	        preferences.isClubFavSyncd().put(false);
	        ClubFavouriteJob job  = new  ClubFavouriteJob();
	        this.isFavourite = isFavourite;
	        // The list is read again here rather than passed in, so it reflects any change saved
	        // since setup.
	        Set<String> favourites = StringUtils.commaDelimitedListToSet(preferences.favouriteClubs().get());
	        Drawable icon;
	        if (this.isFavourite) {
	            // Adding to a Set leaves the list unchanged if the tag is already stored, and
	            // removing a missing tag does nothing.
	            favourites.add(club.getTag());
	            icon = getOptionIcon(R.drawable.favorite);
	            
	            List<String> tags = new ArrayList<>();
	            tags.add(club.getTag());
	            // The job carries just this one tag, as created or as deleted, matching the
	            // direction of the change.
	            job.setCreatedObject(tags, false); 

	        } else {
	            favourites.remove(club.getTag());
	            icon =  getOptionIcon(R.drawable.unfav);
	            
	            List<String> tags = new ArrayList<>();
	            tags.add(club.getTag());
	            job.setDeletedObject(tags);
	        }
	        
	        // The label names the action the next tap will take: remove while favourited, add
	        // otherwise.
	        favourite_toggle.setText(isFavourite? remove: add);
	        favourite_toggle.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
	        
	        // When false, the job built above is dropped and the preference is left untouched.
	        if(isStartUpdateJob){
	        	preferences.favouriteClubs().put(StringUtils.collectionToCommaDelimitedString(favourites));
	        	getCoreActivity().getManager().addJobInBackground(job);
	        }
	       
	    }

	
}
