/*
 * Sends analytics to Localytics. Each tag method builds a map of string attributes whose keys come
 * from string resources, then calls Localytics.tagEvent with an event name that is also read from
 * resources. The profile and dimension methods set profile attributes or custom dimensions, and
 * some of them upload right away. Methods marked @Background run off the caller's thread through
 * the AndroidAnnotations-generated subclass, while the others run on the calling thread.
 * Workout-based events first rebuild the shared globalValues map from a Workout, a VirtualClass or
 * a preference array, copy it into their own map, and then add event-specific attributes on top.
 */
package com.valravan.droiduk.setup.util;

import android.text.TextUtils;
import android.util.Log;

import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase;
import com.valravan.droiduk.clubs.support.ClubDatabaseInterface;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.beans.UserDataBean;
import com.valravan.droiduk.support.enums.CustomFitPrefEnum;
import com.valravan.droiduk.support.enums.ExperiencelevelEnum;
import com.valravan.droiduk.support.enums.TrainingStyleEnum;
import com.valravan.droiduk.support.enums.WorkoutLengthEnum;
import com.valravan.droiduk.support.enums.WorkoutTypeEnum;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.Workout;
import com.valravan.droiduk.support.models.WorkoutResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;
import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;

@EBean
public class LocalyticsUtil {

   	static LocalyticsUtil localyticsUtil;
	/**
	 * Injected by AndroidAnnotations with a ClubDatabase instance; tagClassTimeTable uses it to
	 * turn club tags into club names.
	 */
	@Bean(ClubDatabase.class)
	ClubDatabaseInterface clubDatabaseInterface;
	
	@Pref
    public ValraVanPreferences_ valraVanPreferences_;
	
	/**
	 * Application singleton used for every resource-string lookup. Most methods fill it lazily
	 * when it is still null, and later calls reuse it.
	 */
	ValraVanApplication valraVanApplication;
	UserDataBean userDataBean;

	/**
	 * Shared scratch map of workout attributes. getWorkoutPreferences and
	 * initializeWorkoutAttributes replace it with a fresh map on each call, and callers copy it
	 * into their own event map right after, so it only ever describes the most recent workout or
	 * preference set.
	 */
	Map<String, String> globalValues = new HashMap<String, String>();
	
	
	
	/**
	 * Tags the workout-performed event for a finished result. The workout's shared attributes go
	 * in first; calorie burn, mood, completion date, template tag and the la_a_CF_generated flag
	 * are put afterwards, so they replace any same-named shared key.
	 */
	@Background
	 public void tagWorkoutPerformedEvent(WorkoutResult workoutResult) {

        // Resource lookups below need the application; the field is filled once and reused by
        // later calls.
        if (valraVanApplication==null) {
        	valraVanApplication = ValraVanApplication.getInstance();
		}

       Workout workout = workoutResult.getWorkout();
      // Rebuilds globalValues for this workout. It must run before the putAll below, so the event
      // carries this workout's attributes and not those of the previous call.
      getWorkoutPreferences(workout);
       Map<String, String> values = new HashMap<String, String>();
       values.putAll(globalValues);
       String isCFGenerated;
       // Creation type 0 is reported as "true" and any other value as "false"; for example 0 gives
       // "true" and 2 gives "false".
       int creationType =workout.getWorkoutCreationType();
       if(creationType ==0)
    	   isCFGenerated = "true";
       else
    	   isCFGenerated ="false";
       // Calorie burn is held as a number on the workout and sent as its decimal string, since
       // every attribute value in the map is a String.
       values.put(valraVanApplication.getResources().getString(
    		   R.string.la_a_calorie_burn),
    		   String.valueOf(workout.getCalorieBurn()));
       values.put(valraVanApplication.getResources().getString(
    		   R.string.la_a_how_was_it),
    		   workoutResult.getMood());
       values.put(valraVanApplication.getResources().getString(
    		   R.string.la_a_workout_log_date),
    		   workoutResult.getCompletedDate());
       values.put(valraVanApplication.getResources().getString(
    		   R.string.la_a_workout_template_tag),
    		   workout.getRefTemplateId());
       values.put(valraVanApplication.getResources().getString(
    		   R.string.la_a_CF_generated), isCFGenerated);
    
       
       // Debug log of each shared attribute, tagged with the prefix plus the key. Appending ""
       // turns a null value into the text "null", so Log.d never receives a null message.
       for (Map.Entry<String, String> entry : globalValues.entrySet()) {
           Log.d("Global values"+entry.getKey(), entry.getValue()+"");
    	}
       
       Localytics.tagEvent(valraVanApplication.getResources().getString(
    		   R.string.la_e_workout_performed),
    		   values);
        
        
        
	 }
	
	/**
	 * Sends the same attribute set as tagWorkoutPerformedEvent under the workout-logged event
	 * name, without the debug logging, so the two events line up attribute for attribute.
	 */
	@Background
	public void tagWorkoutLoggedEvent(WorkoutResult workoutResult){
		
		 if (valraVanApplication==null) {
	        	valraVanApplication = ValraVanApplication.getInstance();
			}
		
		 Workout workout = workoutResult.getWorkout();
	        // Must precede the putAll below so the shared map describes this workout.
	        getWorkoutPreferences(workout);
	       Map<String, String> values = new HashMap<String, String>();
	       values.putAll(globalValues);
	       String isCFGenerated;
	       // 0 maps to "true" and anything else to "false", as in tagWorkoutPerformedEvent.
	       int creationType =workout.getWorkoutCreationType();
	       if(creationType ==0)
	    	   isCFGenerated = "true";
	       else
	    	   isCFGenerated ="false";
	       values.put(valraVanApplication.getResources().getString(
	    		   R.string.la_a_calorie_burn),
	    		   String.valueOf(workout.getCalorieBurn()));
	       values.put(valraVanApplication.getResources().getString(
	    		   R.string.la_a_how_was_it),
	    		   workoutResult.getMood());
	       values.put(valraVanApplication.getResources().getString(
	    		   R.string.la_a_workout_log_date),
	    		   workoutResult.getCompletedDate());
	       values.put(valraVanApplication.getResources().getString(
	    		   R.string.la_a_workout_template_tag),
	    		   workout.getRefTemplateId());
	       values.put(valraVanApplication.getResources().getString(
	    		   R.string.la_a_CF_generated), isCFGenerated);
	    
		
		Localytics.tagEvent(valraVanApplication.getResources().getString(R.string.la_e_workout_logged),values);
	}
	
	/**
	 * Tags the sign-up event with three caller strings passed through unchanged. globalValues is
	 * not used, so no workout attributes are attached.
	 */
	@Background
	public void tagUserSignUpEvent(String dateOfRegistration,String modeOfRegistration,String countryCode){
		
		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}
		
		 Map<String, String> values = new HashMap<String, String>();
	       // Context.getString is used here instead of getResources().getString; both read the
	       // same string resource.
	       values.put(valraVanApplication.getString(R.string.la_a_user_signup_date), dateOfRegistration);
	       values.put(valraVanApplication.getString(R.string.la_a_signup_mode), modeOfRegistration);
	       values.put(valraVanApplication.getString(R.string.la_a_signup_country_code), countryCode);
	       Localytics.tagEvent(valraVanApplication.getResources().getString(
	    		   R.string.la_e_signup_event),values);

	}
	
	
	/**
	 * Tags a premium workout purchase with the shared workout attributes, the workout's
	 * last-modified date as the purchase date, a calorie burn computed at call time and the
	 * template tag.
	 */
	@Background
	public void tagPremiumWorkoutPurchase(Workout workout){
		
		
		if (valraVanApplication==null) {
        	valraVanApplication = ValraVanApplication.getInstance();
		}
		
		// Starts at 0 so the event still carries a calorie value when tracking is skipped; for
		// example, with lifestyleTrackingSkipped true the attribute is sent as "0".
		Long calorieBurn = 0L; 
		// Gets the generated WorkoutUtility bean bound to the application context.
		WorkoutUtility workoutUtility = WorkoutUtility_.getInstance_(valraVanApplication);
		// The burn is recalculated only when lifestyle tracking was not skipped, with false as the
		// second argument. Unlike the other workout events, the stored getCalorieBurn value is not
		// used here.
		if(!(valraVanPreferences_.lifestyleTrackingSkipped().get()))
		calorieBurn = workoutUtility.calculateWorkoutCalorieBurn(workout,false );
		   
		// Fills globalValues before it is copied just below.
		getWorkoutPreferences(workout);
	       Map<String, String> values = new HashMap<String, String>();
	       values.putAll(globalValues);
	       // The purchase-date attribute is taken from the workout's last-modified date.
	       values.put(valraVanApplication.getResources().getString(
	    		   R.string.la_a_premium_workout_date_of_purchase),
	    		   workout.getLastModifiedDate());
	       values.put(valraVanApplication.getResources().getString(
	    		   R.string.la_a_calorie_burn),
	    		   String.valueOf(calorieBurn));
	       values.put(valraVanApplication.getResources().getString(
	    		   R.string.la_a_workout_template_tag),
	    		   workout.getRefTemplateId());
	   
			Localytics.tagEvent(valraVanApplication.getResources().getString(R.string.la_e_premium_purchased),values);
    
		
	}
	

	         

	/**
	 * Pushes four user details from preferences into the Localytics profile at organization scope,
	 * then calls upload to send the queued data.
	 */
	@Background
	public void updateLocalyticsUserProfile() {
		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		Localytics.setProfileAttribute(
				valraVanApplication.getString(R.string.la_pa_dob),
				valraVanPreferences_.dob().get(),
				Localytics.ProfileScope.ORGANIZATION);

		// Weight and height are turned into text with String.valueOf; dob and gender are passed as
		// stored.
		Localytics.setProfileAttribute(
				valraVanApplication.getString(R.string.la_pa_weight),
				String.valueOf(valraVanPreferences_.weight().get()),
				Localytics.ProfileScope.ORGANIZATION);

		Localytics.setProfileAttribute(
				valraVanApplication.getString(R.string.la_pa_height),
				String.valueOf(valraVanPreferences_.height().get()),
				Localytics.ProfileScope.ORGANIZATION);

		Localytics.setProfileAttribute(
				valraVanApplication.getString(R.string.la_pa_gender),
				valraVanPreferences_.gender().get(),
				Localytics.ProfileScope.ORGANIZATION);
		
		// Upload runs only after all four attributes are set, so they are sent together.
		Localytics.upload();
		
	}
	
	/**
	 * Copies the stored country code into the profile at organization scope and uploads at once.
	 * It is kept apart from updateLocalyticsUserProfile, so either can be called without the
	 * other.
	 */
	@Background
	public void updateLocalyticsCountryCodeInProfile(){
		
		if (valraVanApplication==null) {
        	valraVanApplication = ValraVanApplication.getInstance();
		}
		
		Localytics.setProfileAttribute(
				valraVanApplication.getString(R.string.la_pa_country_code),
				valraVanPreferences_.countryCode().get(),
				Localytics.ProfileScope.ORGANIZATION);
		
		Localytics.upload();
		
	}
	

	/**
	 * Tags the start of generation with no attributes, so it needs no workout or preference data.
	 */
	@Background
	public void tagGenerationStartedEvent(){
	
	if (valraVanApplication==null) {
    	valraVanApplication = ValraVanApplication.getInstance();
		}
		
	
	Localytics.tagEvent(valraVanApplication.getResources().getString(R.string.la_e_generation_started));
			
	}

	/**
	 * Tags generation completion with the attributes derived from the preference array plus the
	 * caller's success string, which is sent exactly as given.
	 */
	@Background
	public void tagGenerationCompletedEvent(int[] preferences, String IsSuccess) {
		
		
		
		if (valraVanApplication==null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}
		// Rebuilds globalValues from the preference indexes. As a side effect it may also set
		// custom dimension 8 from the length choice before this event is sent. The array needs at
		// least four entries.
		initializeWorkoutAttributes(preferences);
		Map<String, String> values = new HashMap<String, String>();
		values.putAll(globalValues);
		
		// Added after the shared attributes, so it wins if a key ever matches.
		values.put(valraVanApplication.getResources().getString(R.string.la_a_success), IsSuccess);
		Localytics.tagEvent(valraVanApplication.getResources().getString(R.string.la_e_generation_completed), values);
	}
	
	/**
	 * Tags a saved workout with the shared attributes, its stored calorie burn, today's date from
	 * Util.getCurrentDate as the log date, and the template tag. No creation-type flag is sent for
	 * this event.
	 */
	@Background
	public void tagWorkoutSavedEvent(Workout workout){
		
		Map<String, String> values = new HashMap<String, String>();
	
		if (valraVanApplication==null) {
        	valraVanApplication = ValraVanApplication.getInstance();
		}
		// The application field must be set before this call, because getWorkoutPreferences reads
		// it for every key.
		getWorkoutPreferences(workout);
	
		
		values.putAll(globalValues);
		
		values.put(valraVanApplication.getResources().getString(R.string.la_a_calorie_burn), String.valueOf(workout.getCalorieBurn()));
		values.put(valraVanApplication.getResources().getString(R.string.la_a_workout_log_date), Util.getCurrentDate());
		values.put(valraVanApplication.getResources().getString(R.string.la_a_workout_template_tag), workout.getRefTemplateId());
		Localytics.tagEvent(valraVanApplication.getResources().getString(R.string.la_e_workout_saved), values);
	}
	
	/**
	 * Tags the start of a performed workout. Unlike the saved event it also sends the
	 * la_a_CF_generated flag, and the log date is the current date rather than a result date.
	 */
	@Background
	public void tagStartPerformEvent(Workout workout){
		
		Map<String, String> values = new HashMap<String, String>();
		
		if (valraVanApplication ==null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}
		
		// Relies on the application field set just above, and replaces globalValues before the
		// putAll below copies it.
		getWorkoutPreferences(workout);
		String isCFGenerated;
		// Same rule as the other workout events: 0 becomes "true", any other value "false".
		int creationType =workout.getWorkoutCreationType();
	       if(creationType ==0)
	    	   isCFGenerated = "true";
	       else
	    	   isCFGenerated ="false";
		
	    // Shared attributes go in first and event-specific ones after, so the latter take
	    // precedence on a shared key.
	    values.putAll(globalValues);
	   
	       values.put(valraVanApplication.getResources().getString(
	    		   R.string.la_a_CF_generated), isCFGenerated);
		values.put(valraVanApplication.getResources().getString(R.string.la_a_calorie_burn), String.valueOf(workout.getCalorieBurn()));
		values.put(valraVanApplication.getResources().getString(R.string.la_a_workout_log_date), Util.getCurrentDate());
		values.put(valraVanApplication.getResources().getString(R.string.la_a_workout_template_tag), workout.getRefTemplateId());
		Localytics.tagEvent(valraVanApplication.getResources().getString(R.string.la_e_start_perform), values);
	}
	
	/**
	 * Tags either a bio-score tap or a club visit, chosen by the flag, with club name, club tag
	 * and membership status. Both events use the same attribute keys.
	 */
	@Background
	public void tagClubVistEvent(String clubName, String clubTag,boolean IsBioScoreTapped){
		  if (valraVanApplication==null) {
	        	valraVanApplication = ValraVanApplication.getInstance();
			}
		  
		  Map<String, String> values = new HashMap<String, String>();
		  // Membership counts as present only when the stored number is non-null and non-empty;
		  // for example "" and null both give "false", while "12345" gives "true".
		  String membershipNumber = valraVanPreferences_.membershipNumber().get();
		  boolean IsMember = (membershipNumber != null && !(membershipNumber.isEmpty())) ? true :false;
		  String eventName =null;
		  // The flag only selects the event name; the attributes are identical in both branches.
		  if(IsBioScoreTapped)
			  eventName = valraVanApplication.getResources().getString(R.string.la_e_bioscore_tapped);
		  else
			  eventName = valraVanApplication.getResources().getString(R.string.la_e_club_visit);
		  
		  
		    values.put(valraVanApplication.getString(R.string.la_a_club_name), clubName);
		    values.put(valraVanApplication.getString(R.string.la_a_club_tag), clubTag);
		    values.put(valraVanApplication.getString(R.string.la_a_membership_Status),String.valueOf(IsMember));
		  
		Localytics.tagEvent(eventName, values);
		
	}
	
	/**
	 * Tags opening the exercise list, with no attributes.
	 */
	@Background
	public void tagExerciseListEvent(){
		
		if (valraVanApplication==null) {
        	valraVanApplication = ValraVanApplication.getInstance();
		}
		 
		Localytics.tagEvent(valraVanApplication.getResources().getString(R.string.la_e_exercise_list));
	}
	
	/**
	 * Tags an exercise detail view with its tag, name and skill, each passed through as given.
	 */
	@Background
	public void tagExerciseDetailEvent(String tag,String name, String skill){
		
		 Map<String, String> values = new HashMap<String, String>();
		
		if (valraVanApplication==null) {
        	valraVanApplication = ValraVanApplication.getInstance();
		}
		
		    values.put(valraVanApplication.getResources().getString(R.string.la_a_exercise_tag),tag);
		    values.put(valraVanApplication.getResources().getString(R.string.la_a_exercise_name),name);
		    values.put(valraVanApplication.getResources().getString(R.string.la_a_exercise_skill), skill);
		
		 Localytics.tagEvent(valraVanApplication.getResources().getString(R.string.la_e_exercise_deatail), values);
		
	}
	
	/**
	 * Sends one class-timetable event per club tag in the set, each with the club tag and the name
	 * read from the club database. Tags with no stored club are skipped, and an empty set sends
	 * nothing.
	 */
	@Background
	public void tagClassTimeTable(Set<String> clubTagList){
		
		if (valraVanApplication==null) {
        	valraVanApplication = ValraVanApplication.getInstance();
		}
		 
		for (String clubTag : clubTagList) {
			 // A new map for each iteration keeps one club's attributes out of the next club's
			 // event.
			 Map<String, String> values = new HashMap<String, String>();
		// Database lookup run on the background thread; a null result means the tag has no stored
		// club.
		Club club = clubDatabaseInterface.get(clubTag);
		 if (club!=null) {
			 String clubName = club.getClubName();
			 values.put(valraVanApplication.getResources().getString(R.string.la_a_club_tag), clubTag);
			 values.put(valraVanApplication.getResources().getString(R.string.la_a_club_name),clubName);
			 Localytics.tagEvent(valraVanApplication.getResources().getString(R.string.la_e_class_timetable), values);
		}
		}
			
		 
	}
	
	/**
	 * Tags a class detail view with five caller strings; the class date is sent in whatever format
	 * the caller passes.
	 */
	@Background
	public void tagClassDetail(String clubName, String clubTag, String className, String classTag, String classDate){
		 
		 Map<String, String> values = new HashMap<String, String>();
		 
		 if (valraVanApplication==null) {
	        	valraVanApplication = ValraVanApplication.getInstance();
			}
		 
		 values.put(valraVanApplication.getResources().getString(R.string.la_a_club_name), clubName);
		 values.put(valraVanApplication.getResources().getString(R.string.la_a_club_tag), clubTag);
		 values.put(valraVanApplication.getResources().getString(R.string.la_a_class_name), className);
		 values.put(valraVanApplication.getResources().getString(R.string.la_a_class_tag), classTag);
		 values.put(valraVanApplication.getResources().getString(R.string.la_a_class_date), classDate);
		 
	
		 Localytics.tagEvent(valraVanApplication.getResources().getString(R.string.la_e_class_detail), values);
	}
	
	/**
	 * Sends the same attributes as tagClassDetail plus the planned day and time, under the
	 * class-planned event.
	 */
	@Background
	public void tagClassPlanned(String clubName, String clubTag, String className, String classTag, String classDateTime, String plannedDateTime){
		 
		 Map<String, String> values = new HashMap<String, String>();
		 
		 if (valraVanApplication==null) {
	        	valraVanApplication = ValraVanApplication.getInstance();
			}
		 
		 values.put(valraVanApplication.getResources().getString(R.string.la_a_club_name), clubName);
		 values.put(valraVanApplication.getResources().getString(R.string.la_a_club_tag), clubTag);
		 values.put(valraVanApplication.getResources().getString(R.string.la_a_class_name), className);
		 values.put(valraVanApplication.getResources().getString(R.string.la_a_class_tag), classTag);
		 values.put(valraVanApplication.getResources().getString(R.string.la_a_class_date), classDateTime);
		 values.put(valraVanApplication.getResources().getString(R.string.la_a_class_planned_day_time), plannedDateTime);
	
		 Localytics.tagEvent(valraVanApplication.getResources().getString(R.string.la_e_class_planned), values);
	}
	
	/**
	 * On-demand variant of class planning: the class is identified by its id instead of by club
	 * and class tag.
	 */
	@Background
    public void tagOnDemandClassPlanned(String classId, String className,String plannedDateTime) {
        Map<String, String> values = new HashMap<String, String>();
        
        if (valraVanApplication == null) {
            valraVanApplication = ValraVanApplication.getInstance();

        }
        
        values.put(valraVanApplication.getResources().getString(
                R.string.la_a_class_id), classId);
        values.put(valraVanApplication.getResources().getString(
                R.string.la_a_class_name), className);
       
        values.put(valraVanApplication.getResources().getString(
                R.string.la_a_class_planned_day_time), plannedDateTime);

        Localytics.tagEvent(valraVanApplication.getResources().getString(
                R.string.la_ondemand_class_planned), values);
    }
	
	/**
	 * Sends the on-demand purchase-completed event with an empty attribute map.
	 */
	@Background
	public void tagOndemandPurchaseCompletedEvent() {
		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		Localytics. tagEvent(
				valraVanApplication.getResources().getString(
						R.string.la_ondemand_purchase_completed), values);
	}
	
	/**
	 * Start counterpart of tagOndemandPurchaseCompletedEvent, also sent with no attributes.
	 */
	@Background
	public void tagOndemandPurchaseStartedEvent() {
		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		Localytics. tagEvent(
				valraVanApplication.getResources().getString(
						R.string.la_ondemand_purchase_started), values);
	}
	
	/**
	 * Tags a logged club class with the same five class attributes as tagClassDetail plus the
	 * logged day and time.
	 */
	@Background
    public void tagClassLoggedEvent(String clubName, String clubTag,
            String className, String classTag, String classDateTime,
            String loggedDateTime) {
        Map<String, String> values = new HashMap<String, String>();

        if (valraVanApplication == null) {
            valraVanApplication = ValraVanApplication.getInstance();

        }

        
        values.put(valraVanApplication.getResources().getString(
        		   R.string.la_a_club_name), clubName);
        values.put(valraVanApplication.getResources().getString(
        		   R.string.la_a_club_tag), clubTag);
        values.put(valraVanApplication.getResources().getString(
        		   R.string.la_a_class_name), className);
        values.put(valraVanApplication.getResources().getString(
        		   R.string.la_a_class_tag), classTag);
        values.put(valraVanApplication.getResources().getString(
        		   R.string.la_a_class_date),classDateTime);
        values.put(valraVanApplication.getResources().getString(R.string.la_a_class_logged_day_time), loggedDateTime);
        
        Localytics.tagEvent(valraVanApplication.getResources().getString(R.string.la_e_class_logged), values);
    }
	
	/**
	 * Tags workout creation by reading attributes straight from the workout. It does not touch
	 * globalValues, so the type, experience and equipment labels are not sent. The creation date
	 * is turned into text with String.valueOf, so its format follows that value's toString.
	 */
	@Background
	public void tagCreateWorkout(Workout workout) {
		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_time), String.valueOf(workout
				.getDurationMinutes()));
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_skill), String.valueOf(workout
				.getSkillLevel()));
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_intensity), String.valueOf(workout
				.getIntensityLevel()));
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_calorie_burn), String.valueOf(workout
				.getCalorieBurn()));
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_creation_date), String.valueOf(workout
				.getCreationDate()));
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_tag), workout.getTag());
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_name), workout.getName());

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.create_workout), values);
	}

	/**
	 * Sets custom dimensions 2 to 8 from a preference array, then records in preferences that this
	 * was done. Unlike the tag methods, it always refetches the application singleton.
	 */
	@Background
	public void tagWorkoutCustomDimension(int[] preferences) {
		valraVanApplication = ValraVanApplication.getInstance();

		// Fills globalValues from the preference indexes. This may also set dimension 8 directly,
		// and the dimension 8 call below then overwrites it with the mapped value.
		initializeWorkoutAttributes(preferences);
		// Util maps each dimension number to an attribute key, and each dimension receives the
		// globalValues entry under that key; a key with no entry yields null.
		Map<Integer, String> dimensionMap = Util.initilizeDimensionMap(valraVanApplication);
		Localytics.setCustomDimension(2, globalValues.get(dimensionMap.get(2)));
		Localytics.setCustomDimension(3, globalValues.get(dimensionMap.get(3)));
		Localytics.setCustomDimension(4, globalValues.get(dimensionMap.get(4)));
		Localytics.setCustomDimension(5, globalValues.get(dimensionMap.get(5)));
		Localytics.setCustomDimension(6, globalValues.get(dimensionMap.get(6)));
		Localytics.setCustomDimension(7, globalValues.get(dimensionMap.get(7)));
		Localytics.setCustomDimension(8, globalValues.get(dimensionMap.get(8)));
		// This flag is written only after all seven dimensions are set, so an exception partway
		// through leaves it unset.
		valraVanPreferences_.hasSetWorkoutDimension().put(true);
	}

	/**
	 * Tags completion of a plan workout from the caller's values. All are passed through as
	 * strings except isTimed, which is sent as "true" or "false".
	 */
	@Background
	public void tagPlanWorkoutCompleteEvent(String planId, String planName,
			String workoutName, String workoutActualTime, String tempelateTag,
			String date, String intensity, String workoutIntensityLevel,
			String skill, String caloriesBurn, boolean isTimed,
			String completionTime) {
		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_id), planId);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_name), planName);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_workout_name), workoutName);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_workout_actual_time), workoutActualTime);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_template_tag), tempelateTag);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_date), date);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_intensity), intensity);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_intensity_level), workoutIntensityLevel);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_skill), skill);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_calorie_burn), caloriesBurn);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_timed), String.valueOf(isTimed));

		// Completion time is added only for timed workouts with a non-null time. For example,
		// isTimed false drops it even when a time is given, and isTimed true with null leaves the
		// key out rather than sending null.
		if (isTimed && completionTime != null) {
			values.put(valraVanApplication.getResources().getString(
					R.string.la_a_plan_completion_time), completionTime);
		}

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_a_plan_workout_complete), values);
	}

	/**
	 * Tags a premium workout picked within a plan; its date goes under the la_a_plan_planed_date
	 * key rather than la_a_plan_date.
	 */
	@Background
	public void tagPlanPremiumWorkoutEvent(String planId, String planName,
			String workoutName, String tempelateTag, String plannedDate,
			String intensity, String skill, String caloriesBurn) {
		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_id), planId);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_name), planName);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_workout_name), workoutName);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_template_tag), tempelateTag);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_planed_date), plannedDate);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_intensity), intensity);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_skill), skill);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_calorie_burn), caloriesBurn);

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_a_plan_premium_workout), values);

	}

	/**
	 * Tags a plan view with just its id and name.
	 */
	@Background
	public void tagPlanViewdEvent(String planId, String planName) {
		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_id), planId);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_name), planName);

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_a_plan_viewed), values);
	}

	/**
	 * Plan purchase completion, sending the same three attributes as the purchase-started event
	 * under a different event name.
	 */
	@Background
	public void tagPlanPurchaseCompletedEvent(String planId, String planName,
			String date) {

		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_id), planId);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_name), planName);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_date), date);

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_a_plan_purchase_completed), values);
	}

	/**
	 * Plan purchase start, mirroring tagPlanPurchaseCompletedEvent.
	 */
	@Background
	public void tagPlanPurchaseStartedEvent(String planId, String planName,
			String date) {

		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_id), planId);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_name), planName);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_date), date);

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_a_plan_purchase_started), values);
	}

	/**
	 * Tags the start of a plan stage, including its planned duration.
	 */
	@Background
	public void tagPlanStageStartedEvent(String planId, String planName,
			String stageId, String stageName, String date, String stageDuration) {
		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_id), planId);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_name), planName);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_stage_id), stageId);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_stage_name), stageName);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_date), date);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_stage_duration), stageDuration);

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_a_plan_stage_started), values);
	}

	/**
	 * Tags the end of a plan stage, sending both the planned and the actual duration.
	 */
	@Background
	public void tagPlanStageCompletedEvent(String planId, String planName,
			String stageId, String stageName, String date,
			String stageDuration, String stageActualDuration) {
		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_id), planId);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_name), planName);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_stage_id), stageId);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_stage_name), stageName);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_date), date);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_stage_duration), stageDuration);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_plan_stage_actual_duration), stageActualDuration);

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_a_plan_stage_completed), values);
	}

	public void tagChallengeListEvent() {

		android.util.Log.d("Challenge Event", "tagChallengeListEvent");

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_e_view_challenges_list));
	}

	/**
	 * Tags a challenge detail view on the caller's thread. The featured flag is sent as "1" or "0"
	 * rather than "true" or "false"; for example, true gives "1".
	 */
	public void tagChallengeDetailEvent(String challenegId, boolean isfeatured) {

		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		int featured = isfeatured ? 1 : 0;

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_challenge_tag), challenegId);

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_featured), String.valueOf(featured));

		// The map's toString is appended to the debug message, so every attribute appears in the
		// log.
		android.util.Log.d("Challenge Event", "tagChallengeDetailEvent"
				+ values);

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_e_view_challenge_detail), values);
	}

	/**
	 * Tags a challenge start on the caller's thread, using the same 1/0 featured encoding and
	 * putting the caller's date under the workout log date key.
	 */
	public void tagStartChallengeEvent(String challenegId,
			String challengeName, boolean isfeatured, String date) {

		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		int featured = isfeatured ? 1 : 0;

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_challenge_tag), challenegId);

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_challenge_name), challengeName);

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_featured), String.valueOf(featured));

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_log_date), date);

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_e_start_challenge), values);
	}

	/**
	 * Tags a challenge completion on the caller's thread with its tag, name, duration and date.
	 * Since a repeated put of the same key replaces its value, the map ends with at most four
	 * entries.
	 */
	public void tagCompleteChallengeEvent(String challenegId,
			String challengeName, String date, String duration) {

		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_challenge_tag), challenegId);

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_challenge_name), challengeName);

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_duaration), duration);

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_log_date), date);

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_challenge_name), challengeName);

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_duaration), duration);

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_log_date), date);

		android.util.Log.d("Challenge Event", "tagCompleteChallengeEvent"
				+ values);

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_e_complete_challenge), values);
	}

	/**
	 * Tags a challenge share with only its id and name, on the caller's thread.
	 */
	public void tagShareChallengeEvent(String challenegId, String challengeName) {

		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_challenge_tag), challenegId);

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_challenge_name), challengeName);

		android.util.Log.d("Challenge Event", "tagShareChallengeEvent"
				+ values);

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_e_share_challenge), values);
	}

	/**
	 * Rebuilds globalValues from a stored workout, with labels and ids side by side for
	 * experience, workout type and equipment, plus name, time, skill, intensity, timed flag and
	 * tag. It depends on valraVanApplication already being set.
	 */
	public void getWorkoutPreferences(Workout workout){
		 
		 // A fresh map is assigned rather than the old one being cleared, so no attribute from a
		 // previous workout survives.
		 globalValues = new HashMap<String, String>();
		
		workout.getRefTemplateId();
		// Primary fitness goal is reported as workout type, fitness experience as experience level
		// and training style as equipment. Each of these is sent both as a label from its enum and
		// as its number.
		int workoutTypeId = workout.getPrimaryFitnessGoal();
		
		// The enum labels use the application singleton directly, while every key below reads the
		// valraVanApplication field.
		String workoutType = WorkoutTypeEnum.getWorkoutLabel(ValraVanApplication.getInstance(), workoutTypeId);
		
		int experienceLabelId = workout.getFitnessExperience();
		String experienceLabel = ExperiencelevelEnum.getExperienceLabel(ValraVanApplication.getInstance(), experienceLabelId);
		
		int equipmentLabelId = workout.getTrainingStyle();
		String equipmentLabel = TrainingStyleEnum.getTrainingLabel(ValraVanApplication.getInstance(), equipmentLabelId);
		
		String workoutName   = workout.getName();
		String workoutTag = workout.getTag();
		int intensityLevel = workout.getIntensityLevel();
		int skillLevel =workout.getSkillLevel();
		int workoutTime = workout.getDurationMinutes();
		// The timed flag is already "true" or "false" here; the String.valueOf below leaves it
		// unchanged.
		String IsTimed = String.valueOf(workout.isTimed());
		
		globalValues.put(valraVanApplication.getResources().getString(R.string.la_a_experience_level), experienceLabel);
		globalValues.put(valraVanApplication.getResources().getString(R.string.la_a_experience_level_id), String.valueOf(experienceLabelId));
		globalValues.put(valraVanApplication.getResources().getString(R.string.la_a_workout_type), workoutType);
		globalValues.put(valraVanApplication.getResources().getString(R.string.la_a_workout_type_id), String.valueOf(workoutTypeId));
		globalValues.put(valraVanApplication.getResources().getString(R.string.la_a_equipment), equipmentLabel);
		globalValues.put(valraVanApplication.getResources().getString(R.string.la_a_equipment_type_id), String.valueOf(equipmentLabelId));
		globalValues.put(valraVanApplication.getResources().getString(R.string.la_a_workout_name), workoutName);
	
		globalValues.put(valraVanApplication.getResources().getString(R.string.la_a_workout_time),String.valueOf(workoutTime));
		globalValues.put(valraVanApplication.getResources().getString(R.string.la_a_workout_skill), String.valueOf(skillLevel));
		globalValues.put(valraVanApplication.getResources().getString(R.string.la_a_workout_intensity), String.valueOf(intensityLevel));
		globalValues.put(valraVanApplication.getResources().getString(R.string.la_a_workout_is_timed), String.valueOf(IsTimed));
		globalValues.put(valraVanApplication.getResources().getString(R.string.la_a_workout_tag), workoutTag);
		
		
	 }

	/**
	 * Rebuilds globalValues from today's preference array, where entries 0 to 3 are indexes into
	 * the four StringArray option arrays. Each index is stored as its label, and the first three
	 * are also translated into enum ids. The array needs at least four entries, and each index
	 * must lie inside its option array, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	private void initializeWorkoutAttributes(int[] preferences) {

		// A fresh map drops any attributes left from a previous workout.
		globalValues = new HashMap<String, String>();

		int todaysWorkoutPreference[] = preferences;

		globalValues.put(valraVanApplication
				.getString(R.string.la_a_experience_level), StringArray
				.workoutOptions1(valraVanApplication)[todaysWorkoutPreference[0]]);
		globalValues.put(valraVanApplication
				.getString(R.string.la_a_workout_type), StringArray
				.workoutOptions2(valraVanApplication)[todaysWorkoutPreference[1]]);
		globalValues.put(valraVanApplication
				.getString(R.string.la_a_equipment), StringArray
				.workoutOptions3(valraVanApplication)[todaysWorkoutPreference[2]]);
		globalValues.put(valraVanApplication
				.getString(R.string.la_a_workout_length), StringArray
				.workoutOptions4(valraVanApplication)[todaysWorkoutPreference[3]]);

		// Walks the array by position. Positions 0 to 3 each have a case; any further entries
		// match no case and are ignored.
		for (int i = 0; i < todaysWorkoutPreference.length; i++) {
			switch (i) {
			case 0:

				// Preference values are compared against CustomFitPrefEnum values and translated
				// into ExperiencelevelEnum ids; a value matching none of the three leaves the id
				// key out.
				if (todaysWorkoutPreference[0] == CustomFitPrefEnum.BEGINNER
						.getValue()) {
					globalValues.put(
							valraVanApplication
									.getString(R.string.la_a_experience_level_id),
							String.valueOf(ExperiencelevelEnum.BEGINNER
									.getValue()));
				} else if (todaysWorkoutPreference[0] == CustomFitPrefEnum.INTERMEDIATE
						.getValue()) {
					globalValues.put(
							valraVanApplication
									.getString(R.string.la_a_experience_level_id),
									String.valueOf(ExperiencelevelEnum.INTERMEDIATE
									.getValue()));
				} else if (todaysWorkoutPreference[0] == CustomFitPrefEnum.ADVANCED
						.getValue()) {
					globalValues.put(
							valraVanApplication
									.getString(R.string.la_a_experience_level_id),
							String.valueOf(ExperiencelevelEnum.ADVANCED
									.getValue()));
				}

				break;

			case 1:
				// The four workout-type choices map to WorkoutTypeEnum ids, with LEANER sent as
				// GENERAL_FITNESS's value; an unmatched choice adds no id.
				if (todaysWorkoutPreference[1] == CustomFitPrefEnum.LEANER
						.getValue()) {
					globalValues.put(
							valraVanApplication
									.getString(R.string.la_a_workout_type_id),
									String.valueOf(WorkoutTypeEnum.GENERAL_FITNESS
									.getValue()));
				} else if (todaysWorkoutPreference[1] == CustomFitPrefEnum.STRONGER
						.getValue()) {
					globalValues.put(
							valraVanApplication
									.getString(R.string.la_a_workout_type_id),
									String.valueOf(WorkoutTypeEnum.STRENGTH
									.getValue()));
				} else if (todaysWorkoutPreference[1] == CustomFitPrefEnum.FOCUSED
						.getValue()) {
					globalValues.put(
							valraVanApplication
									.getString(R.string.la_a_workout_type_id),
									String.valueOf(WorkoutTypeEnum.FOCUSED
									.getValue()));
				} else if (todaysWorkoutPreference[1] == CustomFitPrefEnum.ATHLETIC
						.getValue()) {
					globalValues.put(
							valraVanApplication
									.getString(R.string.la_a_workout_type_id),
									String.valueOf(WorkoutTypeEnum.ATHLETIC
									.getValue()));
				}

				break;

			case 2:
				// Equipment choices map to TrainingStyleEnum ids, with STANDARD sent as
				// TRADITIONAL's value; no match adds no id.
				if (todaysWorkoutPreference[2] == CustomFitPrefEnum.NO_EQUIPMENT
						.getValue()) {
					globalValues.put(
							valraVanApplication
									.getString(R.string.la_a_equipment_type_id),
							String.valueOf(TrainingStyleEnum.NO_EQUIPMENT
									.getValue()));
				} else if (todaysWorkoutPreference[2] == CustomFitPrefEnum.FREESTYLE
						.getValue()) {
					globalValues.put(
							valraVanApplication
									.getString(R.string.la_a_equipment_type_id),
							String.valueOf(TrainingStyleEnum.FREESTYLE
									.getValue()));
				} else if (todaysWorkoutPreference[2] == CustomFitPrefEnum.HYBRID
						.getValue()) {
					globalValues.put(
							valraVanApplication
									.getString(R.string.la_a_equipment_type_id),
							String.valueOf(TrainingStyleEnum.HYBRID.getValue()));
				} else if (todaysWorkoutPreference[2] == CustomFitPrefEnum.STANDARD
						.getValue()) {
					globalValues
							.put(valraVanApplication
									.getString(R.string.la_a_equipment_type_id),
									String.valueOf(TrainingStyleEnum.TRADITIONAL
											.getValue()));
				}
				break;

			case 3:
				// Length is not added as an id; instead, custom dimension 8 is set at once from
				// WorkoutLengthEnum. Only three length choices are handled, so any other choice
				// leaves dimension 8 as it was.
				if (todaysWorkoutPreference[3] == CustomFitPrefEnum.LESS_15
						.getValue()) {
					Localytics.setCustomDimension(8, String
							.valueOf(WorkoutLengthEnum.TIME_SLOT_1.getValue()));
				}

				else if (todaysWorkoutPreference[3] == CustomFitPrefEnum.R15_30
						.getValue()) {
					Localytics.setCustomDimension(8, String
							.valueOf(WorkoutLengthEnum.TIME_SLOT_2.getValue()));
				} else if (todaysWorkoutPreference[3] == CustomFitPrefEnum.R30_45
						.getValue()) {
					Localytics.setCustomDimension(8,
							String.valueOf(WorkoutLengthEnum.TIME_SLOT_3
									.getValue()));
				}
				break;

			}
		}
	}
	
	/**
	 * Tags opening the class listing, on the caller's thread and with no attributes.
	 */
	public void tagViewClassListing() {

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_e_view_class_listing));
	}

	/**
	 * Tags a class detail view on the caller's thread; the int length is turned into text, for
	 * example 45 becomes "45".
	 */
	public void tagViewClassDetails(String classID, String className,
			int length) {
		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_class_id), classID);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_class_name), className);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_length), String.valueOf(length));

		android.util.Log.d("Viewclassdetails Event", "tagViewClassDetails"
				+ values);

		Localytics.tagEvent(valraVanApplication.getResources().getString(
				R.string.la_e_view_class_details), values);
	}

	/**
	 * Overload for on-demand classes. It builds the shared attributes from the VirtualClass, adds
	 * a fixed "false" for la_a_CF_generated and "n/a" for the template tag, plus the class id,
	 * name and length, and sends them under the on-demand perform-started event.
	 */
	@Background
	public void tagStartPerformEvent(VirtualClass virtualClass) {

		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		// Calls the VirtualClass overload, which needs the application field set just above.
		getWorkoutPreferences(virtualClass);
		String isCFGenerated = "false";

		values.putAll(globalValues);

		values.put(
				valraVanApplication.getResources().getString(
						R.string.la_a_CF_generated), isCFGenerated);

		values.put(
				valraVanApplication.getResources().getString(
						R.string.la_a_calorie_burn),
				String.valueOf(virtualClass.getCalorieBurn()));

		values.put(
				valraVanApplication.getResources().getString(
						R.string.la_a_workout_log_date), Util.getCurrentDate());

		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_template_tag), "n/a");

		// The class id attribute is filled from the class tag.
		values.put(
				valraVanApplication.getResources().getString(
						R.string.la_a_class_id), virtualClass.getTag());
		values.put(
				valraVanApplication.getResources().getString(
						R.string.la_a_class_name), virtualClass.getClassName());
		values.put(
				valraVanApplication.getResources().getString(
						R.string.la_a_length),
				String.valueOf(virtualClass.getDurationMinutes()));

		Localytics.tagEvent(
				valraVanApplication.getResources().getString(
						R.string.la_ondemand_perform_started), values);
	}

	/**
	 * Fills globalValues for an on-demand class with the same twelve keys as the Workout overload,
	 * so events built from either carry matching attributes. Values with no source on the class
	 * are fixed: workout type "On-demand Class", type id "n/a", equipment id 1 and timed "false".
	 */
	public void getWorkoutPreferences(VirtualClass virtualClass) {

		globalValues = new HashMap<String, String>();

		String workoutType = "On-demand Class";

		// Skill serves as both the experience id and the skill-level attribute.
		int experienceLabelId = virtualClass.getSkill();
		String experienceLabel = ExperiencelevelEnum.getExperienceLabel(
				ValraVanApplication.getInstance(), experienceLabelId);

		String equipmentLabel = null;
		int equipmentLabelId = 1;
		// Equipment names are joined with commas; for example ["Mat", "Bands"] becomes
		// "Mat,Bands". With no list, the label stays null.
		if (virtualClass.getEquipmentNames() != null) {
			equipmentLabel = TextUtils.join(",",
					virtualClass.getEquipmentNames());
		}

		String workoutName = virtualClass.getClassName();
		String workoutTag = virtualClass.getTag();
		int intensityLevel = virtualClass.getIntensity();
		int skillLevel = virtualClass.getSkill();
		int workoutTime = virtualClass.getDurationMinutes();
		String IsTimed = "false";

		globalValues.put(valraVanApplication.getResources().getString(
				R.string.la_a_experience_level), experienceLabel);
		globalValues.put(valraVanApplication.getResources().getString(
				R.string.la_a_experience_level_id),
				String.valueOf(experienceLabelId));
		
		globalValues.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_type), workoutType);
		globalValues.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_type_id), "n/a");
		globalValues.put(valraVanApplication.getResources().getString(
				R.string.la_a_equipment), equipmentLabel);
	
		globalValues.put(valraVanApplication.getResources().getString(
				R.string.la_a_equipment_type_id),
				String.valueOf(equipmentLabelId));

		
		globalValues.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_name), workoutName);

		globalValues.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_time), String.valueOf(workoutTime));
		globalValues.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_skill), String.valueOf(skillLevel));
		globalValues.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_intensity),
				String.valueOf(intensityLevel));
		globalValues.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_is_timed), String.valueOf(IsTimed));
		globalValues.put(valraVanApplication.getResources().getString(
				R.string.la_a_workout_tag), workoutTag);
	}

	/**
	 * Tags completion of an on-demand class on the caller's thread, with its id, name and length
	 * as text.
	 */
	public void tagCompletePerform(String classID, String className, int length) {
		Map<String, String> values = new HashMap<String, String>();

		if (valraVanApplication == null) {
			valraVanApplication = ValraVanApplication.getInstance();
		}

		values.put(
				valraVanApplication.getResources().getString(
						R.string.la_a_class_id), classID);
		values.put(
				valraVanApplication.getResources().getString(
						R.string.la_a_class_name), className);
		values.put(valraVanApplication.getResources().getString(
				R.string.la_a_length), String.valueOf(length));

		android.util.Log.d("CompleteVC Event", "tagViewClassDetails" + values);

		Localytics.tagEvent(
				valraVanApplication.getResources().getString(
						R.string.la_ondemand_perform_complete), values);

	}


	/**
	 * Records on-demand subscription status in custom dimensions and keeps the start date in
	 * preferences, then uploads. subscriptionStartDate is read as epoch milliseconds in a decimal
	 * string. When it is null, the start date already held in dimension 13 is read back and stored
	 * instead.
	 */
	@Background
	public void tagOnDemandSubscriptionStatus(boolean isSubcribedToOnDemand, String subscriptionStartDate) {

		// Any failure here, such as a start date that Long.parseLong rejects, is printed and ends
		// the method. Dimension 12 may already be set by then, but the upload at the end is
		// skipped.
		try {
			if (valraVanApplication == null) {
				valraVanApplication = ValraVanApplication.getInstance();
			}
			// The boolean is sent as "true" or "false".
			String hasSubscribed = String.valueOf(isSubcribedToOnDemand);

			// Dimension 12: on-demand subscription flag, dimension 13: subscription start date
			Localytics.setCustomDimension(12, hasSubscribed);
			if (subscriptionStartDate != null) {

				// The millisecond string is parsed into a joda DateTime, for example "1500" into
				// 1500 ms after the epoch, and then formatted for Localytics by Util.
				DateTime dateTime = new DateTime(Long.parseLong(subscriptionStartDate));
				String subscriptionStartDateString = Util.convertIsoDatetoStringLocalytics(dateTime);

				Localytics.setCustomDimension(13, subscriptionStartDateString);
				// The raw millisecond string is passed on, and saveStartDateInPref parses it
				// again.
				saveStartDateInPref(subscriptionStartDate);

			} else {
				// This inner guard keeps a failed read or parse of the stored dimension from
				// skipping the upload below.
				try {
					// With no start date given, the value previously sent to dimension 13 becomes
					// the source; an empty value stores nothing.
					String subDateString = Localytics.getCustomDimension(13);
					if (!TextUtils.isEmpty(subDateString)) {

						DateTime datetimeStartDate =
								Util.convertIsoStringtoDateLocalytics(subDateString);
						// Converted back into a millisecond string, because saveStartDateInPref
						// expects that form.
						saveStartDateInPref(String.valueOf(datetimeStartDate.getMillis()));
					}
				} catch (Exception er) {
					er.printStackTrace();
				}
			}
			// Reached on both branches unless the outer catch fires, so the dimension changes are
			// sent.
			Localytics.upload();
		} catch (Exception er) {
			er.printStackTrace();
		}
	}
	
	 /**
	  * Stores the start date, formatted by Util.convertIsoDatetoString, only when no date is
	  * stored yet, so the first recorded date is kept and later calls leave it unchanged. Being
	  * static, it reaches preferences through the application singleton rather than the injected
	  * field. A non-numeric string throws NumberFormatException from Long.parseLong.
	  */
	 static void saveStartDateInPref(String subscriptionStartDate) {
		 String isoDateTime = Util.convertIsoDatetoString(new DateTime(Long.parseLong(subscriptionStartDate)));
         if (TextUtils.isEmpty(ValraVanApplication.getInstance().getPreferences().subscriptionStartDate().get()))
             ValraVanApplication.getInstance().getPreferences().subscriptionStartDate().put(isoDateTime);
     }

}
